/*
 * Settings screen that edits values kept in the "Items" preferences: the show-all-items flag,
 * summoner name with region, email and language. All button clicks route through the single
 * onClick, which opens a dialog for name, email or language, or opens a social profile page.
 * setUserData reads the preferences back into the button labels, and because it resolves the
 * language flag through getFlag, which calls setLocale, every refresh also saves the language and
 * may restart the activity when the locale differs from the default. A banner ad appears unless a
 * donation is recorded.
 */
package com.IxroLin.LeagueofLegendsItems;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.IxroLin.LeagueofLegendsItems.Adapters.LanguageAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

public class ActivitySettings extends Activity implements OnClickListener{

	//Context and Tracker
	Context mContext;
	Tracker mTracker;
	
	/**
	 * Request code matched in onActivityResult, where a successful result's "like" extra is stored
	 * in mFBLike.
	 */
	final int LIKE_ACTIVITY_RESULT_CODE = 1;

	//Show All Items Checkbox
	CheckBox chk_showAllItems;

	// Summoner Name
	String mSummonerName;
	int mRegion;
	Button btn_summonerName;
	
	//Email
	String mEmail;
	Button btn_email;

	boolean mFBLike = false;
	Button btn_facebook;
	
	Button btn_twitter;

	//Language
	int mLanguage;
	Button btn_language;
	//Advertisement
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		//Load the AsyncTask class early
		try {
			Class.forName("android.os.AsyncTask");
		} catch (Throwable t) {}

		//Get Tracker
		AnalyticsApplication application = (AnalyticsApplication)getApplication();
		mTracker = application.getDefaultTracker();

		//Set Context
		mContext = getApplicationContext();

		// Initialize Show All Items Check Box
		chk_showAllItems = (CheckBox)findViewById(R.id.chk_showAllItems);
		// The listener is attached before the stored value is applied below, so if restoring
		// changes the box's state it only writes the same value back.
		chk_showAllItems.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				SharedPreferences settings = getSharedPreferences("Items", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("showAllItems", isChecked);
				editor.apply();
			}
		});
		SharedPreferences settings = getSharedPreferences("Items", Context.MODE_PRIVATE);
		chk_showAllItems.setChecked(settings.getBoolean("showAllItems",false));

		// Initialize Summoner Name and Email
		btn_summonerName = (Button)findViewById(R.id.btn_summonerName);
		btn_summonerName.setOnClickListener(this);
		btn_email = (Button)findViewById(R.id.btn_email);
		btn_email.setOnClickListener(this);

		// Initialize Language
		btn_language = (Button)findViewById(R.id.btn_language);
		btn_language.setOnClickListener(this);
		
		//Initialize Facebook and twitter buttons
		btn_facebook = (Button)findViewById(R.id.btn_facebook);
		btn_facebook.setOnClickListener(this);
		btn_twitter = (Button)findViewById(R.id.btn_twitter);
		btn_twitter.setOnClickListener(this);

		//Initialize User Data
		setUserData();
		
		//Try to load ad
		boolean donated = ActivityDonate.getDonationStatus(this);
		// Created even after a donation so the lifecycle methods can call it without a null check;
		// only attached and loaded when no donation is recorded.
		adView = new AdView(this);
        if (!donated) {
        	adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        	adView.setAdSize(AdSize.BANNER);
        	RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout_ad);
        	layout.addView(adView);
        	AdRequest request = new AdRequest.Builder().build();
        	adView.loadAd(request);
        }
        else {
        	findViewById(R.id.layout_ad).setVisibility(View.GONE);
        }
	}

	//Set User Data to UI
	private void setUserData(){
		SharedPreferences settings = getSharedPreferences("Items", Context.MODE_PRIVATE);
		mSummonerName = settings.getString("summonerName", "");
		mRegion = settings.getInt("region", 0);
		mEmail = settings.getString("email", "");
		// An empty stored name shows the prompt string; otherwise the label joins name and region,
		// e.g. name "Ann" with region 2 shows "Ann (", the third entry of R.array.regions, then
		// ")".
		if(mSummonerName.equals("")){
			btn_summonerName.setText(getString(R.string.setting_summonerName));
		}
		else{
			btn_summonerName.setText(mSummonerName + " (" + (getResources().getStringArray(R.array.regions))[mRegion] + ")");
		}

		if(mEmail.equals("")){
			btn_email.setText(getString(R.string.setting_email));
		}
		else{
			btn_email.setText(mEmail);
		}

		mLanguage = settings.getInt("language", 0);
		// getFlag supplies the flag drawable but also applies and saves the stored language
		// through setLocale, which restarts this activity if that locale differs from the current
		// default.
		btn_language.setCompoundDrawablesWithIntrinsicBounds (null, getResources().getDrawable(getFlag(mLanguage)), null, null);
		btn_language.setText((getResources().getStringArray(R.array.languages))[mLanguage]);
	}

	//OnClick Button 
	@Override
	public void onClick(View v) {
		//OnClick Summoner Name Button
		if(v.equals(btn_summonerName)){					
			// The dialog drops its title bar and gets a transparent window background, leaving
			// only the dialog_summoner_name layout visible.
			final Dialog dialog = new Dialog(ActivitySettings.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));         	
			dialog.setContentView(R.layout.dialog_summoner_name);
			final TextView txt_summonerName = (TextView)dialog.findViewById(R.id.txt_summonerName);
			// Both fields start from the values setUserData last read from preferences.
			txt_summonerName.setText(mSummonerName);
			final Spinner spn_region = (Spinner)dialog.findViewById(R.id.spn_region);
			spn_region.setSelection(mRegion);
			Button btn_save = (Button)dialog.findViewById(R.id.btn_save);
			btn_save.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					SharedPreferences settings = getSharedPreferences("Items", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					// Appending "" turns the CharSequence into a String; the region is stored as
					// the spinner position, the same index setUserData uses into R.array.regions.
					editor.putString("summonerName", txt_summonerName.getText()+"");
					editor.putInt("region", spn_region.getSelectedItemPosition());
					editor.apply();

					// Refreshing rewrites the button labels from the just-saved preferences and,
					// through getFlag, reapplies the current language.
					setUserData();

					//Close keyboard after saving data
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					// The keyboard is hidden using the text field's window token before the dialog
					// is cancelled.
					imm.hideSoftInputFromWindow(txt_summonerName.getWindowToken(), 0);

					dialog.cancel();
				}	
			});
			dialog.show();
		}		
		//OnClick Email Button
		else if(v.equals(btn_email)){					
			final Dialog dialog = new Dialog(ActivitySettings.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));         	
			dialog.setContentView(R.layout.dialog_email);
			final TextView txt_email = (TextView)dialog.findViewById(R.id.txt_email);
			txt_email.setText(mEmail);
			Button btn_save = (Button)dialog.findViewById(R.id.btn_save);
			btn_save.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					SharedPreferences settings = getSharedPreferences("Items", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					// The email is stored as typed, with no format check; an empty value makes
					// setUserData show the prompt string again.
					editor.putString("email", txt_email.getText()+"");
					editor.apply();

					setUserData();

					//Close keyboard after saving data
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txt_email.getWindowToken(), 0);

					dialog.cancel();
				}	
			});
			dialog.show();
		}
		//OnClick Language Button
		else if(v.equals(btn_language)){							
			final Resources res = getResources();
			final Dialog dialog = new Dialog(ActivitySettings.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));         	
			dialog.setContentView(R.layout.dialog_language);
			ListView list_language = (ListView)dialog.findViewById(R.id.list_language);
			// The list shows R.array.languages, whose positions are the same indexes getFlag and
			// getLanguage use.
			list_language.setAdapter(new LanguageAdapter(this, res.getStringArray(R.array.languages)));
			list_language.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
					// The dialog is closed before getFlag, which may finish and restart the
					// activity through setLocale; the chosen language is saved and applied there
					// rather than by a separate preference write here.
					dialog.cancel();

					btn_language.setCompoundDrawablesWithIntrinsicBounds (null, getResources().getDrawable(getFlag(position)), null, null);
					btn_language.setText((getResources().getStringArray(R.array.languages))[position]);
				}
			});

			dialog.show();
		}
		//OnClick Facebook Button
		else if(v.equals(btn_facebook)){						
			// Opens the profile page in whatever app handles ACTION_VIEW for this URL.
			Intent intent_facebook =new Intent(Intent.ACTION_VIEW,Uri.parse( "https://m.facebook.com/ExampleStudio"));
			startActivity(intent_facebook);
		}	
		//OnClick Twitter Button
		else if(v.equals(btn_twitter)){						
			Intent intent_twitter =new Intent(Intent.ACTION_VIEW,Uri.parse( "https://mobile.twitter.com/ExampleStudio"));
			startActivity(intent_twitter);
		}	
	}

	//Get the right language in number
	private int getLanguage(String lang){
		// Inverse of the codes used in getFlag: each known code returns its position, e.g. "zh_cn"
		// gives 15, and any unrecognised code falls back to 0.
		int language = 0;
		
		if (lang.equals("en")){
			language = 0;
		}
		else if (lang.equals("es")){
			language = 1;
		}
		else if (lang.equals("fr")){
			language = 2;
		}
		else if (lang.equals("de")){
			language = 3;
		}
		else if(lang.equals("it")){
			language = 4;
		}
		else if(lang.equals("pl")){
			language = 5;
		}
		else if(lang.equals("el")){
			language = 6;
		}
		else if(lang.equals("ro")){
			language = 7;
		}
		else if (lang.equals("pt")){
			language = 8;
		}
		else if (lang.equals("tr")){
			language = 9;
		}
		else if (lang.equals("th")){
			language = 10;
		}
		else if(lang.equals("vi")){
			language = 11;
		}
		else if (lang.equals("id")){
			language = 12;
		}
		else if(lang.equals("ru")){
			language = 13;
		}
		else if (lang.equals("ko")){
			language = 14;
		}
		else if(lang.equals("zh_cn")){
			language = 15;
		}
		else if(lang.equals("zh_tw")){
			language = 16;
		}
		return language;
	}

	//Set the wanted language
	private void setLocale(String loc){
		// The first two letters are the language, and what follows the "_" is the country.
		Locale locale = new Locale(loc.substring(0, 2), loc.substring(Math.min(3, loc.length())));

		// For "en", Math.min(3, 2) makes the country substring empty, giving Locale("en", ""); for
		// "zh_tw" the country is "tw". The language index is saved even when the locale is
		// unchanged.
		SharedPreferences settings = getSharedPreferences("Items", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		mLanguage = getLanguage(loc);
		editor.putInt("language", mLanguage);
		editor.apply();

		// Only a locale different from the default updates the resources and restarts the activity
		// with its own intent so every label reloads; after the restart getFlag calls setLocale
		// with the same code, the locale matches the default and no second restart follows.
		if(!locale.equals (Locale.getDefault())){
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			finish();
			startActivity(this.getIntent());
		}				
	}

	//Return the right flag ID
	private int getFlag(int lang){
		// Maps a language index to its small flag drawable and, as a side effect, applies that
		// language through setLocale; an index outside 0 to 16 returns the English flag without
		// touching the locale or preferences.
		int flag = R.drawable.lang_en_small;
		switch(lang){
		case 0:
			setLocale("en");
			flag = R.drawable.lang_en_small;
			break;
		case 1:
			setLocale("es");
			flag = R.drawable.lang_es_small;
			break;
		case 2:
			setLocale("fr");
			flag = R.drawable.lang_fr_small;
			break;
		case 3:
			setLocale("de");
			flag = R.drawable.lang_de_small;
			break;
		case 4:
			setLocale("it");
			flag = R.drawable.lang_it_small;
			break;
		case 5:
			setLocale("pl");
			flag = R.drawable.lang_pl_small;
			break;
		case 6:
			setLocale("el");
			flag = R.drawable.lang_gr_small;
			break;
		case 7:
			setLocale("ro");
			flag = R.drawable.lang_ro_small;
			break;
		case 8:
			setLocale("pt");
			flag = R.drawable.lang_pt_small;
			break;
		case 9:
			setLocale("tr");
			flag = R.drawable.lang_tr_small;
			break;
		case 10:
			setLocale("th");
			flag = R.drawable.lang_th_small;
			break;
		case 11:
			setLocale("vi");
			flag = R.drawable.lang_vn_small;
			break;
		case 12:
			setLocale("id");
			flag = R.drawable.lang_id_small;
			break;
		case 13:
			setLocale("ru");
			flag = R.drawable.lang_ru_small;
			break;
		case 14:
			setLocale("ko");
			flag = R.drawable.lang_ko_small;
			break;
		case 15:
			setLocale("zh_cn");
			flag = R.drawable.lang_cn_small;
			break;
		case 16:
			setLocale("zh_tw");
			flag = R.drawable.lang_tw_small;
			break;
		default:
			flag = R.drawable.lang_en_small;
			break;
		}
		return flag;
	}

	//Track screen and resume ad
	public void onResume() {
		// Pass the event to Google Analytics
		mTracker.setScreenName("Settings Screen");
		// A screen view is sent on every return to the foreground.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		super.onResume();
		adView.resume();	
	}

	//Pause ad and transition
	public void onPause() {
		adView.pause();
		super.onPause();
		// The fade animations replace the default transition for the screen change that caused
		// this pause.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	//Destroy ad
	public void onDestroy() {
		// adView always exists because onCreate creates it in both branches.
		adView.destroy();
		super.onDestroy();
	}

	//Go back to previous view
	@Override
	public void onBackPressed() {
		finish();
	}

	// Check for likes
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case LIKE_ACTIVITY_RESULT_CODE:
			// Only a successful result is read for the "like" extra; any other result leaves
			// mFBLike unchanged.
			if (resultCode == Activity.RESULT_OK) {
				mFBLike = data.getExtras().getBoolean("like");			
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
