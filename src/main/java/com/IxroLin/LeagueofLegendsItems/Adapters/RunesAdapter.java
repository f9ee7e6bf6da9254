/*
 * Backs a list of runes in which each row shows an icon, a name and a formatted description. The
 * constructor copies names, descriptions, costs and images out of the Rune array into parallel
 * arrays indexed by position, and sets the placeholder bitmap on the shared ImageCache. getView
 * reuses or inflates a row, resolves the sprite name to a drawable id for the cache, sets the
 * title, and renders the description as HTML in two passes.
 */
package com.IxroLin.LeagueofLegendsItems.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxroLin.LeagueofLegendsItems.DTO.Image;
import com.IxroLin.LeagueofLegendsItems.DTO.Rune;
import com.IxroLin.LeagueofLegendsItems.ImageCache;
import com.IxroLin.LeagueofLegendsItems.R;

public class RunesAdapter extends BaseAdapter {

	private	Context mContext;
	int mSize;
	String[] mName;
	String[] mDescription;
	int[] mCost;
	Resources res;
	Image[] mImage;
	ImageCache mImageCache;

	public RunesAdapter(Context c, Rune[] runes, ImageCache imageCache) {
		mContext = c;
		res = mContext.getResources();
		// Every rune must be non-null, because the loop below calls getters on each entry without
		// a check.
		mSize = runes.length;
		mName = new String[mSize];
		mDescription = new String[mSize];
		mCost = new int[mSize];
		mImage = new Image[mSize];
		// All four arrays are filled at the same index, so position i in getView always refers to
		// the same rune across them.
		for(int i = 0; i < mSize; i++) {
			mName[i] = runes[i].getName();
			mDescription[i] = runes[i].getDescription();
			mCost[i] = runes[i].getIpCost();
			mImage[i] = runes[i].getImage();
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
		ViewHolder view_rune;

		// A recycled row keeps its ViewHolder as its tag, so the child views are looked up only
		// when a row is inflated.
		if (convertView == null) {
			view_rune = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_rune, null);

			view_rune.img_rune = (ImageView) convertView.findViewById(R.id.img_rune);
			view_rune.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			view_rune.txt_description = (TextView) convertView.findViewById(R.id.txt_description);

			convertView.setTag(view_rune);
		} else {
			view_rune = (ViewHolder) convertView.getTag();
		}
		String sprite = mImage[position].getSprite();
		// the drawable is named after the sprite file without its extension
		int resid = res.getIdentifier("com.IxroLin.LeagueofLegendsItems:drawable/" + sprite.substring(0, sprite.length() - 4), null, null);
		mImageCache.loadBitmap(resid, view_rune.img_rune, mImage[position]);
		view_rune.txt_title.setText(mName[position]);
		// Two passes: the first turns entity-escaped text such as "&lt;br&gt;" into literal
		// markup, the second renders that markup. With one pass the tags would show as text.
		view_rune.txt_description.setText(Html.fromHtml(Html.fromHtml(mDescription[position]).toString()));

		return convertView;
	}

	/**
	 * Caches the icon, title and description views of one row for reuse.
	 */
	class ViewHolder {
		ImageView img_rune;
		TextView txt_title;
		TextView txt_description;
	}
}
