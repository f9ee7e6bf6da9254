/*
 * Reads runes and items out of the per-language SQLite database through DatabaseHelper and turns
 * each result row into a Rune or Item. Each public method opens its own helper, runs a raw query
 * built from the fixed column lists and the items–images join with user text passed as bound
 * arguments, fills an array sized from the cursor count, then closes the cursor and the helper.
 * getBuilds nests calls to getItem, so a second helper is opened and closed for every row while
 * the outer one is still open.
 */
package com.IxroLin.LeagueofLegendsItems;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.IxroLin.LeagueofLegendsItems.DTO.Item;
import com.IxroLin.LeagueofLegendsItems.DTO.Rune;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Data {
	/**
	 * The Item constructor is handed a cursor with exactly these columns in this order, so this
	 * list must change together with that class.
	 */
	private final String COLUMN_ITEMS = "items.itemId,items.colloq,items.name,items.plainText,items.description,items.itemGroup,items.goldBase,items.goldSell,items.goldTotal,items.purchasable,items.inStore,items.depth,items.requiredChampion,items.specialRecipe,items.stacks,items.hideFromAll,items.isRune,items.tier,items.type,images.full,images.sprite,images.imageGroup,images.width,images.height,images.x,images.y";
    private final String COLUMN_RUNES = "items.itemId,items.name,items.description,items.isRune,items.tier,items.type,items.costIp,images.full,images.sprite,images.imageGroup,images.width,images.height,images.x,images.y";
    /**
     * A LEFT JOIN keeps items that have no images row; their image columns come back as NULL.
     */
    private final String TABLE_ITEMS = "items LEFT JOIN images ON items.itemId = images.itemId";

    private Context mContext;

    /**
     * getAllItems picks a constant by ordinal, so 0 sorts by name and 1 by total gold cost, and
     * reordering the constants changes what callers get.
     */
    public enum OrderBy {
        Alphabetical("items.name"),
        COST("items.goldTotal");

        private final String column;

        OrderBy(String text) {
            this.column = text;
        }

        @Override
        public String toString() {
            return column;
        }
    }

    public Data(Context context) {
        mContext = context;
    }

    /**
     * tier "0" and who "all" turn off their filters, and both must be non-null. For example, who
     * "all", tier "2" and search "" bind ["%%", "2"], so every tier-2 rune of any type is
     * returned.
     */
    public Rune[] getAllRunes(String who, String tier, String search) {
        DatabaseHelper db = new DatabaseHelper(mContext);
        db.openDatabase();

        // user input is passed as bound arguments
        List<String> args = new ArrayList<String>();
        String query = "SELECT " + COLUMN_RUNES + " FROM " + TABLE_ITEMS + " WHERE isRune = 1 "
                + " AND items.name LIKE ? ";
        args.add("%" + search + "%");
        if (!tier.equals("0")) {
            query += "AND items.tier = ? ";
            args.add(tier);
        }
        if (!who.equals("all")) {
            query += "AND items.type = ? ";
            args.add(who);
        }
        query += "ORDER BY " + OrderBy.Alphabetical;

        Cursor cursor = db.runQuery(query, args.toArray(new String[args.size()]));

        // The array is sized from the row count, so every row fills exactly one slot.
        Rune[] runes = new Rune[cursor.getCount()];

        int count = 0;
        while (cursor.moveToNext()) {
            runes[count] = new Rune(cursor);
            count++;
        }

        cursor.close();
        db.close();
        return runes;
    }

    /**
     * orderBy is an ordinal into OrderBy, and a value outside 0–1 throws
     * ArrayIndexOutOfBoundsException. Only items listed in maps for this map id with isAvailable =
     * 1 are kept.
     */
    public Item[] getAllItems(int map, int orderBy, String search, boolean showIgnoredItems) {
        DatabaseHelper db = new DatabaseHelper(mContext);
        db.openDatabase();

        String query = "SELECT " + COLUMN_ITEMS + " FROM " + TABLE_ITEMS + " WHERE isRune = 0"
        		+ " AND items.itemId IN (SELECT maps.itemId FROM maps WHERE maps.mapId ='" + map + "' and maps.isAvailable=1)"
                + " AND items.name LIKE ? ";
        if (!showIgnoredItems)
        	query += "AND items.hideFromAll = 0 ";
        query += "ORDER BY " + OrderBy.values()[orderBy];

        Cursor cursor = db.runQuery(query, new String[]{"%" + search + "%"});

        Item[] items = new Item[cursor.getCount()];

        int count = 0;
        while (cursor.moveToNext()) {
        	items[count] = new Item(cursor);
            count++;
        }

        cursor.close();
        db.close();
        return items;
    }

    /**
     * Returns the first matching row as an Item, or null when no row has this id.
     */
    public Item getItem(String itemId) {
    	DatabaseHelper db = new DatabaseHelper(mContext);
    	
    	String query = "SELECT " + COLUMN_ITEMS + " FROM " + TABLE_ITEMS + " WHERE items.itemId=?";
    	
        db.openDatabase();

        Cursor cursor = db.runQuery(query, new String[]{itemId});
        
        Item item = null;
        if (cursor.moveToNext()) {
        	item = new Item(cursor);
        }

        cursor.close();
        db.close();

        return item;
    }

    /**
     * where names a table that has itemId and value columns, and each value is resolved as an item
     * id through getItem. For example, three rows with one unknown id fill two of the three slots,
     * and a two-element array is returned.
     */
    public Item[] getBuilds(String itemId, String where) {
        DatabaseHelper db = new DatabaseHelper(mContext);
        db.openDatabase();

        String query = "SELECT value FROM " + where + " WHERE " + where + ".itemId=?";

        Cursor cursor = db.runQuery(query, new String[]{itemId});

        Item[] items = new Item[cursor.getCount()];

        int count = 0;
        while (cursor.moveToNext()) {
        	Item tempItem = getItem(cursor.getString(0));
        	if (tempItem != null) {
        		items[count] = tempItem;
        		count++;
        	}
        	else {
        		Log.d("TESTING", "null Item: " + itemId);
        	}
        }
        
        cursor.close();
        db.close();
        // Entries whose item is missing were skipped, so only the filled slots are returned.
        return Arrays.copyOf(items, count);
    }
}
