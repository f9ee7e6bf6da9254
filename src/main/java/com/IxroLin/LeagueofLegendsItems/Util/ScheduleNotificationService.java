/*
 * Bound service that returns itself through ServiceBinder, so a client in the same process can
 * call setNotificationTimer. That method builds a NotificationTimerTask and runs it at once on the
 * calling thread to register the alarm.
 */
package com.IxroLin.LeagueofLegendsItems.Util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

public class ScheduleNotificationService extends Service
{
	private final IBinder mBinder = new ServiceBinder();
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("ScheduleNotificationService", "Received start id " + startId + ": " + intent);
		
		return Service.START_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}
	
	public void setNotificationTimer(Calendar c)
	{
		new NotificationTimerTask(this, c).run();
	}

	public class ServiceBinder extends Binder {
        ScheduleNotificationService getService() {
            return ScheduleNotificationService.this;
        }
    }
}
