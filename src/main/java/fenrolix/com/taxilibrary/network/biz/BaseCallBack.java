/*
 * Lets callers receive a network failure as an error message string.
 */
package fenrolix.com.taxilibrary.network.biz;

public interface BaseCallBack {
	public abstract void onErrorNetwork(String errorMsg);
}
