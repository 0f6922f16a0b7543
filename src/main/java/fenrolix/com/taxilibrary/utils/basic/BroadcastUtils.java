/*
 * Sends global broadcasts through a stored Application context, carrying only an action or an
 * action plus one extra. init must run before any send, since every send calls sendBroadcast on
 * the stored context.
 */
package fenrolix.com.taxilibrary.utils.basic;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;

public class BroadcastUtils {

	private static Application context;

	public static void init(Application application){
		context = application;
	}

	/**
	 * 不传值Action广播
	 */
	public static void send(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		context.sendBroadcast(intent);
	}

	/**
	 * 指定类Action广播
	 *
	 */
	public static void send(String action, String tag, Parcelable object) {
		Intent intent = new Intent();
		intent.setAction(action);
		// The object is stored under tag; receivers read it back with the same key.
		intent.putExtra(tag, object);
		context.sendBroadcast(intent);
	}

	/**
	 * 指定类Action广播(int值)
	 *
	 */
	public static void send(String action, String tag, int time) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra(tag, time);
		context.sendBroadcast(intent);
	}



}
