/*
 * Schedules a one-shot alarm that starts GCMIntentService with an event-type message at the given
 * time. The service then takes its event branch and posts a notification unless event
 * notifications are turned off. run only registers the alarm and returns at once.
 */
package com.IxroLin.LeagueofLegendsItems.Util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.IxroLin.LeagueofLegendsItems.GCM.GCMIntentService;

import java.util.Calendar;

public class NotificationTimerTask implements Runnable
{
	private final AlarmManager mManager;
	private final Context mContext;
	private final Calendar mDate;
	
	public NotificationTimerTask(Context context, Calendar date)
	{
		mContext = context;
		mManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		mDate = date;
	}
	
	@Override
	public void run()
	{
		//set up for event notification
		Intent intent = new Intent(mContext, GCMIntentService.class);
		intent.putExtra(GCMIntentService.TYPE, GCMIntentService.TYPE_EVENT);
		intent.putExtra(GCMIntentService.TITLE, "Items");
		intent.putExtra(GCMIntentService.MESSAGE, "Event point is ready");
		
		// With request code 0 and flags 0, a later call with an equal intent reuses this
		// PendingIntent, so a new alarm replaces the pending one instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, 0);
		// RTC uses wall-clock time and does not wake the device; an alarm due while the device
		// sleeps is delivered when it next wakes.
		mManager.set(AlarmManager.RTC, mDate.getTimeInMillis(), pendingIntent);
	}
	
}
