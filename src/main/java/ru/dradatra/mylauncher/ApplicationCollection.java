package ru.dradatra.mylauncher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Реализует описание списка установленных и системных приложений
 */
class ApplicationCollection {
    /**
     * "all" is the source list; system and installed are always rebuilt from it in sort().
     */
    ArrayList<ApplicationData>  all = new ArrayList<>();       // все приложения
    ArrayList<ApplicationData>  system = new ArrayList<>();    // системные приложения

    ArrayList<ApplicationData>  installed = new ArrayList<>(); // Установленные приложения (внутреннее хранение)

    /**
     * Очищает список приложений
     */
    void clear() {
        all.clear();
        system.clear();
        installed.clear();
    }

    /**
     * Разносит приложения по типу в отдельные списки
     */
    private void sort() {
        // Сортировка списков
        system.clear();
        installed.clear();
        // Each app goes into exactly one of the two sublists, depending on is_system.
        for (ApplicationData app: all) {
            if (app.is_system)
                system.add(app);
            else
                installed.add(app);
        }
        // All three lists use one comparator, so they share the same order.
        AppDetailComparator comparator = new AppDetailComparator();
        all.sort(comparator);
        installed.sort(comparator);
        system.sort(comparator);
    }

    /**
     * Удаляет задаваемое пакетом приложение из списка всех приложений
     * @param packageName - имя пакета приложения
     */
    private void removePackage(String packageName) {
        // A new list is built instead of removing while iterating, and every entry with this
        // package name is dropped.
        ArrayList<ApplicationData> result = new ArrayList<>();
        for (ApplicationData app : all) {
            if (!app.packageName.equals(packageName))
                result.add(app);
        }

        // Запоминание списка
        all = result;
        sort();
    }

    /**
     * Добавляет приложение в полный список
     * @param packageManager - менеджер пакетов
     * @param info - информация о приложении
     */
    private void addPackage(PackageManager packageManager, ResolveInfo info) {

        // Сбор информации о приложении в кратком формате
        ApplicationData result = ApplicationData.queryApplicationInfo(packageManager, info.activityInfo);
        // Entries with no package or activity name are skipped.
        if (!result.isEmpty()) all.add(result);
        sort();
    }

    /**
     * Загрузка перечня установленных приложений
     */
    synchronized void load(PackageManager packageManager) {
        // A full reload starts from empty lists, so removed apps disappear.
        clear();
        // Определение приложений
        Intent filter = new Intent(Intent.ACTION_MAIN, null);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(filter, 0);
        for (ResolveInfo info : resolveInfos) {

            // исключение null
            if (info == null) continue;

            addPackage(packageManager, info);
        }
        sort();
    }

    /**
     * Обновляет список установленных на устройстве приложений для заданного пакета
     * @param packageManager - менеджер пакетов
     * @param intent - информация с сообщением
     */
    synchronized void load(PackageManager packageManager, Intent intent) {
        // Without a data URI the package is unknown, so everything is reloaded.
        if (intent == null || intent.getData() == null) load(packageManager);
        else {
            String packageName = intent.getData().toString();
            if (!packageName.startsWith("package:")) return;
            // The 8 characters of "package:" are stripped, so "package:com.example" becomes
            // "com.example".
            packageName = packageName.substring(8);

            // Удаление записи об этом приложении
            removePackage(packageName);

            // Определение приложений
            Intent filter = new Intent(Intent.ACTION_MAIN, null);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);

            // Уточняющий поиск - только для приложения, соответствующего заданному Intent
            filter.setPackage(packageName);
            // Old entries for the package are removed first. The query then adds back only the
            // launcher activities that still exist, which covers add, change, replace and removal.
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(filter, 0);
            for (ResolveInfo info : resolveInfos) {

                // исключение null
                if (info == null) continue;

                // Results are checked against the package name again, and only matching entries
                // are added.
                if (info.activityInfo.packageName.equals(packageName)) {
                    addPackage(packageManager, info);
                }
            }
            sort();
        }
    }

    /**
     * Ведет поиск заданного приложения
     *
     * @param name - name of package
     * @return ApplicationData or null
     */
    ApplicationData find(CharSequence name) {
        for (ApplicationData data : all) {
            // Returns the first entry of the package, or null when none matches.
            if (data.packageName.equals(name))
                return data;
        }
        return null;
    }

    /**
     * Sorts by level ascending, then by label, then by activity class name, all case-insensitive.
     * Equal labels fall back to the class name, so the order stays stable.
     */
    static class AppDetailComparator implements Comparator<ApplicationData> {
        /**
         * Для сортировки приложений по алфавиту
         *
         * @param a - описатель первого объекта
         * @param b - описатель второго объекта
         * @return int код сравнения
         */
        @Override
        public int compare(ApplicationData a, ApplicationData b) {
            // По уровню, по представлению label, по имени класса
            if (a.level == b.level)
                return a.label.equals(b.label)? a.name.toString().compareToIgnoreCase(b.name.toString()) : a.label.toString().compareToIgnoreCase(b.label.toString());
            else return a.level < b.level ?  -1: 1;
        }
    }
}
