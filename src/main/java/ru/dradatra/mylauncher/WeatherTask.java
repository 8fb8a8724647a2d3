/*
 * Fetches current weather for the device location in the background and passes the raw reply to a
 * shared WeatherCondition on the UI thread. doInBackground reads the coordinates from
 * weatherCondition.location, builds the request URL and reads the whole response body as text.
 * onPostExecute stops if that text is empty; otherwise it updates weatherCondition and sends a
 * local broadcast whose action is the constructor's broadcast string, with weatherCondition.put()
 * as the "weatherCondition" extra.
 */
package ru.dradatra.mylauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

class WeatherTask extends AsyncTask<Void, Void, String> {

    final String appID = "YOUR_OPENWEATHERMAP_APP_ID";
    /**
     * Placeholders in order: latitude, longitude, app id, language; units and response format are
     * fixed to metric and JSON.
     */
    final String weatherURL = "http://api.openweathermap.org/data/2.5/weather?lat=%f&lon=%f&appid=%s&units=metric&mode=json&lang=%s";
    Activity activity;
    WeatherCondition weatherCondition;
    String language;

    String broadcast;

    WeatherTask(Activity activity, WeatherCondition weatherCondition, String broadcast) {
        this.activity = activity;
        this.weatherCondition = weatherCondition;
        // The language code is read once, on the thread that builds the task, and reused for every
        // request this instance makes.
        language = activity.getResources().getString(R.string.language);
        this.broadcast = broadcast;
        Log.d("WeatherTask", "Ready");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        Log.d("WeatherTask", "Let's Go");
        URL url;
        HttpURLConnection urlConnection;
        // With no location the request still goes out, for coordinates 0.0, 0.0.
        double lat = 0;
        double lon = 0;
        InputStream inputStream;

        try {
            if (weatherCondition.location != null) {
                lat = weatherCondition.location.getLatitude();
                lon = weatherCondition.location.getLongitude();
            }

            Log.d("WeatherTask","lat=" + lat + ", long=" + lon);
            // Locale.US keeps a dot as the decimal separator whatever the device locale; %f prints
            // six decimals, so 55.75 becomes 55.750000.
            url = new URL(String.format(Locale.US, weatherURL, lat, lon, appID, language));
            // The app id is masked so it never reaches the log
            Log.i("WeatherTask", String.format(Locale.US, weatherURL, lat, lon, "***", language));
            urlConnection = (HttpURLConnection) url.openConnection();

            // The request is actually sent here, and an HTTP error status surfaces as an
            // IOException.
            inputStream = urlConnection.getInputStream();
        } catch (IOException | NullPointerException e) {
            String msg = e.getLocalizedMessage();
            if (msg == null)
                Log.e("WeatherTask", "No message provided");
            else
                Log.e("WeatherTask", msg);
            // An empty string is the failure signal that onPostExecute checks.
            return "";
        }

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder result = new StringBuilder();
        String line;
        while (true) {
            try {
                if ((line = bufferedReader.readLine()) == null) break;
            } catch (IOException e) {
                Log.e("WeatherTask", "read: " + e.getLocalizedMessage());
                urlConnection.disconnect();
                // A read error part way through drops the partial body instead of returning
                // truncated text.
                return "";
            }
            // readLine drops line endings, so one newline is put back per line.
            result.append(line).append('\n');
        }
        urlConnection.disconnect();

        String reply = result.toString();
        Log.i("WeatherTask", "result: " + reply);
        return reply;
    }

    @Override
    protected void onPostExecute(String reply) {
        // Runs on the UI thread; on failure nothing is updated or broadcast.
        if (reply.isEmpty()) return;
        weatherCondition.updateWeather(reply);

        Intent intentWeatherCondition = new Intent(broadcast);
        // The extra is taken after updateWeather, so receivers get the state built from this
        // reply.
        intentWeatherCondition.putExtra("weatherCondition", weatherCondition.put());

        LocalBroadcastManager.getInstance(activity).sendBroadcast(intentWeatherCondition);
    }
}
