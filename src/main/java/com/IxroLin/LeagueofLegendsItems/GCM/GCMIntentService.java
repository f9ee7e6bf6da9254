/*
 * Handles push message intents on a worker thread. Any message type except send error and deleted,
 * including none, sends the extras to processMessage, which then branches on the extras' "type"
 * value. A new registration id is saved in the "GCM" preferences and a general notification text
 * is saved in the "Items" preferences. An event message posts a notification unless event_notify
 * is set to false, and any other type always posts one. The wake lock is released after every
 * intent, including ones whose extras are empty.
 */
package com.IxroLin.LeagueofLegendsItems.GCM;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.IxroLin.LeagueofLegendsItems.ActivityMain;
import com.IxroLin.LeagueofLegendsItems.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * When the service is finished, it calls {@code completeWakefulIntent()} to release
 * the wake lock.
 */
public class GCMIntentService extends IntentService
{
	/**
	 * These two values match the ones in GCMUtil, because both classes read and write the same
	 * "GCM" preferences file and registration_id key.
	 */
	public static final String PROPERTY_NAME = "GCM";
	public static final String PROPERTY_REG_ID = "registration_id";
	/**
	 * This holds the same string as TYPE_NOTIFICATION, but here it is a preferences key, while
	 * TYPE_NOTIFICATION is a value of the type extra.
	 */
	public static final String PROPERTY_NOTIFICATION = "notification";
	public static final String PROPERTY_EVENTNOTIFY = "event_notify";
	
	public static final String TITLE = "title";
	public static final String MESSAGE = "message";
	public static final String TYPE = "type";
	
	public static final String TYPE_NEWREGID = "new_reg_id";
	public static final String TYPE_EVENT = "event";
	public static final String TYPE_NOTIFICATION = "notification";
	
    /**
     * One fixed id means each new notification replaces the one still shown instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;
    String TAG = "TESTING";
    NotificationCompat.Builder builder;

    private NotificationManager mNotificationManager;

    public GCMIntentService()
    {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Intents with empty extras skip all processing but still reach the wake-lock release
        // below.
        if(!extras.isEmpty())
        {
        	if(GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
        	{
        		//send error, ignored
        	}
        	else if(GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
        	{
        		//messages deleted on the server, ignored
        	}
        	else if(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
        	{
        		processMessage(extras);
        	}
        	else
        	{
        		// An unrecognised or absent message type is treated like a regular message, so an
        		// intent started directly, such as the alarm from NotificationTimerTask, still
        		// reaches processMessage.
        		processMessage(extras);
        	}
        }

		// Release the wake lock held for this intent.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }
    
    private void processMessage(Bundle extras)
    {
    	String type = extras.getString(TYPE);
    	
    	// A message without a type extra is dropped with no notification and no stored value.
    	if(type != null)
    	{
    		if(type.equals(TYPE_NEWREGID))
    		{
    			//new reg id
    			SharedPreferences gcmSharedPref = getSharedPreferences(PROPERTY_NAME, Context.MODE_PRIVATE);
    	        SharedPreferences.Editor editor = gcmSharedPref.edit();
    	        // The new id arrives in the message extra, not under a dedicated key.
    	        editor.putString(PROPERTY_REG_ID, extras.getString(MESSAGE));
    	        
    	        editor.apply();
    		}
    		else if(type.equals(TYPE_EVENT))
    		{
    			//check if user wants event notification
    			SharedPreferences appPref = getSharedPreferences("Items", Context.MODE_PRIVATE);
    			// The default is true, so event notifications are posted until this key is stored
    			// as false.
    			if(appPref.getBoolean(PROPERTY_EVENTNOTIFY, true))
    			{
    				sendNotification(extras);
    			}
    		}
    		else if(type.equals(TYPE_NOTIFICATION))
    		{
    			//set as general
    			SharedPreferences appPref = getSharedPreferences("Items", Context.MODE_PRIVATE);
    			SharedPreferences.Editor editor = appPref.edit();
    			// This text is only stored in the app preferences; no notification is posted for
    			// this type.
    			editor.putString(PROPERTY_NOTIFICATION, extras.getString(MESSAGE));
    			
    			editor.apply();
    		}
    		else
    		{
    			//other type do default notification
    			sendNotification(extras);
    		}
    	}
    }

    // Put the message into a notification and post it.
    private void sendNotification(Bundle extras)
    {
    	String title = extras.getString(TITLE);
    	String msg = extras.getString(MESSAGE);

    	// A missing title or message falls back to string resources, so the notification never
    	// shows empty text.
    	if(title == null)
    		title = getString(R.string.app_name);

    	if(msg == null)
    		msg = getString(R.string.GCMNoMessage);
    	
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping opens ActivityMain, and with request code 0 and flags 0 repeated calls reuse the
        // same PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, ActivityMain.class), 0);

        // Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder mBuilder =
            new NotificationCompat.Builder(this)				
            .setSmallIcon(R.drawable.icon)
            .setContentTitle(title)
            .setContentText(msg)
            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
            .setAutoCancel(true);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
