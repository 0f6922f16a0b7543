package fenrolix.com.taxilibrary.view.wheelview;

/**
 * WheelView Adapter接口
 */
public interface WheelAdapter {

	/**
	 * 获取Item的个数
	 * @return item的个数
	 */
	int getItemsCount();
	
	/**
	 * 获取一个Item的内容
	 * @param index WheelView中指定下标的Item的下标
	 */
	String getItem(int index);
	
	/**
	 * 获取Adapter中Item的最大长度,当WheelView测量时，作为参考值使用。
	 * 
	 * @return Adapter中Item的最大长度
	 */
	int getMaximumLength();
}
