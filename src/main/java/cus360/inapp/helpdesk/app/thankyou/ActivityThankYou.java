/*
 * Shows the thank-you screen: it sets the header for the "thankYou" key and adds one centred text
 * built in code. That text carries the reference number kept in the default preferences under
 * "ThankyouPageRefNo".
 */
package cus360.inapp.helpdesk.app.thankyou;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.customer360coresdk.base.HomerLibs.HomerSharedPrefrenceHelper;

import cus360.inapp.helpdesk.R;
import cus360.inapp.helpdesk.base.ActivityCustomerBase;
import cus360.inapp.helpdesk.base.CustomizingMessage;

/**
 * Shows the reference number of the ticket just created.
 */
public class ActivityThankYou extends ActivityCustomerBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, which has set Cus360.mActionBar to this screen's bar.
		CustomizingMessage.setHeaderTitle("thankYou");
		TextView mTvRefNo = new TextView(this);
		mTvRefNo.setGravity(Gravity.CENTER);
		// The reference reads empty when nothing was stored.
		mTvRefNo.setText("Your ticket has been created.\nReference number: " + HomerSharedPrefrenceHelper.getPref(this).getString("ThankyouPageRefNo", ""));
		((ViewGroup) findViewById(R.id.cus_container)).addView(mTvRefNo);
	}
}
