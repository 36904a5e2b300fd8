// Stand-in for the maker's core library (com.customer360coresdk), which is not published: called members only.
package com.customer360coresdk.base.HomerLibs;

import android.util.Log;

public class HomerLogger {

	public static void d(String mMessage) {
		Log.d("HomerLogger", mMessage);
	}
}
