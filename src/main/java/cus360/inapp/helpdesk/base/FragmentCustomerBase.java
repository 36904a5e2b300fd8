package cus360.inapp.helpdesk.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the library's fragments: subclasses answer clicks in onClick and do their work on each
 * resume in performSubclassWork.
 */
public class FragmentCustomerBase extends Fragment implements View.OnClickListener {

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so subclass work must bear repeating.
		performSubclassWork();
	}

	public void performSubclassWork() {
	}

	@Override
	public void onClick(View v) {
	}
}
