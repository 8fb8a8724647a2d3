/*
 * Runs the launcher's home screen: a grid of quick-launch apps plus clock, date, battery and
 * weather views, redrawn by updateViews for whichever of three layouts is active (loader, main,
 * reorder). On start it loads the app list on a background thread while the loader layout shows,
 * and a main-looper handler then rebuilds the adapters and restores the previous layout. Location
 * fixes from the network provider go out as a local LOCATION_UPDATE_OPERATION_COMPLETE broadcast;
 * localReceiver turns that into processWeather, which either redraws cached weather or starts a
 * WeatherTask whose completion action is handled by the same receiver. System broadcasts for
 * battery, date and package changes update the status views and reload the quick-launch list. The
 * online flag, true only between onResume and onPause, gates every weather refresh.
 */
package ru.dradatra.mylauncher;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends ActivityBase {

    /**
     * Cached weather is treated as stale once more than 15 minutes have passed since
     * weather_update_time.
     */
    final long DELTA_TIME = 1000 * 60 * 15;        // ms. 15 min
    /**
     * Distance in metres, compared with strictly greater-than, so with 0 any movement at all from
     * the cached weather location counts as a change and forces a new request.
     */
    final long DELTA_DISTANCE = 0;            // m

    /**
     * Task and request codes. The first three select the OK action in createConfirmDialog;
     * WEATHER_UPDATED and TASK_ALL_APPS_CALLED are passed to startActivityForResult and come back
     * in onActivityResult.
     */
    final int TASK_ADD_TO_QUICK_LAUNCHER = 1;
    final int TASK_REMOVE_FROM_QUICK_LAUNCHER = 2;
    final int TASK_UNINSTALL = 3;
    final int WEATHER_UPDATED = 4;
    final int TASK_ALL_APPS_CALLED = 5;

    /**
     * Layout resource ids double as the state value: updateViews passes layout straight to
     * setContentView and branches on which of these it equals.
     */
    final int MAIN_LAYOUT = R.layout.activity_main_alt;
    final int UPDATE_LAYOUT = R.layout.activity_loader;
    final int REORDER_LAYOUT = R.layout.activity_reorder;
    final int LIST_ITEM_LAYOUT = R.layout.list_item_list;

    /**
     * Starts on the loader layout so the first updateViews, in updateAppList(null), shows the
     * preloader while applications load; backupLayout holds the layout to return to once loading
     * ends.
     */
    int layout = UPDATE_LAYOUT;
    int backupLayout = MAIN_LAYOUT;
    boolean fullScreen = false;

    PackageManager packageManager;
    SharedPreferences prefs;
    Handler updAppHandler;

    QuickLauncherControl quickLauncherControl;
    ApplicationAdapter quickLauncherApps;
    ApplicationAdapter reorderApps;

    AdapterView.OnItemClickListener onItemClickListener;
    AdapterView.OnItemLongClickListener onItemLongClickListener;
    View.OnTouchListener touchListener;

    Typeface typeface;
    Typeface typefaceClock;

    ScreenSaverControl screenSaverControl;
    BatteryStatus batteryStatus;
    final WeatherCondition weatherCondition = new WeatherCondition();

    LocationManager locationManager;
    Location currentLocation;

    /**
     * Ключ настройки варианта отображения списка всех программ.
     */
    final String VARIANT_CONFIG = "allapps_layout_variant";
    /**
     * Вид представления: все приложения.
     */
    final int VAR_ALL_APPS = 0;
    /**
     * Вид представления: только системные приложения.
     */
    final int VAR_SYSTEM_APPS = 1;

    /**
     * Используется для хранения текущего статуса online приложения.
     */
    boolean online = false;

    /**
     * Вывод текста из ресурсов на экран ("тост").
     *
     * @param resId идентификатор строки.
     */
    private void toast(int resId) {
        // Resolves the string resource and hands it to the String overload, so both overloads show
        // the same long toast.
        toast(getResources().getString(resId));
    }

    /**
     * Вывод текста на экран ("тост").
     *
     * @param str строка.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void toast(String str) {
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
    }

    /**
     * Обработчик данных о погоде.
     *
     * @param location текущее местоположение
     * @param isReset  требуется или нет принудительный перезапрос с сайта
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void processWeather(Location location, boolean isReset) {
        // Если ещё не запущены.
        if (!this.online) {
            // Offline means the activity is not between onResume and onPause, so no views are
            // touched and no network task is started.
            return;
        }
        // Если отсутствует локация.
        if ((location == null) || (location.getLatitude() == 0) || (location.getLongitude() == 0)) {
            // Очистка данных о погоде на экране.
            this.clearWeather();
            // Here a zero latitude or a zero longitude alone counts as "no location";
            // updateWeather, by contrast, clears only when both are zero.
            return;
        }
        // Контроль интервала.
        boolean isTimeout = (Calendar.getInstance().getTimeInMillis()
                - this.weatherCondition.weather_update_time) > this.DELTA_TIME;
        // Контроль смены месторасположения.
        boolean isDistance = this.weatherCondition.location != null
                && (location.distanceTo(this.weatherCondition.location) > this.DELTA_DISTANCE);
        // Если прошло мало времени и не сменилось месторасположение.
        if (!isTimeout && !isDistance && !isReset) {
            // Обновляем данные о погоде на экране.
            this.updateWeather();
            // Cache still fresh: for example, 10 minutes after the last update 600000 ms is not
            // over DELTA_TIME (900000 ms), so with no movement and no forced reset only the stored
            // values are redrawn.
            return;
        }
        // Обновляем данные о погоде на экране.
        TextView condition = this.findViewById(R.id.condition);
        // The condition view exists only in some layouts, so findViewById may return null and
        // every view update here checks for it.
        if (condition != null) {
            condition.setText(R.string.weather_updating);
        }

        // Обновить данные о погоде.
        this.weatherCondition.updateLocation(location, false);
        // Запускаем передачу данных о погоде .
        WeatherTask weatherTask = new WeatherTask(
                this, this.weatherCondition, "WEATHER_UPDATE_OPERATION_COMPLETE_MAINWINDOW"
        );
        // The task gets the action name that localReceiver handles under
        // WEATHER_UPDATE_OPERATION_COMPLETE_MAINWINDOW, where the returned bundle is copied into
        // weatherCondition and redrawn. The thread-pool executor lets it run alongside other
        // AsyncTasks rather than on the serial default.
        weatherTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Очистка данных о погоде на экране.
     */
    void clearWeather() {
        // Shows the no-GPS text in the temperature view and blanks every other weather view; each
        // lookup is null-checked because each layout holds a different subset of these views.
        TextView temperature = this.findViewById(R.id.temperature);
        if (temperature != null) {
            temperature.setText(R.string.no_gps);
        }
        TextView condition = this.findViewById(R.id.condition);
        if (condition != null) {
            condition.setText("");
        }
        TextView weatherMinimal = this.findViewById(R.id.weather_minimal);
        if (weatherMinimal != null) {
            weatherMinimal.setText("");
        }
        TextView weatherMinimalAltLand = this.findViewById(R.id.weather_minimal_alt_land);
        if (weatherMinimalAltLand != null) {
            weatherMinimalAltLand.setText("");
        }
        TextView conditionAlt = this.findViewById(R.id.condition_alt);
        if (conditionAlt != null) {
            conditionAlt.setText("");
        }
        TextView weatherMinimalAlt = this.findViewById(R.id.weather_minimal_alt);
        if (weatherMinimalAlt != null) {
            weatherMinimalAlt.setText("");
        }
    }

    /**
     * Обработчик обновления данных о погоде.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    void updateWeather() {
        // Если отсутствует локация.
        if ((this.weatherCondition.location == null)
                || ((this.weatherCondition.location.getLongitude() == 0)
                && (this.weatherCondition.location.getLatitude() == 0))) {
            // Очистка данных о погоде на экране.
            this.clearWeather();
            // With no usable stored location nothing from weatherCondition is shown, so stale
            // values cannot appear without a place.
            return;
        }
        // Если название локации пустое.
        String locationName = this.weatherCondition.city;
        if (locationName.isEmpty()) {
            // An empty city name is replaced by a localized "unknown location" string before it
            // goes into the format strings below.
            locationName = this.getResources().getString(R.string.weather_unknown_location);
        }
        // Выводим данные о погоде на экран.
        TextView temperature = this.findViewById(R.id.temperature);
        if (temperature != null) {
            // Each view has its own format resource; the argument order here must match the
            // placeholders in that resource, and the format uses the device's default locale.
            temperature.setText(String.format(Locale.getDefault(),
                    this.getResources().getString(R.string.weather_mainscreen_temp),
                    this.weatherCondition.temperature));
        }
        TextView condition = this.findViewById(R.id.condition);
        if (condition != null) {
            condition.setText(Support.firstCharUpperCase(this.weatherCondition.condition));
        }
        TextView conditionAlt = this.findViewById(R.id.condition_alt);
        if (conditionAlt != null) {
            // Visibility is formatted by weatherCondition itself, which gets the localized
            // kilometre and metre unit strings to choose from.
            conditionAlt.setText(String.format(Locale.getDefault(),
                    this.getResources().getString(R.string.weather_label_condition_ext2),
                    locationName,
                    Support.firstCharUpperCase(this.weatherCondition.condition),
                    this.weatherCondition.formatVisibility(
                            this.getResources().getString(R.string.measure_kilometers),
                            this.getResources().getString(R.string.measure_meters)
                    )));
        }
        TextView weatherMinimal = this.findViewById(R.id.weather_minimal);
        if (weatherMinimal != null) {
            weatherMinimal.setText(String.format(Locale.getDefault(),
                    this.getResources().getString(R.string.weather_mainscreen_nfo),
                    this.weatherCondition.pressure, this.weatherCondition.humidity,
                    this.weatherCondition.wind_speed,
                    this.weatherCondition.getWindDirectionString()));
        }
        TextView weatherMinimalAlt = this.findViewById(R.id.weather_minimal_alt);
        if (weatherMinimalAlt != null) {
            weatherMinimalAlt.setText(String.format(Locale.getDefault(),
                    this.getResources().getString(R.string.weather_mainscreen_nfo2),
                    this.weatherCondition.pressure, this.weatherCondition.humidity,
                    this.weatherCondition.wind_speed,
                    this.weatherCondition.getWindDirectionString()));
        }
        TextView weatherMinimalAltLand = this.findViewById(R.id.weather_minimal_alt_land);
        if (weatherMinimalAltLand != null) {
            weatherMinimalAltLand.setText(String.format(Locale.getDefault(),
                    this.getResources().getString(R.string.weather_mainscreen_nfo3),
                    locationName,
                    Support.firstCharUpperCase(this.weatherCondition.condition),
                    this.weatherCondition.formatVisibility(
                            this.getResources().getString(R.string.measure_kilometers),
                            this.getResources().getString(R.string.measure_meters)),
                    this.weatherCondition.pressure, this.weatherCondition.humidity,
                    this.weatherCondition.wind_speed,
                    this.weatherCondition.getWindDirectionString()));
        }
    }

    /**
     * Обработчик данных о текущем местоположении.
     *
     * @param location местоположение
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void processLocation(Location location) {
        // Если отсутствует информация.
        if (location == null) {
            // Обновляем данные о погоде на экране.
            this.updateWeather();
            // A null fix (for example no last known location yet) leaves currentLocation unchanged
            // and just redraws what is cached.
            return;
        }
        // This object is shared: the LOCATION_UPDATE_OPERATION_COMPLETE case in localReceiver
        // writes coordinates back into it and passes it on to processWeather.
        this.currentLocation = location;

        // Запускаем процедуру уведомления основной формы об окончании операции.
        Intent intent = new Intent("LOCATION_UPDATE_OPERATION_COMPLETE");
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", currentLocation.getLatitude());
        bundle.putDouble("longitude", currentLocation.getLongitude());
        intent.putExtra("location", bundle);
        // The weather refresh is not started directly here; it happens when localReceiver receives
        // this local broadcast and calls processWeather with isReset false.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Обработчик данных о текущем местоположении.
     */
    private final LocationListener locationListener = new LocationListener() {
        // Every callback goes back through updateWeather or processLocation, so all location
        // events end in one of those two paths.
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onLocationChanged(Location location) {
            // Обработчик данных о текущем местоположении.
            processLocation(location);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Обновляем данные о погоде на экране.
            updateWeather();
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onProviderEnabled(String provider) {
            // Обновляем данные о погоде на экране.
            updateWeather();
        }

        // With the provider off, the stored weather data is cleared first, so updateWeather then
        // finds no location and blanks the views.
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onProviderDisabled(String provider) {
            // Очистка данных о погоде на экране.
            weatherCondition.clear();
            // Обновляем данные о погоде на экране.
            updateWeather();
        }
    };

    /**
     * Инициализация службы поиска локации.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    void setLocationRequests(LocationListener locationListener) {
        // Если задана служба.
        if (locationListener != null) {
            // Если разрешены настройки определения местоположения.
            if (this.locationManager != null) {
                // Updates come from the network provider at most once every 60000 ms with no
                // minimum distance. locationManager is null unless permission was granted in
                // startGeolocation, so without permission this does nothing.
                try {
                    this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            1000 * 60, 0, locationListener);
                } catch (NullPointerException | SecurityException e) {
                    // A SecurityException, for example after permission is revoked, is only
                    // printed; the listener then just receives no updates.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Остановка поиска локации.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    void stopLocationRequests(LocationListener locationListener) {
        // Если задана служба.
        if (locationListener != null) {
            // Если разрешены настройки определения местоположения.
            if (this.locationManager != null) {
                try {
                    // Called from onPause to match the request made in onResume, so no fixes
                    // arrive while the activity is in the background.
                    this.locationManager.removeUpdates(locationListener);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Получение текущей локации.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    Location getLastKnownLocation() {
        if (this.locationManager == null) {
            // Null manager (no permission) gives null, which callers treat as "no location".
            return null;
        }
        Location location = null;
        try {
            // Reads the cached fix of the network provider only; it starts no new fix and can
            // return null.
            location = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return location;
    }

    /**
     * Запуск службы поиска локации.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void startGeolocation() {
        // Without coarse-location permission the system dialog is requested under code 99 and
        // locationManager is nulled, which turns the set, stop and last-known helpers into no-ops
        // until permission is granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // Show an explanation to the user, then ask again.
                this.toast(R.string.location_permission);
            }
            // Request the permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    99);
            // Location work resumes only through onRequestPermissionsResult, which calls this
            // method again once permission is granted.
            this.locationManager = null;
        } else {
            // Permission has already been granted.
            this.locationManager =
                    (LocationManager) this.getSystemService(
                            Context.LOCATION_SERVICE
                    );
            setLocationRequests(this.locationListener);
            // Pushes the last known fix straight through processLocation, so weather can show
            // before the first listener callback.
            processLocation(getLastKnownLocation());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 99 matches the request code used in startGeolocation; on a grant startGeolocation runs
        // again and now takes its granted branch.
        if (requestCode == 99) {
            // If request is cancelled, the result arrays are empty.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Permission granted: start location tracking.
                this.startGeolocation();
            } else {
                // Permission denied.
                this.toast(R.string.permission_denied);
            }
        }
        // Other request codes are left to the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * BroadcastReceiver для принятия уведомлений.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private final BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles only local broadcasts: location and weather completion, weather refresh
            // requests, and notification events that mark quick-launch entries.
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                // A forced refresh prefers a fresh last-known fix but falls back to the current
                // one; processWeather with isReset true skips the time and distance checks.
                case "WEATHER_UPDATE_REQUESTED":
                    // Если данные о текущем местоположении доступны.
                    Location lastKnownLocation = getLastKnownLocation();
                    if (lastKnownLocation != null) {
                        currentLocation = lastKnownLocation;
                    }
                    // Запускаем процедуру принудительной перезагрузки и обновления данных о погоде.
                    processWeather(currentLocation, true);
                    break;
                case "LOCATION_UPDATE_OPERATION_COMPLETE":
                    // Получаем данные местоположения абонентской станции.
                    Bundle bundle = intent.getBundleExtra("location");
                    // Если данные есть.
                    if (bundle != null) {
                        // Copies the broadcast coordinates into the existing currentLocation
                        // object rather than making a new Location, so the fields of the object
                        // set in processLocation are kept.
                        currentLocation.setLatitude(bundle.getDouble("latitude"));
                        currentLocation.setLongitude(bundle.getDouble("longitude"));
                        // Запускаем процедуру обновления данных о погоде.
                        processWeather(currentLocation, false);
                    }
                    break;
                case "WEATHER_UPDATE_OPERATION_COMPLETE_MAINWINDOW":
                    // Получаем данные о погоде абонентской станции.
                    Bundle weatherBundle = intent.getBundleExtra("weatherCondition");
                    // Если данные есть.
                    if (weatherBundle != null) {
                        // The bundle produced by the weather task is unpacked into the shared
                        // weatherCondition before the screen is redrawn from it.
                        weatherCondition.get(weatherBundle);
                    }
                    // Обновляем данные о погоде на экране.
                    updateWeather();
                    break;
                case "NOTIFICATION_POSTED":
                    // A notification without a package name cannot be matched to an icon and is
                    // ignored.
                    if (intent.getStringExtra("packageName") == null) {
                        break;
                    }
                    Bundle notification = intent.getBundleExtra("notification");
                    // Title and text are passed only when both notification extras exist;
                    // otherwise the package is marked with null title and text, the same call
                    // NOTIFICATION_REMOVED makes.
                    if (notification != null && notification.get("android.title") != null
                            && notification.get("android.text") != null) {
                        quickLauncherControl.mark(
                                intent.getStringExtra("packageName"),
                                notification.get("android.title").toString(),
                                notification.get("android.text").toString()
                        );
                    } else {
                        quickLauncherControl.mark(intent.getStringExtra("packageName"), null, null);
                    }
                    // The adapter must be told about the change, or the grid keeps the old marks.
                    quickLauncherApps.notifyDataSetChanged();
                    break;
                case "NOTIFICATION_REMOVED":
                    quickLauncherControl.mark(intent.getStringExtra("packageName"), null, null);
                    quickLauncherApps.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Загрузка (обновление) списка приложений.
     */
    private void updateAppList(Intent intent) {
        if (intent == null) {
            this.updateViews();
            // No intent means a full reload: the loader layout is shown first, the slow load runs
            // off the main thread, and the empty message to updAppHandler finishes the work on the
            // main looper.
            Thread updApps = new Thread(() -> {
                Support.applicationCollection.load(packageManager);
                updAppHandler.sendEmptyMessage(0);
            });
            updApps.start();
        } else {
            // A package-change intent instead updates the collection synchronously on the calling
            // thread and rebuilds the quick launcher and adapters straight away.
            Support.applicationCollection.load(packageManager, intent);
            loadQuickLauncher();
            createAdapters();
            this.updateViews();
        }
    }

    /**
     * Загрузка списка быстрого запуска.
     */
    private void loadQuickLauncher() {
        // Reloads the quick-launch entries from preferences, then sends the local
        // NOTIFICATION_GET_ALL action after the reload.
        quickLauncherControl.load(prefs, packageManager);
        quickLauncherApps.notifyDataSetChanged();
        Intent intent = new Intent("NOTIFICATION_GET_ALL");
        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Обновление данных даты.
     */
    void updateDate() {
        // One Date instance feeds all four formats, so they always show the same moment; each view
        // is optional per layout.
        Date date = new Date();
        TextView dateView = this.findViewById(R.id.date);
        if (dateView != null) {
            dateView.setText(Support.formatDate(date));
        }

        TextView weekdayView = this.findViewById(R.id.weekday);
        if (weekdayView != null) {
            weekdayView.setText(Support.formatDateWeekday(date));
        }

        TextView dateShortView = this.findViewById(R.id.date_short);
        if (dateShortView != null) {
            dateShortView.setText(Support.formatDateNoWeekday(date));
        }

        TextView dateFullView = this.findViewById(R.id.date_full);
        if (dateFullView != null) {
            dateFullView.setText(Support.formatDateFull(date));
        }
    }

    /**
     * Обновление данных батареи.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void updateBattery() {
        TextView batteryView = this.findViewById(R.id.battery);
        if (batteryView != null) {
            batteryView.setText(this.batteryStatus.getBatteryString(getResources()));
        }
        ProgressBar batteryPercents = this.findViewById(R.id.battery_percents);
        if (batteryPercents != null) {
            // The bar is scaled 0..100, so the percentage is cast to int, e.g. 57.8 becomes 57.
            // The colour from batteryStatus tints the bar through a MULTIPLY filter.
            batteryPercents.setMax(100);
            batteryPercents.setProgress((int) this.batteryStatus.getPercentage());
            batteryPercents.getProgressDrawable()
                    .setColorFilter(
                            getResources().getColor(this.batteryStatus.getColor(), null),
                            PorterDuff.Mode.MULTIPLY
                    );
        }
    }

    /**
     * Applies this.typeface to the standard title, message and three button views of the dialog's
     * window.
     */
    void updateDialogFont(AlertDialog dialog) {
        Support.configureView(dialog.getWindow(), android.R.id.title, this.typeface);
        Support.configureView(dialog.getWindow(), android.R.id.message, this.typeface);
        Support.configureView(dialog.getWindow(), android.R.id.button1, this.typeface);
        Support.configureView(dialog.getWindow(), android.R.id.button2, this.typeface);
        Support.configureView(dialog.getWindow(), android.R.id.button3, this.typeface);
    }

    /**
     * Menu for a long-pressed quick-launch icon: the positive button switches to the reorder
     * layout; the neutral one opens a confirmation before removing entry pos.
     */
    private AlertDialog createApplicationInfoAlt(ApplicationData app, int pos) {
        AlertDialog.Builder builder = Support.createDialogBuilder(this);
        builder.setTitle(app.label);
        builder.setIcon(app.icon);
        builder.setMessage(app.getPackageInfo());
        builder.setPositiveButton(R.string.app_dialog_reorder, (DialogInterface dialog, int which) -> {
            layout = REORDER_LAYOUT;
            updateViews();
        });
        builder.setNeutralButton(R.string.app_dialog_remove, (DialogInterface dialog, int which) ->
                createConfirmDialog(app, pos, TASK_REMOVE_FROM_QUICK_LAUNCHER).show()
        );
        return builder.create();
    }

    /**
     * Формирование полной информации о программе.
     *
     * @param app данные о приложении
     * @return класс всплывающего диалога на экране
     */
    private AlertDialog createApplicationInfo(ApplicationData app) {
        // Read-only info dialog: label, icon and package details with one OK button.
        AlertDialog.Builder builder = Support.createDialogBuilder(this);
        builder.setTitle(app.label);
        builder.setIcon(app.icon);
        builder.setMessage(app.getPackageInfo());
        builder.setPositiveButton(R.string.button_ok, (dialog, i) -> dialog.dismiss());
        return builder.create();
    }

    /**
     * Вывод диалогового окна подтверждения.
     *
     * @param app  данные приложения
     * @param item текущая позиция
     * @param task вид действий в задаче
     */
    private AlertDialog createConfirmDialog(ApplicationData app, int item, int task) {
        AlertDialog.Builder builder = Support.createDialogBuilder(this);
        builder.setTitle(app.label);
        builder.setIcon(app.icon);
        // Only the remove task gets a message text; the other tasks pass resource id 0.
        builder.setMessage((task == TASK_REMOVE_FROM_QUICK_LAUNCHER)
                ? R.string.alert_remove_icon
                : 0
        );
        builder.setNegativeButton(R.string.button_cancel, (dialog, which) -> dialog.dismiss());
        // The chosen action runs only on OK; Cancel just closes the dialog. item is used only by
        // the remove task.
        builder.setPositiveButton(R.string.button_ok, (dialog, which) -> {
                    switch (task) {
                        case TASK_ADD_TO_QUICK_LAUNCHER:
                            addQuickLauncher(prefs, app);
                            break;
                        case TASK_REMOVE_FROM_QUICK_LAUNCHER:
                            removeFromQuickLauncher(item);
                            break;
                        case TASK_UNINSTALL:
                            uninstallApplication(app);
                            break;
                    }
                }
        );
        return builder.create();
    }

    /**
     * Формирование меню для квикланчера.
     *
     * @param app данные о текущем приложении
     * @param i   номер текущей строки
     */
    private AlertDialog createQuickLauncherMenu(ApplicationData app, int i) {
        AlertDialog.Builder builder = Support.createDialogBuilder(this);
        builder.setTitle(app.label);
        builder.setIcon(app.icon);
        // Menu positions come from the quick_app_menu array: 0 shows info, 1 asks to remove, and
        // any other index switches to the reorder layout.
        builder.setItems(R.array.quick_app_menu, (dialog, which) -> {
            if (which == 0) {
                createApplicationInfo(app).show();
            } else if (which == 1) {
                createConfirmDialog(app, i, TASK_REMOVE_FROM_QUICK_LAUNCHER).show();
            } else {
                layout = REORDER_LAYOUT;
                updateViews();
            }
        });
        return builder.create();
    }

    /**
     * Добавление к списку быстрого запуска.
     */
    private void addQuickLauncher(@NonNull SharedPreferences prefs, @NonNull ApplicationData app) {
        // Appends at index size: with a length of 3, keys quick_launcher_3 and
        // quick_launcher_pkg_3 are written and the length becomes 4. A missing length counts as 0.
        int size = prefs.getInt("quick_launcher_length", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("quick_launcher_" + size, (String) app.name);
        editor.putString("quick_launcher_pkg_" + size, (String) app.packageName);
        ++size;
        editor.putInt("quick_launcher_length", size);
        editor.putInt("quick_launcher_version", 1);
        // apply writes asynchronously, but the in-memory preferences already hold the new values,
        // so the reload below sees the added entry.
        editor.apply();
        this.loadQuickLauncher();
        quickLauncherApps.notifyDataSetChanged();
    }

    /**
     * Удаление приложения из списка быстрого запуска.
     */
    private void removeFromQuickLauncher(int i) {
        // Removal and its saving are left to quickLauncherControl; the screen is then rebuilt so
        // the grid and the empty-list placeholder reflect the new size.
        quickLauncherControl.remove(i, prefs);
        quickLauncherApps.notifyDataSetChanged();
        this.updateViews();
    }

    /**
     * Удаление приложения.
     *
     * @param app данные о приложении
     */
    private void uninstallApplication(@NonNull ApplicationData app) {
        // Hands the package URI to the system uninstall screen; the list itself is updated later,
        // when packageReceiver gets the package-removed broadcast.
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + app.packageName));
        startActivity(intent);
    }

    /**
     * Обработчик списка быстрого запуска.
     */
    private void createAdapters() {
        // Both adapters wrap the same applications list, so a swap made in reorder mode shows in
        // the main grid after notifyDataSetChanged. In onCreate this runs before prefs and
        // packageManager are set, as the adapters use neither.
        quickLauncherApps = new ApplicationAdapter(this, quickLauncherControl.applications,
                this.typeface, R.layout.list_item_list);
        quickLauncherApps.notifyDataSetChanged();

        reorderApps = new ApplicationAdapter(this, quickLauncherControl.applications,
                this.typeface, R.layout.list_item_reorder);
        reorderApps.notifyDataSetChanged();
    }

    /**
     * BroadcastReceiver для принятия уведомлений.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            switch (action) {
                // A battery change updates the stored status, the battery views and the screen
                // saver, which decides from it whether the device is on power.
                case Intent.ACTION_BATTERY_CHANGED:
                    batteryStatus.set(intent);
                    updateBattery();
                    screenSaverControl.updateStatus(batteryStatus);
                    break;
                case Intent.ACTION_DATE_CHANGED:
                    updateDate();
                    // On a new day the date views are refreshed, weather counters are reset and
                    // the whole layout is rebuilt.
                    weatherCondition.dropCounters();
                    updateViews();
                    break;
            }
        }
    };

    /**
     * Обработчик BroadcastReceiver для принятия уведомлений об изменении
     * или удалении пакетов программ.
     */
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            // All five package actions are handled alike: the collection is updated from the
            // intent and the quick-launch list reloaded, so icons of removed or replaced packages
            // do not linger.
            switch (action) {
                case Intent.ACTION_PACKAGE_REPLACED:
                case Intent.ACTION_PACKAGE_CHANGED:
                case Intent.ACTION_PACKAGE_REMOVED:
                case Intent.ACTION_PACKAGE_ADDED:
                case Intent.ACTION_PACKAGE_FULLY_REMOVED:
                    updateAppList(intent);
                    loadQuickLauncher();
                    break;
            }
        }
    };

    /**
     * Обработчик при загрузке приложения.
     *
     * @param savedInstanceState параметры
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen-saver control must exist before onResume and the battery receiver use it.
        screenSaverControl = new ScreenSaverControl(this, 300);

        // Регистрация обработчика данных батареи и изменения даты.
        batteryStatus = new BatteryStatus();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered here and unregistered in onDestroy, so these system broadcasts are received
        // for the whole life of the activity, including while paused.
        this.registerReceiver(broadcastReceiver, filter);

        // Регистрация обработчика приёма сообщений.
        filter = new IntentFilter();
        filter.addAction("LOCATION_UPDATE_OPERATION_COMPLETE");
        filter.addAction("WEATHER_UPDATE_OPERATION_COMPLETE_MAINWINDOW");
        filter.addAction("WEATHER_UPDATE_REQUESTED");
        filter.addAction("NOTIFICATION_POSTED");
        filter.addAction("NOTIFICATION_REMOVED");
        // Local actions are delivered only within this app's process through
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, filter);

        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, and the filter matches them only when this
        // scheme is added.
        filter.addDataScheme("package");
        this.registerReceiver(packageReceiver, filter);

        // The control and its adapters must exist before loadQuickLauncher and updateAppList
        // below, which call into both.
        quickLauncherControl = new QuickLauncherControl();

        createAdapters();

        prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        packageManager = this.getPackageManager();

        // Taps launch only in the main layout; in the reorder layout the grid uses its up and down
        // buttons instead. Position i indexes the shared applications list.
        onItemClickListener = (adapterView, view, i, l) -> {
            if (layout == MAIN_LAYOUT) {
                ApplicationData app = quickLauncherControl.applications.get(i);
                app.launch(getApplicationContext());
            }
        };

        onItemLongClickListener = (adapterView, view, i, l) -> {
            if (layout == MAIN_LAYOUT) {
                ApplicationData app = quickLauncherControl.applications.get(i);
                createApplicationInfoAlt(app, i).show();
            }
            // Returning true consumes the long press, so it is not also treated as a click.
            return true;
        };

        // Bound to the main looper so that the UI work after the background load runs on the UI
        // thread; it restores backupLayout, replacing the loader screen.
        updAppHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message inputMessage) {
                createAdapters();
                loadQuickLauncher();
                layout = backupLayout;
                updateViews();
            }
        };

        // Формирование списка приложений и списка быстрого запуска.
        loadQuickLauncher();
        // Shows the loader layout and starts the background load; the main layout appears when
        // updAppHandler runs.
        updateAppList(null);

        this.startGeolocation();
        // online is still false here, since only onResume sets it, so this call returns at its
        // first check; the first real refresh comes from onResume.
        this.processWeather(weatherCondition.location, true);

        Toast.makeText(getApplicationContext(), "MyLauncher is started",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        Toast.makeText(getApplicationContext(), "MyLauncher is stopped",
                Toast.LENGTH_SHORT).show();
        // Unregisters exactly the three receivers registered in onCreate, each from the manager it
        // was registered with.
        this.unregisterReceiver(broadcastReceiver);
        this.unregisterReceiver(packageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
        // Also stops the notification listener service when the home screen is destroyed.
        this.stopService(new Intent(this, NotificationListener.class));
        super.onDestroy();
    }

    /**
     * Обновление экрана.
     */
    private void updateViews() {
        // The loader layout is never saved as backupLayout, so after a reload the screen returns
        // to the main or reorder layout it showed before.
        if (layout != UPDATE_LAYOUT) {
            backupLayout = layout;
        }
        // setContentView replaces all views, so adapters, listeners and fonts must be set again on
        // each call; the branches below do that per layout.
        this.setContentView(layout);

        if (layout == UPDATE_LAYOUT) {
            Support.configureView(this, R.id.app_title, this.typeface);
            Support.configureView(this, R.id.preloader, this.typeface);
        } else if (layout == REORDER_LAYOUT) {
            GridView gvApps = this.findViewById(R.id.reorder_apps);
            if (gvApps != null) {
                // The reorder grid uses the reorder adapter over the same list as the main grid.
                gvApps.setAdapter(reorderApps.adapter);
            }

            reorderApps.notifyDataSetChanged();
        } else {
            Support.configureView(this, R.id.date, this.typeface);
            Support.configureView(this, R.id.weekday, this.typeface);
            Support.configureView(this, R.id.date_short, this.typeface);
            Support.configureView(this, R.id.date_full, this.typeface);
            Support.configureView(this, R.id.time, this.typefaceClock);
            Support.configureView(this, R.id.battery, this.typeface);
            Support.configureView(this, R.id.no_quick_launcher_apps, this.typeface);
            Support.configureView(this, R.id.temperature, this.typeface);
            Support.configureView(this, R.id.condition, this.typeface);
            Support.configureView(this, R.id.condition_alt, this.typeface);
            Support.configureView(this, R.id.condition_ext, this.typeface);
            Support.configureView(this, R.id.weather_minimal, this.typeface);
            Support.configureView(this, R.id.weather_minimal_alt, this.typeface);
            Support.configureView(this, R.id.weather_minimal_alt_land, this.typeface);

            // Shows the placeholder text instead of the grid when the quick-launch list is empty,
            // and the grid otherwise.
            Support.configureVisibility(this, R.id.no_quick_launcher_apps, R.id.quick_launch,
                    quickLauncherControl.applications.isEmpty());

            GridView gvApps = this.findViewById(R.id.quick_launch);
            if (gvApps != null) {
                gvApps.setAdapter(quickLauncherApps.adapter);

                gvApps.setOnItemClickListener(onItemClickListener);
                gvApps.setOnItemLongClickListener(onItemLongClickListener);
                gvApps.setOnTouchListener(touchListener);
            }

            quickLauncherApps.notifyDataSetChanged();

            ImageButton allApps = this.findViewById(R.id.all_apps);
            if (allApps != null) {
                // A long press on the all-apps button opens the system notification-listener
                // settings; a short press reaches onClickAllApps.
                allApps.setOnLongClickListener(v -> {
                            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                            return true;
                        }
                );
            }
        }
        // Runs for every layout; each update method skips the views the current layout lacks.
        this.updateDate();
        this.updateBattery();
        this.updateWeather();
    }

    /**
     * Изменение позиции пункта списка.
     *
     * @param v вид
     */
    public void onClickReorderItem(View v) {
        // The row's parent view holds the item position as its tag, while the clicked view's id
        // tells up from down.
        View parent = (View) v.getParent();
        int selected = v.getId(), id = (Integer) parent.getTag();
        if (selected == R.id.button_up) {
            if (id > 0) {
                selected = id - 1;
            } else if (id == 0) {
                // Moving the first item up wraps around: with 4 items, up on position 0 swaps it
                // with position 3, and down on position 3 swaps it with 0. Items are swapped, not
                // rotated.
                selected = quickLauncherControl.applications.size() - 1;
            } else {
                return;
            }
        } else if (selected == R.id.button_down) {
            if (id < (quickLauncherControl.applications.size() - 1)) {
                selected = id + 1;
            } else if (id == (quickLauncherControl.applications.size() - 1)) {
                selected = 0;
            } else {
                return;
            }
        } else {
            return;
        }

        // The swap happens only when both positions are inside the list.
        if ((id >= 0) && (id < quickLauncherControl.applications.size()) && (selected >= 0)
                && (selected < quickLauncherControl.applications.size())) {
            ApplicationData app = quickLauncherControl.applications.get(id);
            quickLauncherControl.applications.set(id, quickLauncherControl.applications.get(selected));
            quickLauncherControl.applications.set(selected, app);
        }

        // The new order is persisted at once, then both grids are refreshed since they share the
        // list.
        quickLauncherControl.save(prefs);

        reorderApps.notifyDataSetChanged();
        quickLauncherApps.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back leaves reorder mode; from the main layout it opens the app drawer instead of
        // finishing the home activity.
        if (layout == REORDER_LAYOUT) {
            layout = MAIN_LAYOUT;
            updateViews();
        } else {
            startActivityForResult(new Intent(this, AllAppsActivity.class),
                    TASK_ALL_APPS_CALLED);
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.updateViews();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void onClickScreenSaver(View v) {
        startActivity(new Intent(this, ToolBoxActivity.class));
    }

    public void onClickWeather(View v) {
        Intent intent = new Intent(this, WeatherActivity.class);
        // The current weather is passed as a bundle so the weather screen starts from the cached
        // data.
        intent.putExtra("weatherCondition", this.weatherCondition.put());
        startActivityForResult(intent, WEATHER_UPDATED);
    }

    public void onClickAllApps(View v) {
        startActivityForResult(new Intent(this, AllAppsActivity.class),
                TASK_ALL_APPS_CALLED);
    }

    /**
     * Получение результата запускаемого из настоящей программы дочернего activity.
     *
     * @param requestCode код исходной операции
     * @param resultCode код результата дочерней операции
     * @param data данные
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the all-apps request is acted on, reloading the quick-launch list in case apps were
        // added there; WEATHER_UPDATED and other codes fall through with no action.
        switch (requestCode) {
            case TASK_ALL_APPS_CALLED:
                loadQuickLauncher();
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onResume() {
        // Set before processWeather below, which returns early while online is false.
        this.online = true;

        super.onResume();

        setLocationRequests(locationListener);
        // Restarts listener updates paused in onPause and checks weather against the last known
        // fix; the cache rules in processWeather decide whether the network is used.
        processWeather(getLastKnownLocation(), false);

        this.updateViews();

        // The screen-saver timer runs only while the device is on power.
        if (screenSaverControl.isOnPower()) {
            screenSaverControl.startTimer();
        }
    }

    @Override
    protected void onPause() {
        // Cleared first so that weather work arriving after this point does not touch the views.
        this.online = false;

        super.onPause();

        stopLocationRequests(locationListener);
        screenSaverControl.stopTimer();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (this.isForeground()) {
            // Each user interaction while in the foreground resets the screen-saver countdown.
            screenSaverControl.updateTimer();
        }
    }

}
