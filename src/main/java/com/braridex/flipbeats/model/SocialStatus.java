/*
 * Holds a person's display name, status text, two image strings and a handle as public fields.
 * Only name and status have setters, so the other fields are written directly.
 */
package com.braridex.flipbeats.model;

public class SocialStatus {
    public String name;
    public String status;
    public String imgProPic;
    public String statusImgUrl;
    public String twitterName;

    public String getImgProPic() {
        return imgProPic;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getTwitterName() {
        return twitterName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;

    }
}
