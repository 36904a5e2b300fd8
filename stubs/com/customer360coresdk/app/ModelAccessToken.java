// Stand-in for the maker's core library (com.customer360coresdk), which is not published: called members only.
package com.customer360coresdk.app;

public class ModelAccessToken {

	private String mStrAccessToken;

	public ModelAccessToken(String mStrAccessToken) {
		this.mStrAccessToken = mStrAccessToken;
	}

	public String getmStrAccessToken() {
		return mStrAccessToken;
	}
}
