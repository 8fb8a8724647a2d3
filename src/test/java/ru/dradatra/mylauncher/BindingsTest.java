/*
 * Inflates each of the app's layouts through its generated view-binding class, using a started
 * activity's inflater. Inflate fails when a view the binding must bind is absent, so these calls
 * alone check the required views. The last part checks that the optional binding fields the
 * screens fill are not null in the layout variant resolved here.
 */
package ru.dradatra.mylauncher;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.dradatra.mylauncher.databinding.ActivityAllBinding;
import ru.dradatra.mylauncher.databinding.ActivityLoaderBinding;
import ru.dradatra.mylauncher.databinding.ActivityMainAltBinding;
import ru.dradatra.mylauncher.databinding.ActivityMainBinding;
import ru.dradatra.mylauncher.databinding.ActivityNightlightBinding;
import ru.dradatra.mylauncher.databinding.ActivityReorderBinding;
import ru.dradatra.mylauncher.databinding.ActivityScreenSaverBinding;
import ru.dradatra.mylauncher.databinding.ActivityToolboxBinding;
import ru.dradatra.mylauncher.databinding.ActivityWeatherBinding;
import ru.dradatra.mylauncher.databinding.CustomToastBinding;
import ru.dradatra.mylauncher.databinding.ListItemGridBinding;
import ru.dradatra.mylauncher.databinding.ListItemListBinding;
import ru.dradatra.mylauncher.databinding.ListItemNotifiedBinding;
import ru.dradatra.mylauncher.databinding.ListItemReorderBinding;
import ru.dradatra.mylauncher.databinding.ViewHourBinding;

/**
 * Every layout inflates through its binding class, which finds each required view.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @Test
    public void everyLayoutInflatesThroughItsBinding() {
        // Any started activity would do here; what is needed is its inflater, which carries the
        // activity's theme for layouts that use theme attributes.
        LayoutInflater inflater = Robolectric.setupActivity(NightLightActivity.class).getLayoutInflater();
        // A non-null root shows that inflation returned a view tree, not only that no exception
        // was thrown.
        assertNotNull(ActivityAllBinding.inflate(inflater).getRoot());
        assertNotNull(ActivityLoaderBinding.inflate(inflater).getRoot());
        assertNotNull(ActivityMainBinding.inflate(inflater).getRoot());
        assertNotNull(ActivityNightlightBinding.inflate(inflater).getRoot());
        assertNotNull(ActivityReorderBinding.inflate(inflater).getRoot());
        assertNotNull(ActivityScreenSaverBinding.inflate(inflater).getRoot());
        assertNotNull(CustomToastBinding.inflate(inflater).getRoot());
        assertNotNull(ListItemGridBinding.inflate(inflater).getRoot());
        assertNotNull(ListItemListBinding.inflate(inflater).getRoot());
        assertNotNull(ListItemNotifiedBinding.inflate(inflater).getRoot());
        assertNotNull(ListItemReorderBinding.inflate(inflater).getRoot());
        assertNotNull(ViewHourBinding.inflate(inflater).getRoot());
        // The optional views that the screens fill are there too.
        ActivityMainAltBinding main = ActivityMainAltBinding.inflate(inflater);
        // A binding field is left null when the view is absent from the inflated variant, so these
        // fields need explicit asserts that inflate itself does not make.
        assertNotNull(main.widget);
        assertNotNull(main.conditionAlt);
        assertNotNull(main.weatherMinimalAlt);
        ActivityToolboxBinding toolbox = ActivityToolboxBinding.inflate(inflater);
        // The toolbox's clock widget is the one optional view checked for that screen.
        assertNotNull(toolbox.clockWidget);
        ActivityWeatherBinding weather = ActivityWeatherBinding.inflate(inflater);
        // The four weather detail views are each checked separately, so a failure names the
        // missing one.
        assertNotNull(weather.tempMinMax);
        assertNotNull(weather.tempFeels);
        assertNotNull(weather.pressure);
        assertNotNull(weather.humWind);
    }
}
