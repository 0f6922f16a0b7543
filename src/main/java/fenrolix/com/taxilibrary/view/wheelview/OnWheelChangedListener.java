package fenrolix.com.taxilibrary.view.wheelview;

public interface OnWheelChangedListener {

    /**
     * 当WheelView滑动时调用
     * @param wheel 当前WheelView
     * @param oldValue 旧值
     * @param newValue 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
