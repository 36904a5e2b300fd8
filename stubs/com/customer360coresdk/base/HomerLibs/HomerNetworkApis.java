// Stand-in for the maker's core library (com.customer360coresdk), which is not published: called members only.
package com.customer360coresdk.base.HomerLibs;

import android.app.AppGlobals;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HomerNetworkApis {

	public static boolean checkInternetConnection(Context mContext) {
		NetworkInfo mNetworkInfo = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return mNetworkInfo != null && mNetworkInfo.isConnected();
	}

	/**
	 * The same check for the running application.
	 */
	public static boolean isOnline() {
		return checkInternetConnection(AppGlobals.getInitialApplication());
	}
}
