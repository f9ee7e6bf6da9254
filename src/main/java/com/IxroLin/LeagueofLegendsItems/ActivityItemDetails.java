/*
 * Shows one item's name, description, cost, image and the items it builds from and into, read from
 * local Data. The id comes from the "item_id" intent extra. LoadItemDetailsTask loads the item on
 * a worker thread through getItemData, then fills the views with setItemDetails on the UI thread.
 * Tapping an entry in either build list runs the task again for that item inside the same
 * activity. One ImageCache serves the main image and both lists and is cleared in onDestroy; a
 * banner ad loads unless the user donated.
 */
package com.IxroLin.LeagueofLegendsItems;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.IxroLin.LeagueofLegendsItems.Adapters.BuildsAdapter;
import com.IxroLin.LeagueofLegendsItems.DTO.Image;
import com.IxroLin.LeagueofLegendsItems.DTO.Item;
import com.devsmart.android.ui.HorizontalListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ActivityItemDetails extends Activity {

	private AdView adView;
	ImageView img_item;
	LinearLayout layout_details;
	TextView lbl_buildFrom, lbl_buildInto;
	/**
	 * Horizontal lists of the component items and the upgrades of the item shown.
	 */
	HorizontalListView list_buildFrom, list_buildInto;
	Context mContext;
	/**
	 * Shared with both BuildsAdapter instances, so the main image and the list images use one
	 * cache.
	 */
	ImageCache mImageCache;
	/**
	 * Updated by getItemData each time another item loads, so it tracks the item on screen.
	 */
	String mItemId;
	ProgressBar prg_loading;
	Resources res;
	Tracker mTracker;
	TextView txt_title, txt_description, txt_cost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itemdetails);
		
		// Force the AsyncTask class to load.
		try {
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
		}

		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		
		mContext = getApplicationContext();
		res = getResources();
		Intent intent = getIntent();
		mItemId = intent.getStringExtra("item_id");
		mImageCache = new ImageCache(this);	
		mImageCache.setPlaceHolderBitmap(BitmapFactory.decodeResource(
				res, R.drawable.default_item));
		
		txt_title = (TextView) findViewById(R.id.txt_title);
		layout_details = (LinearLayout) findViewById(R.id.layout_details);
		prg_loading = (ProgressBar) findViewById(R.id.prg_loading);
		
		// Started after the views the task toggles have been looked up.
		new LoadItemDetailsTask().execute(mItemId);
				
		// Donation status.
		boolean donated = ActivityDonate.getDonationStatus(this);
		
		adView = new AdView(this);
				
		if (!donated)
		{
	        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	        adView.setAdSize(AdSize.BANNER);
	        
	        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_ad);
	        layout.addView(adView);
	        AdRequest request = new AdRequest.Builder().build();
	        adView.loadAd(request);
		}
		else
		{
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_ad);
	        layout.setVisibility(View.GONE);
		}
	}
	
	private Item getItemData(String itemId)
	{
		// Runs inside doInBackground, so this field is written from the worker thread.
		mItemId = itemId;
		
		Data data = new Data(this);
		Item item = data.getItem(itemId);
		// Both build lists are set up here on the worker thread, before setItemDetails reads them
		// on the UI thread.
		item.initializeBuildFrom(this);
		item.initializeBuildInto(this);
		
		return item;
	}
	
	private void setItemDetails(Item item)
	{
		// These views are looked up again on every call instead of once in onCreate.
		txt_description = (TextView) findViewById(R.id.txt_description);
		txt_cost = (TextView) findViewById(R.id.txt_cost);
		img_item = (ImageView) findViewById(R.id.img_item);
		lbl_buildFrom = (TextView) findViewById(R.id.lbl_buildFrom);
		lbl_buildInto = (TextView) findViewById(R.id.lbl_buildInto);
		list_buildFrom = (HorizontalListView) findViewById(R.id.list_buildFrom);
		list_buildInto = (HorizontalListView) findViewById(R.id.list_buildInto);
		
		txt_title.setText(item.getName());
		// The description is decoded twice. The first pass turns escaped entities into markup, and
		// the second renders it: "&lt;br&gt;" becomes "<br>", then a line break.
		txt_description.setText(Html.fromHtml(Html.fromHtml(item.getDescription()).toString()));
		// Shown as total then base, so 3000 and 800 gives "3000 (800)".
		txt_cost.setText(item.getGoldTotal() + " (" + item.getGoldBase() + ")");
		
		Image image = item.getImage();
		String sprite = image.getSprite();
		// Drops the last four characters of the sprite name, so "item0.png" becomes "item0", and
		// resolves it as a drawable in this package.
		int resId = res.getIdentifier("com.IxroLin.LeagueofLegendsItems:drawable/" + 
				sprite.substring(0, sprite.length() - 4), null, null);	

		mImageCache.loadBitmap(resId, img_item, image);
		
		final Item[] itemBuildsFrom = item.getBuildsFrom();
		final Item[] itemBuildsInto = item.getBuildsInto();
		
		// A null or empty array hides both the label and the list.
		if (itemBuildsFrom != null && itemBuildsFrom.length > 0)
		{
			lbl_buildFrom.setVisibility(View.VISIBLE);
			list_buildFrom.setVisibility(View.VISIBLE);
			list_buildFrom.setAdapter(new BuildsAdapter(this, itemBuildsFrom, mImageCache));		
			list_buildFrom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) { 
					// Loads the tapped item into this same screen, so a back press ends the
					// activity instead of returning to the previous item.
					new LoadItemDetailsTask().execute(itemBuildsFrom[position].getItemId());
				}
			});
		}
		else
		{
			lbl_buildFrom.setVisibility(View.GONE);
			list_buildFrom.setVisibility(View.GONE);
		}
		
		if (itemBuildsInto != null && itemBuildsInto.length > 0)
		{
			lbl_buildInto.setVisibility(View.VISIBLE);
			list_buildInto.setVisibility(View.VISIBLE);
			list_buildInto.setAdapter(new BuildsAdapter(this, itemBuildsInto, mImageCache));		
			list_buildInto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) { 
					new LoadItemDetailsTask().execute(itemBuildsInto[position].getItemId());
				}
			});
		}
		else
		{
			lbl_buildInto.setVisibility(View.GONE);
			list_buildInto.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() {
		mTracker.setScreenName("Item Details Screen");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		super.onResume();
		adView.resume();
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
		// Applies the fade animation to the transition away from this screen.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onDestroy() {
		// Cached bitmaps are released and a garbage collection is requested before the activity is
		// torn down.
		mImageCache.clearCache();
		adView.destroy();
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * onPreExecute hides the title and details and shows the spinner. onPostExecute reverses that
	 * and fills the views.
	 */
	private class LoadItemDetailsTask extends AsyncTask<String, Void, Item>{
		@Override
		protected void onPreExecute() {
			txt_title.setVisibility(View.GONE);
			layout_details.setVisibility(View.GONE);
			prg_loading.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Item doInBackground(String... params) {
	
			// The single parameter is the item id.
			return getItemData(params[0]);
		}
		
		@Override
		protected void onPostExecute(Item item) {
			
			txt_title.setVisibility(View.VISIBLE);
			layout_details.setVisibility(View.VISIBLE);
			prg_loading.setVisibility(View.GONE);
			setItemDetails(item);
		}
	}
}
