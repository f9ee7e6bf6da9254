/*
 * Tests the event screen: the setup dialog for name, email and region, GCM registration on the
 * first press of the points button, points and cooldown handling against the app server, the
 * no-internet case, the notify checkbox and the timer text. State lives in two preference files:
 * "Items" holds the user's settings and points, and "GCM" holds the registration id and the app
 * version it was stored with. Before each test the ScheduleNotificationService is made bindable.
 * openEventAs saves a name and email first, so the screen starts with its settings filled.
 */
package com.IxroLin.LeagueofLegendsItems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.IxroLin.LeagueofLegendsItems.GCM.GCMIntentService;
import com.IxroLin.LeagueofLegendsItems.Util.ScheduleNotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences settings = app.getSharedPreferences("Items", 0);
	private final SharedPreferences gcm = app.getSharedPreferences("GCM", 0);
	private AppServer server;

	/** Lets the host bind ScheduleNotificationClient to the service, as a device would. */
	static void bindableService(Application app) {
		// Creates a real service instance and registers its binder with the host under the
		// service's component name, so a bind request for that component connects to this binder.
		ScheduleNotificationService service = Robolectric.buildService(ScheduleNotificationService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, ScheduleNotificationService.class), service.onBind(null));
	}

	@Before
	public void bindableService() {
		bindableService(app);
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	private ActivityEvent openEvent() {
		ActivityMain main = ActivityMainTest.launch();
		main.findViewById(R.id.btn_event).performClick();
		return Robolectric.buildActivity(ActivityEvent.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private ActivityEvent openEventAs(String name) {
		settings.edit().putString("summonerName", name).putString("email", name + "@example.com").apply();
		return openEvent();
	}

	private void press(ActivityEvent event) {
		event.findViewById(R.id.btn_eventpoints).performClick();
	}

	@Test
	public void setupDialogAsksForNameEmailAndRegion() {
		ActivityEvent event = openEvent();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Pressing before the settings are saved only shows the setting_missing toast.
		press(event);
		assertEquals(app.getString(R.string.setting_missing), ShadowToast.getTextOfLatestToast());

		((TextView) dialog.findViewById(R.id.txt_summonerName)).setText("Ixro");
		((TextView) dialog.findViewById(R.id.txt_email)).setText("ixro@example.com");
		((Spinner) dialog.findViewById(R.id.spn_region)).setSelection(2);
		dialog.findViewById(R.id.btn_save).performClick();
		assertEquals("Ixro", settings.getString("summonerName", ""));
		assertEquals("ixro@example.com", settings.getString("email", ""));
		assertEquals(2, settings.getInt("region", 0));
	}

	@Test
	public void firstPressRegistersWithGcmAndTheServer() throws Exception {
		server = AppServer.start(80, new File("stubs/www"));
		ActivityEvent event = openEventAs("Ixro");
		press(event);
		// The first press registers with GCM and saves the id with the current app version; the
		// next wait confirms the server received it.
		Wait.until(() -> gcm.contains("registration_id"));
		assertEquals(DatabaseHelper.getAppVersion(app), gcm.getInt("appVersion", 0));
		Wait.until(() -> server.isRegistered(gcm.getString("registration_id", "")));
	}

	@Test
	public void pointsAreShownSavedAndTheNotificationScheduled() throws Exception {
		server = AppServer.start(80, new File("stubs/www"));
		ActivityEvent event = openEventAs("Lin");
		press(event);
		// The id is stored as the post to event_register.php starts; the server records it later.
		Wait.until(() -> server.isRegistered(gcm.getString("registration_id", "")));

		// The time taken before the press is a lower bound: the alarm must be set no earlier than
		// the cooldown after it.
		long before = System.currentTimeMillis();
		press(event);
		Wait.until(() -> app.getString(R.string.event_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", ((TextView) event.findViewById(R.id.txt_eventpoints)).getText().toString());
		assertEquals(1, settings.getInt("eventPoints", 0));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// For example, with a cooldown of 3600 seconds the trigger must be at least before plus
		// 3600000 ms.
		assertTrue(alarm.getTriggerAtMs() >= before + AppServer.COOLDOWN_SECONDS * 1000L);
		// The alarm's PendingIntent starts GCMIntentService, which PushTest shows posting the
		// ready notification.
		Intent notification = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(GCMIntentService.class.getName(), notification.getComponent().getClassName());

		// Within the cooldown the answer is not updated, and the timer shows the time left.
		press(event);
		Wait.until(() -> ShadowDialog.getLatestDialog() instanceof DialogEventTimer);
		String timer = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_timer)).getText().toString();
		// The pattern accepts a time left of exactly one hour or just under it, which allows for
		// the seconds that passed since the points press.
		assertTrue(timer, timer.matches("(00 : 59 : \\d\\d|01 : 00 : 00)"));
	}

	@Test
	public void pressWithoutServerShowsNoInternet() {
		// A stored id with the current app version counts as registered, so the press goes
		// straight to the points request, which fails because no server is running.
		gcm.edit().putString("registration_id", "known").putInt("appVersion", DatabaseHelper.getAppVersion(app)).apply();
		ActivityEvent event = openEventAs("Ixro");
		press(event);
		Wait.until(() -> app.getString(R.string.error_noInternet).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void notifyCheckboxIsStoredAndOnByDefault() {
		CheckBox notify = (CheckBox) openEventAs("Ixro").findViewById(R.id.chk_notify);
		assertTrue(notify.isChecked());
		notify.setChecked(false);
		// Unchecking writes event_notify at once, and a new screen reads it back as unchecked.
		assertFalse(settings.getBoolean("event_notify", true));
		assertFalse(((CheckBox) openEvent().findViewById(R.id.chk_notify)).isChecked());
	}

	@Test
	public void timerTextIsHoursMinutesSeconds() {
		DialogEventTimer timer = new DialogEventTimer(openEventAs("Ixro"), 0);
		// 3725 seconds are 3600 + 120 + 5, that is 1 hour, 2 minutes and 5 seconds, shown as 01 :
		// 02 : 05.
		assertEquals("01 : 02 : 05", timer.htmlSecToTime(3725).toString());
	}
}
