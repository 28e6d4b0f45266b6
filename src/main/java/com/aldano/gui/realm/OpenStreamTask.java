/*
 * Fetches JSON from a URL on a background thread and hands the text to a callback on the main
 * thread. doInBackground opens a connection to the first argument, adds the app's common request
 * headers, parses the whole response with Gson and returns it re-serialized. onPostExecute then
 * forwards that string to the OpenInputStreamTaskCompleted given in the constructor.
 */
package com.aldano.gui.realm;

import android.os.AsyncTask;

import com.aldano.gui.AldanoApplication;
import com.aldano.gui.interfaces.OpenInputStreamTaskCompleted;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.LogUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Set;

/**
 * the open stream task,aim to open a url connection to get the data which find by url
 *
 * @see    AsyncTask
 * @see    #OpenStreamTask(OpenInputStreamTaskCompleted)
 */

public class OpenStreamTask extends AsyncTask<String, Integer, String> {

    private OpenInputStreamTaskCompleted taskCompleted;

    /**
     * instantiate an object that loads the JSON found at the given url
     * @param taskCompleted callback receiving the JSON text, or null on failure
     * @see OpenInputStreamTaskCompleted
     */
    public OpenStreamTask(OpenInputStreamTaskCompleted taskCompleted) {
        this.taskCompleted = taskCompleted;
    }

    @Override
    protected String doInBackground(String... urls) {
        InputStream is = null;
        try {
            // Only urls[0] is used; further arguments are ignored. Calling execute with none
            // throws inside the try, so the result is null.
            URLConnection urlConnection = new URL(urls[0]).openConnection();
            HashMap<String, String> headerParams = HttpParameterGenerator.getNecessaryParams(AldanoApplication.mApplication);
            Set<String> keys = headerParams.keySet();
            for (String key : keys) {
                String value = headerParams.get(key);
                urlConnection.setRequestProperty(key, value);
            }
            // Both timeouts are in milliseconds, so each allows 200 seconds.
            urlConnection.setReadTimeout(200000);
            urlConnection.setConnectTimeout(200000);
            is = urlConnection.getInputStream();
            JsonParser jp = new JsonParser();
            // Parsing the full stream means a response that is not valid JSON ends in the catch
            // block and yields null.
            JsonElement element = jp.parse(new InputStreamReader(is));
            if (element != null) {
                // Re-serializing gives compact text; for example, whitespace between tokens in the
                // response is dropped.
                return element.toString();
            }
        } catch (Exception e) {
            LogUtils.exception(e);
        } finally {
            // Closing in finally releases the stream on success and failure alike; a close error
            // is only logged.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtils.exception(e);
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // The callback is optional; when it is null the task still runs but its result is
        // discarded.
        if (taskCompleted != null) {
            taskCompleted.onOpenInputStreamTaskCompleted(result);
        }
    }
}
