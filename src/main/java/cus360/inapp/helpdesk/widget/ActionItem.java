package cus360.inapp.helpdesk.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * A clickable item of the action bar that carries a word.
 */
public class ActionItem extends TextView {

	public ActionItem(Context context, String mWord) {
		super(context);
		setText(mWord);
		// The padding is in pixels, not dp.
		setPadding(24, 24, 24, 24);
		setClickable(true);
	}
}
