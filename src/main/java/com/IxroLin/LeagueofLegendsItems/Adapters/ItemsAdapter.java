/*
 * Backs a list of items in which each row shows an icon, a name and a cost. The constructor
 * flattens the Item array into parallel arrays indexed by position (names, preformatted cost
 * strings and images) and sets the placeholder bitmap on the shared ImageCache. getView inflates a
 * row or reuses one through its ViewHolder, resolves the sprite name to a drawable id for the
 * cache to load, and fills both text fields.
 */
package com.IxroLin.LeagueofLegendsItems.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxroLin.LeagueofLegendsItems.DTO.Image;
import com.IxroLin.LeagueofLegendsItems.DTO.Item;
import com.IxroLin.LeagueofLegendsItems.ImageCache;
import com.IxroLin.LeagueofLegendsItems.R;

public class ItemsAdapter extends BaseAdapter {

	private	Context mContext;
	int mSize;
	String[] mName;
	String[] mCost;
	Resources res;
	Image[] mImage;
	ImageCache mImageCache;

	public ItemsAdapter(Context c, Item[] items, ImageCache imageCache) {
		mContext = c;
		res = mContext.getResources();
		// Every entry of items must be non-null, because nothing is skipped here. A null entry
		// throws on its first getter call in the loop below.
		mSize = items.length;
		mName = new String[mSize];
		mCost = new String[mSize];
		mImage = new Image[mSize];
		for(int i = 0; i < mSize; i++) {
			mName[i] = items[i].getName();
			// Example: a total of 3000 and a base of 800 give "3000 (800)". The text is built once
			// here, not on every getView call.
			mCost[i] = items[i].getGoldTotal() + " (" + items[i].getGoldBase() + ")";
			mImage[i] = items[i].getImage();
		}
		mImageCache = imageCache;
		mImageCache.setPlaceHolderBitmap(BitmapFactory.decodeResource(res, R.drawable.default_item));
	}

	@Override
	public int getCount() {
		return mSize;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view_item;

		// Recycled rows keep their ViewHolder as their tag, so the three child lookups happen only
		// when a row is inflated.
		if (convertView == null) {
			view_item = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_item, null);

			view_item.img_item = (ImageView) convertView.findViewById(R.id.img_item);
			view_item.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			view_item.txt_cost = (TextView) convertView.findViewById(R.id.txt_cost);

			convertView.setTag(view_item);
		} else {
			view_item = (ViewHolder) convertView.getTag();
		}
		String sprite = mImage[position].getSprite();
		// the drawable is named after the sprite file without its extension
		int resid = res.getIdentifier("com.IxroLin.LeagueofLegendsItems:drawable/" + sprite.substring(0, sprite.length() - 4), null, null);
		mImageCache.loadBitmap(resid, view_item.img_item, mImage[position]);
		view_item.txt_title.setText(mName[position]);
		view_item.txt_cost.setText(mCost[position]);

		return convertView;
	}

	/**
	 * Holds the child views of one row so that getView can rebind them without searching the
	 * layout again.
	 */
	class ViewHolder {
		ImageView img_item;
		TextView txt_title;
		TextView txt_cost;
	}
}
