package cus360.inapp.helpdesk.app.ticket.createticket;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import cus360.inapp.helpdesk.app.Cus360;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * A picked image: its Uri and file name, carried between activities as its JSON string.
 */
public class ModelPhoto {

	private String mStrUri = "";
	private String mFileName = "";

	/**
	 * mUri must not be null.
	 */
	public ModelPhoto(Uri mUri, String mFileName) {
		this.mStrUri = mUri.toString();
		this.mFileName = mFileName;
	}

	/**
	 * Keys missing from the JSON leave their fields empty; the error is only logged.
	 */
	public ModelPhoto(String mStrJson) {
		try {
			JSONObject mJsonOb = new JSONObject(mStrJson);
			mStrUri = mJsonOb.getString("uri");
			mFileName = mJsonOb.getString("file_name");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getmFileName() {
		return mFileName;
	}

	/**
	 * A path that BitmapFactory.decodeFile can read; a content Uri is first copied into the root
	 * cache folder. Null when it can't be read.
	 */
	public String getFilePath(Context mContext) {
		Uri mUri = Uri.parse(mStrUri);
		if (!ContentResolver.SCHEME_CONTENT.equals(mUri.getScheme())) {
			return mUri.getPath();
		}
		// Named by the display name, so a later pick with the same name overwrites the file.
		File mFile = new File(Cus360.getRootCacheFolderPath(mContext), mFileName);
		try {
			InputStream mIn = mContext.getContentResolver().openInputStream(mUri);
			OutputStream mOut = new FileOutputStream(mFile);
			byte[] mBuffer = new byte[8192];
			// read gives -1 at the end of the stream.
			for (int n; (n = mIn.read(mBuffer)) > 0;) {
				mOut.write(mBuffer, 0, n);
			}
			mIn.close();
			mOut.close();
			return mFile.getAbsolutePath();
		} catch (Exception e) {
			// A failed open or copy gives null.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String toString() {
		JSONObject mJsonOb = new JSONObject();
		try {
			mJsonOb.put("uri", mStrUri);
			mJsonOb.put("file_name", mFileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mJsonOb.toString();
	}
}
