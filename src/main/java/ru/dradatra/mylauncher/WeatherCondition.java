/*
 * Holds one place's location and weather reading, which WeatherActivity shares by reference. put
 * and get flatten the fields into a Bundle so a reading can pass between screens and come back in
 * the fetch broadcast. updateLocation and updateWeather fill it from a location fix and from a
 * weather JSON reply, and each bumps its own counter and timestamp. The other methods format
 * stored values for display: wind compass point, time of day, visibility and a staleness mark.
 */
package ru.dradatra.mylauncher;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class WeatherCondition {
    String code = "";
    String message = "";
    Location location = null;
    String city = "";
    /**
     * Epoch milliseconds of the last updateLocation call; put writes it under the key update_time.
     */
    long location_update_time = 0;
    /**
     * Epoch milliseconds of the last fully parsed reply; put and get do not carry it, so after get
     * it keeps its earlier value.
     */
    long weather_update_time = 0;
    long counter_location = 0;
    long counter_weather = 0;

    /**
     * sunrise, sunset and prog_time are epoch seconds; timezone is the UTC offset in seconds.
     */
    long sunrise = 0;
    long sunset = 0;
    long prog_time = 0;
    long timezone = 0;
    String condition = "";
    double temperature = 0;
    double temp_min = 0;
    double temp_max = 0;
    double temp_feels = 0;
    long pressure = 0; //mm of mercury
    long humidity = 0; //%
    long wind_speed = 0; //m/s
    long wind_degree = 0; //degrees
    long visibility = 0; //meters
    boolean is_gps = false;
    /**
     * put does not write either flag and get does not restore them.
     */
    boolean is_last_known = false;

    final String time_format = "%02d:%02d";

    /**
     * With no location the bundle gets an empty provider and 0,0, which processWeather treats as
     * no location.
     */
    Bundle put() {
        Bundle bundle = new Bundle();

        if (location == null) {
            bundle.putString("provider", "");
            bundle.putDouble("latitude", 0);
            bundle.putDouble("longitude", 0);
        }
        else {
            bundle.putString("provider", location.getProvider());
            bundle.putDouble("latitude", location.getLatitude());
            bundle.putDouble("longitude", location.getLongitude());
        }

        bundle.putLong("update_time", location_update_time);
        bundle.putLong("counter_location", counter_location);
        bundle.putLong("counter_weather", counter_weather);

        bundle.putLong("sunrise", sunrise);
        bundle.putLong("sunset", sunset);
        bundle.putLong("prog_time", prog_time);
        bundle.putLong("timezone", timezone);
        bundle.putString("condition", condition);
        bundle.putString("city", city);
        bundle.putDouble("temperature", temperature);
        bundle.putDouble("temp_min", temp_min);
        bundle.putDouble("temp_max", temp_max);
        bundle.putDouble("temp_feels", temp_feels);
        bundle.putLong("pressure", pressure);
        bundle.putLong("humidity", humidity);
        bundle.putLong("wind_speed", wind_speed);
        bundle.putLong("wind_degree", wind_degree);
        bundle.putLong("visibility", visibility);
        bundle.putString("code", code);

        return bundle;
    }

    void get(Bundle bundle) {
        // A location is rebuilt even from the 0,0 placeholder, so location is non-null after any
        // get; string keys missing from the bundle come back as null.
        location = new Location(bundle.getString("provider"));
        location.setLatitude(bundle.getDouble("latitude"));
        location.setLongitude(bundle.getDouble("longitude"));
        location_update_time = bundle.getLong("update_time");
        code = bundle.getString("code");
        counter_location = bundle.getLong("counter_location");
        counter_weather = bundle.getLong("counter_weather");

        sunrise = bundle.getLong("sunrise");
        sunset = bundle.getLong("sunset");
        prog_time = bundle.getLong("prog_time");
        timezone = bundle.getLong("timezone");
        condition = bundle.getString("condition");
        city = bundle.getString("city");
        temperature = bundle.getDouble("temperature");
        temp_min = bundle.getDouble("temp_min");
        temp_max = bundle.getDouble("temp_max");
        temp_feels = bundle.getDouble("temp_feels");
        pressure = bundle.getLong("pressure");
        humidity = bundle.getLong("humidity");
        wind_speed = bundle.getLong("wind_speed");
        wind_degree = bundle.getLong("wind_degree");
        visibility = bundle.getLong("visibility");
    }

    /**
     * Resets only city and location, and every reading keeps its last value.
     */
    void clear() {
        city = "";
        location = null;
    }

    void dropCounters() {
        counter_location = 0;
        counter_weather = 0;
    }

    /**
     * The timestamp is updated even for a null fix; only a real fix replaces location and is
     * counted.
     */
    void updateLocation(Location loc, boolean is_last) {
        if (loc != null) {
            location = loc;
            is_gps = (location.getProvider() != null && location.getProvider().equals(LocationManager.GPS_PROVIDER));
            is_last_known = is_last;
            counter_location++;
        }

        location_update_time = Calendar.getInstance().getTimeInMillis();
    }

    void updateWeather(String data) {
        try {
            //{"weather":[{"id":803,"main":"Clouds","description":"пасмурно","icon":"04n"}],"base":"stations","main":{"temp":20,"pressure":1007,"humidity":88},"visibility":10000,"wind":{"speed":0.389023,"deg":9},"clouds":{"all":80},"dt":1611888727,"sys":{"type":1,"id":8900,"country":"RU","sunrise":1611890037,"sunset":1611918453},"timezone":10800,"id":536203,"name":"Новороссийск","cod":200}
            JSONObject j = new JSONObject(data);

            code = j.getString("cod");
            city = j.getString("name");
            timezone = j.getLong("timezone");
            visibility = j.getLong("visibility");
            prog_time = j.getLong("dt");

            JSONObject jn = j.getJSONObject("main");
            temperature = jn.getDouble("temp");
            temp_min = jn.getDouble("temp_min");
            temp_max = jn.getDouble("temp_max");
            temp_feels = jn.getDouble("feels_like");
            // Hectopascals are converted to mm Hg and truncated, e.g. 1007 / 1.3332239 = 755.3
            // gives 755.
            pressure = (long)(jn.getDouble("pressure") / 1.3332239);	//1 mm of mercury(mm Hg) = 1.3332239 mbar
            humidity = jn.getLong("humidity");

            condition = ((JSONObject)j.getJSONArray("weather").get(0)).getString("description");

            jn = j.getJSONObject("wind");
            wind_degree = jn.getLong("deg");
            // getLong truncates, so a speed of 0.389023 m/s is stored as 0.
            wind_speed = jn.getLong("speed");

            jn = j.getJSONObject("sys");
            sunrise = jn.getLong("sunrise"); //sunrise
            sunset = jn.getLong("sunset");  //sunset

            // Reached only if every key parsed. A JSONException part-way leaves the fields already
            // read overwritten, and then clear empties city and location.
            weather_update_time = Calendar.getInstance().getTimeInMillis();
            counter_weather++;
        } catch (JSONException e) {
            clear();
        }
    }

    String getWindDirectionString() {
        // Sixteen 22.5° sectors are centred on each compass point, so 9° and 350° both give N and
        // 100° gives E.
        if (wind_degree < 11.25) return "N";
        else if (wind_degree < 33.75) return "NNE";
        else if (wind_degree < 56.25) return "NE";
        else if (wind_degree < 78.75) return "ENE";
        else if (wind_degree < 101.25) return "E";
        else if (wind_degree < 123.75) return "ESE";
        else if (wind_degree < 146.25) return "SE";
        else if (wind_degree < 168.75) return "SSE";
        else if (wind_degree < 191.25) return "S";
        else if (wind_degree < 213.75) return "SSW";
        else if (wind_degree < 236.25) return "SW";
        else if (wind_degree < 258.75) return "WSW";
        else if (wind_degree < 281.25) return "W";
        else if (wind_degree < 303.75) return "WNW";
        else if (wind_degree < 326.25) return "NW";
        else if (wind_degree < 348.75) return "NNW";
        else return "N";
    }

    String formatTime(long input_time) {
        // Takes seconds, keeps the time of day modulo 86400 and splits it into hours and minutes,
        // e.g. 22437 s gives 6 h 13 min, shown as 06:13.
        int h = (int)(input_time % 86400 / 3600);
        int m = (int)(input_time % 86400 / 60 % 60);

        return String.format(Locale.getDefault(), time_format, h, m);
    }

    String getActualityMark(long time) {
        // Returns " [*]" when time is more than an hour (3600000 ms) after location_update_time;
        // both values are milliseconds.
        return ((time - location_update_time > 60*60*1000) ? " [*]" : "");
    }

    String formatVisibility(String string_km, String string_m) {

        // 10000 m or more shows whole kilometres (10000 → 10), 1000 to 9999 shows one decimal
        // (2500 → 2.5), and below that metres (800 → 800).
        if (visibility >= 10000)
            return String.format(Locale.getDefault(), "%d %s", visibility / 1000, string_km);
        else if (visibility >= 1000)
            return String.format(Locale.getDefault(), "%.1f %s", (double)visibility / 1000, string_km);
        else
            return String.format(Locale.getDefault(), "%d %s", visibility, string_m);
    }
}
