/*
 * Describes a named entry with a long id, an int drawable value and a separate actualName. The id,
 * name and drawable can change after construction, but actualName is final and fixed by the
 * constructor. Because it is Serializable, it can be written whole by Java serialization.
 */
package com.braridex.flipbeats.model;

import java.io.Serializable;

public class Item implements Serializable {

    public long id;
    public String name;
    public int drawable;
    public final String actualName;
    
    public Item(long id, String name, int drawable, String actualName) {
        this.id = id;
        this.name = name;
        this.drawable = drawable;
        this.actualName = actualName;
    }

    public String getActualName() {
        return actualName;
    }

    public int getDrawable() {
        return drawable;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
