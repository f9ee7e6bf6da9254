/*
 * Runs the donate screen: a click on its button asks StoreBilling.purchase for the "donate"
 * product with a fresh random payload. Only a true answer records the donation in the private
 * "Items" preferences and shows the thanks message; any other answer shows the unpaid message and
 * stores nothing. getDonationStatus reads the same "donated" flag, defaulting to false when
 * nothing was stored, so other screens can decide whether to show ads.
 */
package com.IxroLin.LeagueofLegendsItems;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.vending.billing.StoreBilling;

import java.util.UUID;

/**
 * Donate screen. A paid donation is stored as "donated" with its "donate_payload" in the "Items"
 * preferences; screens created afterwards hide their ads.
 */
public class ActivityDonate extends Activity implements View.OnClickListener {

	static final String DONATE_PRODUCT_ID = "donate";

	Button btn_donate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donate);

		btn_donate = (Button) findViewById(R.id.btn_donate);
		btn_donate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btn_donate)) {
			// A new random UUID is made on each click, so each purchase attempt carries its own
			// payload; it is kept only when the purchase reports success.
			String payload = UUID.randomUUID().toString();
			if (StoreBilling.purchase(DONATE_PRODUCT_ID, payload)) {
				SharedPreferences.Editor editor = getSharedPreferences("Items", Context.MODE_PRIVATE).edit();
				editor.putBoolean("donated", true);
				editor.putString("donate_payload", payload);
				// apply writes to disk in the background, but the in-memory preferences hold the
				// new values at once, so a screen created right after this reads donated as true.
				editor.apply();
				showToast(getString(R.string.donate_thanks));
			}
			else {
				showToast(getString(R.string.donate_unpaid));
			}
		}
	}

	public static boolean getDonationStatus(Context context) {
		SharedPreferences settings = context.getSharedPreferences("Items", Context.MODE_PRIVATE);
		return settings.getBoolean("donated", false);
	}

	private void showToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
