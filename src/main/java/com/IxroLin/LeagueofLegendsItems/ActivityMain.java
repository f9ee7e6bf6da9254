/*
 * Serves as the home screen, routing its buttons to the items, runes, donate, event and settings
 * screens. The items and runes buttons first require the database for the chosen language.
 * onCreate applies the stored language through setLocale, which can finish and relaunch the
 * activity. It then updates the launch counter in the "Items" preferences and may show a rate
 * dialog and a one-time notification. Settings is opened for a result so that onActivityResult can
 * relaunch the activity after a language change. Users without a donation get a banner plus an
 * interstitial; the interstitial is shown from onResume once it has loaded.
 */
package com.IxroLin.LeagueofLegendsItems;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

public class ActivityMain extends Activity implements View.OnClickListener {

	private AdView adView;
	private InterstitialAd adInterstitial;
    
	public static final String MY_AD_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
	public static final String MY_AD_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/1111111111";
	
	/**
	 * Request code that onActivityResult matches to recognise the return from the settings screen.
	 */
	final int SETTINGS_RESPONSE_CODE = 1000;
	/**
	 * Starts as true but is replaced by the stored donation status in onCreate, before onResume
	 * reads it.
	 */
	boolean mDonated = true;
	
	Tracker mTracker;
	
	Context mContext;
	ImageButton btn_donate, btn_settings, btn_event;
	Button btn_items, btn_runes;
	int mLanguage;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // Make sure AsyncTask is loaded on the main thread
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable e) {}
 
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.enableAdvertisingIdCollection(true);
		
        mContext = getApplicationContext();
        
        btn_items = (Button)findViewById(R.id.btn_items);
        btn_items.setOnClickListener(this);
        
        btn_runes = (Button)findViewById(R.id.btn_runes);
        btn_runes.setOnClickListener(this);

        btn_donate = (ImageButton)findViewById(R.id.btn_donate);
        btn_donate.setOnClickListener(this);
        
        btn_event = (ImageButton)findViewById(R.id.btn_event);
        btn_event.setOnClickListener(this);
        
        btn_settings = (ImageButton)findViewById(R.id.btn_settings);
        btn_settings.setOnClickListener(this);
        
        SharedPreferences settings = getSharedPreferences("Items", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // "Opened" defaults to 1 and is stored incremented. The first launch reads 1 and writes 2,
        // so the n-th counted launch reads n.
        int timesOpened = settings.getInt("Opened", 1);
        int show_rate = settings.getInt("Show_rate", 1);
        mLanguage = settings.getInt("language", 0);
        // May finish and relaunch this activity. The rest of onCreate still runs in this instance,
        // but the launch count, the notification and the dialogs are left to the relaunched one.
        setLocale(mLanguage);
        
        String notification = settings.getString("notification", "");
        
       	// Clearing the notification makes it appear once. The write is skipped when setLocale is
       	// restarting, so the relaunched instance still reads the message and the count.
       	editor.putInt("Opened", timesOpened + 1);
       	editor.putString("notification", "");
       	
       	if (!isFinishing())
       		editor.apply();
        
        // The rate dialog appears on counted launches 8, 16, 24 and so on. "Show_rate" drops to 0
        // only through the yes button; choosing no leaves it at 1, so the dialog returns eight
        // launches later.
        if ((timesOpened % 8) == 0 && show_rate == 1 && !isFinishing()) {
	        final Dialog dialog = new Dialog(this);
	    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	        dialog.setContentView(R.layout.dialog_rate);
	        
	        Button btn_yes = (Button)dialog.findViewById(R.id.btn_yes);
	        Button btn_no = (Button)dialog.findViewById(R.id.btn_no);

	        btn_yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences settings = getSharedPreferences("Items", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
			       	// Accepting stops all future rate prompts before the store listing for this
			       	// package is opened.
			       	editor.putInt("Show_rate", 0);
			       	editor.apply();
					
					dialog.cancel();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.IxroLin.LeagueofLegendsItems"));
					startActivity(intent);					
				}
			});
	        
	        btn_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
	        
	        dialog.show();
        }
        
        // Only a non-empty stored message is shown, and it appears as the dialog text.
        if (notification.length() > 0 && !isFinishing()) {
	        final Dialog dialog_notification = new Dialog(this);
	        dialog_notification.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialog_notification.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	        dialog_notification.setContentView(R.layout.dialog_notification);
	        
	        TextView txt_notification = (TextView)dialog_notification.findViewById(R.id.txt_notification);
	        txt_notification.setText(notification);
	        
	        Button btn_ok = (Button)dialog_notification.findViewById(R.id.btn_ok);
		    btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_notification.cancel();
				}
			});
	        
	        dialog_notification.show();
        }

		mDonated = ActivityDonate.getDonationStatus(this);
    	
		adView = new AdView(this);
		adInterstitial = new InterstitialAd(this);
		
		if (!mDonated) {    	
	    	adView.setAdUnitId(MY_AD_BANNER_ID);
	        adView.setAdSize(AdSize.BANNER);
	        RelativeLayout l = (RelativeLayout)findViewById(R.id.layout_ad);
	        l.addView(adView);
	        
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
	        
	        adInterstitial.setAdUnitId(MY_AD_INTERSTITIAL_ID);   
	        
	        AdRequest interAdRequest = new AdRequest.Builder().build();
	        adInterstitial.loadAd(interAdRequest);
		}
		else {
			// For donors the ad container is shrunk to zero height and made invisible. INVISIBLE
			// alone would still reserve its space in the layout.
			RelativeLayout l = (RelativeLayout)findViewById(R.id.layout_ad);
			ViewGroup.LayoutParams params = l.getLayoutParams();
			params.height = 0;
			params.width = 1;		    
			
			l.setLayoutParams(params);
			l.setVisibility(View.INVISIBLE);
		}
    }
	
	@Override
	public void onClick(View v) {
		if(v.equals(btn_items)) {
			// Items and runes both need the database for the current language. Without it, the tap
			// starts the download instead of opening the screen, and the screen opens on a later
			// tap once isDbDownloaded reports true.
			boolean downloaded = DatabaseHelper.isDbDownloaded(this, mLanguage);
			
			if (!downloaded) {
				DatabaseHelper.downloadDb(this, mLanguage);
			}
			else {
				Intent intent_items = new Intent(mContext, ActivityItems.class);
				startActivity(intent_items);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
	    }
		else if(v.equals(btn_runes)) {
			boolean downloaded = DatabaseHelper.isDbDownloaded(this, mLanguage);
			
			if (!downloaded) {
				DatabaseHelper.downloadDb(this, mLanguage);
			}
			else {
				Intent intent_runes = new Intent(mContext, ActivityRunes.class);
				startActivity(intent_runes);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
	    }
		else if(v.equals(btn_donate)) {
			Intent intent_donate = new Intent(mContext, ActivityDonate.class);
			startActivity(intent_donate);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	    }
		else if(v.equals(btn_event)) {
			Intent intent_event = new Intent(mContext, ActivityEvent.class);
			startActivity(intent_event);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	    }
		else if(v.equals(btn_settings)) {
			Intent intent_settings = new Intent(mContext, ActivitySettings.class);
			// Started for a result so onActivityResult can detect a language change made in
			// settings.
			startActivityForResult(intent_settings,SETTINGS_RESPONSE_CODE);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	    }
	}
	
	private void setLocale(int lang) {
		String loc;
		
		// Maps the stored language index to a code. Example: 15 gives "zh_cn", so the locale is
		// built as language "zh" and country "cn". Index 0 gives "en", where substring(min(3, 2))
		// leaves the country empty. Unknown indexes fall back to "en".
		switch (lang) {
			case 0:  loc = "en";    break; // English
			case 1:  loc = "es";    break; // Spanish
			case 2:  loc = "fr";    break; // French
			case 3:  loc = "de";    break; // German
			case 4:  loc = "it";    break; // Italian
			case 5:  loc = "pl";    break; // Polish
			case 6:  loc = "el";    break; // Greek
			case 7:  loc = "ro";    break; // Romanian
			case 8:  loc = "pt";    break; // Portuguese
			case 9:  loc = "tr";    break; // Turkish
			case 10: loc = "th";    break; // Thai
			case 11: loc = "vi";    break; // Vietnamese
			case 12: loc = "id";    break; // Indonesian
			case 13: loc = "ru";    break; // Russian
			case 14: loc = "ko";    break; // Korean
			case 15: loc = "zh_cn"; break; // Simplified Chinese
			case 16: loc = "zh_tw"; break; // Traditional Chinese
			default: loc = "en";    break; // Default to English
		}
		
	    // The first two letters are the language, and what follows the "_" is the country.
	    Locale locale = new Locale(loc.substring(0, 2), loc.substring(Math.min(3, loc.length())));
	    
	    // Locale.setDefault is process-wide, so after the relaunch the default already equals this
	    // locale. The relaunched instance therefore skips this block, and restarts do not loop.
	    if (!locale.equals(Locale.getDefault())){
	    	Locale.setDefault(locale);
    	    
	    	Configuration config = new Configuration();
    	    config.locale = locale;
    	    
    	    getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
    	    
    	    // Finishing and restarting with the same intent rebuilds the activity so its layout
    	    // and strings load under the new configuration.
    	    finish();
    	    startActivity(getIntent());
	    }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is ignored; the new language is read from preferences. The activity is
		// relaunched only when it differs from mLanguage, and mLanguage is updated in either case.
		switch (requestCode) {
			case SETTINGS_RESPONSE_CODE:
	        	SharedPreferences settings = getSharedPreferences("Items", Context.MODE_PRIVATE);
	        	int language = settings.getInt("language", 0);
	        	if (language != mLanguage){
	        		finish();
	        	    startActivity(getIntent());	        		
	        	}
	        	
	        	mLanguage = language;
	        	break;
        }
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/* 
	 * Activity events	
	 */
	@Override
	public void onResume() {
		// Set screen name.
		mTracker.setScreenName("Main Screen");

	    // Send a screen view.
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());	    
		
		super.onResume();
		adView.resume();
		
		// The interstitial is requested once in onCreate and is usually not loaded yet on the
		// first resume. It is shown on a later resume, such as returning from another screen, once
		// isLoaded reports true.
		if (!mDonated && adInterstitial.isLoaded())
			adInterstitial.show();
	}
	
	@Override
	public void onPause() {
		adView.pause();
		
		super.onPause();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	@Override
	public void onDestroy() {	
    	// Unlike the items screen, no image cache is held here, so only the banner needs
    	// releasing.
    	adView.destroy();
        super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
}
