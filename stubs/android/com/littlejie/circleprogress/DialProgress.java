// Stand-in for the circleprogress library's DialProgress: a 270-degree arc filled to value/max (android:max in the layout, default 100), with optional dial ticks and the value in the middle.
package com.littlejie.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DialProgress extends View {
    private static final float START = 135, SWEEP = 270;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxValue;
    private float value;
    private boolean dial;

    public DialProgress(Context context) {
        this(context, null);
    }

    public DialProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxValue = attrs == null ? 100 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
    }

    /**
     * The stub sets the value at once, while the library's DialProgress animates the arc from the
     * old value to the new one.
     */
    public void setValue(float value) {
        this.value = Math.max(0, Math.min(maxValue, value));
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public void setDial(boolean dial) {
        this.dial = dial;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float stroke = 10 * density;
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2f - stroke * 2;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, START, SWEEP, false, paint);
        paint.setColor(Color.rgb(0x2E, 0x9C, 0xF0));
        canvas.drawArc(oval, START, SWEEP * value / maxValue, false, paint);
        if (dial) {
            paint.setStrokeWidth(density);
            paint.setColor(Color.GRAY);
            for (int i = 0; i <= 27; i++) {
                double a = Math.toRadians(START + SWEEP * i / 27);
                float r1 = r + stroke, r2 = r + stroke * 1.6f;
                canvas.drawLine(cx + (float) Math.cos(a) * r1, cy + (float) Math.sin(a) * r1,
                        cx + (float) Math.cos(a) * r2, cy + (float) Math.sin(a) * r2, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(r / 2);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(String.valueOf((int) value), cx, cy + paint.getTextSize() / 3, paint);
    }
}
