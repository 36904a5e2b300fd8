package cus360.inapp.helpdesk.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cus360.inapp.helpdesk.R;
import cus360.inapp.helpdesk.app.Cus360;
import cus360.inapp.helpdesk.widget.CusActionBar;

/**
 * Base of the library's screens: the action bar above a container (R.id.cus_container) for a
 * fragment.
 */
public class ActivityCustomerBase extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold R.id.cus_actionbar and R.id.cus_container.
		setContentView(R.layout.cus__act_base);
		// Each screen overwrites this static, so it points at the bar of the screen created last.
		Cus360.mActionBar = (CusActionBar) findViewById(R.id.cus_actionbar);
	}
}
