package com.braridex.flipbeats.service;

import cz.msebera.android.httpclient.NameValuePair;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * This class performs a HTTP request and returns a response as a string
 * which you can use to create a JSON object
 * We set some constants for you to use to specify the HTTP method
 * GET or POST
 *
 */
public class JSONServiceHandler {

    /**
     * Any other method value leaves the HttpURLConnection default, GET.
     */
    public static final int GET = 1;
    public static final int POST = 2;
    public static final String TAG = "JSONServiceHandler";
    /**
     * Returned when a request fails. This class never assigns it, so it stays null unless other
     * code sets it.
     */
    public static String response;

    public String makeServiceCall(String url, int method) {
        return this.makeServiceCall(url, method, null);
    }

    /**
     * Making service call
     *
     * @param url    url to make request
     * @param method http request method
     * @param params http request params
     * @return the response body, or {@link #response} if the request fails
     */
    private String makeServiceCall(String url, int method, List<NameValuePair> params) {
        HttpURLConnection httpURLConnection=null;
        BufferedReader reader=null;
        // IOException also covers a malformed URL. Unchecked exceptions are not caught.
        try {
            StringBuffer buffer =new StringBuffer("");
            URL url1=new URL(url);
            httpURLConnection=(HttpURLConnection)url1.openConnection();
            // Checking http request method type
            if (method == GET) {

                httpURLConnection.setRequestMethod("GET");

            } else if (method == POST) {

                httpURLConnection.setRequestMethod("POST");

            }
            // For an HTTP error status this throws an IOException, so the call returns response
            // instead of the error body.
            BufferedInputStream inputStream=new BufferedInputStream(httpURLConnection.getInputStream());
            reader=new BufferedReader(new InputStreamReader(inputStream));
            String temp;
            // readLine drops line terminators, so a multi-line body comes back joined into one
            // line.
            while ((temp=reader.readLine())!=null){

                             buffer.append(temp);
            }

            return buffer.toString();

        }
        catch (IOException e){

        }
        finally {
            if (reader!=null) {
                try { reader.close(); } catch (IOException ignored) { }
            }
            if (httpURLConnection!=null) {
                httpURLConnection.disconnect();
            }
        }

        return response;

    }
}
