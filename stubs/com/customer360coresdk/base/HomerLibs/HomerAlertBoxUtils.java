// Stand-in for the maker's core library (com.customer360coresdk), which is not published: called members only.
package com.customer360coresdk.base.HomerLibs;

import android.app.AlertDialog;
import android.content.Context;

public class HomerAlertBoxUtils {

	/**
	 * Not shown yet: the caller shows it.
	 */
	public static AlertDialog getAlertDialogBox(Context mContext, String mMessage) {
		return new AlertDialog.Builder(mContext).setMessage(mMessage).setPositiveButton("OK", null).create();
	}

	/**
	 * Shown with its title.
	 */
	public static AlertDialog getAlertDialogBox(Context mContext, String mMessage, String mTitle) {
		AlertDialog mDialog = getAlertDialogBox(mContext, mMessage);
		mDialog.setTitle(mTitle);
		mDialog.show();
		return mDialog;
	}
}
