/*
 * Shows a filterable list of runes: type and tier spinners plus a search box choose the query, and
 * each change starts a LoadRunesTask that reads the current choices, fetches matching runes
 * through Data off the main thread and hands them to RunesAdapter. The type and tier positions
 * persist in the "Items" preferences, so the screen reopens with the last filter, and mSearch
 * holds the submitted search text between loads. A banner ad is shown unless a donation is
 * recorded, and the lifecycle methods resume, pause and destroy it.
 */
package com.IxroLin.LeagueofLegendsItems;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.IxroLin.LeagueofLegendsItems.Adapters.RunesAdapter;
import com.IxroLin.LeagueofLegendsItems.DTO.Rune;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ActivityRunes extends Activity {

	//Context and Tracker
	Context mContext;
	Tracker mTracker;
	
	//Rune Viewer
	ListView list_runes;
	ProgressBar prg_loading;

	/**
	 * Last submitted search text, passed to every load; it changes only on the keyboard search
	 * action or when a tap clears the box.
	 */
	String mSearch;
	EditText txt_search;
	/**
	 * Type spinner position, also used as an index into Type.values() when querying.
	 */
	int mType;
	Spinner spn_type;
	/**
	 * Tier spinner position, sent to the query as its decimal string.
	 */
	int mTier;
	Spinner spn_tier;

	ImageCache mImageCache;

	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.runes);
		
		//Load the AsyncTask class early
		try {
			Class.forName("android.os.AsyncTask");
		} catch (Throwable t) {}

		//Get Tracker
		AnalyticsApplication application = (AnalyticsApplication)getApplication();
		mTracker = application.getDefaultTracker();

		// Set Context
		mContext = getApplicationContext();
		
		// Initialize Image Cache
		mImageCache = new ImageCache(this);

		// Initialize Rune Viewer
		list_runes = (ListView)findViewById(R.id.list_runes);
		prg_loading = (ProgressBar)findViewById(R.id.prg_loading);
		mSearch = "";
		txt_search = (EditText)findViewById(R.id.txt_search);
		// Tapping the box clears the text and mSearch but starts no load, so the list keeps its
		// old results until the next load.
		txt_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				txt_search.setText("");
				mSearch = "";
			}
		});
		txt_search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				boolean handled = false;	       
				// Only the keyboard's search action submits; for any other action this returns
				// false so default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mSearch = txt_search.getText().toString();
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txt_search.getWindowToken(), 0);
					new LoadRunesTask().execute();
					handled = true;
				}
				return handled;
			}
		});
		SharedPreferences settings = getSharedPreferences("Items", Context.MODE_PRIVATE);
		mType = settings.getInt("type", 0);
		mTier = settings.getInt("tier", 0);
		final Resources res = getResources();
		spn_type = (Spinner)findViewById(R.id.spn_type);
		spn_tier = (Spinner)findViewById(R.id.spn_tier);
		final ArrayAdapter<CharSequence> type_adapter = new ArrayAdapter<CharSequence>(this, R.layout.item_spinner, res.getStringArray(R.array.rune_types));
		type_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_type.setAdapter(type_adapter);
		// The saved position is selected before the listener is attached, so the first selection
		// callback sees mType equal to position and starts no second load alongside the one below.
		spn_type.setSelection(mType);
		spn_type.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				// The guard ignores reselecting the current type; a new choice is saved before
				// loading because getRunesData rereads the preferences rather than the field.
				if (mType != position) {
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("type", position);
					editor.apply();
					mType = position;
					new LoadRunesTask().execute();
				}      	
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		final ArrayAdapter<CharSequence> tier_adapter = new ArrayAdapter<CharSequence>(this, R.layout.item_spinner, res.getStringArray(R.array.rune_tiers));
		tier_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_tier.setAdapter(tier_adapter);
		spn_tier.setSelection(mTier);
		spn_tier.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				// Same guard and save-before-load order as the type spinner, for the tier.
				if (mTier != position) {
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("tier", position);
					editor.apply();
					mTier = position;
					new LoadRunesTask().execute();
				}      	
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Load all runes
		new LoadRunesTask().execute();
		
		//Try to load ad
		boolean donated = ActivityDonate.getDonationStatus(this);
		// The AdView is created even after a donation so onResume, onPause and onDestroy can call
		// it without a null check; it is only attached and loaded when no donation is recorded.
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

	/**
	 * Maps a type spinner position to the key passed to Data: position 0 gives "all", 1 gives
	 * "red", up to 4 giving "black"; a position past 4 would throw ArrayIndexOutOfBoundsException
	 * in getRunesData.
	 */
	public enum Type{
		All("all"),
		Marks("red"),
		Seals("yellow"),
		Glyphs("blue"),
		Quintessences("black");

		private final String type;

		private Type(final String type){
			this.type = type;
		}

		public String getType(){
			return type;
		}
	}

	//Get runes from data
	private Rune[] getRunesData(){
		// Runs on the background thread and reloads type and tier from preferences; for example
		// type 1 and tier 2 become the arguments "red" and "2" together with the current mSearch.
		SharedPreferences settings = getSharedPreferences("Items", Context.MODE_PRIVATE);
		mType = settings.getInt("type", 0);
		mTier = settings.getInt("tier", 0);
		Data data = new Data(this);		
		return data.getAllRunes(Type.values()[mType].getType(), ""+mTier, mSearch);
	}

	//Set runes to the list
	private void setRunes(Rune[] runes){
		list_runes.setAdapter(new RunesAdapter(this, runes, mImageCache));
	}

	/**
	 * One load cycle: onPreExecute disables both spinners and swaps the list for the progress bar,
	 * doInBackground queries, and onPostExecute restores the controls and installs a new adapter
	 * with the results.
	 */
	private class LoadRunesTask extends AsyncTask<Void, Void, Rune[]>{
		protected void onPreExecute() {
			spn_type.setEnabled(false);
			spn_tier.setEnabled(false);
			list_runes.setVisibility(View.GONE);
			prg_loading.setVisibility(View.VISIBLE);
		}

		protected Rune[] doInBackground(Void... params) {				
			return getRunesData();	
		}

		protected void onPostExecute(Rune[] runes) {
			spn_type.setEnabled(true);
			spn_tier.setEnabled(true);
			list_runes.setVisibility(View.VISIBLE);
			prg_loading.setVisibility(View.GONE);

			setRunes(runes);
		}
	}

	// Track screen and resume ad
	@Override
	public void onResume() {
		// Pass the event to Google Analytics
		mTracker.setScreenName("Runes Screen");
		// A screen view is sent on every return to the foreground, not only when the activity is
		// created.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		super.onResume();
		adView.resume();
	}

	//Pause ad and transition
	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
		// The fade animations replace the default transition for the screen change that caused
		// this pause.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	//Clear image cache and destroy ad
	@Override
	public void onDestroy() {
		// Cached images are dropped and the ad destroyed before a garbage collection is requested
		// as the screen closes.
		mImageCache.clearCache();
		adView.destroy();
		System.gc();
		super.onDestroy();
	}

	//Go back to previous view
	@Override
	public void onBackPressed() {
		// Finishing returns to whichever activity started this one.
		finish();
	}
}
