// Stand-in for the maker's core library (com.customer360coresdk), which is not published: called members only.
package com.customer360coresdk.base.HomerLibs;

import android.util.Patterns;
import android.widget.EditText;

public class HomerValidation {

	/**
	 * False for a blank required field or text that is no email address.
	 */
	public static boolean isEmailAddress(EditText mEditText, boolean mRequired) {
		String mText = mEditText.getText().toString().trim();
		if (mText.length() == 0) {
			return !mRequired;
		}
		return Patterns.EMAIL_ADDRESS.matcher(mText).matches();
	}
}
