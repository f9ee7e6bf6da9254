/*
 * Holds where one picture sits inside a sprite sheet: the file names, a group label, the size and
 * the x,y offset. It can be filled from a database Cursor row, whose column order is fixed by
 * ImageDB, or from plain values. Both constructors pass through initializeImage. The remaining
 * members are plain getters and setters.
 */
package com.IxroLin.LeagueofLegendsItems.DTO;

import android.database.Cursor;

public class Image {

	private String mId;
	private String mFull;
	private String mSprite;
	private String mImageGroup;
	private int mWidth;
	private int mHeight;
	private int mX;
	private int mY;

	/**
	 * Each ordinal is a cursor column index. _ID is 0 and is never read, ID is 1, FULL is 2, and
	 * so on up to Y at 8, so the query must return its columns in exactly this order.
	 */
	private static enum ImageDB {
		_ID,
		ID,
		FULL,
		SPRITE,
		IMAGEGROUP,
		WIDTH,
		HEIGHT,
		X,
		Y
	}
	
	/**
	 * Group labels whose toString gives the lower-case text; for example, ITEM.toString() returns
	 * "item". mImageGroup itself is a plain String, not this enum.
	 */
	public static enum ImageGroup {
		CHAMPION ("champion"),
		ITEM ("item"),
		PASSIVE ("passive"),
		SPELL ("spell"),
		SKIN ("skin");
		
		private final String text;
		
		private ImageGroup(String text) {
			this.text = text;
		}
		
		@Override
		public String toString() {
			return text;
		}
	}
	
	/**
	 * Reads the row the cursor currently points at, so the cursor must already be moved onto a row
	 * before this call.
	 */
	public Image(Cursor cursor) {
		String id = cursor.getString(ImageDB.ID.ordinal());
		String full = cursor.getString(ImageDB.FULL.ordinal());
		String sprite = cursor.getString(ImageDB.SPRITE.ordinal());
		String imagegroup = cursor.getString(ImageDB.IMAGEGROUP.ordinal());
		int width = cursor.getInt(ImageDB.WIDTH.ordinal());
		int height = cursor.getInt(ImageDB.HEIGHT.ordinal());
		int x = cursor.getInt(ImageDB.X.ordinal());
		int y = cursor.getInt(ImageDB.Y.ordinal());

		initializeImage(id, full, sprite, imagegroup, width, height, x, y);
	}

	public Image(String id, String full, String sprite, String imageGroup, int width, int height, int x, int y) {
		initializeImage(id, full, sprite, imageGroup, width, height, x, y);
	}

	/**
	 * Both constructors end here, so a new field needs its assignment added in this one place
	 * only.
	 */
	private void initializeImage(String id, String full, String sprite, String imageGroup, int width, int height, int x, int y) {
		mId = id;
		mFull = full;
		mSprite = sprite;
		mImageGroup = imageGroup;
		mWidth = width;
		mHeight = height;
		mX = x;
		mY = y;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getFull() {
		return mFull;
	}

	public void setFull(String full) {
		this.mFull = full;
	}

	public String getSprite() {
		return mSprite;
	}

	public void setSprite(String sprite) {
		this.mSprite = sprite;
	}

	public String getImageGroup() {
		return mImageGroup;
	}

	public void setImageGroup(String imageGroup) {
		this.mImageGroup = imageGroup;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		this.mWidth = width;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int height) {
		this.mHeight = height;
	}

	public int getX() {
		return mX;
	}

	public void setX(int x) {
		this.mX = x;
	}

	public int getY() {
		return mY;
	}

	public void setY(int y) {
		this.mY = y;
	}
}
