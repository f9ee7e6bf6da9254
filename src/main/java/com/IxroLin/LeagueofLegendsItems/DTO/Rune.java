/*
 * Builds a rune value object from one database cursor row by reading each column at the position
 * of the matching constant in the private enum. The image columns are bundled into an Image
 * together with the rune id. The getters and setters then expose and replace those fields.
 */
package com.IxroLin.LeagueofLegendsItems.DTO;

import android.database.Cursor;

public class Rune
{
	/**
	 * Declaration order is the column order: each constant's ordinal is used as the cursor column
	 * index, so RUNEID reads column 0 and IMAGEY reads column 13. Reordering or inserting
	 * constants shifts every read after that point.
	 */
	private enum RunesDB
	{
		RUNEID,
		NAME,
		DESCRIPTION,
		/**
		 * ISRUNE is never read, but it must stay so that TIER keeps ordinal 4 and the later
		 * columns keep their positions.
		 */
		ISRUNE,
		TIER,
		TYPE,
		COSTIP,
		IMAGEFULL,
		IMAGESPRITE,
		IMAGEGROUP,
		IMAGEWIDTH,
		IMAGEHEIGHT,
		IMAGEX,
		IMAGEY
	}
	
	private String mRuneId;
	private String mName;
	private String mDescription;
	private String mTier;
	private String mType;
	private int mIpCost;
	private Image mImage;
	
	/**
	 * The cursor must already sit on a row whose columns follow RunesDB order, because the
	 * constructor never moves it.
	 */
	public Rune(Cursor cursor)
	{
		String imageFull, imageSprite, imageGroup;
		int imageWidth, imageHeight, imageX, imageY;
		
		mRuneId = cursor.getString(RunesDB.RUNEID.ordinal());
		mName = cursor.getString(RunesDB.NAME.ordinal());
		mDescription = cursor.getString(RunesDB.DESCRIPTION.ordinal());
		mTier = cursor.getString(RunesDB.TIER.ordinal());
		mType = cursor.getString(RunesDB.TYPE.ordinal());
		mIpCost = cursor.getInt(RunesDB.COSTIP.ordinal());
		
		imageFull = cursor.getString(RunesDB.IMAGEFULL.ordinal());
		imageSprite = cursor.getString(RunesDB.IMAGESPRITE.ordinal());
		imageGroup = cursor.getString(RunesDB.IMAGEGROUP.ordinal());
		imageWidth = cursor.getInt(RunesDB.IMAGEWIDTH.ordinal());
		imageHeight = cursor.getInt(RunesDB.IMAGEHEIGHT.ordinal());
		imageX = cursor.getInt(RunesDB.IMAGEX.ordinal());
		imageY = cursor.getInt(RunesDB.IMAGEY.ordinal());
		mImage = new Image(mRuneId, imageFull, imageSprite, imageGroup, imageWidth, imageHeight, imageX, imageY);
		
	}
	
	public String getRuneId()
	{
		return mRuneId;
	}

	public void setRuneId(String runeId)
	{
		mRuneId = runeId;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		mName = name;
	}

	public String getDescription()
	{
		return mDescription;
	}

	public void setDescription(String description)
	{
		mDescription = description;
	}

	public String getTier()
	{
		return mTier;
	}

	public void setTier(String tier)
	{
		mTier = tier;
	}

	public String getType()
	{
		return mType;
	}

	public void setType(String type)
	{
		mType = type;
	}

	public Image getImage()
	{
		return mImage;
	}

	public void setImage(Image image)
	{
		mImage = image;
	}

	public int getIpCost()
	{
		return mIpCost;
	}

	public void setIpCost(int ipCost)
	{
		mIpCost = ipCost;
	}
}
