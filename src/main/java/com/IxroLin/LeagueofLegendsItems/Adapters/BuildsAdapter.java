/*
 * Supplies an AdapterView with one icon per build item. The constructor copies the Image of each
 * non-null Item into mImage, counts them in mSize, and sets a placeholder bitmap on the given
 * ImageCache. For each position, getView inflates a row or reuses one, turns the image's sprite
 * name into a drawable id, and hands the id, the ImageView and the Image to the cache to load.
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

import com.IxroLin.LeagueofLegendsItems.DTO.Image;
import com.IxroLin.LeagueofLegendsItems.DTO.Item;
import com.IxroLin.LeagueofLegendsItems.ImageCache;
import com.IxroLin.LeagueofLegendsItems.R;

public class BuildsAdapter extends BaseAdapter {

	private	Context mContext;
	Resources res;
	/**
	 * Number of packed non-null entries. getCount returns this value, so slots of mImage at index
	 * mSize and above stay null and are never asked for.
	 */
	int mSize;
	Image[] mImage;
	ImageCache mImageCache;
	
	public BuildsAdapter(Context c, Item[] builds, ImageCache imageCache) {
		mContext = c;
		res = mContext.getResources();
		mSize = 0;
		// Example: builds {A, null, B} gives mImage {imageA, imageB, null} and mSize 2.
		mImage = new Image[builds.length];
		// null entries are skipped, the rest are packed at the front
		for(int i = 0; i < builds.length; i++) {
			if(builds[i] == null)
				continue;
			mImage[mSize] = builds[i].getImage();
			mSize++;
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

		// A recycled row already carries its ViewHolder as its tag, so findViewById runs only once
		// per inflated row.
		if (convertView == null) {
			view_item = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_build, null);
			
			view_item.img_item = (ImageView) convertView.findViewById(R.id.img_item);
			
			convertView.setTag(view_item);
		} else {
			view_item = (ViewHolder) convertView.getTag();
		}
		String sprite = mImage[position].getSprite();
		// the drawable is named after the sprite file without its extension
		int resid = res.getIdentifier("com.IxroLin.LeagueofLegendsItems:drawable/" + sprite.substring(0, sprite.length() - 4), null, null);
		mImageCache.loadBitmap(resid, view_item.img_item, mImage[position]);

		return convertView;
	}

	class ViewHolder {
		ImageView img_item;
	}
}
