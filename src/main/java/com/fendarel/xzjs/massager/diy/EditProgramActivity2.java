/*
 * Lets the user build, view and save a custom massage program as an ordered list of segments, each
 * a wave type plus a duration in minutes. The launch intent picks the mode: add mode makes a new
 * bean holding the body part, and every other mode reads a serialized bean, with only edit mode
 * staying changeable. Tapping a wave tile stores its code and opens the duration picker, whose
 * item click appends a segment and renumbers the list. Saving goes through a name dialog to the
 * server. Starting hands the bean over in an event and opens the massager screen.
 */
package com.fendarel.xzjs.massager.diy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.google.gson.Gson;
import com.fendarel.xzjs.MyApplication;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.massager.MassagerActivity;
import com.fendarel.xzjs.massager.base.MsgBaseActivity;
import com.fendarel.xzjs.massager.command.Command;
import com.fendarel.xzjs.massager.model.DIYProgramBean;
import com.fendarel.xzjs.util.ActivityManager;
import com.fendarel.xzjs.util.MyLogUtil;
import com.fendarel.xzjs.util.eventbus.EventBusEvent;
import com.fendarel.xzjs.util.eventbus.EventBusUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class EditProgramActivity2 extends MsgBaseActivity {

    /**
     * Mode values compared with showType, which is read from the intent extra keyed by TYPE.
     */
    public static final int TYPE_ADD = 1;//添加dy方案
    public static final int TYPE_EDIT = 2;
    public static final int TYPE_SHOW = 3;
    public  static final String TYPE = "TYPE";
    public static final int TYPE_HOT = 4;//从热门过来
    private int bodyPart = -1;//部位
    /**
     * Duration labels for the picker, filled in initPicker from 0.5 to 20 minutes in half-minute
     * steps, 40 entries in all.
     */
    private ArrayList<String> mins = new ArrayList<>();
    private AlertDialog editDialog;
    private EditText editText;
    /**
     * Whether each row shows its delete icon; true in add and edit mode, false in every other
     * mode.
     */
    boolean isShowDel = false;
    /**
     * Set to 1 by the start button so that a successful save in add mode goes on to launch the
     * massager. 0 means save and close.
     */
    private int clickType = 0;
    private OptionPicker picker;
    /**
     * Segments in play order, backing the adapter directly; each entry's number is its 1-based
     * position and is reassigned after every add or delete.
     */
    private List<DIYProgramBean.Info> infos = new ArrayList<>();
    CommonAdapter<DIYProgramBean.Info> adapter;
    private RecyclerView mRecyclerview;
    private int index;
    /**
     * Wave code from the last tapped tile, stored on the next segment the picker adds.
     */
    private int type = -1;//波型类型
    private LinearLayout mLlStart;
    private LinearLayout mLlMsgTypeFangxing;//方波
    private LinearLayout mLlMsgTypeTixing;//梯形
    private LinearLayout mLlMsgTypeJuchi1;//锯齿1
    private LinearLayout mLlMsgTypeJuchi2;//锯齿2
    private LinearLayout mLlMsgTypeJianbo;//尖波
    private LinearLayout mLlMsgTypeShanxing;
    private LinearLayout mLlMsgTypeZhengxian;
    /**
     * Program being shown; in add mode it is created in initView, otherwise it is taken from the
     * DIY_BEAN extra.
     */
    private DIYProgramBean bean;
    /**
     * Mode from the TYPE extra, or -1 when the extra is absent.
     */
    private int showType;
    private int min;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_program2;
    }

    @Override
    protected String setTitle() {
        return getResources().getString(R.string.add);
    }

    @Override
    protected String setRightTitle() {
        return null;
    }

    @Override
    protected void initData() {
        //波型
        if (bean.getInfos() != null) {
            infos.addAll(bean.getInfos());
            for (int i = 0; i < infos.size(); i++) {
                infos.get(i).setNumber(i + 1);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRightClick() {

    }

    @Override
    protected void initView() {
        mTvRight.setText(getResources().getString(R.string.save));
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain save only saves, even after an earlier start reached the name dialog.
                clickType = 0;
                // The total duration must lie between 0.5 and 20 minutes inclusive; for example,
                // segments of 12 and 9 minutes total 21 and are refused. An empty list totals 0
                // and is refused too.
                if (getAllTime() < 0.5 || getAllTime() > 20) {
                    ToastUtils.show(getResources().getString(R.string.tip_time_err));
                    return;
                }
                // Pre-fills the dialog with the current name so an edit can keep it.
                if (showType == TYPE_EDIT) {
                    editText.setText(bean.getName());
                }
                if (infos.size() != 0) {
                    editDialog.show();
                } else
                    ToastUtils.show(getResources().getString(R.string.tip_diy_err));

            }
        });
        initPicker();
        Intent intent = getIntent();
        // bodyPart is the body-part value stored on a new bean; -1 when the extra is absent.
        bodyPart = intent.getIntExtra("POSITION", -1);
        showType = intent.getIntExtra(TYPE, -1);
        if (showType == TYPE_ADD) {
            bean = new DIYProgramBean();
            isShowDel = true;
            // Stored as text; position 3 becomes "3", and a missing extra becomes "-1".
            bean.setBuwei(bodyPart + "");
            mTvRight.setVisibility(View.VISIBLE);


        } else {
            bean = (DIYProgramBean) intent.getSerializableExtra("DIY_BEAN");
            if (showType == EditProgramActivity2.TYPE_EDIT) {
                isShowDel = true;
                mTvRight.setVisibility(View.VISIBLE);
            } else {
                // Any mode other than add or edit is read-only: there is no wave selector, no save
                // button and no delete icon.
                findViewById(R.id.ll_pattern).setVisibility(View.GONE);
                isShowDel = false;
                mTvRight.setVisibility(View.GONE);
            }
            // Non-add modes replace the default "add" title with the program's name.
            tvTitle.setText(bean.getName());
        }
        initWave();
        mLlStart = (LinearLayout) findViewById(R.id.ll_start);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        // Rows show the wave label, minutes and 1-based number; any change to infos appears after
        // notifyDataSetChanged.
        adapter = new CommonAdapter<DIYProgramBean.Info>(mContext, R.layout.rv_info, infos) {
            @Override
            protected void convert(ViewHolder holder, DIYProgramBean.Info info, int position) {
                holder.setText(R.id.tv_category, getCate(info.getCategory()));
                holder.setText(R.id.tv_time, info.getMin() + " mins");
                holder.setText(R.id.tv_index, info.getNumber() + "");
                View ivDel = holder.getView(R.id.iv_del);
                ivDel.setVisibility(isShowDel ? View.VISIBLE : View.GONE);

                ivDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the bound position. Every row is rebound after the notify
                        // call, so the positions captured by the listeners and the numbers shown
                        // match the list again.
                        infos.remove(position);
                        for (int i = 0; i < infos.size(); i++) {
                            infos.get(i).setNumber(i + 1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });

            }
        };
        mRecyclerview.setAdapter(adapter);
        //启动

        mLlStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickType = 1;
                if (getAllTime() < 0.5 || getAllTime() > 20) {
                    ToastUtils.show(getResources().getString(R.string.tip_time_err));
                    return;
                }
                // An unnamed program goes through the name dialog first. Because clickType is 1, a
                // successful save in add mode then starts the massager from saveProgram.
                if (TextUtils.isEmpty(bean.getName())) {
                    editDialog.show();
                } else {

                    // In edit mode the current segments are uploaded before starting. On success,
                    // updateProgram finishes this screen.
                    if (showType == EditProgramActivity2.TYPE_EDIT) {
                        bean.setInfos(infos);
                        updateProgram();
                    }
                    // Event code 65560 carries the bean; saveProgram sends the same code after a
                    // new program is saved, so both start paths hand over the program in the same
                    // way.
                    EventBusEvent<DIYProgramBean> event = new EventBusEvent<>(65560);
                    event.setData(bean);
                    EventBusUtil.sendStickyEvent(event);
                    List<Activity> activitys = ActivityManager.getInstance().getActivitys();
                    // When no program had been selected yet, every tracked activity is finished
                    // before the massager opens. The flag is then set, so later starts leave the
                    // stack in place.
                    if (!MyApplication.isSelected()) {
                        for (int i = 0; i < activitys.size(); i++) {
                            activitys.get(i).finish();

                        }
                    }
                    MyApplication.setIsSelected(true);
                    startActivity(new Intent(mContext, MassagerActivity.class));
                }
            }
        });

    }

    /**
     * Looks up the seven wave tiles and points all of them at the one shared listener.
     */
    private void initWave() {
        mLlMsgTypeFangxing = (LinearLayout) findViewById(R.id.ll_msg_type_fangxing);
        mLlMsgTypeTixing = (LinearLayout) findViewById(R.id.ll_msg_type_tixing);
        mLlMsgTypeJuchi1 = (LinearLayout) findViewById(R.id.ll_msg_type_juchi1);
        mLlMsgTypeJuchi2 = (LinearLayout) findViewById(R.id.ll_msg_type_juchi2);
        mLlMsgTypeJianbo = (LinearLayout) findViewById(R.id.ll_msg_type_jianbo);
        mLlMsgTypeShanxing = (LinearLayout) findViewById(R.id.ll_msg_type_shanxing);
        mLlMsgTypeZhengxian = (LinearLayout) findViewById(R.id.ll_msg_type_zhengxian);
        mLlMsgTypeFangxing.setOnClickListener(onClickListener);
        mLlMsgTypeTixing.setOnClickListener(onClickListener);
        mLlMsgTypeJuchi1.setOnClickListener(onClickListener);
        mLlMsgTypeJuchi2.setOnClickListener(onClickListener);
        mLlMsgTypeJianbo.setOnClickListener(onClickListener);
        mLlMsgTypeShanxing.setOnClickListener(onClickListener);
        mLlMsgTypeZhengxian.setOnClickListener(onClickListener);

    }

    /**
     * 记录dy方案使用
     */
    private void diyUseAdd() {
        //有权限
        if (bean.getStatus() != 1 && showType != TYPE_HOT) {
            return;
        }
        if (MyApplication.isMassagaRun()) {
            return;
        }
        HttpService.getInstance().diyUseAdd(bean.getId(), new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {

            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {

            }

            @Override
            public void onErrorNetwork(String error) {

            }
        });
    }


    /**
     * Records the tapped tile's wave code in type, then opens the duration picker; the picker's
     * item click adds a segment of that type.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_msg_type_fangxing://方形
                    type = Command.WAVE_FANG;
                    break;
                case R.id.ll_msg_type_juchi1:
                    type = Command.WAVE_JUCHI1;
                    break;
                case R.id.ll_msg_type_juchi2:
                    type = Command.WAVE_JUCHI2;
                    break;
                case R.id.ll_msg_type_jianbo:
                    type = Command.WAVE_JIAN;
                    break;
                case R.id.ll_msg_type_shanxing:
                    type = Command.WAVE_SHAN;
                    break;
                case R.id.ll_msg_type_tixing:
                    type = Command.WAVE_TI;
                    break;
                case R.id.ll_msg_type_zhengxian:
                    type = Command.WAVE_ZHENGXIAN;
                    break;
            }

            picker.show();
        }
    };

    /**
     * Sums the segment minutes; for example, 1.5, 2 and 0.5 give 4.0, and an empty list gives 0.
     */
    private float getAllTime() {
        float min = 0;
        for (int i = 0; i < infos.size(); i++) {
            min += infos.get(i).getMin();
        }
        return min;
    }

    /**
     * Maps a wave code (Command.WAVE_*) to its label; any other value gives an empty string.
     */
    private String getCate(int cate) {
        String type = "";
        switch (cate) {
            case Command.WAVE_FANG:
                type = getResources().getString(R.string.text_wave_fangbo);
                break;
            case Command.WAVE_TI:
                type = getResources().getString(R.string.text_wave_tixing);
                break;
            case Command.WAVE_JUCHI1:
                type = getResources().getString(R.string.text_wave_juchi1);
                break;
            case Command.WAVE_JUCHI2:
                type = getResources().getString(R.string.text_wave_juchi2);
                break;
            case Command.WAVE_JIAN:
                type = getResources().getString(R.string.text_wave_jianbo);
                break;
            case Command.WAVE_SHAN:
                type = getResources().getString(R.string.text_wave_shanxing);
                break;
            case Command.WAVE_ZHENGXIAN:
                type = getResources().getString(R.string.text_wave_zhengxian);
                break;
        }
        return type;
    }

    /**
     * Builds the name dialog and the duration picker. The dialog callback reads bean, infos and
     * showType only when clicked, so it works although initView fills them after this call.
     */
    private void initPicker() {
        editText = new EditText(mContext);
        editDialog = new AlertDialog.Builder(mContext)
                .setTitle(getResources().getString(R.string.text_edit_name))
                .setView(editText)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed and must be 1 to 6 characters; "  Relax  " becomes
                        // "Relax" (5) and passes, while all blanks is refused.
                        String s = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(s)) {
                            ToastUtils.show(getResources().getString(R.string.text_edit_name_empty));
                            return;
                        }
                        if (s.length() > 6) {
                            ToastUtils.show(getResources().getString(R.string.text_edit_name_tolong));
                            return;
                        }
                        bean.setName(s);
                        // Copies infos into the bean because getInfosJson serializes the bean's
                        // list, not the field.
                        bean.setInfos(infos);
                        // In any mode other than add or edit, the name and segments are only set
                        // on the bean and no request is sent.
                        if (showType == TYPE_EDIT) {
                            updateProgram();
                        } else if (showType == TYPE_ADD)
                            saveProgram();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .create();
        // For each i from 1 to 20, adds "i - 0.5" and then "i" followed by the minute text. The
        // double gives "0.5" and the int gives "1", so the labels run 0.5, 1, 1.5 and so on up to
        // 20.
        for (int i = 1; i < 21; i++) {
            mins.add(i - 0.5 + getResources().getString(R.string.minute));
            mins.add(i + getResources().getString(R.string.minute));
        }

        picker = new OptionPicker((Activity) mContext, mins);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int position, String option) {

            }

            @Override
            public void onItemClick(int pos, String item) {
                // Drops the last two characters, the minute text, and parses what remains; this
                // relies on that text being two characters long, so "1.5" plus the unit parses to
                // 1.5.
                float time = Float.parseFloat(item.substring(0, item.length() - 2));
                // Values of 0 or 21 add nothing and leave the picker open.
                if (time == 0 || time == 21) {
                    return;
                }
                picker.dismiss();
                // The new total may not exceed 20: with 18.5 minutes already listed, 2 gives 20.5
                // and is refused, while 1.5 gives exactly 20 and is added.
                if (getAllTime() + time > 20) {
                    ToastUtils.show(getResources().getString(R.string.text_edit_time_tolong));
                    return;
                }
                DIYProgramBean.Info info = new DIYProgramBean.Info();
                info.setMin(time);
                info.setCategory(type);
                infos.add(info);
                for (int i = 0; i < infos.size(); i++) {
                    infos.get(i).setNumber(i + 1);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Index 4 is the fifth label, 2.5 minutes (0.5, 1, 1.5, 2, 2.5).
        picker.setSelectedIndex(4);
        // There is no submit or cancel button, so a choice takes effect on item click;
        // onOptionPicked does nothing.
        picker.setSubmitText("");
        picker.setCancelVisible(false);
        picker.setTitleText(getResources().getString(R.string.select_time));

    }

    /**
     * Sends the id, name and segment JSON of an existing program. Success toasts and closes this
     * screen; failures toast the server message or a network error.
     */
    private void updateProgram() {
        HttpService.getInstance().editDiyProgram(bean.getId(), bean.getName(), getInfosJson(), new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                ToastUtils.show(getResources().getString(R.string.edit_success));
                finish();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                ToastUtils.show(commonParams.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String error) {
                ToastUtils.show(getResources().getString(R.string.text_err_net));
            }
        });
    }

    /**
     * A new program has no id yet, so the body part is sent instead with the name and segment
     * JSON.
     */
    private void saveProgram() {
        HttpService.getInstance().saveDiyProgram(bean.getBuwei(), bean.getName(), getInfosJson(), new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                ToastUtils.show(getResources().getString(R.string.save_success));
                if (showType == TYPE_ADD) {
                    List<Activity> activitys = ActivityManager.getInstance().getActivitys();
                    if (clickType == 1) {
                        Gson gson = new Gson();
                        // The response's string form is parsed as a program to get the id the
                        // server assigned. The id is copied onto the bean so the started program
                        // carries it.
                        DIYProgramBean diyBean = gson.fromJson(object.toString(), DIYProgramBean.class);
                        EventBusEvent<DIYProgramBean> event = new EventBusEvent<>(65560);
                        bean.setId(diyBean.getId());
                        event.setData(bean);
                        EventBusUtil.sendStickyEvent(event);
                        if (!MyApplication.isSelected()) {
                            for (int i = 0; i < activitys.size(); i++) {
                                activitys.get(i).finish();
                            }
                        }
                        MyApplication.setIsSelected(true);
                        startActivity(new Intent(mContext, MassagerActivity.class));
                    } else {
                        // For a save without start, closes the two newest tracked activities; with
                        // 5 tracked, indices 4 and 3 are finished.
                        int size = activitys.size();
                        for (int i = size - 1; i > size - 3; i--) {
                            activitys.get(i).finish();
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                // Logs the error code and message before showing the message.
                MyLogUtil.e(commonParams.getCode() + "    " + commonParams.getErrorStr());
                ToastUtils.show(commonParams.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String error) {
                ToastUtils.show(getResources().getString(R.string.text_err_net));
            }
        });
    }

    /**
     * Serializes the bean's segment list; both callers set it from infos first, so edits made on
     * screen are included.
     */
    private String getInfosJson() {
        Gson gson = new Gson();
        return gson.toJson(bean.getInfos());
    }
}
