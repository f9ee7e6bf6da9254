package com.IxroLin.LeagueofLegendsItems;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.IxroLin.LeagueofLegendsItems.DTO.Image;

import java.util.HashMap;
import java.util.Map;

/**
 * Cuts images out of sprite sheets and keeps each sheet and each cut in memory for reuse, until
 * clearCache.
 */
public class ImageCache {

	private final Resources mResources;
	private final Map<String, Bitmap> mCache = new HashMap<String, Bitmap>();
	private Bitmap mPlaceHolderBitmap;

	public ImageCache(Context context) {
		mResources = context.getResources();
	}

	public void setPlaceHolderBitmap(Bitmap bitmap) {
		mPlaceHolderBitmap = bitmap;
	}

	/**
	 * Shows the part of sprite sheet resId that the image's x, y, width and height mark, or the
	 * placeholder when resId is 0 (no such drawable).
	 */
	public void loadBitmap(int resId, ImageView imageView, Image image) {
		if (resId == 0) {
			imageView.setImageBitmap(mPlaceHolderBitmap);
			return;
		}
		String key = resId + ":" + image.getX() + "," + image.getY() + "," + image.getWidth() + "," + image.getHeight();
		Bitmap bitmap = mCache.get(key);
		if (bitmap == null) {
			Bitmap sprite = mCache.get("" + resId);
			if (sprite == null) {
				// Unscaled, so the sheet's pixels match the image's coordinates.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inScaled = false;
				sprite = BitmapFactory.decodeResource(mResources, resId, options);
				mCache.put("" + resId, sprite);
			}
			bitmap = Bitmap.createBitmap(sprite, image.getX(), image.getY(), image.getWidth(), image.getHeight());
			mCache.put(key, bitmap);
		}
		imageView.setImageBitmap(bitmap);
	}

	public void clearCache() {
		mCache.clear();
	}
}
