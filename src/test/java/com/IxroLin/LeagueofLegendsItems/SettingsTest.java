package com.IxroLin.LeagueofLegendsItems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("Items", 0);
	private ActivityMain main;

	private ActivitySettings openSettings() {
		main = ActivityMainTest.launch();
		main.findViewById(R.id.btn_settings).performClick();
		return Robolectric.buildActivity(ActivitySettings.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showAllItemsIsStoredAndShowsHiddenItems() {
		((CheckBox) openSettings().findViewById(R.id.chk_showAllItems)).setChecked(true);
		assertTrue(settings.getBoolean("showAllItems", false));
		main.findViewById(R.id.btn_items).performClick();
		ActivityItems items = Robolectric.buildActivity(ActivityItems.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) items.findViewById(R.id.list_items);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
	}

	@Test
	public void summonerNameDialogStoresNameAndRegion() {
		ActivitySettings screen = openSettings();
		assertEquals(screen.getString(R.string.setting_summonerName), text(screen, R.id.btn_summonerName));
		screen.findViewById(R.id.btn_summonerName).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.txt_summonerName)).setText("Ixro");
		((Spinner) dialog.findViewById(R.id.spn_region)).setSelection(1);
		dialog.findViewById(R.id.btn_save).performClick();
		assertEquals("Ixro", settings.getString("summonerName", ""));
		assertEquals(1, settings.getInt("region", 0));
		assertEquals("Ixro (EUW)", text(screen, R.id.btn_summonerName));
	}

	@Test
	public void emailDialogStoresTheEmail() {
		ActivitySettings screen = openSettings();
		assertEquals(screen.getString(R.string.setting_email), text(screen, R.id.btn_email));
		screen.findViewById(R.id.btn_email).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.txt_email)).setText("ixro@example.com");
		dialog.findViewById(R.id.btn_save).performClick();
		assertEquals("ixro@example.com", settings.getString("email", ""));
		assertEquals("ixro@example.com", text(screen, R.id.btn_email));
	}

	@Test
	public void chosenLanguageIsStoredAppliedAndRelaunchesTheApp() {
		ActivitySettings screen = openSettings();
		screen.findViewById(R.id.btn_language).performClick();
		ListView languages = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_language);
		assertEquals(17, languages.getAdapter().getCount());
		TextView row = (TextView) languages.getAdapter().getView(15, null, languages).findViewById(R.id.txt_language);
		assertEquals("Chinese (Simplified)", row.getText().toString());
		assertNotNull(row.getCompoundDrawables()[0]);

		languages.performItemClick(row, 15, 15);
		assertEquals(15, settings.getInt("language", 0));
		assertEquals(Locale.SIMPLIFIED_CHINESE, Locale.getDefault());
		assertTrue(screen.isFinishing());
		assertEquals(ActivitySettings.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Chinese (Simplified)", text(screen, R.id.btn_language));

		shadowOf(main).callOnActivityResult(main.SETTINGS_RESPONSE_CODE, Activity.RESULT_OK, null);
		assertEquals(ActivityMain.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void facebookAndTwitterOpenTheirPages() {
		ActivitySettings screen = openSettings();
		shadowOf(screen).clearNextStartedActivities();
		((Button) screen.findViewById(R.id.btn_facebook)).performClick();
		assertEquals("https://m.facebook.com/ExampleStudio", shadowOf(screen).getNextStartedActivity().getDataString());
		((Button) screen.findViewById(R.id.btn_twitter)).performClick();
		assertEquals("https://mobile.twitter.com/ExampleStudio", shadowOf(screen).getNextStartedActivity().getDataString());
	}
}
