/*
 * Builds a horizontal bar in code: a title that takes all spare width, then New and Save items,
 * both hidden at first. Each enable method shows or hides one item. The title is child 0, which
 * the tests read.
 */
package cus360.inapp.helpdesk.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The screen's title with the save-ticket and new-ticket items, both hidden until enabled.
 */
public class CusActionBar extends LinearLayout {

	private TextView mTvTitle;
	public ActionItem mSaveTicket;
	public ActionItem mNewTicket;

	public CusActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.parseColor("#1E5AA8"));
		mTvTitle = new TextView(context);
		mTvTitle.setTextColor(Color.WHITE);
		mTvTitle.setTextSize(18);
		mTvTitle.setPadding(24, 24, 24, 24);
		// Zero width with weight 1, so the title fills whatever space the items leave.
		addView(mTvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mNewTicket = new ActionItem(context, "New");
		mSaveTicket = new ActionItem(context, "Save");
		for (ActionItem mItem : new ActionItem[] { mNewTicket, mSaveTicket }) {
			mItem.setTextColor(Color.WHITE);
			// GONE rather than INVISIBLE, so a hidden item takes no room.
			mItem.setVisibility(View.GONE);
			addView(mItem);
		}
	}

	public void setmTitle(String mTitle) {
		mTvTitle.setText(mTitle);
	}

	public void enableDisbleSaveTicketIcon(boolean isEnabled) {
		mSaveTicket.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
	}

	public void enableDisbleNewSaveTicketSubmission(boolean isEnabled) {
		mNewTicket.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
	}
}
