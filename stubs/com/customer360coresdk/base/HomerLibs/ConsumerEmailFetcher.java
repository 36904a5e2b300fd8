// Stand-in for the maker's core library (com.customer360coresdk), which is not published: called members only.
package com.customer360coresdk.base.HomerLibs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

public class ConsumerEmailFetcher {

	/**
	 * The name of the first account on the device that is an email address, else "".
	 */
	public static String getEmail(Context mContext) {
		for (Account mAccount : AccountManager.get(mContext).getAccounts()) {
			if (Patterns.EMAIL_ADDRESS.matcher(mAccount.name).matches()) {
				return mAccount.name;
			}
		}
		return "";
	}
}
