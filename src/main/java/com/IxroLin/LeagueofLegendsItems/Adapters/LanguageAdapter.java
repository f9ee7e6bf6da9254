/*
 * Shows a list of language names, each with a flag icon on its left. The constructor keeps the
 * given array of names. getView writes the name at a position into a new or recycled row and asks
 * getFlag for a flag using that same position. The flag depends only on the index, so the order of
 * the names array must match the order of the cases in getFlag.
 */
package com.IxroLin.LeagueofLegendsItems.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.IxroLin.LeagueofLegendsItems.R;

public class LanguageAdapter extends BaseAdapter {

	private	Context mContext;
	String [] mLanguages;
	int mSize;
	Resources res;

	public LanguageAdapter(Context c, String [] languages) {
		mContext = c;
		mLanguages = languages;
		// The array is stored by reference, so later changes to the caller's elements show up in
		// rows. The count stays at the length read here.
		mSize = mLanguages.length;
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
		ViewHolder view_language;

		// Only a newly inflated row needs the findViewById lookup; a recycled row brings its
		// ViewHolder as its tag.
		if (convertView == null) {
			view_language = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_language, null);

			view_language.txt_language = (TextView) convertView.findViewById(R.id.txt_language);

			convertView.setTag(view_language);
		} else {
			view_language = (ViewHolder) convertView.getTag();
		}

		view_language.txt_language.setText(mLanguages[position]);
		// The flag goes in the start slot at its intrinsic size. Passing 0 for the top, end and
		// bottom slots means no drawable there.
		view_language.txt_language.setCompoundDrawablesWithIntrinsicBounds(getFlag(position), 0, 0, 0);

		return convertView;
	}

	class ViewHolder {
		TextView txt_language;
	}

	/**
	 * Maps a list position to a flag drawable. Positions 0 to 16 each have their own flag, and any
	 * other value, negative or 17 and above, falls back to lang_en, the same flag as position 0.
	 * For example, position 20 gives lang_en.
	 */
	private int getFlag(int lang) {
		int res;

		switch (lang) {
		case 0: res = R.drawable.lang_en;
		break;
		case 1: res = R.drawable.lang_es;
		break;
		case 2: res = R.drawable.lang_fr;
		break;
		case 3: res = R.drawable.lang_de;
		break;
		case 4: res = R.drawable.lang_it;
		break;
		case 5: res = R.drawable.lang_pl;
		break;
		case 6: res = R.drawable.lang_gr;
		break;
		case 7: res = R.drawable.lang_ro;
		break;
		case 8: res = R.drawable.lang_pt;
		break;
		case 9: res = R.drawable.lang_tr;
		break;
		case 10: res = R.drawable.lang_th;
		break;
		case 11: res = R.drawable.lang_vn;
		break;
		case 12: res = R.drawable.lang_id;
		break;
		case 13: res = R.drawable.lang_ru;
		break;
		case 14: res = R.drawable.lang_ko;
		break;
		case 15: res = R.drawable.lang_cn;
		break;
		case 16: res = R.drawable.lang_tw;
		break;
		default: res = R.drawable.lang_en;
		break;
		}

		return res;
	}
}
