/*
 * Tests Data's queries in Robolectric: item lists filtered by map and by a flag that includes
 * hidden items, and build lookups that name an item the database lacks. The second test prepares a
 * downloaded-language database by copying the bundled asset to the Spanish file name. It then
 * stores language 1 and the current appVersion in the "Items" preferences, so that a new Data
 * reads the copied file.
 */
package com.IxroLin.LeagueofLegendsItems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.IxroLin.LeagueofLegendsItems.DTO.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

	/**
	 * Collects item names in array order, so assertions can compare lists by name.
	 */
	private static List<String> names(Item[] items) {
		List<String> names = new ArrayList<String>();
		for (Item item : items)
			names.add(item.getName());
		return names;
	}

	@Test
	public void itemsFollowTheMapAndTheHiddenFlag() {
		Data data = new Data(RuntimeEnvironment.getApplication());
		// Hidden items show only when asked for.
		assertEquals(6, data.getAllItems(ActivityItems.Map.SummonersRift.getMap(), 0, "", false).length);
		assertTrue(names(data.getAllItems(ActivityItems.Map.SummonersRift.getMap(), 0, "", true)).contains("Pilgrim's Tonic"));
		// A map row with isAvailable=0 keeps the item off that map.
		assertFalse(names(data.getAllItems(ActivityItems.Map.HowlingAbyss.getMap(), 0, "", true)).contains("Sunforged Greatsword"));
		assertTrue(names(data.getAllItems(ActivityItems.Map.TwistedTreeline.getMap(), 0, "", true)).contains("Sunforged Greatsword"));
	}

	@Test
	public void buildsLeaveOutEntriesWhoseItemIsMissing() throws Exception {
		// A downloaded database whose builds name an item it lacks.
		Context context = RuntimeEnvironment.getApplication();
		File file = context.getFileStreamPath("lolitems_es.sqlite");
		// The bundled asset supplies the downloaded file's content. Files.copy throws if the
		// target already exists, so the test needs a fresh files directory.
		Files.copy(context.getAssets().open("lolitems_us.mp3"), file.toPath());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Item 1010 now also builds from 9999, an id with no item row; getBuilds must still return
		// only Ember Shard.
		db.execSQL("INSERT INTO buildsFrom (itemId, value) VALUES (?, ?)", new Object[] {"1010", "9999"});
		db.close();
		// Language 1 together with the current appVersion makes the copied file count as
		// downloaded, which is the same pair of conditions DownloadTest checks through
		// isDbDownloaded.
		context.getSharedPreferences("Items", 0).edit().putInt("language", 1).putInt("appVersion", DatabaseHelper.getAppVersion(context)).apply();

		assertEquals(Arrays.asList("Ember Shard"), names(new Data(context).getBuilds("1010", "buildsFrom")));
	}
}
