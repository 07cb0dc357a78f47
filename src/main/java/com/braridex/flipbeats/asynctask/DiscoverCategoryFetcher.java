package com.braridex.flipbeats.asynctask;

import android.os.AsyncTask;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.service.JSONServiceHandler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The {@code AsyncTask} to fetch the Discover Album list JSON data from server.
 */
public class DiscoverCategoryFetcher extends AsyncTask<Void,Void,String>{
    /**
     * Task thread.
     * @param voids No parameters
     * @return The album list JSON data
     */
    @Override
    public String doInBackground(Void... voids) {
        HttpURLConnection urlc = null;
        try {

            URL url = new URL("http://appspace.example/flipbeats_social/DiscoverMusic/albums.php");
            urlc = (HttpURLConnection) url.openConnection();
            int code = urlc.getResponseCode();
            if (code != 200) {
                return "";
            }

        } catch (IOException e) {
            return "";
        } finally {
            if (urlc != null) {
                urlc.disconnect();
            }
        }
        JSONServiceHandler jsonService = new JSONServiceHandler();
        String jsonStr = jsonService.makeServiceCall("http://appspace.example/flipbeats_social/DiscoverMusic/albums.php",
                1);
        if(jsonStr!=null){
            return jsonStr;
        }
        return "";
    }

    /**
     * Task post execute method.
     * @param jsonData The album list JSON data.
     */
    @Override
    public void onPostExecute(String jsonData) {
        super.onPostExecute(jsonData);
        FlipBeatsGlobals.jsonDiscoverCategory = jsonData;
    }
}
