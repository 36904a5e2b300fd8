/*
 * Sets the shared action bar title to the configured title for a named screen.
 */
package cus360.inapp.helpdesk.base;

import cus360.inapp.helpdesk.app.Cus360;

public class CustomizingMessage {

	public static void setHeaderTitle(String mScreenName) {
		// An unknown name leaves the title unchanged; a null name throws, since equals is called
		// on it.
		if (mScreenName.equals("createTicket")) {
			Cus360.mActionBar.setmTitle(Cus360.getInstance().getmCreateTicketScreenTitle());
		} else if (mScreenName.equals("listTicket")) {
			Cus360.mActionBar.setmTitle(Cus360.getInstance().getmListScreenTitle());
		} else if (mScreenName.equals("conversation")) {
			Cus360.mActionBar.setmTitle(Cus360.getInstance().getmConversationScreenTitle());
		} else if (mScreenName.equals("thankYou")) {
			Cus360.mActionBar.setmTitle(Cus360.getInstance().getmThankYouScreenTitle());
		}
	}
}
