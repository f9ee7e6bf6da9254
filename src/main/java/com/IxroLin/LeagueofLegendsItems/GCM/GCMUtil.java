/*
 * Registers the device for push messages and reports the registration to the app's server.
 * registerInBackground runs RegisterId, which shows a progress dialog and gets a registration id
 * from GoogleCloudMessaging off the main thread. It posts that id with the summoner name, region,
 * email and donation fields, then stores it in the "GCM" preferences along with the current
 * version code. getRegistrationId reads the stored id back and treats it as missing when the
 * stored version code differs from the installed one. The server reply arrives through the
 * AsyncTaskCompleteListener callbacks, which dismiss the dialog.
 */
package com.IxroLin.LeagueofLegendsItems.GCM;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.IxroLin.LeagueofLegendsItems.AsyncHttpConnection;
import com.IxroLin.LeagueofLegendsItems.AsyncTaskCompleteListener;
import com.IxroLin.LeagueofLegendsItems.R;
import com.IxroLin.LeagueofLegendsItems.UrlCalls;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMUtil implements AsyncTaskCompleteListener<String>
{
	/**
	 * This version code is saved next to the id, and getRegistrationId compares it against the
	 * installed version.
	 */
	private static final String PROPERTY_APP_VERSION = "appVersion";
	public static final String PROPERTY_NAME = "GCM";
	public static final String PROPERTY_REG_ID = "registration_id";
	
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	String TAG = "TESTING";
	
	Context mContext;
	/**
	 * mRegId is assigned only in RegisterId and is read by sendRegistrationIdToBackend, so the
	 * post must come after the assignment.
	 */
	String mRegId, mSummonerName, mRegion, mEmail;
	boolean mDonated;
	String mDonatePayload;
	protected ProgressDialog mProgressDialog = null;
	UrlCalls mCall;
	
	GoogleCloudMessaging gcm;
	
	public GCMUtil(Context context, String summonerName, String region, String email,  boolean donated, String donatePayload)
	{
		mContext = context;
		mSummonerName = summonerName;
		mRegion = region;
		mEmail = email;
		mDonated = donated;
		mDonatePayload = donatePayload;
		
		gcm = GoogleCloudMessaging.getInstance(mContext);
	}
	
	public String getRegistrationId()
	{
		final SharedPreferences prefs = getGCMPreferences();
	    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	    // The same empty string is returned for a missing id and for an outdated one, so empty
	    // means registration is needed either way.
	    if (registrationId.length() <= 0)
	    {
	    	//no regid
	        Log.i(TAG, "Registration not found.");
	        return "";
	    }
	    // Check if app was updated; if so, it must clear the registration ID
	    // since the existing regID is not guaranteed to work with the new
	    // app version.
	    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    int currentVersion = getAppVersion();
	    // Integer.MIN_VALUE as the default never equals a real version code, so an id saved
	    // without a version is rejected.
	    if (registeredVersion != currentVersion)
	    {
	        Log.i(TAG, "App version changed.");
	        return "";
	    }
	    return registrationId;
	}
	
	private SharedPreferences getGCMPreferences()
	{
	    return mContext.getSharedPreferences(
	    		PROPERTY_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	* @return Application's version code from the {@code PackageManager}.
	*/
	private int getAppVersion()
	{
	    try
	    {
	        PackageInfo packageInfo = mContext.getPackageManager()
	                .getPackageInfo(mContext.getPackageName(), 0);
	        return packageInfo.versionCode;
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
	        // should never happen
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	public void registerInBackground()
	{
		// doBackground never reads its string argument.
		new RegisterId().execute("");
	}
	
	private class RegisterId extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... item)
		{
			try
			{
				Log.d(TAG, "register id background");
				if (gcm == null)
					gcm = GoogleCloudMessaging.getInstance(mContext);
				// register blocks on the network, which is why it runs in doInBackground. An
				// IOException skips both the backend post and the local save.
				mRegId = gcm.register(SENDER_ID);
				sendRegistrationIdToBackend();
				// Saving the id with the current version code lets getRegistrationId return it
				// until the version code changes.
				storeRegistrationId(mRegId);
			}
			catch(IOException ex)
			{
				
			}
			
			return "";
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			// This runs on the main thread before the background work, so the dialog is visible
			// during registration.
			showProgressDialog("", mContext.getString(R.string.loading_register));
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

			// dismissProgressDialog does nothing when no dialog is held, so the server callbacks
			// can safely call it again later.
			dismissProgressDialog();
		}
	}
	
	//send regId to backend to tie with summoner
	private void sendRegistrationIdToBackend()
	{
		// mCall records which request is in flight so that onAsyncTaskComplete can route the
		// reply.
		mCall = UrlCalls.EVENT;
		
		RequestParams params = new RequestParams();
		 
		params.put("summoner_name", mSummonerName);
        params.put("region", mRegion);
        params.put("email", mEmail);
        params.put("gcm_id", mRegId);
        // The flag is sent as text, so true becomes "1" and false becomes "0".
        params.put("donated", "" + ((mDonated) ? 1 : 0));
        params.put("donate_payload", mDonatePayload);
		
		// The URL is the server base followed by the call's string form, and this object receives
		// the result callbacks.
		AsyncHttpConnection.post(this, UrlCalls.SERVER + mCall.toString(), params);
	}
	
	private void storeRegistrationId(String regId)
	{
	    final SharedPreferences prefs = getGCMPreferences();
	    int appVersion = getAppVersion();
	    
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PROPERTY_REG_ID, regId);
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    
	    editor.apply();
	}
	
	private void fetchEventCallback(JSONObject result)
	{
		Log.d(TAG, "GCMUtil " + result.toString());
		
		dismissProgressDialog();
	}
	
	@Override
	public void onAsyncTaskComplete(String result)
	{
		JSONObject jsonResult = null;
		try
		{
			// A reply that is not valid JSON only dismisses the dialog and is otherwise ignored.
			jsonResult = new JSONObject(result);
		}
		catch(JSONException ex)
		{
			dismissProgressDialog();
			return;
		}
		
		// Only EVENT is routed, and any other value is left unhandled.
		switch(mCall)
		{
			case EVENT:
				fetchEventCallback(jsonResult);
				break;
		}
	}
	
	@Override
	public void onAsyncTaskFailure(Throwable error, String content)
	{
		dismissProgressDialog();
		
		// show error toast
		showToast(mContext.getString(R.string.error_noInternet));
	}
	
	@Override
	public void onAsyncTaskFinish()
	{
		 
	}
	
	protected void showProgressDialog(String title, String msg)
	{
		// Any earlier dialog is dismissed first, so mProgressDialog never holds more than one
		// dialog.
		dismissProgressDialog();

		mProgressDialog = ProgressDialog.show(mContext, title, msg, true);
	}
	
	protected void dismissProgressDialog()
	{
		if (null != mProgressDialog)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	private void showToast(String message)
	{
		Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
