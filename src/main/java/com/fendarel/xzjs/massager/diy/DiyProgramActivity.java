/*
 * Lists the user's own programs and lets them be shown, edited, deleted or added. onResume calls
 * loadData, which fetches getUserDiyProgram, refills diyBeans and refreshes the adapter. Each row
 * sums its segment minutes and wires three taps. open picks the editor from the segments'
 * categories, and delete asks for confirmation, calls deleteDiyProgram and then reloads. Adding
 * goes from onRightClick to choosePosition and then to the editor with TYPE_ADD. Editors get the
 * type under EditProgramActivity.TYPE and the program under "DIY_BEAN".
 */
package com.fendarel.xzjs.massager.diy;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendarel.xzjs.MyApplication;
import com.fendarel.xzjs.R;
import com.fendarel.xzjs.massager.base.MsgBaseActivity;
import com.fendarel.xzjs.massager.command.Command;
import com.fendarel.xzjs.massager.model.DIYProgramBean;
import com.fendarel.xzjs.massager.model.ProgramBean;
import com.fendarel.xzjs.util.MyLogUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own programs (getUserDiyProgram): a tap shows one, edit and delete act on it, and the
 * add button opens the style or wave editor for a chosen position.
 */
public class DiyProgramActivity extends MsgBaseActivity {
    private RecyclerView mRecyclerview;
    private CommonAdapter<DIYProgramBean> adapter;
    /**
     * loadData clears and refills this same list before it notifies the adapter built over it in
     * initView.
     */
    private List<DIYProgramBean> diyBeans = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_diy_program;
    }

    @Override
    protected String setTitle() {
        return getResources().getString(R.string.title_diy);
    }

    @Override
    protected String setRightTitle() {
        return getResources().getString(R.string.add);
    }

    @Override
    protected void initView() {
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new CommonAdapter<DIYProgramBean>(mContext, R.layout.rv_diy_program, diyBeans) {
            @Override
            protected void convert(ViewHolder holder, final DIYProgramBean bean, int position) {
                // Sums the row's minutes: segments of 5, 10 and 2.5 give 17.5, shown as "17.5
                // mins". Because min is a float, a whole sum still prints a decimal, such as "15.0
                // mins", and an empty segment list shows "0.0 mins".
                float min = 0;
                for (DIYProgramBean.Info info : bean.getInfos()) {
                    min += info.getMin();
                }
                holder.setText(R.id.tv_program_name, bean.getName());
                holder.setText(R.id.tv_time, min + " mins");
                // A row tap opens the program with TYPE_SHOW and the edit link opens it with
                // TYPE_EDIT. Both go through open, so the editor class is chosen the same way.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        open(bean, EditProgramActivity.TYPE_SHOW);
                    }
                });
                holder.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        open(bean, EditProgramActivity.TYPE_EDIT);
                    }
                });
                holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(bean);
                    }
                });
            }
        };
        mRecyclerview.setAdapter(adapter);
    }

    /**
     * Loading is left to onResume, which the activity lifecycle runs on first start as well as on
     * every return.
     */
    @Override
    protected void initData() {
    }

    /**
     * The list is loaded on every return to this screen, so a saved, edited or deleted program shows
     * at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
        HttpService.getInstance().getUserDiyProgram(new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                // Parses the reply text as a JSON array of DIYProgramBean and replaces the whole
                // list, so deleted programs disappear and the order follows the server.
                List<DIYProgramBean> beanList = new Gson().fromJson(object.toString(), new TypeToken<List<DIYProgramBean>>() {
                }.getType());
                diyBeans.clear();
                diyBeans.addAll(beanList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                // Server-side error: the code and message are logged, the message is shown, and
                // the current list stays as it was.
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
     * A program of waves opens in the wave editor, one of massage styles in the style editor.
     */
    private void open(DIYProgramBean bean, int type) {
        // Starts with the style editor and switches to the wave editor if any segment's category
        // is at least Command.WAVE_FANG. If every category is below it, the program stays with
        // EditProgramActivity. One segment at or above it moves the whole program to
        // EditProgramActivity2. An empty segment list keeps the style editor.
        Class<?> editor = EditProgramActivity.class;
        for (DIYProgramBean.Info info : bean.getInfos()) {
            if (info.getCategory() >= Command.WAVE_FANG) {
                editor = EditProgramActivity2.class;
            }
        }
        Intent intent = new Intent(mContext, editor);
        // Both editors read the type under EditProgramActivity.TYPE, and the program goes in as a
        // Serializable under "DIY_BEAN".
        intent.putExtra(EditProgramActivity.TYPE, type);
        intent.putExtra("DIY_BEAN", bean);
        startActivity(intent);
    }

    private void delete(final DIYProgramBean bean) {
        // The delete request is sent only from the positive button, and the message appends the
        // program's name to text_diy_delete. The cancel button has a null listener, so it just
        // closes the dialog.
        new AlertDialog.Builder(mContext)
                .setTitle(getResources().getString(R.string.tips_title))
                .setMessage(getResources().getString(R.string.text_diy_delete) + bean.getName())
                .setPositiveButton(getResources().getString(R.string.tips_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        HttpService.getInstance().deleteDiyProgram(bean.getId(), new NetworkCallback() {
                            @Override
                            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                                // After a successful delete the whole list is fetched again
                                // instead of removing the row locally, so the screen matches the
                                // server.
                                loadData();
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
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .show();
    }

    /**
     * Add: a program of massage styles or of waves, then its position.
     */
    @Override
    protected void onRightClick() {
        // Index 0 is the style kind and opens EditProgramActivity; index 1, the wave kind, opens
        // EditProgramActivity2.
        String[] kinds = {getResources().getString(R.string.text_diy_style), getResources().getString(R.string.text_diy_wave)};
        new AlertDialog.Builder(mContext)
                .setItems(kinds, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        choosePosition(which == 0 ? EditProgramActivity.class : EditProgramActivity2.class);
                    }
                })
                .show();
    }

    /**
     * The positions come from getSite; the chosen one gives the new program its position, picture
     * and symptoms in the editor.
     */
    private void choosePosition(final Class<?> editor) {
        HttpService.getInstance().getSite(MyApplication.language + "", new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                // Parses the reply as one DataBean object. Its buwei list fills the dialog in
                // server order, so the tapped index maps straight back to the same BuweiBean.
                final List<ProgramBean.DataBean.BuweiBean> buwei = new Gson().fromJson(object.toString(), ProgramBean.DataBean.class).getBuwei();
                String[] names = new String[buwei.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = buwei.get(i).getName();
                }
                new AlertDialog.Builder(mContext)
                        .setTitle(getResources().getString(R.string.massager_position))
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                ProgramBean.DataBean.BuweiBean bean = buwei.get(which);
                                Intent intent = new Intent(mContext, editor);
                                intent.putExtra(EditProgramActivity.TYPE, EditProgramActivity.TYPE_ADD);
                                // nameFlag arrives as text and is parsed to an int for "POSITION",
                                // so a non-numeric flag throws NumberFormatException here. The
                                // editor also gets the picture address and the symptoms text under
                                // their own keys.
                                intent.putExtra("POSITION", Integer.parseInt(bean.getNameFlag()));
                                intent.putExtra("pasteimg", bean.getPasteimg());
                                intent.putExtra("symptoms", bean.getSymptoms());
                                startActivity(intent);
                            }
                        })
                        .show();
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
}
