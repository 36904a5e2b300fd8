/*
 * Holds one ticket attachment's metadata as strings and converts it to and from a JSON object with
 * the keys shown in the sample below. toString writes the JSON text that fromString reads back, so
 * an attachment can travel as one string, as FragmentPhotoView does through its fragment
 * arguments.
 */
package cus360.inapp.helpdesk.app.ticket.ticketlisting;

import org.json.JSONObject;

public class ModelAttachment {

	/**
	 * Every field defaults to an empty string, so a key missing from the JSON yields "" rather
	 * than null.
	 */
	private String mStrName = "";
	private String mStrNewName = "";
	private String mStrUrlPath = "";
	private String mStrSize = "";
	private String mStrFileType = "";
	private String mStrContentType = "";

	// {"name":"photo.jpg",
	// "new_name":"photo3.jpg",
	// "path":"helpdesk\/attachments\/photo3.jpg",
	// "size":"77452",
	// "file_type":".jpe",
	// "content_type":"image\/jpeg"}

	public ModelAttachment() {
	}

	public ModelAttachment(String mStrJson) {
		fromString(mStrJson);

	}

	public ModelAttachment(JSONObject mJsonOb) {
		fromJson(mJsonOb);

	}

	public String getmStrName() {
		return mStrName;
	}

	public void setmStrName(String mStrName) {
		this.mStrName = mStrName;
	}

	public String getmStrNewName() {
		return mStrNewName;
	}

	public void setmStrNewName(String mStrNewName) {
		this.mStrNewName = mStrNewName;
	}

	public String getmStrUrlPath() {
		return mStrUrlPath;
	}

	public void setmStrUrlPath(String mStrUrlPath) {
		this.mStrUrlPath = mStrUrlPath;
	}

	public String getmStrSize() {
		return mStrSize;
	}

	public void setmStrSize(String mStrSize) {
		this.mStrSize = mStrSize;
	}

	public String getmStrFileType() {
		return mStrFileType;
	}

	public void setmStrFileType(String mStrFileType) {
		this.mStrFileType = mStrFileType;
	}

	public String getmStrContentType() {
		return mStrContentType;
	}

	public void setmStrContentType(String mStrContentType) {
		this.mStrContentType = mStrContentType;
	}

	/**
	 * Produces JSON rather than a display label; the keys must stay the same as those read in
	 * fromJson. If a put fails, the error is printed and the partly filled object is returned.
	 */
	@Override
	public String toString() {
		JSONObject mJsonOb = new JSONObject();
		try {
			mJsonOb.put("name", getmStrName());
			mJsonOb.put("new_name", getmStrNewName());
			mJsonOb.put("path", getmStrUrlPath());
			mJsonOb.put("size", getmStrSize());
			mJsonOb.put("file_type", getmStrFileType());
			mJsonOb.put("content_type", getmStrContentType());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mJsonOb.toString();
	}

	/**
	 * Text that fails to parse is printed and leaves every field unchanged.
	 */
	public void fromString(String mStrJSon) {
		try {
			JSONObject mJsonOb = new JSONObject(mStrJSon);
			fromJson(mJsonOb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each key is optional; an absent key keeps the field's current value. On an exception, fields
	 * set before it stay set.
	 */
	public void fromJson(JSONObject mJsonOb) {
		try {

			if (mJsonOb.has("name")) {
				setmStrName(mJsonOb.getString("name"));
			}
			if (mJsonOb.has("new_name")) {
				setmStrNewName(mJsonOb.getString("new_name"));
			}

			if (mJsonOb.has("path")) {
				setmStrUrlPath(mJsonOb.getString("path"));
			}

			if (mJsonOb.has("size")) {
				setmStrSize(mJsonOb.getString("size"));
			}
			if (mJsonOb.has("file_type")) {
				setmStrFileType(mJsonOb.getString("file_type"));
			}
			if (mJsonOb.has("content_type")) {
				setmStrContentType(mJsonOb.getString("content_type"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
