/*
 * Weather screen that shows the cached or freshly fetched WeatherCondition with the date and
 * battery level, and keeps the display on. Data arrives three ways: a bundle in the launching
 * intent, network location fixes that make processWeather start a WeatherTask, and the local
 * broadcast whose bundle localReceiver copies back into weatherCondition before redrawing. A
 * system receiver feeds battery and date changes. updateViews re-inflates the layout on resume and
 * on configuration change, so every drawing method looks its views up again and skips any the
 * layout lacks. Location updates run from onResume to onPause, while both receivers stay
 * registered from onCreate to onDestroy.
 */
package ru.dradatra.mylauncher;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WeatherActivity extends ActivityBase {
	/**
	 * Single shared state, filled from the launching intent, from location fixes and from each
	 * completed fetch's bundle; every drawing method reads it.
	 */
	WeatherCondition weatherCondition = new WeatherCondition();
	BatteryStatus batteryStatus;
	LocationManager locationManager;
	/**
	 * Weather is fetched again once more than 15 minutes (900000 ms) have passed since
	 * weather_update_time.
	 */
	final long DELTA_TIME = 1000*60*15; // 15 min
	/**
	 * Zero means any nonzero move from the stored location, even 1 m, already triggers a new
	 * fetch.
	 */
	final long DELTA_DISTANCE = 0; //meters
	Typeface typeface;
	/**
	 * Stays null when neither listed package is found; onClick then opens a web page instead.
	 */
	ApplicationData weatherApp = null;

	/**
	 * Registered in onCreate for system broadcasts: a battery change refreshes BatteryStatus
	 * before the bar is redrawn, and a date change redraws the date line.
	 */
	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) return;

			switch (action) {
				case Intent.ACTION_BATTERY_CHANGED:
					batteryStatus.set(intent);
					updateBattery();
					break;
				case Intent.ACTION_TIME_TICK:
					break;
				case Intent.ACTION_DATE_CHANGED:
					updateDate();
				break;
			}
		}
	};

	private void updateBattery() {
		ProgressBar batteryPercents = findViewById(R.id.battery_percents);
		if (batteryPercents != null) {
			batteryPercents.setMax(100);
			// The bar is fixed to 0..100, so the percentage is truncated to int; the colour filter
			// tints the drawable with the colour resource that BatteryStatus picks.
			batteryPercents.setProgress((int)batteryStatus.getPercentage());
			batteryPercents.getProgressDrawable().setColorFilter(getResources().getColor(batteryStatus.getColor(), null), PorterDuff.Mode.MULTIPLY);
		}
	}

	/**
	 * Listens for the same action string that processWeather hands to WeatherTask; if the intent
	 * has no bundle, the old weatherCondition is kept but still redrawn.
	 */
	private final BroadcastReceiver localReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) return;

			switch (action) {
				case "WEATHER_UPDATE_OPERATION_COMPLETE_PLUGIN":
					Bundle bundle = intent.getBundleExtra("weatherCondition");
					if (bundle != null)
						weatherCondition.get(bundle);
					updateLocation(weatherCondition.location);
					updateWeather();
					break;
			}
		}
	};

	/**
	 * Starts a fetch only when needed. With no location given it falls back to the last known fix
	 * and then to an empty one. Force, no stored location, a reading older than DELTA_TIME or any
	 * movement triggers a fetch; with force false, a fix at the same place 10 minutes after the
	 * last fetch does nothing.
	 */
	void processWeather(Location location, boolean force, boolean isLastKnown) {
		if (location == null) {
			location = getLastKnownLocation();
			if (location == null)
				location = new Location("");
		}

		// A fix at exactly 0,0 counts as no location, so the empty fallback built above ends here
		// without fetching.
		if (location.getLatitude() == 0 && location.getLongitude() == 0) return;

		if (force
			|| weatherCondition.location == null
			|| Calendar.getInstance().getTimeInMillis() - weatherCondition.weather_update_time > DELTA_TIME
			|| location.distanceTo(weatherCondition.location) > DELTA_DISTANCE) {

			// Stored before the task starts so the task is handed the new coordinates; isLastKnown
			// records whether they came from a cached fix rather than a live update.
			weatherCondition.updateLocation(location, isLastKnown);
			new WeatherTask(this, weatherCondition, "WEATHER_UPDATE_OPERATION_COMPLETE_PLUGIN").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	void updateDate() {
		Date currentTime = new Date();
		TextView v = findViewById(R.id.date);
		if (v != null) v.setText(Support.formatDateWeekday(currentTime));

	}
	void updateLocation(Location location) {

		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
		}
	}

	void setLocationRequests(LocationListener locationListener) {
		if (locationListener == null) return;
		if (locationManager == null) return;

		try {
			// Uses the network provider, at most one fix per 60 s and no distance threshold;
			// without the location permission the SecurityException is only logged.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60 * 1000, 0, locationListener);	//minTime, minDistance
		} catch (NullPointerException | SecurityException exception) { exception.printStackTrace(); }
	}

	/**
	 * Called from onPause so fixes stop while the screen is hidden; onResume registers the
	 * listener again.
	 */
	void stopLocationRequests(LocationListener locationListener) {
		if (locationListener == null) return;
		if (locationManager == null) return;

		try {
			locationManager.removeUpdates(locationListener);   //stops listener reaction
		} catch (SecurityException exception) { exception.printStackTrace(); }
	}

	private void startGeolocation() {
		// Without the permission it is asked for; onRequestPermissionsResult(99) comes back here.
		if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 99);
			return;
		}
		// Live updates start first, then the last known fix gives an immediate check without
		// waiting up to a minute for the first live one.
		setLocationRequests(locationListener);
		processWeather(getLastKnownLocation(), false, true);
	}

	/**
	 * Returns null when there is no LocationManager, when the permission is missing (the
	 * SecurityException is swallowed) or when no cached network fix exists.
	 */
	Location getLastKnownLocation() {

		if (locationManager == null) return null;

		Location location = null;
		try {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException ignored) { }
		return location;
	}

	/**
	 * Each live fix may start a fetch. Status and provider changes only redraw, and disabling the
	 * provider drops city and location so the city line shows the unknown-location text.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			processWeather(location, false, false);
			updateLocation(location);
		}
		public void onStatusChanged(String provider, int status, Bundle extras) {
			updateWeather();
		}
		public void onProviderEnabled(String provider) {
			updateWeather();
		}
		public void onProviderDisabled(String provider) {
			weatherCondition.clear();
			updateWeather();
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 99 matches the request code used in startGeolocation; on a grant startGeolocation runs
		// again and now passes the permission check.
		if (requestCode == 99) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startGeolocation();
			} else {
				Toast.makeText(getApplicationContext(), R.string.permission_denied, Toast.LENGTH_SHORT).show();
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before any setContentView, which here happens later in updateViews.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//init monitor battery
		IntentFilter batteryFilter = new IntentFilter();
		batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		batteryFilter.addAction(Intent.ACTION_TIME_TICK);
		batteryFilter.addAction(Intent.ACTION_DATE_CHANGED);
		// Removed only in onDestroy, so battery and date updates keep arriving while the activity
		// is paused.
		registerReceiver(broadcastReceiver, batteryFilter);

		IntentFilter localFilter = new IntentFilter();
		localFilter.addAction("WEATHER_UPDATE_OPERATION_COMPLETE_PLUGIN");
		LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, localFilter);

		// The first listed package that Support.applicationCollection finds wins, so list order
		// sets priority.
		CharSequence [] weatherApps = { "ru.yandex.weatherplugin", "uk.co.openweather" };
		for (CharSequence app:
			 weatherApps) {
			ApplicationData a = Support.applicationCollection.find(app);
			if (a != null) {
				weatherApp = a;
				break;
			}
		}

		batteryStatus = new BatteryStatus();
		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// The home screen hands on its cached weather, shown until this screen's own fetch answers.
		Bundle cached = getIntent().getBundleExtra("weatherCondition");
		if (cached != null)
			weatherCondition.get(cached);
		// Runs before onResume, which repeats the location request and the last-known check.
		startGeolocation();
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// The freshly inflated layout is filled from weatherCondition first; then location updates
		// resume and the last known fix is checked.
		updateViews();
		setLocationRequests(locationListener);
		processWeather(getLastKnownLocation(), false, true);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopLocationRequests(locationListener);
	}

	/**
	 * updateViews re-inflates the layout for the new configuration and refills every view from the
	 * current state.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateViews();
	}

	/**
	 * Redraws every weather view from weatherCondition and skips views the current layout lacks;
	 * an empty city or condition shows the placeholder strings instead of formatted values.
	 */
	private void updateWeather() {
		TextView v;

		v = findViewById(R.id.city_ext);
		if (v != null)
			if (weatherCondition.city.isEmpty()) v.setText(R.string.weather_unknown_location);
			else v.setText(String.format(Locale.getDefault(), getResources().getString(R.string.weather_label_city_ext), weatherCondition.city, weatherCondition.temperature));

		v = findViewById(R.id.times);
		// Sunrise and sunset are epoch seconds; adding timezone in seconds gives the place's local
		// clock, e.g. 1611890037 + 10800 shows 06:13.
		if (v != null)
			v.setText(String.format(Locale.getDefault(), getResources().getString(R.string.weather_label_times), weatherCondition.formatTime(weatherCondition.sunrise + weatherCondition.timezone), weatherCondition.formatTime(weatherCondition.sunset + weatherCondition.timezone)));

		v = findViewById(R.id.temperature);
		if (v != null)
			v.setText(String.format(Locale.getDefault(), getResources().getString(R.string.weather_label_temperature), weatherCondition.temperature));

		v = findViewById(R.id.temp_min_max);
		// The min/max format receives temp_max before temp_min.
		if (v != null)
			v.setText(String.format(Locale.getDefault(), getResources().getString(R.string.weather_label_temp_min_max), weatherCondition.temp_max, weatherCondition.temp_min));

		v = findViewById(R.id.temp_feels);
		if (v != null)
			v.setText(String.format(Locale.getDefault(), getResources().getString(R.string.weather_label_temp_feels), weatherCondition.temp_feels));

		v = findViewById(R.id.temp_ext);
		if (v != null)
			v.setText(String.format(Locale.getDefault(), getResources().getString(R.string.weather_label_temp_ext), weatherCondition.temp_max, weatherCondition.temp_min, weatherCondition.temp_feels));

		v = findViewById(R.id.pressure);
		if (v != null)
			v.setText(String.format(Locale.getDefault(), getResources().getString(R.string.weather_label_pressure), weatherCondition.pressure));

		v = findViewById(R.id.hum_wind);
		if (v != null)
			v.setText(String.format(Locale.getDefault(), getResources().getString(R.string.weather_label_hum_wind), weatherCondition.humidity, weatherCondition.wind_speed, weatherCondition.getWindDirectionString()));

		v = findViewById(R.id.weather_minimal_alt_land);
		if (v != null)
			v.setText(String.format(Locale.getDefault(), getResources().getString(R.string.weather_label_pressure_ext), weatherCondition.pressure, weatherCondition.humidity, weatherCondition.wind_speed, weatherCondition.getWindDirectionString()));

		v = findViewById(R.id.condition);
		if (v != null)
			if (weatherCondition.condition.isEmpty()) v.setText(R.string.weather_label_cond_unknown);
			else v.setText(String.format(Locale.getDefault(), getResources().getString(R.string.weather_label_condition), Support.firstCharUpperCase(weatherCondition.condition)));

		v = findViewById(R.id.condition_ext);
		if (v != null)
			if (weatherCondition.condition.isEmpty()) v.setText(R.string.weather_label_cond_unknown);
			else v.setText(String.format(Locale.getDefault(), getResources().getString(R.string.weather_label_condition_ext), Support.firstCharUpperCase(weatherCondition.condition), weatherCondition.formatVisibility(getResources().getString(R.string.measure_kilometers), getResources().getString(R.string.measure_meters))));
	}

	private void updateWeatherApp() {
		ImageButton weatherAppButton = findViewById(R.id.button_weatherapp);
		if (weatherApp != null && weatherAppButton != null) {
			weatherAppButton.setImageDrawable(weatherApp.icon);
			weatherAppButton.refreshDrawableState();
		}
	}

	private void updateViews() {
		// Re-inflating the layout on every call drops earlier view state, so every view below is
		// configured and refilled.
		setContentView(R.layout.activity_weather);

		Support.configureView(this, R.id.city_ext, typeface);
		Support.configureView(this, R.id.date, typeface);
		Support.configureView(this, R.id.time, typeface);
		Support.configureView(this, R.id.temperature, typeface);
		Support.configureView(this, R.id.temp_min_max, typeface);
		Support.configureView(this, R.id.temp_feels, typeface);
		Support.configureView(this, R.id.temp_ext, typeface);
		Support.configureView(this, R.id.weather_minimal_alt_land, typeface);
		Support.configureView(this, R.id.pressure, typeface);
		Support.configureView(this, R.id.hum_wind, typeface);
		Support.configureView(this, R.id.times, typeface);
		Support.configureView(this, R.id.condition, typeface);
		Support.configureView(this, R.id.condition_ext, typeface);
		Support.configureView(this, R.id.battery, typeface);

		Support.setElevation(this, R.id.widget);

		updateWeather();
		updateWeatherApp();
		updateBattery();
		updateDate();
		updateLocation(weatherCondition.location);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Views are compared with fresh findViewById results because updateViews replaces them. Any
	 * other clicked view forces a refresh from the last known fix and keeps the stored
	 * is_last_known flag.
	 */
	public void onClick(View v) {
		if (v == (findViewById(R.id.button_back)))
			finish();
		else if (v == (findViewById(R.id.button_weatherapp))) {
			if (weatherApp != null) weatherApp.launch(this);
			else startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://yandex.ru/pogoda/")));
		} else if (v == (findViewById(R.id.time)))
			startActivity(new Intent(AlarmClock.ACTION_SHOW_ALARMS));
		else if (v == (findViewById(R.id.date)))
			startActivity(new Intent(AlarmClock.ACTION_SHOW_ALARMS));
		else if (v == (findViewById(R.id.button_nightlight)))
			startActivity(new Intent(this, NightLightActivity.class));
		else {
			TextView w = findViewById(R.id.city_ext);
			// This text stays until the completion broadcast redraws the city line through
			// updateWeather.
			if (w != null) w.setText(R.string.weather_updating);
			processWeather(null, true, weatherCondition.is_last_known);
		}
		
	}
}
