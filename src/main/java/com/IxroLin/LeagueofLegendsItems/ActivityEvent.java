/*
 * Shows the user's event-point count and lets them ask a server for more, using a name, email and
 * region stored in the "Items" preferences. onCreate restores the saved values, or opens the
 * settings dialog when the name or email is missing. A button press leads to requestEvent, which
 * posts the values and a GCM registration id through AsyncHttpConnection with this activity as
 * listener. onAsyncTaskComplete parses the reply and routes it by mCall to
 * fetchRequestEventCallback, which saves the points, sets a notification alarm through the bound
 * ScheduleNotificationClient, and shows either a timer dialog or a success toast. Banner and
 * interstitial ads load only when the user has not donated.
 */
package com.IxroLin.LeagueofLegendsItems;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.IxroLin.LeagueofLegendsItems.GCM.GCMUtil;
import com.IxroLin.LeagueofLegendsItems.Util.ScheduleNotificationClient;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEvent extends Activity implements View.OnClickListener, AsyncTaskCompleteListener<String> {
	
	/**
	 * Request code passed to the Play Services error dialog built in checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1;
	private InterstitialAd adInterstitial;
	private AdView adView;
	Button btn_eventpoints;
	CheckBox chk_notify;
	TextView lbl_eventWebsite;
	/**
	 * Records which server call is in flight so onAsyncTaskComplete can route the reply. Only
	 * REQUESTEVENT is handled.
	 */
	UrlCalls mCall;
	String mDonatePayload;
	boolean mDonated;
	/**
	 * Starts as "" so the equals checks in requestEvent work even when loadUserData never ran.
	 */
	String mEmail = "";
	ScheduleNotificationClient mNotificationClient;
	/**
	 * Region name, not index: it is the R.array.regions entry picked by the stored "region"
	 * position.
	 */
	String mRegion;
	String mSummonerName = "";
	protected ProgressDialog mProgressDialog = null;
	/**
	 * Rewritten on every checkPlayServices call, including the one in onResume.
	 */
	boolean mHasPlayServices = false;
	Tracker mTracker;
	TextView txt_eventpoints;
	
	@SuppressLint("CommitPrefEdits")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event);
		
		/* Force the AsyncTask class to load */
	    try {
	    	Class.forName("android.os.AsyncTask");
	    } catch(Throwable ignore) {}
	    
	    AnalyticsApplication application = (AnalyticsApplication) getApplication();
	    mTracker = application.getDefaultTracker();	
		
		btn_eventpoints = (Button) findViewById(R.id.btn_eventpoints);
		btn_eventpoints.setOnClickListener(this);
		
		txt_eventpoints = (TextView) findViewById(R.id.txt_eventpoints);
		txt_eventpoints.setText("0");
		
		lbl_eventWebsite = (TextView) findViewById(R.id.lbl_eventWebsite);
		lbl_eventWebsite.setMovementMethod(LinkMovementMethod.getInstance());

		chk_notify = (CheckBox) findViewById(R.id.chk_notify);
		// The listener is attached before the saved state is restored below. If the saved value
		// differs from the layout's initial state, restoring it fires this listener and writes the
		// same value back.
		chk_notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences settings = getSharedPreferences("Items", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("event_notify", isChecked);
				editor.apply();
			}
		});
			
		SharedPreferences settings = getSharedPreferences("Items", Context.MODE_PRIVATE);
		// An absent key counts as checked, so notifications start enabled.
		chk_notify.setChecked(settings.getBoolean("event_notify", true));
			
		// Check device for Play Services APK.
		if (checkPlayServices()) {
			// Only runs with Play Services. Without them, name and email stay "", and requestEvent
			// answers with the setting_missing toast.
			loadUserData();
		} else {
			Log.d("TESTING", "No valid Google Play Services APK found.");
		}
		
		// Bound here and unbound in onDestroy. fetchRequestEventCallback uses it to set the alarm.
		mNotificationClient = new ScheduleNotificationClient(this);
		mNotificationClient.doBindService();
		
		// Donation status.
		mDonated = ActivityDonate.getDonationStatus(this);

		// Both ad objects exist even for donors, so the lifecycle methods and isLoaded can call
		// them without null checks. The ActivityDonate flag read just above overrides the one
		// loadUserData took from preferences.
		adView = new AdView(this);
		adInterstitial = new InterstitialAd(this);
		
		if (!mDonated)
		{
	        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	        adView.setAdSize(AdSize.BANNER);
	        
	        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_ad);
	        layout.addView(adView);
	        AdRequest request = new AdRequest.Builder().build();
	        adView.loadAd(request);
	        
	        adInterstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
	        AdRequest interAdRequest = new AdRequest.Builder().build();
	        adInterstitial.loadAd(interAdRequest);
		}
		else
		{
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_ad);
	        layout.setVisibility(View.GONE);
		}
	}
	
	private void loadUserData()
	{
		String[] allRegions = getResources().getStringArray(R.array.regions);		
		SharedPreferences settings = getSharedPreferences("Items", Context.MODE_PRIVATE);	
		mSummonerName = settings.getString("summonerName", "");
		// The default 0 picks the first region.
		mRegion = allRegions[settings.getInt("region", 0)];
		mEmail = settings.getString("email", "");
		mDonated = settings.getBoolean("donated", false);
		mDonatePayload = settings.getString("donate_payload", "");
		// Shows the count cached from the last server reply until a new one arrives.
		txt_eventpoints.setText(settings.getInt("eventPoints", 0) + "");
		
		if (mSummonerName.equals("") || mEmail.equals(""))
		{
			setDataDialog().show();
		}
	}
	
	/**
	 * Builds the dialog without showing it. The caller calls show().
	 */
	private Dialog setDataDialog()
	{
		final SharedPreferences settings = getSharedPreferences("Items", Context.MODE_PRIVATE);
		
		// Create custom dialog object
		final Dialog dialog_setting = new Dialog(this);
		dialog_setting.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_setting.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
		dialog_setting.setContentView(R.layout.dialog_setting);
		
		Button btn_save = (Button) dialog_setting.findViewById(R.id.btn_save);
		final TextView txt_summonerName = (TextView) dialog_setting.findViewById(R.id.txt_summonerName);
		txt_summonerName.setText(mSummonerName);
		final TextView txt_email = (TextView) dialog_setting.findViewById(R.id.txt_email);
		txt_email.setText(mEmail);
		final Spinner spn_region = (Spinner) dialog_setting.findViewById(R.id.spn_region);
		// The spinner position is the same index that maps to mRegion.
		spn_region.setSelection(settings.getInt("region", 0));
		btn_save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
        		SharedPreferences.Editor editor = settings.edit();
        		editor.putString("summonerName", txt_summonerName.getText() + "");
        		editor.putString("email", txt_email.getText() + "");
        		editor.putInt("region", spn_region.getSelectedItemPosition());
        		editor.apply();
        		
        		String[] allRegions = getResources().getStringArray(R.array.regions);	
        		mSummonerName = txt_summonerName.getText() + "";
        		// apply() updates the in-memory preferences at once, so this read already sees the
        		// position just saved.
        		mRegion = allRegions[settings.getInt("region", 0)];
        		mEmail = txt_email.getText() + "";
        		// Re-reads the donation flag from preferences, replacing the ActivityDonate value
        		// taken in onCreate.
        		mDonated = settings.getBoolean("donated", false);
        		mDonatePayload = settings.getString("donate_payload", "");
            	// Empty fields are saved as "", so requestEvent keeps refusing until both are
            	// filled.
            	dialog_setting.cancel();
            }
        }); 
		return dialog_setting;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btn_eventpoints))
		{
			requestEvent();
		}		
	}	
	
	private void requestEvent()
	{
		// Check user data before making server call.
		if (!mSummonerName.equals("") && !mEmail.equals(""))
		{
			GCMUtil gcmUtil = new GCMUtil(this, mSummonerName, mRegion, 
						mEmail, mDonated, mDonatePayload);
			String regId = gcmUtil.getRegistrationId();
			
			// With no registration id, only background registration starts. No request is sent and
			// no progress dialog appears.
			if(regId.equals("")){
				gcmUtil.registerInBackground();
			}
			else
			{
				showProgressDialog("", getString(R.string.loading_eventPoint));
						
				// Set before posting, because the reply is routed on this value.
				mCall = UrlCalls.REQUESTEVENT;
				RequestParams params = new RequestParams();
				params.put("summoner_name", mSummonerName);
				params.put("region", mRegion);
				params.put("email", mEmail);
				params.put("gcm_id", regId);
				// The URL is UrlCalls.SERVER followed by the call name. This activity receives the
				// complete or failure callback.
				AsyncHttpConnection.post(this, UrlCalls.SERVER + mCall.toString(), params);
			}
		}
		else
		{
			showToast(getString(R.string.setting_missing));
		}
	}
	
	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
		// Applies the fade animation to the transition away from this screen.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	@Override
	public void onResume() {
		mTracker.setScreenName("Event Screen");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		super.onResume();	
		
		// Re-checks on every resume and may show the error dialog again. It only updates
		// mHasPlayServices and does not reload user data.
		checkPlayServices();
		adView.resume();
	}
	
	@Override
	public void onDestroy()
	{	
		mNotificationClient.doUnbindService();
		// Dismissing here keeps an open progress dialog from outliving the activity window.
		dismissProgressDialog();
		adView.destroy();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed()
	{        				 
		finish();
	}
	
	/**
	 * Check the device to make sure it has the Google Play Services APK. If
	 * it doesn't, display a dialog that allows users to download the APK from
	 * the Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
		boolean canPlay = false;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		
		// A recoverable error shows the fix dialog and any other error is logged. Both cases
		// return false.
		if (resultCode != ConnectionResult.SUCCESS) {
		    if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
		        GooglePlayServicesUtil.getErrorDialog(resultCode, this,
		                PLAY_SERVICES_RESOLUTION_REQUEST).show();
		    } else {
		        Log.d("TESTING", "This device is not supported.");
		    }
		    mHasPlayServices = false;
		} else {
			mHasPlayServices = true;
			canPlay = true;
		}
		return canPlay;
	}
	
	private void fetchRequestEventCallback(JSONObject results)
	{
		try {	
			// Show ad.
			if (!mDonated && adInterstitial.isLoaded())
			{
				adInterstitial.show();
			}
			
			if (results != null)
			{
				// "event", "event_time" and "updated" are read in turn. A missing key throws into
				// the catch and skips the later steps; if only "updated" is missing, the points
				// and alarm are already set but no dialog or toast appears.
				int eventPoints = results.getInt("event");
				txt_eventpoints.setText(eventPoints + "");
				
				// Save current event points locally.
				final SharedPreferences settings = getSharedPreferences("Items", Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor = settings.edit();			
				editor.putInt("eventPoints", eventPoints);
				editor.apply();
				
				// Schedule the event notification.
				int time = results.getInt("event_time");	
				Calendar c = Calendar.getInstance();
				// event_time is in seconds from now, so 3600 sets the alarm one hour ahead.
				c.add(Calendar.SECOND, time);
				mNotificationClient.setAlarmForNotification(c);
				
				Log.d("TESTING", "Notification set for: " + c.getTime().toString());
				
				// When "updated" is false, the timer dialog receives the same seconds value.
				// Otherwise a success toast is shown.
				if (!results.getBoolean("updated"))
				{
					DialogEventTimer dialog_timer = new DialogEventTimer(this, time);
					// A reply that arrives after the screen closed has no window to show it in.
					if (!isFinishing())
						dialog_timer.show();
				}
				else
				{					
					showToast(getString(R.string.event_success));
				}
			}
			// Also reached with a null result, so the progress dialog closes either way.
			dismissProgressDialog();
		} catch (JSONException e) {
			dismissProgressDialog();
		}
	}

	@Override
	public void onAsyncTaskComplete(String result) {
		
		JSONObject jsonResult = null; 
		try {
			// If parsing fails, jsonResult stays null and fetchRequestEventCallback skips the
			// results branch.
			jsonResult = new JSONObject(result);
		} catch (JSONException e) {
			dismissProgressDialog();
		}
		
		switch(this.mCall)
		{
		case REQUESTEVENT:
			fetchRequestEventCallback(jsonResult);
			break;
		default:
			break;
		}		
	}

	@Override
	public void onAsyncTaskFinish() {
	}
	
	@Override
	public void onAsyncTaskFailure(Throwable error, String content) {
		
		dismissProgressDialog();
    	// The error and content are ignored, so every failure shows the same no-internet message.
    	showToast(getString(R.string.error_noInternet));
	}
	
	protected void showProgressDialog(String title, String message) {
		// Closing any previous dialog first keeps mProgressDialog the only open one. The true flag
		// makes it indeterminate.
		dismissProgressDialog();
		mProgressDialog = ProgressDialog.show(this, title, message, true);
	}
	
	protected void dismissProgressDialog() {
		// Clearing the reference makes repeated calls no-ops.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	private void showToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
