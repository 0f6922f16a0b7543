/*
 * Feedback screen that sends the text from one input box to the server and closes itself on
 * success. The commit button checks the trimmed text, commit shows a progress dialog and calls
 * HttpService.suggest, and each callback dismisses the dialog before reporting the outcome.
 */
package com.fendarel.xzjs.usercenter.my.suggest;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fendarel.xzjs.R;
import com.fendarel.xzjs.usercenter.ErrorResponseUtil;
import com.fendarel.xzjs.util.ActivityManager;

import fenrolix.com.taxilibrary.activitys.BaseActivity;
import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;
import fenrolix.com.taxilibrary.utils.basic.ToastUtils;

/**
 * 意见反馈
 */
public class SuggestActivity extends BaseActivity {

    private EditText etSuggest;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_suggest;
    }

    @Override
    protected int getTitleStringId() {
        return R.string.text_feedback;
    }

    @Override
    protected boolean lightTheme() {
        return true;
    }

    @Override
    protected void init() {
        ActivityManager.getInstance().addActivity(this);
        etSuggest = findViewById(R.id.et_suggest);
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etSuggest.getText().toString().trim();
                // Whitespace-only text trims to empty, so it is rejected with a toast and no
                // request is made.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(getResources().getString(R.string.text_suggest_empty));
                    return;
                }
                commit(content);
            }
        });
    }

    private void commit(String content) {
        // Dismissed in all three callbacks below.
        showProgressDialog();
        HttpService.getInstance().suggest(content, new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                ToastUtils.show(getResources().getString(R.string.text_suggest_success));
                // Finishing only on success keeps the typed text on screen for another try after
                // an error.
                finish();
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                dismissProgressDialog();
                // The server's error text is shown only when checkLoginAndStartLogin returns
                // false.
                if (!ErrorResponseUtil.checkLoginAndStartLogin(mContext, commonParams)) {
                    ToastUtils.show(commonParams.getErrorStr());
                }
            }

            @Override
            public void onErrorNetwork(String error) {
                dismissProgressDialog();
                // The network error string is ignored, and a fixed message is shown instead.
                ToastUtils.show(getResources().getString(R.string.text_err_net));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in init so the shared list drops this screen.
        ActivityManager.getInstance().removeActivity(this);
    }
}
