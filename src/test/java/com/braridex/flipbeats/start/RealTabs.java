/*
 * Android's tab classes run on their framework code here, since four of the five shadows are
 * empty. Only the local activity manager is replaced, by Children. Children keeps one Robolectric
 * controller per tab id, remembers which tab is current, and passes the tab screen's resume and
 * pause on to that tab alone. The shared groupResumed flag links the calls: a tab started while
 * the screen is paused is only created and started, and dispatchResume resumes it later.
 */
package com.braridex.flipbeats.start;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tabs as Android runs them: Robolectric's own TabHost shadows keep a list of tab specs and never show the tabs
 * or start their activities. These shadows replace them with nothing, so the framework's real code runs
 * (registered in robolectric.properties). The tab activities are run by Robolectric's controller as children of
 * the tab screen, their windows shown inside it, as the platform's LocalActivityManager does.
 */
public final class RealTabs {

    private RealTabs() {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(ActivityGroup.class)
    public static class Group extends ShadowActivity {
    }

    @Implements(TabActivity.class)
    public static class Tabs extends ShadowActivity {
    }

    @Implements(LocalActivityManager.class)
    public static class Children {
        /**
         * The platform manager this shadow stands for; its mParent field is the tab screen, which
         * each child receives as its own parent.
         */
        @RealObject
        private LocalActivityManager real;
        /**
         * Keyed by tab id. Insertion order keeps stop and destroy in the order the tabs were first
         * opened.
         */
        private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
        /**
         * Each id put in children gets an entry here at the same time, so a lookup for a known id
         * never unboxes null.
         */
        private final Map<String, Boolean> resumed = new LinkedHashMap<>();
        private String current;
        /**
         * Set by dispatchResume and cleared by dispatchPause; a child is resumed only while this
         * is true.
         */
        private boolean groupResumed;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws Exception {
            // Switching tabs pauses the tab shown so far, so at most one child is resumed. For
            // example, with the screen resumed, going from "a" to "b" pauses a, then creates and
            // resumes b.
            if (current != null && !current.equals(id) && resumed.get(current)) {
                children.get(current).pause();
                resumed.put(current, false);
            }
            ActivityController<? extends Activity> c = children.get(id);
            if (c == null) {
                // The first visit to an id builds the activity from the intent's component class,
                // so the intent must name a component.
                c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                ReflectionHelpers.setField(Activity.class, c.get(), "mParent", ReflectionHelpers.getField(real, "mParent"));
                // Not resumed here: resuming waits for the check below, which looks at the tab
                // screen's state.
                c.create().start().postCreate(null);
                children.put(id, c);
                resumed.put(id, false);
            }
            current = id;
            // Selecting a tab that is already resumed leaves it as it is.
            if (!resumed.get(id) && groupResumed) {
                c.resume();
                resumed.put(id, true);
            }
            return c.get().getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            return children.containsKey(id) ? children.get(id).get() : null;
        }

        @Implementation
        protected Activity getCurrentActivity() {
            // Before any tab is started, current is null and this returns null.
            return getActivity(current);
        }

        @Implementation
        protected String getCurrentId() {
            return current;
        }

        @Implementation
        protected void dispatchResume() {
            // The flag is set first, so tabs started later are resumed at once.
            groupResumed = true;
            if (current != null && !resumed.get(current)) {
                children.get(current).resume();
                resumed.put(current, true);
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            groupResumed = false;
            if (current != null && resumed.get(current)) {
                children.get(current).pause();
                resumed.put(current, false);
            }
        }

        @Implementation
        protected void dispatchStop() {
            // All children are stopped, including background tabs that are already paused.
            for (ActivityController<? extends Activity> c : children.values()) {
                c.stop();
            }
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            for (ActivityController<? extends Activity> c : children.values()) {
                c.destroy();
            }
            children.clear();
        }
    }
}
