package com.IxroLin.LeagueofLegendsItems;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.AppServer;

/**
 * The app's start under Robolectric, its host here: runs the server stand-in, launches
 * ActivityMain (the manifest's launcher) and prints what the home screen shows. Run it with
 * mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		AppServer server = AppServer.start(80, new File("stubs/www"));
		try {
			ActivityMain main = ActivityMainTest.launch();
			System.out.println("Home screen (" + main.getString(R.string.app_name) + "):");
			print(main.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			System.out.println("  [" + ((TextView) view).getText() + "]");
		else if (view instanceof ImageButton)
			System.out.println("  [" + view.getContentDescription() + "]");
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
