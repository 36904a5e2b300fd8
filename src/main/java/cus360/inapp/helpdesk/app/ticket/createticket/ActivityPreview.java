/*
 * Acts as a go-between: on first creation it opens the system image picker. When the picker
 * answers, it finishes with the pick wrapped as a ModelPhoto, or cancelled.
 */
package cus360.inapp.helpdesk.app.ticket.createticket;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

/**
 * Lets the user pick one image with the system's picker and returns it as the ModelPhoto JSON in
 * the extra "mModelPhoto"; RESULT_CANCELED when nothing is picked.
 */
public class ActivityPreview extends Activity {

	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation; a recreated screen is still waiting for the picker's answer and
		// must not open a second one.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri mUri = data.getData();
			// Fallback name when the provider reports none; for a file Uri ending in screen.jpg it
			// is screen.jpg.
			String mFileName = mUri.getLastPathSegment();
			Cursor mCursor = getContentResolver().query(mUri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
			if (mCursor != null) {
				// An empty cursor keeps the fallback name.
				if (mCursor.moveToFirst()) {
					mFileName = mCursor.getString(0);
				}
				mCursor.close();
			}
			setResult(RESULT_OK, new Intent().putExtra("mModelPhoto", new ModelPhoto(mUri, mFileName).toString()));
		} else {
			setResult(RESULT_CANCELED);
		}
		// Finishes on every answer, whether or not something was picked.
		finish();
	}
}
