/*
 * Shows the launcher's launchable apps in a grid, in one of three variants (all, system or
 * user-installed), each drawn from the shared lists in Support.applicationCollection. onCreate
 * restores the saved variant, registers receivers for package and battery broadcasts and builds
 * the click listeners. updateViews then rebuilds the whole layout, the adapters and the title, and
 * it runs again on resume, on configuration change, on a variant switch and on each package
 * change. A click launches the app; a long click opens an info dialog whose buttons lead, through
 * a confirmation dialog, to adding the app to the quick-launch preferences or to requesting its
 * uninstall.
 */
package ru.dradatra.mylauncher;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import java.util.Locale;

/**
 * Активность со всеми приложениями
 */
public class AllAppsActivity extends ActivityBase {

    final int layout = R.layout.activity_all;               // Layout, связанный с классом

    final int LIST_ITEM = R.layout.list_item_grid;          // Шаблон для отображения списка

    final int VAR_ALL_APPS = 0;
    final int VAR_SYSTEM_APPS = 1;
    final int VAR_INSTALLED_APPS = 2;
    /**
     * Holds one of the three VAR_ constants. The click listeners, updateViews and onClickVariant
     * all switch on it, so the grid's adapter and the list used to resolve a tapped position come
     * from the same variant.
     */
    int variant = VAR_ALL_APPS;               // Текущий вариант отображения списка

    final String VARIANT_CONFIG = "allapps_layout_variant";      // Вариант списка приложений, сохраняемый между запусками приложений

    Typeface typeface = null;

    BatteryStatus batteryStatus;            // Текущий статус батареи

    /**
     * Recreated on every updateViews call, each over one of the shared lists in
     * Support.applicationCollection; only the one matching variant is attached to the grid.
     */
    ApplicationAdapter allApps;
    ApplicationAdapter systemApps;
    ApplicationAdapter installedApps;

    AdapterView.OnItemClickListener onItemClickListener;
    AdapterView.OnItemLongClickListener onItemLongClickListener;

    Handler updAppHandler;                  // Обработчик сообщений

    /**
     * Registered in onCreate and released in onDestroy; it reacts only to the five package actions
     * listed in its switch.
     */
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        /**
         * Реализует процесс обработки принятых от системы сообщений об изменении списка пакетов
         *
         * @param context   - контекст пакета
         * @param intent    - принятое сообщение
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            switch (action) {
                case Intent.ACTION_PACKAGE_ADDED:
                case Intent.ACTION_PACKAGE_CHANGED:
                case Intent.ACTION_PACKAGE_REMOVED:
                case Intent.ACTION_PACKAGE_FULLY_REMOVED:
                case Intent.ACTION_PACKAGE_REPLACED:
                    // The collection drops the entries of the package named in the intent's
                    // package: URI, queries that package's launcher activities again and re-sorts;
                    // this must happen before updateViews, which builds fresh adapters over
                    // whatever the lists then hold.
                    Support.applicationCollection.load(getPackageManager(), intent);
                    updateViews();
                    break;
            }
        }
    };

    /**
     * Registered for battery changes only; that broadcast is sticky, so registering it delivers
     * the last known battery state without waiting for a new change.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        /**
         * Обработчик системных сообщений
         *
         * @param context - контекст приложения
         * @param intent - системное сообщение
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            switch(action) {
                case Intent.ACTION_BATTERY_CHANGED:
                    batteryStatus.set(intent);
                    updateBattery();
                    break;
            }
        }
    };

    /**
     * Обновляет индикатор уровня батареи для текущей активности
     */
    void updateBattery() {
        // Looked up on every call because updateViews replaces the content view; if the layout has
        // no such bar, nothing is drawn.
        ProgressBar batteryPercents = this.findViewById(R.id.battery_percents);
        if (batteryPercents != null) {
            batteryPercents.setMax(100);
            // The bar runs from 0 to 100 and the value from batteryStatus is cast to int; the
            // color filter multiplies the bar's drawable by the color resource that batteryStatus
            // picks.
            batteryPercents.setProgress((int) batteryStatus.getPercentage());
            batteryPercents.getProgressDrawable().setColorFilter(
                    getResources().getColor(batteryStatus.getColor(), null), PorterDuff.Mode.MULTIPLY);
        }
    }

    // Задачи, выполняемые по команде пользователя
    final int TASK_ADD_TO_QUICK_LAUNCHER = 1;
    /**
     * The two task ids only need to differ: createConfirmDialog uses them to choose both its
     * message and its OK action.
     */
    final int TASK_UNINSTALL = 3;

    /**
     * Добавляет приложение, выбранное в списке всех приложений, в быстрый запуск
     */
    private void addQuickLauncher(SharedPreferences pref, ApplicationData info) {
        // Quick-launch entries are stored as numbered key pairs plus a count. The new entry takes
        // the slot equal to the current count, and then the count is raised: with a length of 3
        // the app goes to quick_launcher_3 and quick_launcher_pkg_3, and the length becomes 4. If
        // no count is stored, the list starts at slot 0.
        int length = pref.getInt("quick_launcher_length", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("quick_launcher_" + length, (String) info.name);
        editor.putString("quick_launcher_pkg_" + length, (String) info.packageName);
        editor.putInt("quick_launcher_length", ++length);
        editor.putInt("quick_launcher_version", 1);
        editor.apply();
    }

    /**
     * Выполнение запроса на удаление приложения
     */
    private void uninstallApplication(ApplicationData info) {
        // The package: URI names the package for the system's uninstall flow. This only starts the
        // request; if the user confirms, the removal comes back to packageReceiver as a package
        // broadcast.
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + info.packageName));
        startActivity(intent);
    }

    /**
     * Создает и возвращает экземпляр окна с редуцированной информацией о пакете, связанном с приложением
     * @param info - описатель приложения
     * @return окно с информацией о приложении
     */
    private AlertDialog createApplicationInfoAlt(final ApplicationData info) {
        // Shown on a long click. Its buttons do not act directly; they open createConfirmDialog,
        // so both adding and uninstalling need a second confirmation.
        AlertDialog.Builder builder = Support.createDialogBuilder(this);
        builder.setTitle(info.label);
        builder.setIcon(info.icon);
        builder.setMessage(info.getPackageInfo());
        builder.setPositiveButton(R.string.app_dialog_add, (dialog, which) -> createConfirmDialog(info, TASK_ADD_TO_QUICK_LAUNCHER).show());
        builder.setNeutralButton(R.string.app_dialog_uninstall, (dialog, which) -> createConfirmDialog(info, TASK_UNINSTALL).show());
        return builder.create();
    }

    /**
     * Создает расширенное информационное окно
     *
     * @param info - описатель приложения
     * @return созданное окно
     */
    private AlertDialog createApplicationInfo(final ApplicationData info) {
        // Shows the same text as the long-click dialog, but its only button is an OK that closes
        // it; the action menu's first item opens it.
        AlertDialog.Builder builder = Support.createDialogBuilder(this);
        builder.setTitle(info.label);
        builder.setIcon(info.icon);
        builder.setMessage(info.getPackageInfo());
        builder.setPositiveButton(R.string.button_ok, (dialog, which) -> dialog.dismiss());
        return builder.create();
    }

    /**
     * Создает диалоговое окно с просьбой уточнить принимаемое решение
     *
     * @param info - описатель приложения
     * @param task - номер задачи, выполняемой по команде пользователя
     * @return созданное окно
     */
    private AlertDialog createConfirmDialog(final ApplicationData info, final int task) {
        AlertDialog.Builder builder = Support.createDialogBuilder(this);
        builder.setTitle(info.label);
        builder.setIcon(info.icon);

        // The task picks the message shown; only the two TASK_ ids are handled.
        int dialog_message = 0;
        switch (task) {
            case TASK_ADD_TO_QUICK_LAUNCHER: dialog_message = R.string.alert_add_icon;
                break;
            case TASK_UNINSTALL: dialog_message = R.string.alert_uninstall;
                break;
        }
        builder.setMessage(dialog_message);
        builder.setNegativeButton(R.string.button_cancel, (dialog, which) -> dialog.dismiss());
        // On OK the same task id decides the action; adding writes to the app's default shared
        // preferences, the same store the variant is saved in.
        builder.setPositiveButton(R.string.button_ok, (dialog, which) -> {
            switch (task) {
                case TASK_ADD_TO_QUICK_LAUNCHER:
                    addQuickLauncher(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()), info);
                    break;
                case TASK_UNINSTALL:
                    uninstallApplication(info);
                    break;
            }
        });
        return builder.create();
    }

    /**
     * Создает окно с меню действий для выбранного приложения
     *
     * @param info - описатель приложения
     * @return созданное окно
     */
    private AlertDialog createApplicationsMenu(final ApplicationData info) {
        AlertDialog.Builder builder = Support.createDialogBuilder(this);
        builder.setTitle(info.label);
        builder.setIcon(info.icon);
        // The item index decides the action: 0 shows details, 1 asks to add the app to quick
        // launch, and any other index asks to uninstall it.
        builder.setItems(R.array.installed_app_menu, (dialog, which) -> {
            if (which == 0)
                createApplicationInfo(info).show();
            else if (which == 1)
                createConfirmDialog(info, TASK_ADD_TO_QUICK_LAUNCHER).show();
            else
                createConfirmDialog(info, TASK_UNINSTALL).show();
        });
        return builder.create();
    }

    /**
     * Создает активность со списком установленных на устройстве приложений.
     *
     * @param savedInstanceState - сохраненное ранее состояние активности;
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layout);
        // Read before the listeners and updateViews use it; if no value is stored, the all-apps
        // variant is used.
        variant = PreferenceManager.getDefaultSharedPreferences(this).getInt(VARIANT_CONFIG, VAR_ALL_APPS);

        batteryStatus = new BatteryStatus();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, and an IntentFilter that has actions but
        // no data scheme does not match intents carrying data, so without this line
        // packageReceiver would receive nothing.
        intentFilter.addDataScheme("package");
        registerReceiver(packageReceiver, intentFilter);

        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(broadcastReceiver, intentFilter);

        // Bound to the main looper, so the refresh runs on the UI thread whichever thread posts
        // the message; it refreshes the all-apps adapter and then rebuilds the views.
        updAppHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                allApps.notifyDataSetChanged();
                updateViews();
            }
        };

        // The position is looked up in the current variant's list, which is the list behind the
        // adapter that updateViews attached, so positions match as long as that list has not
        // changed between drawing and the click.
        onItemClickListener = (parent, view, position, id) -> {
            switch (variant) {
                case VAR_ALL_APPS:
                    Support.applicationCollection.all.get(position).launch(getApplicationContext());
                    break;
                case VAR_SYSTEM_APPS:
                    Support.applicationCollection.system.get(position).launch(getApplicationContext());
                    break;
                case VAR_INSTALLED_APPS:
                    Support.applicationCollection.installed.get(position).launch(getApplicationContext());
                    break;
            }
        };

        onItemLongClickListener = (parent, view, position, id) -> {
            switch (variant) {
                case VAR_ALL_APPS:
                    createApplicationInfoAlt(Support.applicationCollection.all.get(position)).show();
                    break;
                case VAR_SYSTEM_APPS:
                    createApplicationInfoAlt(Support.applicationCollection.system.get(position)).show();
                    break;
                case VAR_INSTALLED_APPS:
                    createApplicationInfoAlt(Support.applicationCollection.installed.get(position)).show();
                    break;

                // Any other variant value leaves the long click unconsumed; for the three handled
                // variants it returns true, so no ordinary click follows.
                default:
                    return false;
            }
            return true;
        };
    }

    /**
     * Уничтожает активность и отменяет регистрацию слушателя сообщений об установке,
     * переустановке и удалении пакетов приложений
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the two registerReceiver calls in onCreate.
        unregisterReceiver(packageReceiver);
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Обновляет информацию в экранных элементах управления
     */
    void updateViews() {
        // The layout is inflated anew on each call, so every view, adapter and listener below has
        // to be set again; the GridView from an earlier call is no longer on screen.
        setContentView(R.layout.activity_all);

        Support.configureView(this, R.id.title, typeface);

        // All three adapters are recreated over the current lists on each call, so the fields
        // always wrap the lists as they are now, not only the one on display.
        allApps = new ApplicationAdapter(this, Support.applicationCollection.all, typeface, LIST_ITEM);
        systemApps = new ApplicationAdapter(this, Support.applicationCollection.system, typeface, LIST_ITEM);
        installedApps = new ApplicationAdapter(this, Support.applicationCollection.installed, typeface, LIST_ITEM);

        GridView gvApps = this.findViewById(R.id.all_apps);
        if (gvApps != null) {
            switch (variant) {
                case VAR_ALL_APPS:
                    allApps.notifyDataSetChanged();
                    gvApps.setAdapter(allApps.adapter);
                    break;
                case VAR_SYSTEM_APPS:
                    systemApps.notifyDataSetChanged();
                    gvApps.setAdapter(systemApps.adapter);
                    break;
                case VAR_INSTALLED_APPS:
                    installedApps.notifyDataSetChanged();
                    gvApps.setAdapter(installedApps.adapter);
                    break;
            }
            gvApps.setOnItemClickListener(onItemClickListener);
            gvApps.setOnItemLongClickListener(onItemLongClickListener);
        }

        TextView title = this.findViewById(R.id.title);
        if (title != null) {
            switch (variant) {
                case VAR_ALL_APPS:
                    // Надпись в списке уточняется количеством установленных приложений
                    String fmt = getResources().getString(R.string.mask_all_applications);
                    // The mask receives the list's size, so with 42 entries in all, the title
                    // shows the mask's text with 42 filled in; the default locale decides how the
                    // digits are formatted.
                    title.setText(String.format(Locale.getDefault(), fmt, Support.applicationCollection.all.size()));
                    break;
                case VAR_SYSTEM_APPS:
                    fmt = getResources().getString(R.string.mask_system_applications);
                    title.setText(String.format(Locale.getDefault(), fmt, Support.applicationCollection.system.size()));
                    break;
                case VAR_INSTALLED_APPS:
                    fmt = getResources().getString(R.string.mask_user_applications);
                    title.setText(String.format(Locale.getDefault(), fmt, Support.applicationCollection.installed.size()));
                    break;
            }
        }

        // Called last because the freshly inflated battery bar is still unset; it is refilled from
        // the last stored batteryStatus.
        updateBattery();
    }

    /**
     * Обновляет экранные элементы при восстановлении активности
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here shows any changes that reached the shared collection while the activity
        // was hidden.
        updateViews();
    }

    /**
     * Обрабатывает изменение конфигурации устройства
     *
     * @param newConfig - новое состояние системы
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // This callback runs only for changes the activity handles itself, so the layout is
        // rebuilt by hand to pick up the new configuration's resources.
        updateViews();
    }

    /**
     * Переключает вариант списка приложений и сохраняет его в настройках
     *
     * @param view - нажатый элемент;
     */
    public void onClickVariant(View view) {
        // The system and installed variants swap with each other; VAR_ALL_APPS goes to the
        // system variant.
        switch (variant) {
            case VAR_SYSTEM_APPS:
                variant = VAR_INSTALLED_APPS;
                break;
            case VAR_ALL_APPS:
            case VAR_INSTALLED_APPS:
                variant = VAR_SYSTEM_APPS;
                break;
        }
        updateViews();
        // Saved after the views are rebuilt; apply writes in the background, and onCreate reads
        // this key on the next start.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putInt(VARIANT_CONFIG, variant)
                .apply();
    }
}
