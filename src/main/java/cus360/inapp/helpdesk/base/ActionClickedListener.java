/*
 * Callback interface that receives the clicked View of an action item.
 */
package cus360.inapp.helpdesk.base;

import android.view.View;

public interface ActionClickedListener {
	public void doOnActionItemClicked(View mView);
}
