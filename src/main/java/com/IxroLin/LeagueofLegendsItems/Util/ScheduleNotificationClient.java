/*
 * Binds to ScheduleNotificationService and forwards alarm requests once the connection is up.
 * doBindService must run first, and setAlarmForNotification ignores calls made before
 * onServiceConnected sets mIsBound. doUnbindService releases the binding.
 */
package com.IxroLin.LeagueofLegendsItems.Util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Calendar;

public class ScheduleNotificationClient
{
	private ScheduleNotificationService mBoundService;
	private boolean mIsBound;
	/**
	 * This is true from a successful bindService until doUnbindService, while mIsBound becomes
	 * true only later, in onServiceConnected.
	 */
	private boolean mBindRequested;
	private Context mContext;
	
	public ScheduleNotificationClient(Context context)
	{
		mContext = context;
	}
	
	private ServiceConnection mConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			mBoundService = ((ScheduleNotificationService.ServiceBinder) service).getService();
			mIsBound = true;
		}
		
		@Override
		public void onServiceDisconnected(ComponentName className)
		{
			mBoundService = null;
			mIsBound = false;
		}
	};
	
	public void doBindService()
	{
		mBindRequested = mContext.bindService(new Intent(mContext, ScheduleNotificationService.class), mConnection, Context.BIND_AUTO_CREATE);
	}
	
	public void setAlarmForNotification(Calendar c)
	{
		// A date passed before the connection arrives is dropped, not queued.
		if(mIsBound)
		{
			mBoundService.setNotificationTimer(c);
		}
	}
	
	public void doUnbindService()
	{
		// A binding stands from a successful bindService until unbindService, connected or not.
		if(mBindRequested)
		{
			mContext.unbindService(mConnection);
			mBindRequested = false;
			mIsBound = false;
		}
	}
}
