package com.braridex.flipbeats.helper;

import com.braridex.flipbeats.service.JSONServiceHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a URL with GET and parses the body as a JSON object. Blocks, so call it off the main
 * thread.
 */
public class JSONParser {

    public JSONParser() {
    }

    /**
     * Returns null when the request fails; throws when the body is no JSON object.
     */
    public JSONObject getJSONFromUrl(String url) throws JSONException {
        String body = new JSONServiceHandler().makeServiceCall(url, JSONServiceHandler.GET);
        if (body == null) {
            return null;
        }
        return new JSONObject(body);
    }
}
