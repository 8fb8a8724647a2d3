package ru.dradatra.mylauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import java.io.Serializable;

/**
 * Обобщающая информация об одном приложении
 */
class ApplicationData {
    CharSequence                label = null;           // the name of a program displayed to the user
    CharSequence                packageName = null;     // module name
    CharSequence                name = null;            // activity class name

    CharSequence                notificationTitle = null;   // Заголовок notification
    CharSequence                notificationText = null;    // Текст notification

    Drawable                    icon = null;            // icon of application
    boolean                     is_system = false;      // Признак того, что приложение системное
    /**
     * A lower level sorts first. queryApplicationInfo sets 0, while a new instance starts at 100.
     */
    int                         level = 100;            // Уровень приложения

    // Container for application information to be saved in serializable archive
    static class Info implements Serializable {
        String label = null;           // the name of a program displayed to the user
        String packageName = null;     // module name
        String name = null;            // activity class name
    }

    /**
     * Формирует информацию о приложении в сжатой форме
     *
     * @return сведения о приложении в сериализуемой форме
     */
    Info getInfo() {
        Info info = new Info();
        info.label = label == null ? null : label.toString();
        info.packageName = (String) packageName;
        info.name = (String) name;
        return info;
    }

    /**
     * Список привилегированных приложений
     */
    private static final String[] topApps = {
            "com.android.chrome",
            "com.android.settings",
            "com.android.vending",
    };

    /**
     * Returns  true if class of application is empty
     *
     * @return true if class of application is empty
     */
    boolean isEmpty() {
        // An entry needs both names to be launchable; launch() clears them when the app is gone.
        return (name == null || packageName == null);
    }

    /**
     * Обеспечивает запуск приложения. Если приложение не найдено на устройстве, выводится сообщение о невозможности запуска и данные о приложении очищаются
     *
     * @param context - контекст
     */
    void launch(Context context) {
        Intent loader = getLauncher(packageName, name);
        // Проверка, что приложение существует
        if (context.getPackageManager().resolveActivity(loader, 0) == null) {
            Toast.makeText(context, "Application is not installed", Toast.LENGTH_LONG).show();
            label = packageName = name = notificationTitle = notificationText = null;
            icon = null;
            is_system = false;
        }
        else context.startActivity(loader);
    }

    /**
     * Возвращает intent для запуска заданного приложения
     *
     * @param packageName - имя пакета
     * @param className - полное имя класса приложения с путем пакета
     * @return Intent для запуска приложения
     */
    static Intent getLauncher(CharSequence packageName, CharSequence className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName((String) packageName, (String) className));
        // NEW_TASK is required because launch may be given a non-activity context, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Returns true if classes of applications are equals
     *
     * @param otherInfo - class of other application
     * @return true if classes of applications are equals
     */
    boolean equals(Info otherInfo) {
        // Entries match only when both sides have both names set and they are equal; nulls never
        // match.
        return name != null && packageName != null &&
                otherInfo.name != null && otherInfo.packageName != null &&
                name.equals(otherInfo.name) && packageName.equals(otherInfo.packageName);
    }

    /**
     * Checks the vendor of package
     *
     * @param appData - information about application
     * @param packageName - package name
     * @return true if package belongs to vendor
     */
    static boolean fitsVendor(ApplicationData appData, String packageName) {
        final int length = packageName.length();
        // This is a prefix test. "com.android" fits "com.android.chrome", while a longer prefix
        // than the package never fits.
        return appData.packageName.length() >= length && ((String) appData.packageName).substring(0, length).equals(packageName);
    }

    /**
     * Allows you to get information about the package associated with the application
     *
     * @param packageManager - package manager
     * @param info - information about application to set
     * @return ApplicationData
     */
    static ApplicationData queryApplicationInfo(final PackageManager packageManager, final ActivityInfo info) {
        ApplicationData result = new ApplicationData();
        result.label = info.loadLabel(packageManager);
        result.packageName = info.packageName;
        result.name = info.name;

        // The unbadged icon leaves out any work-profile badge.
        result.icon = info.loadUnbadgedIcon(packageManager);

        // Уровень приложения
        result.level = 0;

        // Определяет, является ли приложение системным
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo((String) result.packageName, 0);
            result.is_system = (applicationInfo.flags &ApplicationInfo.FLAG_SYSTEM) != 0;
            // Updated system apps also count as system apps.
            result.is_system = result.is_system | (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    /**
     * Формирует краткое описание пакета
     *
     * @return краткое описание пакета
     */
    String getPackageInfo() {
        return "Label: " + label + "\nName: " + name + "\nPackage Name: " + packageName;
    }
}
