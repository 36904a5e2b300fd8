/*
 * Builds and sends requests to the helpdesk server. Each public method gathers its parameters in a
 * map and hands it to request, which form-encodes it, sends it with HttpURLConnection and reads
 * the whole reply into a string. fetchHelpdeskForm and saveHelpdeskForm add the api key and token
 * through tokenParams, which can itself reach the server for a token on first use. An IOException
 * gives null, while HTTP error codes still give their body.
 */
package cus360.inapp.helpdesk.base.HomerLibs;

import android.content.Context;

import cus360.inapp.helpdesk.app.Cus360;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Calls of the helpdesk server at Cus360's server URL; each returns the reply's body, or null when
 * the server can't be reached. Network I/O: call them off the main thread.
 */
public class ApiHelper {

	public static String getAccessToken(Context mContext, String mApiKey, String mEmail) {
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("api_key", mApiKey);
		mParams.put("email", mEmail);
		return request("POST", "api/access_token", mParams);
	}

	public static String fetchHelpdeskForm(Context mContext) {
		return request("GET", "api/form", tokenParams(mContext));
	}

	public static String saveHelpdeskForm(Context mContext, HashMap<String, String> mAnswers, String mFormId) {
		HashMap<String, String> mParams = tokenParams(mContext);
		// On a key clash, answers replace the token parameters, and form_id, put last, replaces
		// any answer so named.
		mParams.putAll(mAnswers);
		mParams.put("form_id", mFormId);
		return request("POST", "api/tickets", mParams);
	}

	public static String getAgentReplyCount(Context mContext, String mApiKey, String mAccessToken, String mEmail) {
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("api_key", mApiKey);
		mParams.put("access_token", mAccessToken);
		mParams.put("email", mEmail);
		return request("GET", "api/agent_reply_count", mParams);
	}

	private static HashMap<String, String> tokenParams(Context mContext) {
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("api_key", Cus360.getInstance().getmApiKey());
		// May request a token on first use, another reason to stay off the main thread.
		mParams.put("access_token", Cus360.getInstance().getmMAccessTokenHelpDesk(mContext).getmStrAccessToken());
		return mParams;
	}

	/**
	 * GET sends the parameters in the query, POST as a form body.
	 */
	private static String request(String mMethod, String mPath, Map<String, String> mParams) {
		try {
			StringBuilder mQuery = new StringBuilder();
			for (Map.Entry<String, String> mParam : mParams.entrySet()) {
				// Puts a separator before every pair but the first.
				if (mQuery.length() > 0) {
					mQuery.append('&');
				}
				// String.valueOf turns a null value into the text null; both sides are
				// percent-encoded in UTF-8, so an @ becomes %40.
				mQuery.append(URLEncoder.encode(mParam.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(mParam.getValue()), "UTF-8"));
			}
			boolean isGet = mMethod.equals("GET");
			// The path is appended as is, so the base URL needs its trailing slash; a base plus
			// api/form gives the form endpoint, followed by the query for GET.
			URL mUrl = new URL(Cus360.getInstance().getmServerUrl() + mPath + (isGet ? "?" + mQuery : ""));
			HttpURLConnection mConnection = (HttpURLConnection) mUrl.openConnection();
			mConnection.setRequestMethod(mMethod);
			if (!isGet) {
				mConnection.setDoOutput(true);
				mConnection.getOutputStream().write(mQuery.toString().getBytes("UTF-8"));
			}
			// Codes of 400 and up are read from the error stream, so a refusal yields its body
			// rather than an exception.
			InputStream mIn = mConnection.getResponseCode() < 400 ? mConnection.getInputStream() : mConnection.getErrorStream();
			// \A matches only at the start of input, so next returns the whole body; an empty body
			// has no token and gives the empty string.
			Scanner mScanner = new Scanner(mIn, "UTF-8").useDelimiter("\\A");
			String mBody = mScanner.hasNext() ? mScanner.next() : "";
			mScanner.close();
			return mBody;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
