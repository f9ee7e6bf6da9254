package com.IxroLin.LeagueofLegendsItems;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

	@Test
	public void eachButtonOpensItsScreen() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		ShadowActivity shadow = shadowOf(main);
		shadow.clearNextStartedActivities();
		int[] buttons = {R.id.btn_items, R.id.btn_runes, R.id.btn_donate, R.id.btn_event, R.id.btn_settings};
		Class<?>[] screens = {ActivityItems.class, ActivityRunes.class, ActivityDonate.class, ActivityEvent.class, ActivitySettings.class};
		for (int n = 0; n < buttons.length; n++) {
			main.findViewById(buttons[n]).performClick();
			assertEquals(screens[n].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		}
		// Not donated: the banner stand-in sits in the ad area.
		assertEquals(1, ((RelativeLayout) main.findViewById(R.id.layout_ad)).getChildCount());
	}
}
