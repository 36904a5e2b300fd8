/*
 * Holds one shared set of helpdesk settings, which the host app fills in through setters before it
 * opens a screen, plus the visitor's access token. getInstance lazily makes the single instance
 * under the class lock, while the action bar and background colour are static and need no
 * instance. getmMAccessTokenHelpDesk asks the server for a token only while the default
 * preferences hold none. It stores the token and visitor id there and caches the token in the
 * instance for later callers such as ApiHelper's token parameters. The server URL set here is the
 * base that ApiHelper and the image loader append their paths to.
 */
package cus360.inapp.helpdesk.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.customer360coresdk.app.ModelAccessToken;
import com.customer360coresdk.base.HomerLibs.ConsumerEmailFetcher;
import com.customer360coresdk.base.HomerLibs.HomerSharedPrefrenceHelper;

import cus360.inapp.helpdesk.base.HomerLibs.ApiHelper;
import cus360.inapp.helpdesk.widget.CusActionBar;

import java.io.File;

import org.json.JSONObject;

/**
 * The library's settings, set by the host app, and the visitor's access token.
 */
public class Cus360 {

	/**
	 * Assigned only in getInstance and only while null, so settings put on it last for the whole
	 * process.
	 */
	private static Cus360 mInstance;

	/**
	 * Synchronized, so the create-ticket background task and the main thread calling at once still
	 * share one instance.
	 */
	public static synchronized Cus360 getInstance() {
		if (mInstance == null) {
			mInstance = new Cus360();
		}
		return mInstance;
	}

	/**
	 * The action bar of the screen on top; set by ActivityCustomerBase.
	 */
	public static CusActionBar mActionBar;

	/**
	 * Static, unlike the other settings, so it is read and set without an instance.
	 */
	private static String mBackgroundColor;

	/**
	 * Null until getmMAccessTokenHelpDesk first runs; after that the method returns it without
	 * reading the preferences again.
	 */
	public ModelAccessToken mMAccessTokenHelpDesk;

	private String mApiKey;
	/**
	 * Base URL of the helpdesk server, ending in a slash.
	 */
	private String mServerUrl;
	/**
	 * When null, the token request uses the email that ConsumerEmailFetcher finds for the device.
	 */
	private String mUserEmail;
	private String mTicketSubject;
	private String mUserFeedback;
	/**
	 * Default screen titles; the header-title test expects these exact texts for the four screen
	 * keys.
	 */
	private String mCreateTicketScreenTitle = "Create Ticket";
	private String mListScreenTitle = "Tickets";
	private String mConversationScreenTitle = "Conversation";
	private String mThankYouScreenTitle = "Thank You";

	/**
	 * Network I/O when no token is kept yet: call it off the main thread. The server's token and
	 * the visitor id are kept in the default preferences; the token's string is empty when the
	 * server gave none.
	 */
	public ModelAccessToken getmMAccessTokenHelpDesk(Context mContext) {
		// The first call fixes the cached token for the process, even when it ends up empty.
		if (mMAccessTokenHelpDesk == null) {
			SharedPreferences mPrefs = HomerSharedPrefrenceHelper.getPref(mContext);
			// Skips the network once an earlier run stored a token; a failed or refused request
			// stores nothing, so a later process tries again.
			if (!hasAccessTokenBeenVerifiedSuccesfully(mContext)) {
				String mEmail = getmUserEmail() != null ? getmUserEmail() : ConsumerEmailFetcher.getEmail(mContext);
				try {
					// ApiHelper gives null when the server can't be reached; building a JSONObject
					// from it throws, and the catch leaves the preferences as they were.
					JSONObject mJsonResponse = new JSONObject(ApiHelper.getAccessToken(mContext, getmApiKey(), mEmail));
					// A reply without success true stores nothing, so the token below becomes the
					// empty default, as the unknown-key test expects.
					if (mJsonResponse.getBoolean("success")) {
						JSONObject mJsonToken = mJsonResponse.getJSONObject("response");
						// Token and visitor id are committed together and are on disk before the
						// method returns; AgentReplyCountTest waits for visitorId to appear.
						mPrefs.edit().putString("accessToken", mJsonToken.getString("access_token")).putInt("visitorId", mJsonToken.getInt("visitor_id")).commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mMAccessTokenHelpDesk = new ModelAccessToken(mPrefs.getString("accessToken", ""));
		}
		return mMAccessTokenHelpDesk;
	}

	/**
	 * True once any token has been stored, whatever its value; nothing here checks it with the
	 * server.
	 */
	public static boolean hasAccessTokenBeenVerifiedSuccesfully(Context mContext) {
		return HomerSharedPrefrenceHelper.getPref(mContext).contains("accessToken");
	}

	/**
	 * The library's folder under the app's cache dir, made if missing.
	 */
	public static String getRootCacheFolderPath(Context mContext) {
		File mFolder = new File(mContext.getCacheDir(), "cus360");
		// Also makes missing parents; a folder that already exists is left as it is.
		mFolder.mkdirs();
		return mFolder.getAbsolutePath();
	}

	public static String getmBackgroundColor() {
		return mBackgroundColor;
	}

	public static void setmBackgroundColor(String mBackgroundColor) {
		Cus360.mBackgroundColor = mBackgroundColor;
	}

	public String getmApiKey() {
		return mApiKey;
	}

	public void setmApiKey(String mApiKey) {
		this.mApiKey = mApiKey;
	}

	public String getmServerUrl() {
		return mServerUrl;
	}

	public void setmServerUrl(String mServerUrl) {
		this.mServerUrl = mServerUrl;
	}

	public String getmUserEmail() {
		return mUserEmail;
	}

	public void setmUserEmail(String mUserEmail) {
		this.mUserEmail = mUserEmail;
	}

	public String getmTicketSubject() {
		return mTicketSubject;
	}

	public void setmTicketSubject(String mTicketSubject) {
		this.mTicketSubject = mTicketSubject;
	}

	public String getmUserFeedback() {
		return mUserFeedback;
	}

	public void setmUserFeedback(String mUserFeedback) {
		this.mUserFeedback = mUserFeedback;
	}

	public String getmCreateTicketScreenTitle() {
		return mCreateTicketScreenTitle;
	}

	public void setmCreateTicketScreenTitle(String mCreateTicketScreenTitle) {
		this.mCreateTicketScreenTitle = mCreateTicketScreenTitle;
	}

	public String getmListScreenTitle() {
		return mListScreenTitle;
	}

	public void setmListScreenTitle(String mListScreenTitle) {
		this.mListScreenTitle = mListScreenTitle;
	}

	public String getmConversationScreenTitle() {
		return mConversationScreenTitle;
	}

	public void setmConversationScreenTitle(String mConversationScreenTitle) {
		this.mConversationScreenTitle = mConversationScreenTitle;
	}

	public String getmThankYouScreenTitle() {
		return mThankYouScreenTitle;
	}

	public void setmThankYouScreenTitle(String mThankYouScreenTitle) {
		this.mThankYouScreenTitle = mThankYouScreenTitle;
	}
}
