package cus360.inapp.helpdesk.app.ticket.createticket;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cus360.inapp.helpdesk.R;
import cus360.inapp.helpdesk.app.Cus360;
import cus360.inapp.helpdesk.base.ActivityCustomerBase;

/**
 * The create-ticket screen that a host app opens: gets the access token in the background, then
 * shows DynamicCreateTicket; a recreated screen keeps the restored one.
 */
public class ActivityCreateTicket extends ActivityCustomerBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a first start; after recreation the fragment manager restores
		// DynamicCreateTicket, and adding it again would stack a second form.
		if (savedInstanceState == null) new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... voids) {
				Cus360.getInstance().getmMAccessTokenHelpDesk(ActivityCreateTicket.this);
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				// Added only after the token is fetched, so the form's requests find it; the tag
				// lets onActivityResult find the fragment.
				getSupportFragmentManager().beginTransaction().add(R.id.cus_container, DynamicCreateTicket.newInstance(), DynamicCreateTicket.mStrTagDynamicCreateTicket).commit();
			}
		}.execute();
	}

	/**
	 * The fragment starts ActivityPreview through this activity with the question id as request
	 * code; support-v4 routes only codes with high bits set, so those without are handed on here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment mFragment = getSupportFragmentManager().findFragmentByTag(DynamicCreateTicket.mStrTagDynamicCreateTicket);
		// For example, 110 & 0xffff0000 is 0, so code 110 is handed on.
		if ((requestCode & 0xffff0000) == 0 && mFragment != null) {
			mFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
