/*
 * Serializable bean for one grid cell's title, image id and pro flag, so a list of them can travel
 * in a Bundle as GridFragment's topicList argument.
 */
package com.braridex.flipbeats.ui;

import java.io.Serializable;

public class GridItem implements Serializable {
    public static final long serialVersionUID = 1;
    public boolean isPro;
    public Integer imageId;
    public String title;

    public void setImageId(Integer imgId) {
        this.imageId = imgId;
    }

    /**
     * Returns the image id stored by setImageId.
     */
    public Integer getImagePath() {
        return this.imageId;
    }

    public boolean getPro() {
        return this.isPro;
    }

    public String getTitle() {
        return this.title;
    }

    public void setPro(boolean isPro) {
        this.isPro = isPro;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
