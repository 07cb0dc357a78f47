/*
 * Pairs two int values for a background and a foreground image. The constructor sets them, and
 * they can be changed afterwards through setters or the public fields; nothing checks them.
 */
package com.braridex.flipbeats.model;

public class DefaultCompoundImage {

    public int defBgImage;
    public int defFgImage;
    
    public DefaultCompoundImage(int bgImage, int fgImage) {
        defBgImage = bgImage;
        defFgImage = fgImage;
    }

    public int getDefBgImage() {
        return defBgImage;
    }

    public int getDefFgImage() {
        return defFgImage;
    }

    public void setDefBgImage(int defBgImage) {
        this.defBgImage = defBgImage;
    }

    public void setDefFgImage(int defFgImage) {
        this.defFgImage = defFgImage;
    }
}
