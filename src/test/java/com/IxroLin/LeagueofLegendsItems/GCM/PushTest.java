/*
 * Tests push handling: GCMBroadcastReceiver routes a GCM broadcast to GCMIntentService under a
 * wake lock, and the service acts on the message type read from the intent's extras. A
 * notification-type message is saved and shown once in a dialog on the next home screen, and a
 * new-regid message replaces the stored registration id. Other types post a system notification,
 * and event ones post nothing while event_notify is off. runService creates the service and calls
 * onHandleIntent directly on the test thread, which is where the wake lock is released.
 */
package com.IxroLin.LeagueofLegendsItems.GCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.IxroLin.LeagueofLegendsItems.ActivityMainTest;
import com.IxroLin.LeagueofLegendsItems.R;
import com.IxroLin.LeagueofLegendsItems.Util.NotificationTimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences settings = app.getSharedPreferences("Items", 0);

	/** Hands a started intent to the service, as IntentService's worker does. */
	private void runService(Intent started) {
		Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);
	}

	private Intent push(String type, String title, String message) {
		// Broadcast with the GCM receive action; the first test then expects GCMIntentService to
		// be started.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.putExtra(GCMIntentService.TYPE, type);
		// Title and message are left out when null, so the tests can check the texts the service
		// falls back to.
		if (title != null)
			intent.putExtra(GCMIntentService.TITLE, title);
		if (message != null)
			intent.putExtra(GCMIntentService.MESSAGE, message);
		return intent;
	}

	private List<Notification> posted() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void pushedNotificationShowsOnceOnTheHomeScreen() {
		app.sendBroadcast(push(GCMIntentService.TYPE_NOTIFICATION, null, "Server news"));
		// Delivers the broadcast, so the receiver runs and starts the service.
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// startWakefulService took a wake lock, which must stay held until the service has handled
		// the intent.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		runService(started);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		ActivityMainTest.launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Server news", ((TextView) dialog.findViewById(R.id.txt_notification)).getText().toString());
		// OK dismisses the notice; the second launch then shows no dialog, so the notice appears
		// only once.
		dialog.findViewById(R.id.btn_ok).performClick();
		ShadowDialog.reset();
		ActivityMainTest.launch();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void eachMessageTypeIsHandled() {
		runService(push(GCMIntentService.TYPE_NEWREGID, null, "new-id"));
		assertEquals("new-id", app.getSharedPreferences("GCM", 0).getString("registration_id", ""));
		// A new id posts no notification.
		assertTrue(posted().isEmpty());

		runService(push(GCMIntentService.TYPE_EVENT, null, null));
		// Without a title or a message, the app name and the GCMNoMessage text are used.
		assertEquals(app.getString(R.string.app_name), shadowOf(posted().get(0)).getContentTitle());
		assertEquals(app.getString(R.string.GCMNoMessage), shadowOf(posted().get(0)).getContentText());

		// A "news" message posts with its own title; the notification at index 0 now carries that
		// title.
		runService(push("news", "Patch", "Patch notes"));
		assertEquals("Patch", shadowOf(posted().get(0)).getContentTitle());

		settings.edit().putBoolean("event_notify", false).apply();
		runService(push(GCMIntentService.TYPE_EVENT, "Event", "Not shown"));
		// With event_notify off, the event message posts nothing new, so the earlier title
		// remains.
		assertEquals("Patch", shadowOf(posted().get(0)).getContentTitle());
	}

	@Test
	public void scheduledEventNotificationIsPostedWhenTheAlarmGoesOff() {
		// Running the task sets an alarm; firing it and idling the looper starts GCMIntentService,
		// which is then run by hand.
		new NotificationTimerTask(app, Calendar.getInstance()).run();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		ShadowLooper.idleMainLooper();
		runService(shadowOf(app).getNextStartedService());
		assertEquals("Event point is ready", shadowOf(posted().get(0)).getContentText());
	}
}
