/*
 * Holds three strings naming a category, a source URL and a track URL. All start null and are
 * stored unchanged by the setters, with no parsing or validation.
 */
package com.braridex.flipbeats.model;

public class DiscoverCategory {

    public String category;
    public String sourceURL;
    public String trackURL;

    public String getCategory() {
        return category;
    }

    public String getSourceURL() {
        return sourceURL;
    }

    public String getTrackURL() {
        return trackURL;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSourceURL(String sourceURL) {
        this.sourceURL = sourceURL;
    }

    public void setTrackURL(String trackURL) {
        this.trackURL = trackURL;
    }
}
