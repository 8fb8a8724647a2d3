package ru.dradatra.mylauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Общие для активностей данные и вспомогательные функции.
 */
class Support {

    /**
     * The one list of installed applications that all the screens share.
     */
    static final ApplicationCollection applicationCollection = new ApplicationCollection();

    static AlertDialog.Builder createDialogBuilder(Activity activity) {
        return new AlertDialog.Builder(activity);
    }

    /**
     * Sets the typeface of the text view with the given id, if the activity shows one.
     */
    static void configureView(Activity activity, int id, Typeface typeface) {
        // findViewById may return null. The private overload skips that case through its
        // instanceof test.
        configureView(activity.findViewById(id), typeface);
    }

    /**
     * Sets the typeface of the text view with the given id, if the window shows one.
     */
    static void configureView(Window window, int id, Typeface typeface) {
        if (window != null) {
            configureView(window.findViewById(id), typeface);
        }
    }

    private static void configureView(View view, Typeface typeface) {
        // instanceof is false for null, so a missing view or a view that is not text is skipped. A
        // null typeface keeps the current one.
        if (view instanceof TextView && typeface != null) {
            ((TextView) view).setTypeface(typeface);
        }
    }

    /**
     * Shows the first view and hides the second one when show is true, and the other way round
     * when it is false. A view the layout lacks is skipped.
     */
    static void configureVisibility(Activity activity, int shownId, int hiddenId, boolean show) {
        View shown = activity.findViewById(shownId);
        if (shown != null) {
            // GONE, unlike INVISIBLE, frees the view's space in the layout.
            shown.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        View hidden = activity.findViewById(hiddenId);
        if (hidden != null) {
            hidden.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Lifts the view with the given id above its neighbours, if the activity shows one.
     */
    static void setElevation(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view != null) {
            // 8 dp turned into pixels. At density 2.0 this gives 16 px.
            view.setElevation(8 * activity.getResources().getDisplayMetrics().density);
        }
    }

    static String firstCharUpperCase(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Only the first char is changed and the rest keeps its case, so "monday" becomes
        // "Monday". Null and empty text are returned as they are.
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    private static String format(String pattern, Date date) {
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe. Month
        // and weekday names follow the default locale, so the English examples hold only in an
        // English locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** For example "12 December 2026". */
    static String formatDate(Date date) {
        return format("d MMMM yyyy", date);
    }

    /** For example "Saturday, 12 December". */
    static String formatDateWeekday(Date date) {
        return format("EEEE, d MMMM", date);
    }

    /** For example "12 December". */
    static String formatDateNoWeekday(Date date) {
        return format("d MMMM", date);
    }

    /** For example "Saturday, 12 December 2026". */
    static String formatDateFull(Date date) {
        return format("EEEE, d MMMM yyyy", date);
    }
}
