/*
 * Shows the toolbox screen: the date, a battery line, and buttons that open the system alarm and
 * timer lists, open the night light, or close the screen. The battery receiver lives from onCreate
 * to onDestroy and refreshes the line on each ACTION_BATTERY_CHANGED broadcast.
 */
package ru.dradatra.mylauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

/**
 * Набор инструментов (он же заставка): часы, дата, батарея, будильники, таймеры и ночник.
 */
public class ToolBoxActivity extends ActivityBase {
	BatteryStatus batteryStatus = new BatteryStatus();

	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A switch on a null String would throw a NullPointerException, so intents without an
			// action are dropped first.
			if (action == null) return;

			switch (action) {
				case Intent.ACTION_BATTERY_CHANGED:
					batteryStatus.set(intent);
					updateBattery();
					break;
			}
		}
	};

	void updateBattery() {
		TextView v = findViewById(R.id.battery);
		if (v != null) v.setText(batteryStatus.getBatteryString(getResources()));
	}

	void updateDate() {
		TextView v = findViewById(R.id.date);
		if (v != null) v.setText(Support.formatDateWeekday(new Date()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toolbox);

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the last known
		// battery state to the receiver straight away.
		registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		updateDate();
		// Until that first broadcast is handled, batteryStatus holds its defaults: level 0 of 100,
		// not charging. The line therefore shows zero percent in the discharging format.
		updateBattery();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_alarm)
			startActivity(new Intent(AlarmClock.ACTION_SHOW_ALARMS));
		else if (id == R.id.button_timer)
			startActivity(new Intent(AlarmClock.ACTION_SHOW_TIMERS));
		else if (id == R.id.button_nightlight)
			startActivity(new Intent(this, NightLightActivity.class));
		else if (id == R.id.button_back)
			finish();
	}
}
