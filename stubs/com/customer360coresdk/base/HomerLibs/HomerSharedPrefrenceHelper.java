// Stand-in for the maker's core library (com.customer360coresdk), which is not published: called members only.
package com.customer360coresdk.base.HomerLibs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class HomerSharedPrefrenceHelper {

	public static SharedPreferences getPref(Context mContext) {
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}
}
