/*
 * Screen for building, editing or viewing a user-defined massage program, which is a list of timed
 * segments, each with a massage category and a minute count. The launch intent picks the mode, and
 * with it either a fresh bean or a serialized one. Tapping a category row stores that category and
 * opens a minute picker, which appends a segment if the total stays within 20 minutes. Save and
 * start share a name dialog that saves or updates the program over HTTP. Start also posts an event
 * carrying the bean and opens MassagerActivity.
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

public class EditProgramActivity extends MsgBaseActivity {

    /**
     * Screen modes, read from the TYPE extra; TYPE_HOT is checked only in diyUseAdd, and any mode
     * other than add or edit shows the program read-only.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_EDIT = 2;
    public static final int TYPE_SHOW = 3;
    public static final int TYPE_HOT = 4;
    public static final String TYPE = "TYPE";
    private LinearLayout mLlMsgTypeZhenjiu;
    private LinearLayout mLlMsgTypeAnya;
    private LinearLayout mLlMsgTypeRounie;
    private LinearLayout mLlMsgTypeChui;
    private LinearLayout mLlStart;
    private RecyclerView mRecyclerview;
    /**
     * Body part from the POSITION extra, -1 when absent; in add mode it is stored on the bean as a
     * string and sent on save.
     */
    private int bodyPart = -1;
    /**
     * Picker labels "1" to "20" followed by the minute string; filled in initPicker.
     */
    private ArrayList<String> mins = new ArrayList<>();
    private OptionPicker picker;
    private int min;
    private int index;
    /**
     * Shows the per-row delete icon; true only in add and edit modes.
     */
    boolean isShowDel = false;
    /**
     * 0 for a plain save, 1 for save-and-start; saveProgram's success handler reads it to decide
     * whether to start the massage.
     */
    private int clickType = 0;
    CommonAdapter<DIYProgramBean.Info> adapter;
    private List<DIYProgramBean.Info> infos = new ArrayList<>();
    /**
     * Category of the next segment, set by the row click listener just before the picker opens; -1
     * until a row is tapped.
     */
    private int type = -1;
    private int showType;
    private AlertDialog editDialog;
    private EditText editText;
    private DIYProgramBean bean;


    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_program;
    }

    @Override
    protected String setTitle() {
        // Non-add modes replace this title with the program name in initView.
        return getResources().getString(R.string.add);
    }


    /**
     * Relies on bean and adapter, which initView creates, so it must run after initView.
     */
    @Override
    protected void initData() {

        if (bean.getInfos() != null) {
            infos.addAll(bean.getInfos());
            // Renumbers segments from 1, e.g. three loaded segments get 1, 2 and 3 for the index
            // column.
            for (int i = 0; i < infos.size(); i++) {
                infos.get(i).setNumber(i + 1);
            }
            adapter.notifyDataSetChanged();

        }

    }

    @Override
    protected void initView() {
        mTvRight.setText(getResources().getString(R.string.save));
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain save only saves, even after an earlier start reached the name dialog.
                clickType = 0;
                // The total must be 1 to 20 minutes; an empty list totals 0 and is rejected here.
                if (getAllTime()<1 ||getAllTime()>20){

                    ToastUtils.show(getResources().getString(R.string.tip_time_err));
                    return;
                }



                // Prefills the dialog with the current name so an edit can keep it.
                if (showType == TYPE_EDIT){

                    editText.setText(bean.getName());

                }

                if (infos.size()==0){
                    ToastUtils.show(getResources().getString(R.string.tip_diy_err));
                    return;
                }

                editDialog.show();
            }
        });

        initPicker();
        Intent intent = getIntent();
        bodyPart = intent.getIntExtra("POSITION", -1);
        showType = intent.getIntExtra(TYPE, -1);

        // Add mode starts from an empty bean carrying the body part and intent extras; other modes
        // load the serialized bean from DIY_BEAN.
        if (showType == TYPE_ADD) {
            bean = new DIYProgramBean();
            isShowDel = true;
            bean.setBuwei(""+bodyPart);
            mTvRight.setVisibility(View.VISIBLE);
            deal(intent);
        }else {
            bean = (DIYProgramBean) intent.getSerializableExtra("DIY_BEAN");
            if (showType == TYPE_EDIT){
                isShowDel = true;
                mTvRight.setVisibility(View.VISIBLE);
            }else {
                // View-only modes hide the category section, delete icons and save button, so the
                // list cannot change.
                findViewById(R.id.ll_pattern).setVisibility(View.GONE);
                isShowDel = false;
                mTvRight.setVisibility(View.GONE);
            }
            tvTitle.setText(bean.getName());

        }


        mLlMsgTypeZhenjiu = (LinearLayout) findViewById(R.id.ll_msg_type_zhenjiu);
        mLlMsgTypeAnya = (LinearLayout) findViewById(R.id.ll_msg_type_anya);
        mLlMsgTypeRounie = (LinearLayout) findViewById(R.id.ll_msg_type_rounie);
        mLlMsgTypeChui = (LinearLayout) findViewById(R.id.ll_msg_type_chui);
        mLlStart = (LinearLayout) findViewById(R.id.ll_start);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));

        // The adapter wraps the infos list itself, so any change to infos followed by
        // notifyDataSetChanged shows up on screen.
        adapter = new CommonAdapter<DIYProgramBean.Info>(mContext, R.layout.rv_info, infos) {
            @Override
            protected void convert(ViewHolder holder, DIYProgramBean.Info info, int position) {
                holder.setText(R.id.tv_category, getCate(info.getCategory()));
                holder.setText(R.id.tv_time, info.getMin()  + " mins");
                holder.setText(R.id.tv_index, ""+(info.getNumber()));
                View view = holder.getView(R.id.iv_del);
                view.setVisibility(isShowDel ? View.VISIBLE : View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes by the bound position. The full notify below rebinds every row,
                        // so each row's captured position stays current after a removal.
                        infos.remove(position);

                        for (int i = 0; i < infos.size(); i++) {
                            infos.get(i).setNumber(i+1);
                        }

                        adapter.notifyDataSetChanged();
                    }
                });
            }

        };
        mRecyclerview.setAdapter(adapter);


        mLlMsgTypeZhenjiu.setOnClickListener(onClickListener);
        mLlMsgTypeAnya.setOnClickListener(onClickListener);
        mLlMsgTypeRounie.setOnClickListener(onClickListener);
        mLlMsgTypeChui.setOnClickListener(onClickListener);

        mLlStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks save-and-start so that, after a successful save, saveProgram goes on to
                // start the massage.
                clickType = 1;
                if (getAllTime()<1 ||getAllTime()>20){

                    ToastUtils.show(getResources().getString(R.string.tip_time_err));
                    return;
                }

                // An unnamed program, as a new one is, goes through the name dialog instead; its
                // save then continues the start.
                if (TextUtils.isEmpty(bean.getName())) {
                    editDialog.show();
                    return;
                }

                // Edit mode writes the current list back and updates the server; that request's
                // success finishes this screen after the massage screen has opened.
                if (showType == TYPE_EDIT) {
                    bean.setInfos(infos);
                    updateProgram();
                }

                // Event code 65560 carries the bean to whatever handles the massage start;
                // saveProgram sends the same code.
                EventBusEvent<DIYProgramBean> event = new EventBusEvent<>(65560);
                event.setData(bean);
                EventBusUtil.sendStickyEvent(event);

                List<Activity> activitys = ActivityManager.getInstance().getActivitys();

                // When no program was selected before, every tracked activity is finished before
                // the massage screen opens; the flag is then set, so later starts keep the stack.
                if (!MyApplication.isSelected()) {
                    for (int i = 0; i < activitys.size(); i++) {
                        Activity activity = activitys.get(i);
                        activity.finish();
                    }

                }

                MyApplication.setIsSelected(true);
                Intent intent = new Intent(mContext, MassagerActivity.class);
                startActivity(intent);

            }
        });



    }

    /**
     * Copies the pasteimg and symptoms extras onto a new bean; either may be null when the extra
     * is missing.
     */
    private void deal(Intent intent) {
        bean.setPasteimg(intent.getStringExtra("pasteimg"));
        bean.setSymptoms(intent.getStringExtra("symptoms"));
    }

    /**
     * 热门下载后的使用量
     */
    private void diyUseAdd() {

        // Continues only when the bean status is 1 or the mode is TYPE_HOT, and not while a
        // massage is running. All three callbacks are empty, so the result is ignored.
        if (bean.getStatus() != 1 && showType != TYPE_HOT){
            return;
        }

        if (MyApplication.isMassagaRun()) return;

        HttpService.getInstance().diyUseAdd(bean.getId(), new NetworkCallback() {
            @Override
            public void onResponse(Object response, ResponseCommonParamsBean commonParams) {

            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {

            }

            @Override
            public void onErrorNetwork(String errorInfo) {

            }
        });
    }

    /**
     * Sums segment minutes, e.g. segments of 5 and 8 give 13.
     */
    private int getAllTime() {
        int time = 0;

        for (int i = 0; i < infos.size(); i++) {
            time += infos.get(i).getMin();
        }

        return time;
    }

    /**
     * Maps a category to its label; any other value, such as -1, yields an empty string.
     */
    private String getCate(int category) {

        String type = "";

        switch (category) {
            case Command.TYPE_ANYA:
                type = getResources().getString(R.string.text_diy_type_1);
                break;
            case Command.TYPE_CHUI:
                type = getResources().getString(R.string.text_diy_type_2);
                break;
            case Command.TYPE_ZHENJIU:
                type = getResources().getString(R.string.text_diy_type_4);
                break;
            case Command.TYPE_ROUNIE:
                type = getResources().getString(R.string.text_diy_type_3);
                break;
        }

        return type;
    }

    /**
     * Builds the name dialog and minute picker once. Their handlers read bean only when clicked,
     * so bean may still be unset here.
     */
    private void initPicker() {

        editText = new EditText(mContext);
        editDialog = new AlertDialog.Builder(mContext)
                .setTitle(getResources().getString(R.string.text_edit_name))
                .setView(editText)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The trimmed name must be 1 to 6 characters. OK dismisses an AlertDialog
                        // by default, so after either toast the user must press save again.
                        String content = editText.getText().toString().trim();

                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.show(getResources().getString(R.string.text_edit_name_empty));
                            return;
                        }

                        if (content.length() > 6) {
                            ToastUtils.show(getResources().getString(R.string.text_edit_name_tolong));
                            return;
                        }

                        // Name and list go onto the bean first, because getInfosJson serializes
                        // bean's list, not infos.
                        bean.setName(content);
                        bean.setInfos(infos);

                        // In any mode other than add or edit, OK does nothing.
                        if (showType == TYPE_EDIT) {
                            updateProgram();

                        }else if (showType == TYPE_ADD){
                            saveProgram();

                        }


                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .create();

        // Labels for 1 to 20 minutes.
        for (int i = 1; i < 21; i++) {
            mins.add(i + getResources().getString(R.string.minute));
        }


        picker = new OptionPicker((Activity) mContext, mins);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int position, String option) {

            }

            // All handling is here because onOptionPicked is empty: the click position is used
            // directly as the minute count, and positions 0 and 21 are ignored.
            @Override
            public void onItemClick(int position, String s) {

                if (position == 0 || position == 21) {
                    return;
                }

                // The picker closes before the limit check, so a rejected pick also closes it.
                picker.dismiss();


                int allTime = getAllTime();

                // Keeps the program within 20 minutes, e.g. with 15 already used, 6 is rejected
                // (21) but 5 is accepted (20).
                if (allTime + position > 20) {
                    ToastUtils.show(getResources().getString(R.string.text_edit_time_tolong));
                    return;
                }
                DIYProgramBean.Info info = new DIYProgramBean.Info();
                info.setMin(position);
                info.setCategory(type);
                infos.add(info);

                // Renumbers so the new segment shows the next index.
                for (int i = 0; i < infos.size(); i++) {
                    infos.get(i).setNumber(i+1);
                }
                adapter.notifyDataSetChanged();
            }


        });
        // Preselects index 4, blanks the submit text and hides cancel, so the user picks by
        // tapping an item.
        picker.setSelectedIndex(4);
        picker.setSubmitText("");
        picker.setCancelVisible(false);
        picker.setTitleText(getResources().getString(R.string.select_time));
    }

    /**
     * Sends the id, name and segment JSON; success toasts and closes this screen, and errors only
     * toast.
     */
    private void updateProgram() {
        HttpService.getInstance().editDiyProgram(bean.getId(), bean.getName(), getInfosJson(), new NetworkCallback() {
            @Override
            public void onResponse(Object response, ResponseCommonParamsBean commonParams) {
                ToastUtils.show(getResources().getString(R.string.edit_success));
                finish();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                ToastUtils.show(commonParams.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String errorInfo) {
                ToastUtils.show(getResources().getString(R.string.text_err_net));
            }
        });
    }

    private void saveProgram() {
        // Creates the program from body part, name and segment JSON. On success the screen stays
        // open in modes other than add.
        HttpService.getInstance().saveDiyProgram(bean.getBuwei(), bean.getName(), getInfosJson(), new NetworkCallback() {
            @Override
            public void onResponse(Object response, ResponseCommonParamsBean commonParams) {

                ToastUtils.show(getResources().getString(R.string.save_success));
                if (showType == TYPE_ADD) {
                    List<Activity> activitys = ActivityManager.getInstance().getActivitys();
                    // Save-and-start needs the server-assigned id, so the response is parsed as a
                    // DIYProgramBean and its id is copied onto bean before the event is sent.
                    if (clickType == 1) {//点击保存并且启动

                        Gson gson = new Gson();
                        // Expects response.toString() to be the program's JSON.
                        DIYProgramBean diyBean = gson.fromJson(response.toString(), DIYProgramBean.class);

                        EventBusEvent<DIYProgramBean> event = new EventBusEvent<>(65560);
                        bean.setId(diyBean.getId());
                        event.setData(bean);
                        EventBusUtil.sendStickyEvent(event);

                        if (!MyApplication.isSelected()) {
                            for (int i = 0; i < activitys.size(); i++) {
                                Activity activity = activitys.get(i);
                                activity.finish();
                            }
                        }

                        MyApplication.setIsSelected(true);
                        Intent intent = new Intent(mContext, MassagerActivity.class);
                        startActivity(intent);
                    } else {
                        // A plain save finishes the top two tracked activities, e.g. with 5
                        // tracked, indexes 4 and 3, so at least two must be tracked.
                        int size = activitys.size();
                        for (int i = size - 1; i > size-3; i--) {
                            Activity activity = activitys.get(i);
                            activity.finish();
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                // Logs the code and message, then shows the message.
                MyLogUtil.e(commonParams.getCode() + "    " + commonParams.getErrorStr());
                ToastUtils.show(commonParams.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String errorInfo) {
                ToastUtils.show(getResources().getString(R.string.text_err_net));
            }
        });
    }



    /**
     * Saving is handled by the listener set on mTvRight in initView.
     */
    @Override
    protected void onRightClick() {

    }

    /**
     * Shared by the four category rows; an id not listed leaves type unchanged but still opens the
     * picker.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {


            switch (view.getId()) {
                case R.id.ll_msg_type_zhenjiu:
                    type = Command.TYPE_ZHENJIU;
                    break;
                case R.id.ll_msg_type_anya:
                    type = Command.TYPE_ANYA;
                    break;
                case R.id.ll_msg_type_rounie:
                    type = Command.TYPE_ROUNIE;
                    break;
                case R.id.ll_msg_type_chui:
                    type = Command.TYPE_CHUI;
                    break;
            }

            picker.show();

        }
    };

    /**
     * Serializes bean's list; both callers set it to infos first.
     */
    private String getInfosJson() {
        Gson gson = new Gson();

        return gson.toJson(bean.getInfos());
    }

    @Override
    protected String setRightTitle() {
        return null;
    }
}
