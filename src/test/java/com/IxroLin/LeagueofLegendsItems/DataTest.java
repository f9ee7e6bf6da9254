package com.IxroLin.LeagueofLegendsItems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.IxroLin.LeagueofLegendsItems.DTO.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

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
}
