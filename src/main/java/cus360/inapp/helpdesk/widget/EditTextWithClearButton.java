package cus360.inapp.helpdesk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear icon at its end; a tap on the icon empties it.
 */
public class EditTextWithClearButton extends EditText {

	private Drawable mClearIcon;

	public EditTextWithClearButton(Context context) {
		super(context);
		mClearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// Drawables given to setCompoundDrawables need bounds; the icon is 40 pixels square.
		mClearIcon.setBounds(0, 0, 40, 40);
		setCompoundDrawables(null, null, mClearIcon, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Callers may replace the icon with their own; only the clear icon clears.
		if (getCompoundDrawables()[2] == mClearIcon && event.getX() >= getWidth() - getPaddingRight() - mClearIcon.getBounds().width()) {
			// With width 400 and right padding 0, touches at x 360 and above hit the icon. Only
			// the lift clears the text.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				setText("");
			}
			// Every event on the icon is consumed, so it never reaches the text field.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
