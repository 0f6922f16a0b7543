/*
 * A bare View subclass with only a Context constructor, and no drawing or state of its own.
 */
package fenrolix.com.taxilibrary.view.wheelview;

import android.content.Context;
import android.view.View;

/**
 * 滚轮选择器：OnWheelChangedListener / OnWheelScrollListener 的参数类型
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }
}
