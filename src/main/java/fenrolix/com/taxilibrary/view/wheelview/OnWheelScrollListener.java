package fenrolix.com.taxilibrary.view.wheelview;

public interface OnWheelScrollListener {

    /**
     * 当WheelView开始滚动时回调
     * @param wheel 当前的WheelView
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 当WheelView停止滚动时回调
     * @param wheel 当前的WheelView
     */
    void onScrollingFinished(WheelView wheel);
}
