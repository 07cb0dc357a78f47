package com.braridex.flipbeats.util;

import java.util.List;

/**
 * One entry of a radial (pie) menu: a label, an optional icon and the action run when the entry is
 * pressed.
 */
public class RadialMenuItem {

    public final String mLabel;
    public int mIcon = 0;
    public List<RadialMenuItem> mChildren = null;
    public RadialMenuItemClickListener mClickListener = null;

    public RadialMenuItem(String name) {
        mLabel = name;
    }

    public int getIcon() {
        return mIcon;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * Always null here: no caller builds sub menus.
     */
    public List<RadialMenuItem> getChildren() {
        return mChildren;
    }

    public void setDisplayIcon(int displayIcon) {
        mIcon = displayIcon;
    }

    public void setOnMenuItemPressed(RadialMenuItemClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Runs the entry's action, if one was set.
     */
    public void menuActiviated() {
        if (mClickListener != null) {
            mClickListener.execute();
        }
    }

    public interface RadialMenuItemClickListener {
        void execute();
    }
}
