/*
 * Shows a full-screen layout at full window brightness and keeps the screen from turning off while
 * the activity is open; onClick finishes the activity.
 */
package ru.dradatra.mylauncher;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

/**
 * Ночник: ровно светящийся экран на полной яркости, не гаснущий, пока открыт; касание закрывает.
 */
public class NightLightActivity extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// BRIGHTNESS_OVERRIDE_FULL is a setting of this window only, so the system brightness
		// setting is left as it was once the window goes.
		params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(params);
		setContentView(R.layout.activity_nightlight);
	}

	public void onClick(View v) {
		finish();
	}
}
