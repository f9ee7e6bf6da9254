/*
 * Shows the item list for one map, sort order and search term, and loads it off the UI thread.
 * onCreate wires the search box and the two spinners. A search action, or a new spinner position,
 * starts a LoadItemsTask, and spinner positions are first written to the "Items" preferences. The
 * task locks the spinners and shows the progress bar, then runs getItemsData in the background. On
 * the UI thread, setItems binds the result and its click-through to the details screen. Only the
 * search term lives purely in memory. Map, sort and the show-all flag are re-read from preferences
 * on every load.
 */
package com.IxroLin.LeagueofLegendsItems;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.IxroLin.LeagueofLegendsItems.Adapters.ItemsAdapter;
import com.IxroLin.LeagueofLegendsItems.DTO.Item;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ActivityItems extends Activity {

	private AdView adView;
	
	/**
	 * Spinner position maps to a value through this ordinal order: getItemsData indexes
	 * Map.values() by the stored map position and passes getMap() to Data. The order of
	 * R.array.maps must therefore match these three constants, and a stored position of 3 or more
	 * would throw.
	 */
	public enum Map {
		SummonersRift(11), TwistedTreeline(10), HowlingAbyss(12);

		private final int map;
		
		Map(int map) {
			this.map = map;
		}
		
		public int getMap() {
			return map;
		}
	};
	
	Context mContext;
	Tracker mTracker;
	
	ImageCache mImageCache;
	
	ListView list_items;
	ProgressBar prg_loading;
	EditText txt_search;
	Spinner spn_map, spn_sort;
	
	String mSearch;
	/**
	 * mShowAllItems is only read from preferences here and never changed by this screen.
	 */
	boolean mShowAllItems;
	int mSort, mMap;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.items);
        
        // Make sure AsyncTask is loaded on the main thread
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable e) {}
 
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        
        mContext = getApplicationContext();
		
		mImageCache = new ImageCache(this);
        
        list_items = (ListView)findViewById(R.id.list_items);
        prg_loading = (ProgressBar)findViewById(R.id.prg_loading);
        
        mSearch = "";
        txt_search = (EditText)findViewById(R.id.txt_search);
        // Tapping the box clears the text and the term but does not reload, so the list keeps the
        // last filtered result until the next search action.
        txt_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txt_search.setText("");
				mSearch = "";
			}
		});
        txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,	KeyEvent event) {
				// Only the search key triggers a load; returning false for other actions leaves
				// them to the default editor handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mSearch = txt_search.getText().toString();
					
					InputMethodManager imm = (InputMethodManager)getSystemService(
						      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txt_search.getWindowToken(), 0);
					
					new LoadItemsTask().execute();
					
					return true;
				}
				
				return false;
			}
		});
        
    	// This is the same "Items" preferences file that the home screen uses for its launch
    	// counter and language.
    	final SharedPreferences settings = getSharedPreferences("Items", Context.MODE_PRIVATE);
        mShowAllItems = settings.getBoolean("showAllItems", false);
        mSort = settings.getInt("sort", 0);
        mMap = settings.getInt("map", 0);
        
        Resources res = getResources();
        
    	spn_map = (Spinner)findViewById(R.id.spn_map);
    	spn_sort = (Spinner)findViewById(R.id.spn_sort);
    	
    	// spn_map Adapter
    	ArrayAdapter<CharSequence> map_adapter = new ArrayAdapter<CharSequence>(this, R.layout.item_spinner, res.getStringArray(R.array.maps));
    	map_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	spn_map.setAdapter(map_adapter);
    	// The selection is set before the listener is attached. When the spinner reports this
    	// initial position, the mMap != position guard turns that callback into a no-op, so only
    	// the explicit load below runs at startup.
    	spn_map.setSelection(mMap);
    	
    	spn_map.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (mMap != position) {
					// The preference is written before the task starts because getItemsData
					// re-reads "map" from preferences. apply() updates the in-memory values at
					// once, so the background read sees the new position.
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("map", position);
			        editor.apply();
					
			        mMap = position;
					new LoadItemsTask().execute();
				}
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
         });    	
    	
    	// spn_sort Adapter
    	ArrayAdapter<CharSequence> sort_adapter = new ArrayAdapter<CharSequence>(this, R.layout.item_spinner, res.getStringArray(R.array.sort));
    	sort_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	spn_sort.setAdapter(sort_adapter);
    	spn_sort.setSelection(mSort);
    	
    	spn_sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (mSort != position) {
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("sort", position);
			        editor.apply();
					
			        mSort = position;
					new LoadItemsTask().execute();
				}
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
         });

		// Initial load, using the preferences and the empty search term set above.
		new LoadItemsTask().execute();
        
		boolean donated = ActivityDonate.getDonationStatus(this);
    	
		// Create the banner AdView and load a request.
		adView = new AdView(this);
		// The AdView is created even for donors so that onResume, onPause and onDestroy can call
		// it without a null check; donors only get the ad container hidden.
		if (!donated) {    	
	    	adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	        adView.setAdSize(AdSize.BANNER);
	        RelativeLayout l = (RelativeLayout)findViewById(R.id.layout_ad);
	        l.addView(adView);
	        
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
		}
		else {
			RelativeLayout l = (RelativeLayout)findViewById(R.id.layout_ad);
			l.setVisibility(View.GONE);
		}
    }

    /**
     * Runs on the task's background thread and refreshes the fields from preferences before
     * querying. Example: a stored map of 1 selects Map.values()[1], TwistedTreeline, so getMap()
     * passes 10 to getAllItems along with the stored sort, mSearch and the show-all flag.
     */
    private Item[] getItemsData() {
    	final SharedPreferences settings = getSharedPreferences("Items", Context.MODE_PRIVATE);
        mShowAllItems = settings.getBoolean("showAllItems", false);
        mSort = settings.getInt("sort", 0);
        mMap = settings.getInt("map", 0);
    	
        Data data = new Data(this);
        return data.getAllItems(Map.values()[mMap].getMap(), mSort, mSearch, mShowAllItems);
	}
	
	private void setItems(final Item[] items) {
		ItemsAdapter adapter = new ItemsAdapter(this, items, mImageCache);	        
        list_items.setAdapter(adapter);
		
        list_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,	int position, long id) {
				Intent intent_itemDetails = new Intent(mContext, ActivityItemDetails.class);
				// The listener captures the same array the adapter was built from, so a row
				// position indexes directly into items.
				intent_itemDetails.putExtra("item_id", items[position].getItemId());
				startActivity(intent_itemDetails);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
	}		
    
    /**
     * onPreExecute and onPostExecute run on the UI thread around the background query. The
     * spinners are disabled for the duration, so spinner changes cannot start a second load until
     * the list is shown again.
     */
    private class LoadItemsTask extends AsyncTask<Void, Void, Item[]> {
    	@Override
    	protected void onPreExecute() {
    		spn_map.setEnabled(false);
    		spn_sort.setEnabled(false);
    		
    		list_items.setVisibility(View.GONE);
    		prg_loading.setVisibility(View.VISIBLE);
    	}

        @Override
        protected Item[] doInBackground(Void... params) {
        	return getItemsData();
        }
        
        @Override
        protected void onPostExecute(Item[] items) {
        	spn_map.setEnabled(true);
    		spn_sort.setEnabled(true);
        	
    		list_items.setVisibility(View.VISIBLE);
    		prg_loading.setVisibility(View.GONE);
    		
        	setItems(items);
        }
    }
	
	/*
	 * Activity events
	 */
	@Override
	public void onResume() {
		// Set screen name.
		mTracker.setScreenName("Items Screen");

	    // Send a screen view.
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
	    super.onResume();
	    adView.resume();
	}
	
	@Override
	public void onPause() {
		adView.pause();
		
		super.onPause();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	@Override
	public void onDestroy() {
		// The image cache belongs to this activity and is emptied when it is destroyed.
		mImageCache.clearCache();
		
    	adView.destroy();
		System.gc();
		super.onDestroy();		
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
}
