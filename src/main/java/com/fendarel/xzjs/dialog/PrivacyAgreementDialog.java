/*
 * Shows a consent dialog with two buttons and body text that links to two web pages. onCreate
 * inflates the layout and wires each button to dismiss the dialog and then call the matching
 * OnDialogClickListener method. It also fills the content TextView with the styled text built by
 * getSpannable and widens the window. Tapping a linked title opens WebViewActivity with a url and
 * a name extra. The context given to any constructor is cast to Activity, both to size the window
 * and to start the pages, so it must be an Activity.
 */
package com.fendarel.xzjs.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fendarel.xzjs.R;
import com.fendarel.xzjs.usercenter.my.usehelp.WebViewActivity;
import fenrolix.com.taxilibrary.AccessLayerHost;

public class PrivacyAgreementDialog extends Dialog {

    /**
     * Kept from the constructor for the window manager lookup and for starting WebViewActivity
     * from the link spans.
     */
    private Context mContext;

    public PrivacyAgreementDialog(Context context) {
        super(context);
        mContext = context;
    }

    public PrivacyAgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected PrivacyAgreementDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * Optional; while it is null, either button only dismisses the dialog.
     */
    private OnDialogClickListener mListener = null;

    public void setListener(OnDialogClickListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_agreement);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first, so the listener always runs with the dialog already
                // closed.
                dismiss();
                if (mListener != null) {
                    mListener.onRefuseComplete();
                }
            }
        });

        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onAgreementComplete();
                }
            }
        });
        TextView content = findViewById(R.id.tv_content);
        // Without LinkMovementMethod the ClickableSpans would be coloured but would not receive
        // taps.
        content.setMovementMethod(new LinkMovementMethod());
        content.setText(getSpannable());
        Window window = getWindow();
        WindowManager manager = ((Activity) mContext).getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // Lets the dialog window draw under a translucent status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Width is 95% of the default display width, truncated to int; for example, a 1080 px wide
        // display gives (int) 1026.0 = 1026 px.
        params.width = (int) (display.getWidth() * 0.95);
        window.setAttributes(params);
    }

    /**
     * The span offsets are fixed to the characters of text, so any edit to the sentence must move
     * them too. Counting from 0, indices 4 to 9 are the first bracketed title with its brackets,
     * index 10 is the joining character left plain, and 11 to 16 are the second bracketed title;
     * the end offsets 10 and 17 are exclusive.
     */
    private SpannableString getSpannable() {
        String text = "你可阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。";
        SpannableString spanStr = new SpannableString(text);

        ForegroundColorSpan paspan = new ForegroundColorSpan(Color.parseColor("#FF16FDCE"));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is inserted at either edge.
        spanStr.setSpan(paspan, 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overriding without calling super drops ClickableSpan's default link colour and
                // underline, so the colour comes only from the ForegroundColorSpan set on the same
                // range.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                Log.e("-------------", "服务协议");
                Intent intent = new Intent();
                intent.setClass(mContext, WebViewActivity.class);
                // The host is read at tap time, so the page follows whatever host AccessLayerHost
                // holds at that moment.
                intent.putExtra("url", "http://" + AccessLayerHost.getInstance().getHttpHost() + "/useragree_bptMassage.html");
                intent.putExtra("name", "服务协议");
                ((Activity) mContext).startActivity(intent);
            }
        };
        spanStr.setSpan(clickableSpan1, 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan paspan1 = new ForegroundColorSpan(Color.parseColor("#FF16FDCE"));
        spanStr.setSpan(paspan1, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                Log.e("-------------", "隐私政策");
                Intent privacy = new Intent(mContext, WebViewActivity.class);
                privacy.putExtra("url", "http://" + AccessLayerHost.getInstance().getHttpHost() + "/yinsizhengce_bptMassage.html");
                privacy.putExtra("name", "隐私政策");
                ((Activity) mContext).startActivity(privacy);
            }
        };
        // Uses the same 11 to 17 range as paspan1, so colour and tap target match exactly.
        spanStr.setSpan(clickableSpan2, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanStr;
    }

    /**
     * Implemented by the caller; exactly one method fires per button tap, after dismiss.
     */
    public interface OnDialogClickListener {
        void onAgreementComplete();

        void onRefuseComplete();
    }
}
