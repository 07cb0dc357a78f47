package com.braridex.flipbeats.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs the app inside a Robolectric test the way Android would: launches the launcher activity, starts the
 * activities and services the app asks for, keeps the activity stack, and drives the real views by command.
 * Used by ./start (StartApp) and by the tests.
 */
public class AppHost {

    public static final String PACKAGE = "com.braridex.flipbeats";

    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /** Every activity started, in order (finished ones too). */
    public final List<Activity> history = new ArrayList<>();
    /** Each alarm's time on the looper's clock, fixed when it is first seen. */
    private final java.util.Map<Object, Long> alarmDue = new java.util.IdentityHashMap<>();
    /** Who started each activity started for a result, and with which request code. */
    private final java.util.Map<Activity, Caller> callers = new java.util.IdentityHashMap<>();
    /** Finished activities whose results wait for their caller to come back to the front. */
    private final List<Activity> results = new ArrayList<>();
    private String lastToast;
    /** Intents the app sent to other apps (store pages, share targets), in order. */
    public final List<Intent> otherApps = new ArrayList<>();
    /** The home-screen widget placed by widget() (0: none yet). */
    private int widgetId;
    /** Every media player the app made, as the platform's audio side knows them. */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** Grants what a user grants at the prompts and gives the package its install time (now). */
    public AppHost() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
        setInstallTime(System.currentTimeMillis());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // the Play Store's billing service, as on a device with the store installed
        ComponentName billing = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(billing);
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForService(billing,
                    new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's network on or off, as the connectivity service reports it. */
    public void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Starts one of the app's activities by class name, as `am start` does. */
    public void open(String className) throws Exception {
        String name = className.startsWith(".") ? PACKAGE + className : className;
        start(new Intent().setComponent(new ComponentName(PACKAGE, name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
        settle();
    }

    public void setInstallTime(long millis) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PACKAGE);
        info.firstInstallTime = millis;
        info.lastUpdateTime = millis;
    }

    /** Starts the launcher activity from a MAIN/LAUNCHER intent and runs until the app settles. */
    public Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> launcher = Class.forName(PACKAGE + ".ui.SplashScreenActivity").asSubclass(Activity.class);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setComponent(new ComponentName(app, launcher));
        start(intent, -1);
        settle();
        return foreground();
    }

    public Activity foreground() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Whether an activity of this simple name is on the stack. */
    public boolean started(String simpleName) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass().getSimpleName().equals(simpleName)) return true;
        }
        return false;
    }

    /** The end of a run, as the system ends a process's components: activities, then services (their threads end). */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            for (Runnable step : new Runnable[] {c::pause, c::stop, c::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException e) {
                    // already past that state
                }
            }
        }
        stack.clear();
        for (ServiceController<? extends Service> s : services) {
            try {
                s.destroy();
            } catch (RuntimeException e) {
                // already ended
            }
        }
        services.clear();
    }

    // ---- the Android side: activities, services, looper ----

    private void start(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        int flags = intent.getFlags();
        // an activity of the manifest's standard launch mode takes a new intent only when it is asked SINGLE_TOP;
        // a singleTask one is the task's only instance: it is brought forward, the ones above it finished
        int launchMode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || launchMode != ActivityInfo.LAUNCH_MULTIPLE;
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            boolean top = i == stack.size() - 1;
            if (c.get().getClass() == cls && !c.get().isFinishing() && (clearTop || (top && singleTop))) {
                while (stack.size() - 1 > i) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                if (top) {
                    c.pause();
                }
                if (!singleTop) { // CLEAR_TOP finishes it too, and a new one takes the intent
                    stack.remove(i).stop().destroy();
                    break;
                }
                c.newIntent(intent);
                c.restart().resume(); // a stopped one restarts first
                return;
            }
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        history.add(controller.get());
        if (requestCode >= 0 && stack.size() > 1) callers.put(controller.get(), new Caller(stack.get(stack.size() - 2).get(), requestCode));
        controller.create();
        if (controller.get().isFinishing()) { // finished in onCreate: destroyed unstarted, the one below resumes
            stack.remove(controller);
            controller.destroy();
            if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
            return;
        }
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        if (stack.size() > 1 && stack.contains(controller)) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 2);
            if (!below.get().isFinishing()) {
                below.stop();
            }
        }
    }

    /** Moves the app on: started activities and services, finished activities, the main looper. */
    private boolean step() throws Exception {
        boolean changed = false;
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(PACKAGE)) {
                System.out.println("(intent to another app: " + next + ")");
                otherApps.add(next);
                continue;
            }
            // the request code of this start (Robolectric keeps the last one of each intent)
            Object instrumentation = org.robolectric.shadow.api.Shadow.extract(
                    ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getActivityThread(), "getInstrumentation"));
            start(next, ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(instrumentation,
                    "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, next)), "requestCode"));
            changed = true;
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            startService(next);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                if (callers.containsKey(c.get())) results.add(c.get());
                stack.remove(i);
                c.pause().stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                    deliverResults(below.get());
                    below.restart().resume();
                }
                changed = true;
            }
        }
        changed |= fireAlarms();
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            System.out.println("(toast: " + toast + ")");
        }
        return changed;
    }

    /**
     * Alarms whose time has come on the looper's clock go off. Robolectric's own scheduling reads every alarm time
     * as elapsed time, and the app reads wall times from the host's clock, which the looper does not move: a wall
     * clock alarm is due as long after it is first seen as it was set ahead of the host's time then.
     */
    private boolean fireAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        boolean fired = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            Long due = alarmDue.get(alarm);
            if (due == null) {
                due = wall ? SystemClock.elapsedRealtime() + alarm.getTriggerAtMs() - System.currentTimeMillis() : alarm.getTriggerAtMs();
                alarmDue.put(alarm, due);
            }
            if (due <= SystemClock.elapsedRealtime()) {
                alarmDue.remove(alarm);
                alarms.fireAlarm(alarm);
                fired = true;
            }
        }
        return fired;
    }

    /** startActivityForResult: the activity that started another for a result, and the request code. */
    private static final class Caller {
        final Activity activity;
        final int requestCode;

        Caller(Activity activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
        }
    }

    /** The results waiting for this activity go to it, as the system hands them over before it resumes. */
    private void deliverResults(Activity caller) {
        for (Activity child : new ArrayList<>(results)) {
            if (callers.get(child).activity == caller) {
                results.remove(child);
                ReflectionHelpers.callInstanceMethod(Activity.class, caller, "onActivityResult",
                        ReflectionHelpers.ClassParameter.from(int.class, callers.remove(child).requestCode),
                        ReflectionHelpers.ClassParameter.from(int.class, shadowOf(child).getResultCode()),
                        ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(child).getResultIntent()));
            }
        }
    }

    private void startService(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            return;
        }
        for (ServiceController<? extends Service> s : services) {
            if (s.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                s.withIntent(intent).startCommand(0, services.size());
                return;
            }
        }
        Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        ServiceController<? extends Service> s = Robolectric.buildService(cls, intent).create();
        services.add(s);
        // the system lists it among the running services (ActivityManager.getRunningServices)
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (ServiceController<? extends Service> each : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, each.get().getClass());
            info.started = true;
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        s.startCommand(0, 1);
    }

    private static boolean backgroundBusy() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    /** Runs the looper and the app's background work until nothing moves (bounded). */
    public void settle() throws Exception {
        boolean quietOnce = false;
        for (int round = 0; round < 400; round++) {
            boolean changed = step();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            changed |= step();
            if (!changed && !backgroundBusy() && shadowOf(Looper.getMainLooper()).isIdle()) {
                // a task just handed to the pool is not counted busy until its thread runs: look twice
                if (quietOnce) return;
                quietOnce = true;
                Thread.sleep(20);
                continue;
            }
            quietOnce = false;
            if (backgroundBusy()) {
                Thread.sleep(20);
            }
        }
    }

    /** Lets the clock and the looper move on. */
    public void waitFor(double seconds) throws Exception {
        long ms = (long) (seconds * 1000);
        for (long done = 0; done < ms; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - done)));
            step();
        }
        settle();
    }

    // ---- windows and views ----

    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        Activity top = foreground();
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        View topDecor = top != null && top.getWindow() != null ? top.getWindow().getDecorView() : null;
        for (View v : new ArrayList<>(views)) {
            Activity owner = activityOf(v.getContext());
            // an activity's own window has the application as its context: only the foreground one's is shown
            boolean otherActivityWindow = owner == null && v.getClass().getName().endsWith(".DecorView");
            if ((v == topDecor || owner == top || (owner == null && !otherActivityWindow)) && v.isShown()) {
                roots.add(v);
            }
        }
        // the activity's own window lies under its dialogs, even under one shown before the window was added
        if (topDecor != null && roots.remove(topDecor)) {
            roots.add(0, topDecor);
        }
        return roots;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    public String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() <= 0) {
            return "-";
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "#" + v.getId();
        }
    }

    /** The foreground activity and every visible view, in order. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity top = foreground();
        sb.append("== ").append(top == null ? "(no activity)" : top.getClass().getName()).append('\n');
        for (View root : windows()) {
            dump(root, 0, sb);
        }
        return sb.toString();
    }

    private void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String describe = describe(v);
        boolean leafOrNamed = !(v instanceof ViewGroup) || v.getId() > 0 || !describe.isEmpty();
        if (leafOrNamed) {
            for (int i = 0; i < depth; i++) sb.append("  ");
            sb.append(idName(v)).append(' ').append(v.getClass().getSimpleName());
            if (!describe.isEmpty()) sb.append(' ').append(describe);
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), leafOrNamed ? depth + 1 : depth, sb);
            }
        }
    }

    private static String describe(View v) {
        StringBuilder d = new StringBuilder();
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) d.append('"').append(t.toString().replace('\n', ' ')).append('"');
        }
        if (v instanceof CompoundButton) d.append(((CompoundButton) v).isChecked() ? " [on]" : " [off]");
        if (v instanceof ProgressBar) d.append(" [").append(((ProgressBar) v).getProgress()).append('/')
                .append(((ProgressBar) v).getMax()).append(']');
        if (!v.isEnabled()) d.append(" [disabled]");
        if (v.isSelected()) d.append(" [selected]");
        return d.toString().trim();
    }

    /** A visible view by id name or by its "text" (quotes), topmost window first. */
    public View find(String target) {
        // what the app loads on threads of its own may show a little later on a busy machine
        for (int attempt = 0; attempt < 50; attempt++) {
            List<View> roots = windows();
            // views on screen first (a pager's side pages are laid out off screen), then any
            for (boolean onScreen : new boolean[] {true, false}) {
                for (int i = roots.size() - 1; i >= 0; i--) {
                    View found = find(roots.get(i), target, onScreen);
                    if (found != null) return found;
                }
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new IllegalArgumentException("no visible view " + target);
    }

    private View find(View v, String target, boolean onScreen) {
        if (v.getVisibility() != View.VISIBLE) return null;
        boolean byText = target.startsWith("\"");
        String text = byText ? target.replace("\"", "") : null;
        if ((byText ? v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))
                : target.equals(idName(v))) && (!onScreen || onScreen(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), target, onScreen);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** On screen and not under a view with a background drawn above it (e.g. a swipe row's front over its back). */
    private static boolean onScreen(View v) {
        Rect at = new Rect(), above = new Rect();
        if (!v.getGlobalVisibleRect(at)) return false;
        for (View cur = v; cur.getParent() instanceof ViewGroup; cur = (View) cur.getParent()) {
            ViewGroup g = (ViewGroup) cur.getParent();
            for (int i = g.indexOfChild(cur) + 1; i < g.getChildCount(); i++) {
                View s = g.getChildAt(i);
                if (s.getVisibility() == View.VISIBLE && s.getBackground() != null && s.getGlobalVisibleRect(above)
                        && above.contains(at)) return false;
            }
        }
        return true;
    }

    public void tap(String target) throws Exception {
        click(find(target), false);
        settle();
    }

    public void longTap(String target) throws Exception {
        click(find(target), true);
        settle();
    }

    /** A click where Android would deliver it: the view's listener, else its row in a list, else a clickable parent. */
    private void click(View v, boolean longClick) {
        for (View cur = v; cur != null; cur = cur.getParent() instanceof View ? (View) cur.getParent() : null) {
            if (cur.getParent() instanceof AdapterView && !cur.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) cur.getParent();
                int position = list.getPositionForView(cur);
                if (!longClick && list.getOnItemClickListener() == null) {
                    // a list that reads its own touches (a swipe list): a real tap on the row
                    touchTap(list, cur.getLeft() + cur.getWidth() / 2f, cur.getTop() + cur.getHeight() / 2f);
                    return;
                }
                if (longClick) {
                    list.getOnItemLongClickListener().onItemLongClick(list, cur, position, list.getItemIdAtPosition(position));
                } else {
                    list.performItemClick(cur, position, list.getItemIdAtPosition(position));
                }
                return;
            }
            if (longClick ? cur.isLongClickable() : (cur.hasOnClickListeners() || cur.isClickable())) {
                if (longClick) cur.performLongClick(); else cur.performClick();
                return;
            }
        }
        if (longClick) v.performLongClick(); else v.performClick();
    }

    private static void touchTap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    public void type(String target, String text) throws Exception {
        View v = find(target);
        ((EditText) v).setText(text);
        settle();
    }

    public void swipe(String target, String direction) throws Exception {
        View v = find(target);
        // the drag goes to the window at the view's place, as the screen delivers it (lists see it first)
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float cx = at[0] + v.getWidth() / 2f, cy = at[1] + v.getHeight() / 2f;
        float dx = 0, dy = 0, span = 0.4f;
        switch (direction) {
            case "left": dx = -v.getWidth() * span; break;
            case "right": dx = v.getWidth() * span; break;
            case "up": dy = -v.getHeight() * span; break;
            case "down": dy = v.getHeight() * span; break;
            default: throw new IllegalArgumentException("swipe left|right|up|down");
        }
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        for (int i = 1; i <= 10; i++) {
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, cx + dx * i / 10, cy + dy * i / 10, 0));
        }
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, cx + dx, cy + dy, 0));
        settle();
    }

    /** A press and release at screen point (x, y) on the topmost window. */
    public void touch(float x, float y) throws Exception {
        drag(x, y, x, y);
    }

    /** A finger put down at (x1, y1), moved to (x2, y2) and lifted, on the topmost window. */
    public void drag(float x1, float y1, float x2, float y2) throws Exception {
        List<View> roots = windows();
        View root = roots.get(roots.size() - 1);
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        x1 -= at[0]; y1 -= at[1]; x2 -= at[0]; y2 -= at[1];
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        if (x1 != x2 || y1 != y2) {
            for (int i = 1; i <= 10; i++) {
                root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
                        x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
            }
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x2, y2, 0));
        settle();
    }

    /** Another app's screen comes in front, as a share target's does: the app's top activity pauses and stops. */
    public void away() throws Exception {
        stack.get(stack.size() - 1).pause().stop();
        settle();
    }

    /** The top activity is re-created from its saved state, as the system does on a rotation. */
    public void rotate() throws Exception {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.recreate();
        history.add(top.get());
        settle();
    }

    public void back() throws Exception {
        Activity top = foreground();
        if (top != null) top.onBackPressed();
        settle();
    }

    public void key(String name) throws Exception {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        if (code == KeyEvent.KEYCODE_UNKNOWN) throw new IllegalArgumentException("unknown key " + name);
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, code);
            if (KeyEvent.isMediaSessionKey(code)) {
                app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event));
            } else if (foreground() != null) {
                foreground().dispatchKeyEvent(event);
            }
        }
        settle();
    }

    // ---- the phone's side of the jobs that begin outside the app ----

    /** The app's shown notifications and the views of each (as the shade shows them). */
    public String notifications() {
        StringBuilder sb = new StringBuilder();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : shadowOf(nm).getActiveNotifications()) {
            Notification n = shown.getNotification();
            sb.append("-- notification ").append(shown.getId())
                    .append(quoted(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    .append(quoted(n.extras.getCharSequence(Notification.EXTRA_TEXT))).append('\n');
            if (n.contentView != null) {
                dump(n.contentView.apply(app, new FrameLayout(app)), 1, sb);
            }
        }
        return sb.length() == 0 ? "(no notification)\n" : sb.toString();
    }

    /** A tap on a view of a shown notification sends its PendingIntent, where no view takes it the content intent. */
    public void tapNotification(String target) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : shadowOf(nm).getActiveNotifications()) {
            RemoteViews views = shown.getNotification().contentView;
            View found = views == null ? null : find(views.apply(app, new FrameLayout(app)), target, false);
            if (found != null) {
                View taker = found;
                while (taker != null && !taker.hasOnClickListeners() && !taker.isClickable()) {
                    taker = taker.getParent() instanceof View ? (View) taker.getParent() : null;
                }
                if (taker == null && shown.getNotification().contentIntent != null) {
                    shown.getNotification().contentIntent.send();
                } else {
                    click(found, false);
                }
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no notification view " + target);
    }

    /** What the app's media players play and at which volume, as the platform's audio side hears them. */
    public String audio() {
        StringBuilder sb = new StringBuilder();
        for (ShadowMediaPlayer p : players) {
            if (p.getState() != ShadowMediaPlayer.State.END) {
                sb.append("(audio: ").append(p.isReallyPlaying() ? "playing" : "not playing")
                        .append(", volume ").append(p.getLeftVolume()).append(")\n");
            }
        }
        return sb.length() == 0 ? "(audio: no player)\n" : sb.toString();
    }

    private static String quoted(CharSequence text) {
        return text == null ? "" : " \"" + text + '"';
    }

    /** The app's home-screen widget, placed once as a launcher does from the provider's manifest entry. */
    public View widget() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        if (widgetId == 0) {
            ActivityInfo provider = app.getPackageManager().queryBroadcastReceivers(new Intent(
                    AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(PACKAGE), PackageManager.GET_META_DATA)
                    .get(0).activityInfo;
            XmlResourceParser info = app.getResources().getXml(provider.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
            while (info.next() != XmlResourceParser.START_TAG) {
                // up to the appwidget-provider element
            }
            int layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
            widgetId = shadowOf(manager).createWidget(Class.forName(provider.name).asSubclass(AppWidgetProvider.class), layout);
            settle();
        }
        return shadowOf(manager).getViewFor(widgetId);
    }

    /** The placed widget's views. */
    public String widgetViews() throws Exception {
        StringBuilder sb = new StringBuilder("-- widget\n");
        dump(widget(), 1, sb);
        return sb.toString();
    }

    /** A tap on a view of the placed widget. */
    public void tapWidget(String target) throws Exception {
        View found = find(widget(), target, false);
        if (found == null) throw new IllegalArgumentException("no widget view " + target);
        click(found, false);
        settle();
    }

    /** A headset plugged in (1) or pulled out (0), as the platform broadcasts it. */
    public void headset(int state) throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state).putExtra("name", "Headset"));
        settle();
    }

    /** The phone's call state (ringing, offhook, idle), as the platform reports it to the listeners. */
    public void call(String state) throws Exception {
        int code = ReflectionHelpers.getStaticField(TelephonyManager.class, "CALL_STATE_" + state.toUpperCase());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(code, "");
        settle();
    }

    /** Another app takes (loss, transient, duck) or gives back (gain) the audio focus the app last asked for. */
    public void focus(String change) throws Exception {
        int code;
        switch (change) {
            case "loss": code = AudioManager.AUDIOFOCUS_LOSS; break;
            case "transient": code = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT; break;
            case "duck": code = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK; break;
            case "gain": code = AudioManager.AUDIOFOCUS_GAIN; break;
            default: throw new IllegalArgumentException("focus loss|transient|duck|gain");
        }
        ShadowAudioManager.AudioFocusRequest request =
                shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest();
        if (request == null || request.listener == null) throw new IllegalStateException("the app has asked for no audio focus");
        request.listener.onAudioFocusChange(code);
        settle();
    }

    /** Another app opens an audio file with this app: a VIEW intent resolved through the manifest's filters. */
    public void open(File file) throws Exception {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file.getAbsoluteFile()), type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ResolveInfo handler = app.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        if (handler == null) throw new IllegalArgumentException("no activity opens " + type);
        start(view.setComponent(new ComponentName(handler.activityInfo.packageName, handler.activityInfo.name)), -1);
        settle();
    }

    /** Draws the foreground windows into a PNG (needs NATIVE graphics mode). */
    public void shot(String file) throws Exception {
        List<View> roots = windows();
        if (roots.isEmpty()) throw new IllegalStateException("nothing on screen");
        View base = roots.get(0);
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        for (View root : roots) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        File out = new File(file).getAbsoluteFile();
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("(wrote " + out + ")");
    }
}
