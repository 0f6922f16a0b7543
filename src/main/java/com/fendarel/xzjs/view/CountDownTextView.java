/*
 * Text view that shows a remaining time as two-digit minutes and seconds.
 */
package com.fendarel.xzjs.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * 倒计时文本：按剩余毫秒显示 分:秒
 */
public class CountDownTextView extends AppCompatTextView {

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param time 剩余时间，单位：毫秒
     */
    public void setValue(long time) {
        // Integer division drops leftover milliseconds: 125999 ms gives 125 s, shown as 02:05.
        // Minutes are not capped at 59, so 3600000 ms shows 60:00.
        long second = time / 1000;
        setText(String.format(Locale.CHINA, "%02d:%02d", second / 60, second % 60));
    }
}
