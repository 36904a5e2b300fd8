/*
 * Polls the server in the background for the total number of agent replies across a visitor's
 * tickets and reports that total to a listener. Only one poll runs at a time because the Timer is
 * held in a static field. Each tick needs a network connection, a stored visitor id and a
 * non-empty access token before it calls the server. The token is fetched again on every tick.
 */
package cus360.inapp.helpdesk.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.customer360coresdk.app.ModelAccessToken;
import com.customer360coresdk.base.HomerLibs.ConsumerEmailFetcher;
import com.customer360coresdk.base.HomerLibs.HomerNetworkApis;

import cus360.inapp.helpdesk.base.HomerLibs.ApiHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnNotificationCount
{
	public static final String TAG = "OnNotificationCount";
	
	public interface OnCountEventListener {
		void onEvent(int mNotificationCount);
	}

	/**
	 * Shared by every caller, so a new poll replaces the one before it.
	 */
	private static Timer mTimer;

	/**
	 * Starts a repeating poll: first run after 1000 ms, then every 10000 ms, on the Timer's own
	 * thread; a later call cancels the earlier poll.
	 */
	public static void setCountEventListener(final Context mContext, final String mApiKey, final OnCountEventListener mListener, String mSetVisitorEmail)
	{
		if(mTimer!=null)
			mTimer.cancel();
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				int mNotificationCount = 0;
				if(HomerNetworkApis.checkInternetConnection(mContext))
				{
					SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
					// A stored value of 0, or no stored value, makes the tick end without a
					// callback.
					int mVisitorId = mPrefs.getInt("visitorId", 0);
					if(mVisitorId!=0)
					{
						String mVisitorEmail;
						// A non-empty email passed by the caller is used; otherwise the email
						// comes from the device.
						if(mSetVisitorEmail!=null && !mSetVisitorEmail.equals(""))
							mVisitorEmail = mSetVisitorEmail;
						else
							mVisitorEmail = ConsumerEmailFetcher.getEmail(mContext);
						
						//drop the cached token so a fresh one is fetched
						Cus360.getInstance().mMAccessTokenHelpDesk = null;
						ModelAccessToken mAccessToken = Cus360.getInstance().getmMAccessTokenHelpDesk(mContext);
						
						//check for server token
						if(mAccessToken.getmStrAccessToken()!=null && !mAccessToken.getmStrAccessToken().equals(""))
						{
							// This is a blocking network call, which runs here on the Timer
							// thread.
							String mServerResponse = ApiHelper.getAgentReplyCount(mContext, mApiKey, mAccessToken.getmStrAccessToken(), mVisitorEmail);
							
							try
							{
								JSONObject mJsonServerResponse = new JSONObject(mServerResponse);
								
								if(mJsonServerResponse.getBoolean("success"))
								{
									// The "response" value is a string that holds a JSON array. It
									// is parsed a second time to get that array.
									JSONArray mArrResponse = new JSONArray(mJsonServerResponse.getString("response"));
									if(mArrResponse.length()>0)
									{
										//sum the agent reply counts of all tickets
										for(int i=0;i<mArrResponse.length();i++)
										{
											JSONObject mTicket=mArrResponse.getJSONObject(i);
											// Counts arrive as strings, for example
											// [{"count":"2"},{"count":"3"}] sums to 5. A count
											// that is not numeric throws, and the catch block then
											// skips the callback for this tick.
											mNotificationCount += Integer.parseInt(mTicket.getString("count"));
										}
										Log.d(TAG, "count callback: "+mNotificationCount);
										mListener.onEvent(mNotificationCount);
										// Returning here stops the zero-count callback below from
										// also firing.
										return;
									}
									mListener.onEvent(mNotificationCount);
								}
								else
								{
									mListener.onEvent(mNotificationCount);
								}
							}
							catch(Exception e)
							{
								
							}
						}
					}
				}
			}
		}, 1000, 10000);
	}
}
