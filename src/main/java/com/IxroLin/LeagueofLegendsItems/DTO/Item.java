/*
 * Holds one item read from a database Cursor row: texts, gold values, flags and an Image built
 * from the same row. The constructor reads each column by the ordinal of its ItemsDB constant,
 * turns 0/1 integer columns into booleans, and passes the image columns to Image's value
 * constructor, using the item id as the image id. The recipe links in mBuildsFrom and mBuildsInto
 * are not read from the row. They stay null until initializeBuildFrom or initializeBuildInto is
 * called with a Context, and each of these asks Data for builds by item id and table name. The
 * remaining members are getters and setters.
 */
package com.IxroLin.LeagueofLegendsItems.DTO;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.IxroLin.LeagueofLegendsItems.Data;

public class Item {

	private String mItemId;
	private String mColloq;
	private String mName;
	private String mPlainText;
	private String mDescription;
	private String mItemGroup;
	private String mRequiredChampion;
	private String mTier;
	private String mType;
	private int mGoldBase;
	private int mGoldSell;
	private int mGoldTotal;
	private int mDepth;
	private int mSpecialRecipe;
	private int mStacks;
	private boolean mPurchasable;
	private boolean mInStore;
	private boolean mHideFromAll;
	private boolean mIsRune;
	/**
	 * Both stay null until the matching initialize method or setter runs.
	 */
	private Item[] mBuildsFrom;
	private Item[] mBuildsInto;
	private Image mImage;
	
	/**
	 * Each ordinal is a cursor column index, from ITEMID at 0 to IMAGEY at 25, so the query must
	 * select these 26 columns in this order. Unlike Image's layout there is no leading _ID column.
	 * The enum order also differs from the field order: for example, GOLDBASE is column 6 and
	 * REQUIREDCHAMPION is column 12.
	 */
	private static enum ItemsDB {
		ITEMID,
		COLLOQ,
		NAME,
		PLAINTEXT,
		DESCRIPTION,
		ITEMGROUP,
		GOLDBASE,
		GOLDSELL,
		GOLDTOTAL,
		PURCHASEABLE,
		INSTORE,
		DEPTH,
		REQUIREDCHAMPION,
		SPECIALRECIPE,
		STACKS,
		HIDEFROMALL,
		ISRUNE,
		TIER,
		TYPE,
		IMAGEFULL,
		IMAGESPRITE,
		IMAGEGROUP,
		IMAGEWIDTH,
		IMAGEHEIGHT,
		IMAGEX,
		IMAGEY
	}
	
	/**
	 * Table names passed to Data.getBuilds to choose the direction of the recipe link.
	 */
	private final String TABLE_BUILDS_FROM = "buildsFrom";
	private final String TABLE_BUILDS_INTO = "buildsInto";
	
	/**
	 * Reads the cursor's current row, so the cursor must be positioned on a row before the call.
	 */
	public Item(Cursor cursor) {
		mItemId = cursor.getString(ItemsDB.ITEMID.ordinal());
		mColloq = cursor.getString(ItemsDB.COLLOQ.ordinal());
		mName = cursor.getString(ItemsDB.NAME.ordinal());
		mPlainText = cursor.getString(ItemsDB.PLAINTEXT.ordinal());
		mDescription = cursor.getString(ItemsDB.DESCRIPTION.ordinal());
		mItemGroup = cursor.getString(ItemsDB.ITEMGROUP.ordinal());
		mRequiredChampion = cursor.getString(ItemsDB.REQUIREDCHAMPION.ordinal());
		mTier = cursor.getString(ItemsDB.TIER.ordinal());
		mType = cursor.getString(ItemsDB.TYPE.ordinal());
		mGoldBase = cursor.getInt(ItemsDB.GOLDBASE.ordinal());
		mGoldSell = cursor.getInt(ItemsDB.GOLDSELL.ordinal());
		mGoldTotal = cursor.getInt(ItemsDB.GOLDTOTAL.ordinal());
		mDepth = cursor.getInt(ItemsDB.DEPTH.ordinal());
		mSpecialRecipe = cursor.getInt(ItemsDB.SPECIALRECIPE.ordinal());
		mStacks = cursor.getInt(ItemsDB.STACKS.ordinal());
		// Only a stored value of exactly 1 counts as true; 0, 2 or any other number gives false.
		// The same rule holds for the three flags below.
		mPurchasable = cursor.getInt(ItemsDB.PURCHASEABLE.ordinal())==1;
		mInStore = cursor.getInt(ItemsDB.INSTORE.ordinal())==1;
		mHideFromAll = cursor.getInt(ItemsDB.HIDEFROMALL.ordinal())==1;
		mIsRune = cursor.getInt(ItemsDB.ISRUNE.ordinal())==1;
		
		// The image takes the item id as its own id, because ItemsDB has no separate image id
		// column.
		String id = mItemId;
		String full = cursor.getString(ItemsDB.IMAGEFULL.ordinal());
		String sprite = cursor.getString(ItemsDB.IMAGESPRITE.ordinal());
		String imageGroup = cursor.getString(ItemsDB.IMAGEGROUP.ordinal());
		int width = cursor.getInt(ItemsDB.IMAGEWIDTH.ordinal());
		int height = cursor.getInt(ItemsDB.IMAGEHEIGHT.ordinal());
		int x = cursor.getInt(ItemsDB.IMAGEX.ordinal());
		int y = cursor.getInt(ItemsDB.IMAGEY.ordinal());
		// The value constructor is used because Image(Cursor) expects Image's own column layout,
		// with _ID first, which this row does not have.
		mImage = new Image(id, full, sprite, imageGroup, width, height, x, y);
		
		if(full == null)
			Log.d("TESTING","item " + mName + " (" + mItemId + ") image " + full);
	}

	/**
	 * Each call creates a new Data on the given Context and replaces mBuildsFrom with the result
	 * of getBuilds for this item id and the buildsFrom table. Call it before getBuildsFrom when
	 * that list is needed.
	 */
	public void initializeBuildFrom(Context c) {
		Data data = new Data(c);
		mBuildsFrom = data.getBuilds(mItemId, TABLE_BUILDS_FROM);
	}

	/**
	 * Same as initializeBuildFrom but fills mBuildsInto from the buildsInto table, and it must run
	 * before getBuildsInto returns anything but null.
	 */
	public void initializeBuildInto(Context c) {
		Data data = new Data(c);
		mBuildsInto = data.getBuilds(mItemId, TABLE_BUILDS_INTO);
	}
	
	public String getItemId() {
		return mItemId;
	}

	public void setItemId(String itemId) {
		this.mItemId = itemId;
	}

	public String getColloq() {
		return mColloq;
	}

	public void setColloq(String colloq) {
		this.mColloq = colloq;
	}
	
	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getPlainText() {
		return mPlainText;
	}

	public void setPlainText(String plainText) {
		this.mPlainText = plainText;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public String getItemGroup() {
		return mItemGroup;
	}

	public void setItemGroup(String itemGroup) {
		this.mItemGroup = itemGroup;
	}

	public String getRequiredChampion() {
		return mRequiredChampion;
	}

	public void setRequiredChampion(String requiredChampion) {
		this.mRequiredChampion = requiredChampion;
	}
	
	public String getTier() {
		return mTier;
	}

	public void setTier(String tier) {
		this.mTier = tier;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public int getGoldBase() {
		return mGoldBase;
	}

	public void setGoldBase(int goldBase) {
		this.mGoldBase = goldBase;
	}

	public int getGoldSell() {
		return mGoldSell;
	}

	public void setGoldSell(int goldSell) {
		this.mGoldSell = goldSell;
	}

	public int getGoldTotal() {
		return mGoldTotal;
	}

	public void setGoldTotal(int goldTotal) {
		this.mGoldTotal = goldTotal;
	}

	public int getDepth() {
		return mDepth;
	}

	public void setDepth(int depth) {
		this.mDepth = depth;
	}

	public int getSpecialRecipe() {
		return mSpecialRecipe;
	}

	public void setSpecialRecipe(int specialRecipe) {
		this.mSpecialRecipe = specialRecipe;
	}

	public int getStacks() {
		return mStacks;
	}

	public void setStacks(int stacks) {
		this.mStacks = stacks;
	}

	public boolean isPurchasable() {
		return mPurchasable;
	}

	public void setPurchasable(boolean purchasable) {
		this.mPurchasable = purchasable;
	}

	public boolean isInStore() {
		return mInStore;
	}

	public void setInStore(boolean inStore) {
		this.mInStore = inStore;
	}

	public boolean isHideFromAll() {
		return mHideFromAll;
	}

	public void setHideFromAll(boolean hideFromAll) {
		this.mHideFromAll = hideFromAll;
	}

	public boolean isIsRune() {
		return mIsRune;
	}

	public void setIsRune(boolean isRune) {
		this.mIsRune = isRune;
	}

	/**
	 * Returns null until initializeBuildFrom or setBuildsFrom has run.
	 */
	public Item[] getBuildsFrom() {
		return mBuildsFrom;
	}

	public void setBuildsFrom(Item[] buildsFrom) {
		this.mBuildsFrom = buildsFrom;
	}

	/**
	 * Returns null until initializeBuildInto or setBuildsInto has run.
	 */
	public Item[] getBuildsInto() {
		return mBuildsInto;
	}

	public void setBuildsInto(Item[] buildsInto) {
		this.mBuildsInto = buildsInto;
	}
	
	/**
	 * The Image built in the constructor. The adapters read its sprite name to find the drawable.
	 */
	public Image getImage() {
		return mImage;
	}

	public void setImage(Image image) {
		this.mImage = image;
	}
}
