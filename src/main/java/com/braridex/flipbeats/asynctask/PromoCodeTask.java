package com.braridex.flipbeats.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The AsyncTask to check promo code and unlock it.
 */
public class PromoCodeTask extends AsyncTask<Void, Void, Integer> {

    // task types
    /**
     * Task type check
     */
    public static final int TYPE_CHECK = 1;
    public static final String TAG = PromoCodeTask.class.getName();
    /**
     * Task response type status success.
     */
    public static final int STATUS_PROMO_CODE_SUCCESS = 5;
    /**
     * Task response type status invalid promo code.
     */
    public static final int STATUS_PROMO_CODE_INVALID = 6;
    public static final int STATUS_ERR_OTHER = 4;
    public static final int STATUS_NO_NETWORK = 3;
    public static final int TYPE_UNLOCK = 2;
    public final int mType;
    public String mUrl;
    public Context mContext;
    public String mEmailAddress;
    public String mPromoCode;

    /**
     * Constructor.

     * @param context The application context
     * @param emailAddress The user entered email address
     */
    public PromoCodeTask(Context context, String emailAddress) {
        this(TYPE_CHECK);

        mContext = context;
        mEmailAddress = emailAddress;
    }
    /**
     * Constructor.

     * @param context The application context
     * @param emailAddress The user entered email address
     * @param promoCode The user entered promo code
     */
    public PromoCodeTask(Context context, String emailAddress, String promoCode) {
        this(TYPE_UNLOCK);

        mContext = context;
        mEmailAddress = emailAddress;
        mPromoCode = promoCode;
    }

    /**
     * Constructor.
     * @param type The task type
     */
    public PromoCodeTask(int type) {
        mType = type;

        switch (mType) {
            case TYPE_CHECK:
                mUrl = RootApplication.getAppContext().getResources().
                        getString(R.string.promo_code_verify_url);
                break;

            case TYPE_UNLOCK:
                mUrl = RootApplication.getAppContext().getResources().
                        getString(R.string.promo_code_url);
                break;
        }
    }

    /**
     * Get server response for given url.
     * @param myurl JSON data fetch url.
     * @return The "error" code from the JSON response, or {@code null}
     * @throws IOException If error occurs in http connection.
     */
    private String getWebServerResponse(String myurl) throws IOException {
        InputStream is = null;
        String error = null;

        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(30000 /* milliseconds */);
            conn.setConnectTimeout(20000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            conn.connect();
            int response = conn.getResponseCode();
            is = conn.getInputStream();

            String contentAsString = readIt(is, 500);
            JSONObject jObject = new JSONObject(contentAsString);

            error = jObject.getString("error");

        } catch (Exception e) {
            return error;
        } finally {
            if (is != null) {
                is.close();
            }
        }

        return error;
    }

    /**
     * URL-encode a query parameter value.
     * @param value The raw value
     * @return The encoded value
     * @throws IOException If the encoding is not supported.
     */
    private static String encodeParam(String value) throws IOException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * Implement check method.
     * @return The task status code
     */
    private int implementCheck() {
        int taskStatus;

        try {
            if (isServiceAvailable()) {
                String url = this.mUrl + "?email=" + encodeParam(mEmailAddress) + "&app=FlipBeats";
                String jsonData = getWebServerResponse(url);

                if (jsonData != null && jsonData.equals("0")) {
                    taskStatus = STATUS_PROMO_CODE_SUCCESS;
                } else if (jsonData != null && jsonData.equals("1")) {
                    return STATUS_PROMO_CODE_INVALID;
                } else {
                    taskStatus = 0;
                }
            } else {
                taskStatus = STATUS_NO_NETWORK;
            }

        } catch (IOException e) {
            taskStatus = STATUS_ERR_OTHER;
        }
        return taskStatus;
    }

    /**
     * Implement unlock method.
     *
     * @return The task status code.
     */
    private int implementUnlock() {
        int taskStatus;

        try {
            if (isServiceAvailable()) {
                String url = this.mUrl + "?email=" + encodeParam(mEmailAddress) + "&code=" + encodeParam(mPromoCode)
                        + "&app=FlipBeats";
                String jsonData = getWebServerResponse(url);

                if (jsonData != null && jsonData.equals("0")) {
                    taskStatus = STATUS_PROMO_CODE_SUCCESS;
                } else if (jsonData != null && jsonData.equals("1")) {
                    return STATUS_PROMO_CODE_INVALID;
                } else {
                    taskStatus = 0;
                }

            } else {
                taskStatus = STATUS_NO_NETWORK;
            }

        } catch (IOException e) {
            taskStatus = STATUS_ERR_OTHER;
        }
        return taskStatus;
    }

    /**
     * Check whether web service is available or not.
     *
     * @return {@code true} web service is available.
     * @throws IOException If error occurs in http connection.
     */
    private boolean isServiceAvailable() throws IOException {
        boolean status = false;
        if (Utilities.isInternetAvailable(mContext)) {
            URL url = new URL(mUrl);
            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
            urlc.setRequestProperty("Connection", "close");
            urlc.setConnectTimeout(30000);
            urlc.connect();
            int code = urlc.getResponseCode();
            if (code == 200) {
                status = true;
            }
        }
        return status;
    }

    /**
     * Read JSON data from web service connection.
     * @param stream The incoming data stream
     * @param len The stream size to read
     * @return JSON data as a String
     * @throws IOException If error occurs in http connection.
     */
    private String readIt(InputStream stream, int len) throws IOException {
        Reader reader;
        reader = new InputStreamReader(stream, "UTF-8");
        char[] buffer = new char[len];
        reader.read(buffer);
        return new String(buffer);
    }

    /**
     * Async task thread.
     * @param params No parameters
     * @return The task status code
     */
    @Override
    public Integer doInBackground(Void... params) {
        int taskStatus = 0;

        switch (mType) {
            case TYPE_CHECK:
                taskStatus = implementCheck();
                break;

            case TYPE_UNLOCK:
                taskStatus = implementUnlock();
                break;
        }
        return taskStatus;
    }
}
