/*
 * Tests the items, item details and runes screens against the bundled database: list contents and
 * order, sorting, searching, filtering, layout height, restoring choices, and navigation through
 * builds. Each screen is opened from the intent the home screen starts. Lists fill after setup, so
 * loaded waits until the list is visible and its adapter holds the expected count. Sort, type and
 * tier choices made on one instance carry over to a new instance built from the same intent.
 */
package com.IxroLin.LeagueofLegendsItems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

	private static Intent open(int button) {
		ActivityMain main = ActivityMainTest.launch();
		main.findViewById(button).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private static ListView loaded(ListView list, int count) {
		// The expected count is part of the condition, so after a change the wait ends only when
		// the reloaded adapter is in place, not on the old one.
		Wait.until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void itemsListShowsSortsSearchesAndRemembers() {
		Intent intent = open(R.id.btn_items);
		ActivityItems items = Robolectric.buildActivity(ActivityItems.class, intent).setup().get();
		ListView list = loaded((ListView) items.findViewById(R.id.list_items), 6);
		assertEquals("Dusk Lantern", row(list, 0, R.id.txt_title));
		assertEquals("2200 (2200)", row(list, 0, R.id.txt_cost));
		View decor = items.getWindow().getDecorView(); // a phone-sized screen, ad area shown
		// Lays the window out at 320 by 470 pixels, a phone-sized screen with the ad area shown,
		// so the list's share of the height can be checked.
		decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 320, 470);
		assertTrue("list height " + list.getHeight(), list.getHeight() > 200);

		((Spinner) items.findViewById(R.id.spn_sort)).setSelection(1);
		// Sort position 1 puts Willow Charm first.
		Wait.until(() -> row(list, 0, R.id.txt_title).equals("Willow Charm"));

		EditText search = (EditText) items.findViewById(R.id.txt_search);
		search.setText("blade");
		// Sending the search action applies the query; "blade" leaves one match.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		loaded(list, 1);
		assertEquals("Kindled Blade", row(list, 0, R.id.txt_title));

		ActivityController<ActivityItems> controller = Robolectric.buildActivity(ActivityItems.class, intent).setup();
		ActivityItems again = controller.get();
		// The new instance restores sort position 1 and shows all 6 items in that order, so the
		// search text is not carried over.
		assertEquals(1, ((Spinner) again.findViewById(R.id.spn_sort)).getSelectedItemPosition());
		assertEquals("Willow Charm", row(loaded((ListView) again.findViewById(R.id.list_items), 6), 0, R.id.txt_title));

		// Back finishes the screen, and the host alone destroys it, once.
		int[] destroyed = {0};
		// A dynamic proxy implements the lifecycle callbacks and counts onActivityDestroyed calls;
		// every other callback returns null.
		again.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				Application.class.getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
				(proxy, method, args) -> method.getName().equals("onActivityDestroyed") ? destroyed[0]++ : null));
		again.onBackPressed();
		assertTrue(again.isFinishing());
		// onBackPressed only finishes the screen; destruction happens once, when the controller
		// drives the lifecycle to destroy.
		assertEquals(0, destroyed[0]);
		controller.pause().stop().destroy();
		assertEquals(1, destroyed[0]);
	}

	@Test
	public void itemDetailsShowTheItemAndFollowBuilds() {
		ActivityItems items = Robolectric.buildActivity(ActivityItems.class, open(R.id.btn_items)).setup().get();
		ListView list = loaded((ListView) items.findViewById(R.id.list_items), 6);
		// Position 2 of the list sorted by name is Kindled Blade.
		list.performItemClick(null, 2, 2); // Kindled Blade, by name
		Intent intent = shadowOf(items).getNextStartedActivity();
		ActivityItemDetails details = Robolectric.buildActivity(ActivityItemDetails.class, intent).setup().get();
		TextView title = (TextView) details.findViewById(R.id.txt_title);
		Wait.until(() -> title.getVisibility() == View.VISIBLE);
		assertEquals("Kindled Blade", title.getText().toString());
		assertEquals("1100 (700)", ((TextView) details.findViewById(R.id.txt_cost)).getText().toString());
		String description = ((TextView) details.findViewById(R.id.txt_description)).getText().toString();
		// Line breaks in the description must show as newlines and not as literal br tags.
		assertTrue(description, description.contains("\n") && !description.contains("<br>"));
		Bitmap image = ((BitmapDrawable) ((ImageView) details.findViewById(R.id.img_item)).getDrawable()).getBitmap();
		// The image is cut 48 pixels wide from the sprite sheet, and the pixel colour checks that
		// the right region was taken.
		assertEquals(48, image.getWidth());
		assertEquals(Color.rgb(220, 30, 10), image.getPixel(10, 10));

		HorizontalListView from = (HorizontalListView) details.findViewById(R.id.list_buildFrom);
		HorizontalListView into = (HorizontalListView) details.findViewById(R.id.list_buildInto);
		assertEquals(1, from.getChildCount());
		assertEquals(1, into.getChildCount());
		// The click reloads this same details screen with Ember Shard; its empty build-from list
		// and label are hidden, while the build-into list stays shown.
		from.getChildAt(0).performClick(); // Ember Shard builds into Kindled Blade, and from nothing
		Wait.until(() -> title.getVisibility() == View.VISIBLE && title.getText().toString().equals("Ember Shard"));
		assertEquals(View.GONE, from.getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.lbl_buildFrom).getVisibility());
		assertEquals(View.VISIBLE, into.getVisibility());
	}

	@Test
	public void runesFilterByTypeTierAndSearchAndRemember() {
		Intent intent = open(R.id.btn_runes);
		ActivityRunes runes = Robolectric.buildActivity(ActivityRunes.class, intent).setup().get();
		ListView list = loaded((ListView) runes.findViewById(R.id.list_runes), 9);
		((Spinner) runes.findViewById(R.id.spn_type)).setSelection(1); // Marks
		// Type 1 leaves three runes, and tier 2 then narrows them to one.
		loaded(list, 3);
		((Spinner) runes.findViewById(R.id.spn_tier)).setSelection(2);
		loaded(list, 1);
		assertEquals("Crimson Sigil", row(list, 0, R.id.txt_title));

		ActivityRunes again = Robolectric.buildActivity(ActivityRunes.class, intent).setup().get();
		// The new instance restores both type and tier, so it starts with one rune.
		ListView list2 = loaded((ListView) again.findViewById(R.id.list_runes), 1);
		EditText search = (EditText) again.findViewById(R.id.txt_search);
		((Spinner) again.findViewById(R.id.spn_type)).setSelection(0);
		// Resetting the type to 0 while tier 2 is still chosen gives three runes, and the search
		// then narrows them to one.
		loaded(list2, 3);
		search.setText("whisper");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		loaded(list2, 1);
		assertEquals("Cobalt Whisper", row(list2, 0, R.id.txt_title));
	}
}
