/*
 * Checks WeatherActivity and the WeatherCondition rules it uses, in Robolectric. Screen tests run
 * a WeatherServer while they fetch, and poll the text through Host.await because replies arrive
 * asynchronously. One test builds the screen from the intent that the home screen's widget click
 * produces, with the location permission denied. The rest call WeatherCondition directly: parsing
 * a reply that lacks fields, the put/get round trip, and the borders of the visibility and
 * wind-direction formatting.
 */
package ru.dradatra.mylauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.provider.AlarmClock;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import weatherstub.WeatherServer;

/**
 * The weather screen, and the weather rules that it and the home screen rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts after the same reset instead of after
        // whatever test ran before it.
        Host.forgetEarlierTests();
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    static String text(WeatherActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void weatherScreenShowsTheFixWeatherAndRefetchesOnAClick() throws Exception {
        try (WeatherServer server = new WeatherServer()) {
            // The server answers for the table place nearest these coordinates, which the
            // assertions below expect to be Novorossiysk.
            Host.locate(44.7, 37.8);
            WeatherActivity activity = Robolectric.setupActivity(WeatherActivity.class);
            // The fetch runs asynchronously, so the text is polled through Host.await, and its
            // boolean result is asserted.
            assertTrue(Host.await(() -> text(activity, R.id.city_ext).equals("Novorossiysk, 20°C")));
            assertEquals("Broken clouds, visibility 10 km", text(activity, R.id.condition_ext));
            assertEquals("Sunrise 07:33, sunset 17:27", text(activity, R.id.times));
            assertEquals("Max 22°C, min 19°C", text(activity, R.id.temp_min_max));
            assertEquals("Feels like 20°C", text(activity, R.id.temp_feels));
            assertEquals("Pressure 755 mm Hg", text(activity, R.id.pressure));
            assertEquals("Humidity 88%, wind 4 m/s N", text(activity, R.id.hum_wind));
            assertEquals(Support.formatDateWeekday(new Date()), text(activity, R.id.date));

            // The count is taken before the click, so the wait below proves that a new request was
            // made rather than reading the first reply again.
            int requests = server.requests();
            activity.findViewById(R.id.city_ext).performClick();
            // The placeholder is set synchronously by the click, before any reply can arrive.
            assertEquals("Updating the weather…", text(activity, R.id.city_ext));
            assertTrue(Host.await(() -> server.requests() > requests
                    && text(activity, R.id.city_ext).equals("Novorossiysk, 20°C")));
        }
    }

    @Test
    public void weatherScreenStartsWithTheWeatherThatTheHomeScreenHandsOn() throws Exception {
        Intent intent;
        // The server is closed before the WeatherActivity is built. Together with the permission
        // denied below, any weather the screen shows can then only come from the intent.
        try (WeatherServer server = new WeatherServer()) {
            Host.locate(30.04, 31.24);
            MainActivity home = Host.startMain().get();
            // Waiting for 22°C on the home screen makes sure its weather has arrived before the
            // widget click, so the captured intent carries it.
            assertTrue(Host.await(() -> ((TextView) home.findViewById(R.id.temperature)).getText().toString().equals("22°C")));
            home.findViewById(R.id.widget).performClick();
            intent = shadowOf(home).getNextStartedActivity();
        }
        // Without the permission the screen fetches nothing of its own.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
        assertEquals("Cairo, 22°C", text(activity, R.id.city_ext));
        assertEquals("Clear sky, visibility 10 km", text(activity, R.id.condition_ext));
    }

    /**
     * Like ToolBoxActivityTest.next but without a click; it throws NullPointerException if nothing
     * was started.
     */
    static String next(WeatherActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void buttonsOpenTheWeatherPageNightLightAndAlarmsAndAskForLocation() {
        WeatherActivity activity = Robolectric.setupActivity(WeatherActivity.class);
        // Setup alone already requests the location permission, with request code 99.
        assertEquals(99, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Discards any activity queued during setup, so each check below reads only what its own
        // click started.
        shadowOf(activity).getNextStartedActivity();

        activity.findViewById(R.id.button_weatherapp).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the action and the https scheme are checked, not the address.
        assertEquals("https", page.getData().getScheme());
        activity.findViewById(R.id.button_nightlight).performClick();
        assertEquals(NightLightActivity.class.getName(), next(activity));
        activity.findViewById(R.id.time).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, next(activity));
        activity.findViewById(R.id.date).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, next(activity));

        // An installed weather app is opened instead of the page.
        Host.install("uk.co.openweather", "Weather", false);
        // Reloads Support's app list so that the install just above is in it before the next
        // WeatherActivity is set up.
        Support.applicationCollection.load(activity.getPackageManager());
        WeatherActivity withApp = Robolectric.setupActivity(WeatherActivity.class);
        shadowOf(withApp).getNextStartedActivity();
        withApp.findViewById(R.id.button_weatherapp).performClick();
        // This start is queued on the application, not on the activity, so it is read from
        // shadowOf(Host.app()).
        assertEquals("uk.co.openweather.Main", shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReplyWithoutAFieldThatIsReadClearsTheCity() {
        WeatherCondition condition = new WeatherCondition();
        condition.city = "Novorossiysk";
        condition.location = new Location("network");
        // The reply has a name but no weather, main, wind or sys. The city still ends empty
        // instead of "Moscow", and the location is dropped.
        condition.updateWeather("{\"cod\":200,\"name\":\"Moscow\",\"timezone\":10800,\"visibility\":100}");
        assertEquals("", condition.city);
        assertNull(condition.location);
    }

    @Test
    public void weatherSurvivesTheBundleRoundTrip() {
        WeatherCondition condition = new WeatherCondition();
        condition.location = new Location("network");
        condition.location.setLatitude(44.7);
        condition.location.setLongitude(37.8);
        condition.city = "Novorossiysk";
        condition.condition = "broken clouds";
        condition.temperature = 20.4;
        condition.sunrise = 1611890037;
        condition.pressure = 755;
        condition.wind_degree = 9;
        condition.visibility = 10000;
        condition.counter_weather = 3;

        WeatherCondition copy = new WeatherCondition();
        // put() packs the fields and get() reads them into a fresh object. The values set above
        // cover a Location, strings, a double and whole numbers.
        copy.get(condition.put());
        assertEquals(44.7, copy.location.getLatitude(), 0);
        assertEquals(37.8, copy.location.getLongitude(), 0);
        assertEquals("Novorossiysk", copy.city);
        assertEquals("broken clouds", copy.condition);
        assertEquals(20.4, copy.temperature, 0);
        assertEquals(1611890037, copy.sunrise);
        assertEquals(755, copy.pressure);
        assertEquals(9, copy.wind_degree);
        assertEquals(10000, copy.visibility);
        assertEquals(3, copy.counter_weather);
    }

    static String visibility(long meters) {
        WeatherCondition condition = new WeatherCondition();
        condition.visibility = meters;
        // The two arguments are the unit words for kilometres and metres.
        return condition.formatVisibility("km", "m");
    }

    static String wind(long degree) {
        WeatherCondition condition = new WeatherCondition();
        condition.wind_degree = degree;
        return condition.getWindDirectionString();
    }

    @Test
    public void visibilityAndWindDirectionAtTheirBorders() {
        // Below 1000 m the value is whole metres. From 1000 to 9999 it is kilometres with one
        // decimal, so 9999 rounds to "10.0 km". From 10000 it is whole kilometres. The wind
        // borders match sixteen 22.5° sectors, with N spanning 348.75° to 11.25°: 11 gives N and
        // 12 gives NNE.
        assertEquals("999 m", visibility(999));
        assertEquals("1.0 km", visibility(1000));
        assertEquals("10.0 km", visibility(9999));
        assertEquals("10 km", visibility(10000));
        assertEquals("N", wind(11));
        assertEquals("NNE", wind(12));
        assertEquals("NNW", wind(348));
        assertEquals("N", wind(349));
    }
}
