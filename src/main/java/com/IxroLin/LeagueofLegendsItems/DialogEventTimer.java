/*
 * Shows a countdown of seconds in a dialog, formatted as green "HH : MM : SS" text. A
 * java.util.Timer decrements mTime once a second on its own thread and posts the new value to a
 * Handler, which updates the text view on the thread that created the dialog. The countdown stops
 * when it reaches zero or when the dialog stops.
 */
package com.IxroLin.LeagueofLegendsItems;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class DialogEventTimer extends Dialog implements View.OnClickListener {
	
	final String TIME = "time";
	Context mContext;
	Button btn_ok;
	TextView txt_timer;
	int mTime;
	Timer mTimer;
	TimerTask mTimerTask;
	
	public DialogEventTimer(Context context, int time) {
		super(context);
		mContext = context;
		mTime = time;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    setContentView(R.layout.dialog_event_timer);

	    txt_timer = (TextView) findViewById(R.id.txt_timer);
	    
	    btn_ok = (Button) findViewById(R.id.btn_ok);
	    btn_ok.setOnClickListener(this);
		
		txt_timer.setText(htmlSecToTime(mTime));
		// Started only after txt_timer is found, because every tick updates that view.
		startTimer();
	}
	
	@Override
	public void onStop() {
		stopTimer();
	    super.onStop();
	}
	
	private void startTimer() {
		mTimer = new Timer();
		
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// At zero the timer is cancelled, but 0 is still posted so the display ends on 00
				// : 00 : 00.
				if (mTime > 0)
					mTime--;
				else
					stopTimer();
				// The seconds ride in Message.what, and the Handler runs updateTime on its own
				// thread rather than on the Timer thread.
				mDialogHandler.sendEmptyMessage(mTime);
			}
		};
		// The first tick comes one second after the dialog is created.
		mTimer.scheduleAtFixedRate(mTimerTask, 1000, 1000);
	}

	private void stopTimer() {
		mTimerTask.cancel();
		mTimer.cancel();
	}
	
	private Handler mDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateTime(msg.what);
		}

		public void updateTime(int time) {
			txt_timer.setText(htmlSecToTime(time));

		}
	};
	
	/**
	 * Hours are not capped. For example, 3725 becomes 1 h, 2 min, 5 s, shown as "01 : 02 : 05",
	 * while 360000 shows "100" hours.
	 */
	public Spanned htmlSecToTime(int sec) {
		String str_hrs = "";
		String str_mins = "";
		String str_secs = "";

		int hrs = sec / 3600;
		int mins = (sec % 3600) / 60;
		int secs = sec % 60;
		
		str_hrs = "" + hrs;
		str_mins = "" + mins;
		str_secs = "" + secs;
		
		if (hrs < 10)
		{
			str_hrs = "0"+str_hrs;
		}
		if (mins < 10)
		{
			str_mins = "0"+str_mins;
		}
		if (secs < 10)
		{
			str_secs = "0"+str_secs;
		}
		return Html.fromHtml("<font color=\"green\">"+str_hrs+" : "+str_mins+" : "+str_secs+"</font>");
	}
	@Override
	public void onClick(View v) {
		if (v.equals(btn_ok)) {
			dismiss();
		}
		
	}
}
