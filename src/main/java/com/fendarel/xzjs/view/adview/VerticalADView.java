/*
 * Vertically scrolling text ticker built on ViewFlipper. setList replaces the children with one
 * single-line TextView per ADBean, showing its picName, and moves to the next line every 3 seconds
 * with a half-second upward slide.
 */
package com.fendarel.xzjs.view.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fendarel.xzjs.bean.ADBean;

import java.util.List;

/**
 * 竖直滚动的文字条：每条 ADBean 的文字一行，每 3 秒向上滚动一次
 */
public class VerticalADView extends ViewFlipper {

    public VerticalADView(Context context) {
        this(context, null);
    }

    public VerticalADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3000 ms between flips, each flip animated over 500 ms.
        setFlipInterval(3000);
        // The incoming line starts one full view height below (1f) and slides into place while the
        // outgoing line moves from its place to one height above (-1f), so the two move up
        // together.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Offsets are fractions of the view's own size, and only the vertical offset changes.
     */
    private static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public void setList(List<ADBean> list) {
        // Stopping and clearing first means repeated calls do not stack old lines or keep flipping
        // over removed views.
        stopFlipping();
        removeAllViews();
        // A null list leaves the ticker empty and stopped.
        if (list == null) {
            return;
        }
        for (ADBean bean : list) {
            TextView textView = new TextView(getContext());
            textView.setText(bean.getPicName());
            textView.setTextSize(13);
            textView.setTextColor(0xFF666666);
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A single line stays still; flipping starts only with two or more lines.
        if (list.size() > 1) {
            startFlipping();
        }
    }
}
