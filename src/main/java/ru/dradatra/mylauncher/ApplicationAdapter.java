/*
 * Wraps an ArrayAdapter over a list of apps supplied by the caller and binds each element to a row
 * inflated from a given layout. The list is used by reference, so callers change it and then call
 * notifyDataSetChanged to redraw. getView reuses recycled rows and highlights rows of apps that
 * carry notification text. It shows a placeholder icon or text where data is missing and fills
 * only the text fields that the chosen layout has.
 */
package ru.dradatra.mylauncher;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Адаптер приложений для ListView и GridView
 */
class ApplicationAdapter {

    /**
     * Exposed so that callers can hand it straight to a GridView or ListView.
     */
    ArrayAdapter<ApplicationData>        adapter;

    /**
     * Создает адаптер
     *
     * @param activity - текущая активность
     * @param applications - список приложений для отображения
     * @param typeface - тип шрифта(typeface) для надписей
     * @param layout - идентификатор шаблона для отображения элементов списка
     */
    ApplicationAdapter(final Activity activity, final List<ApplicationData> applications, final Typeface typeface, final int layout) {

        adapter = new ArrayAdapter<ApplicationData>(activity, layout, applications) {

            /**
             * Обеспечивает связь данных, описывающих приложение, и view списка.
             * @param position - позиция приложения в списке
             * @param convertView - convertView приложения, занесенное в список
             * @param parent - ViewGroup, которой принадлежит convertView
             * @return convertView, соответствующее приложению
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView;

                // A recycled row keeps whatever it showed before, so everything below, including
                // the background, is set on every call; otherwise a row could keep the look of a
                // previous app.
                if (row == null)
                    row = activity.getLayoutInflater().inflate(layout, null);

                ApplicationData app = applications.get(position);
                // Rows whose app has a notification title or text get the theme's widgetBackground
                // color; all other rows are reset to transparent.
                if (app.notificationTitle != null || app.notificationText != null) {
                    TypedValue color = new TypedValue();
                    activity.getTheme().resolveAttribute(R.attr.widgetBackground, color, true);
                    row.setBackgroundColor(color.data);
                } else row.setBackgroundColor(activity.getResources().getColor(R.color.transparent));

                ImageView item_app_icon = row.findViewById(R.id.item_app_icon);
                if (app.icon == null)
                    item_app_icon.setImageResource(R.drawable.icon_noapp);
                else
                    item_app_icon.setImageDrawable(applications.get(position).icon);
                // For the list and reorder layouts, label and package are filled, and a
                // notification title or text replaces them; the grid layout shows only the label.
                // Any other layout gets just the icon and background.
                switch (layout) {
                    case R.layout.list_item_reorder:
                    case R.layout.list_item_list:
                        TextView item_app_label = row.findViewById(R.id.item_app_label);
                        if (item_app_label != null) {
                            if (app.notificationTitle != null)
                                item_app_label.setText(app.notificationTitle);
                            else if (app.label == null)
                                item_app_label.setText(R.string.no_app);
                            else
                                item_app_label.setText(applications.get(position).label);
                            if (typeface != null)
                                item_app_label.setTypeface(typeface);
                        }

                        TextView item_app_package = row.findViewById(R.id.item_app_package);
                        if (item_app_package != null) {
                            if (app.notificationText != null)
                                item_app_package.setText(applications.get(position).notificationText);
                            else if (app.packageName == null)
                                item_app_package.setText(R.string.no_app);
                            else
                                item_app_package.setText(applications.get(position).packageName);
                            if (typeface != null)
                                item_app_package.setTypeface(typeface);
                        }

                        break;
                    case R.layout.list_item_grid:
                        item_app_label = row.findViewById(R.id.item_app_label);
                        if (item_app_label != null) {
                            if (app.label == null)
                                item_app_label.setText(R.string.no_app);
                            else
                                item_app_label.setText(applications.get(position).label);
                            if (typeface != null)
                                item_app_label.setTypeface(typeface);
                        }
                        break;
                }
                // The tag records the list position that this row currently shows.
                row.setTag(position);
                return row;
            }
        };
    }

    /**
     * Callers call this after changing the backing list so that the attached view redraws its
     * rows.
     */
    void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
}
