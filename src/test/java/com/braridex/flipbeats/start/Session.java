package com.braridex.flipbeats.start;

import android.content.Intent;

import java.io.File;

/** What ./start sets up before the launch, and its command words. */
public final class Session {

    private Session() {
    }

    /** Fills the MediaStore stand-in from musicDir (null: an empty library), then launches the app. */
    public static AppHost start(String musicDir) throws Exception {
        return start(new AppHost(), musicDir);
    }

    /** The same with a host set up beforehand (by a test: install time, maker, network). */
    public static AppHost start(AppHost host, String musicDir) throws Exception {
        HostServices.install(host.app, musicDir == null ? null : new File(musicDir));
        return launch(host, null);
    }

    /** Launches the app with this intent (null: from the launcher) and gives it time to reach its home screen. */
    public static AppHost launch(AppHost host, Intent intent) throws Exception {
        host.launch(intent);
        // the splash screen and the logo screen wait on their animations before moving on
        // (and on work of their own threads, which real time moves on, on a busy machine slowly)
        for (int i = 0; i < 30 && !host.started("MainActivity"); i++) {
            host.waitFor(1);
            Thread.sleep(200);
        }
        return host;
    }

    /** Runs one command line; false when the words are not a command. */
    public static boolean command(AppHost host, String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "screen": return true;
            case "tap": host.tap(rest(line)); return true;
            case "longtap": host.longTap(rest(line)); return true;
            case "type": host.type(w[1], w.length > 2 ? w[2] : ""); return true;
            case "swipe": { // swipe ID|"TEXT" DIRECTION
                String target = rest(line);
                host.swipe(target.substring(0, target.lastIndexOf(' ')).trim(), target.substring(target.lastIndexOf(' ') + 1));
                return true;
            }
            case "drag": {
                String[] p = line.split("\\s+");
                host.drag(Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3]), Float.parseFloat(p[4]));
                return true;
            }
            case "back": host.back(); return true;
            case "key": host.key(w[1]); return true;
            case "away": host.away(); return true;
            case "rotate": host.rotate(); return true;
            case "wait": { // real time passes too (2 s at most) for the app's timer threads, e.g. the play/pause fade
                Thread.sleep((long) (Math.min(Double.parseDouble(w[1]), 2) * 1000));
                host.waitFor(Double.parseDouble(w[1]));
                return true;
            }
            case "shot": host.shot(w[1]); return true;
            case "touch": host.touch(Float.parseFloat(w[1]), Float.parseFloat(w[2])); return true;
            case "notification":
                if (w.length > 1) host.tapNotification(w[1]); else System.out.print(host.notifications());
                break;
            case "widget":
                if (w.length > 1) host.tapWidget(w[1]); else System.out.print(host.widgetViews());
                break;
            case "headset": host.headset(Integer.parseInt(w[1])); break;
            case "call": host.call(w[1]); break;
            case "focus": host.focus(w[1]); break;
            case "open": host.open(new File(rest(line))); break;
            default: return false;
        }
        // the phone's side of a job that begins outside the app: what the app's players play once their fades
        // (about 400 ms, on real time) are over
        Thread.sleep(500);
        host.settle();
        System.out.print(host.audio());
        return true;
    }

    private static String rest(String line) {
        return line.substring(line.indexOf(' ') + 1).trim();
    }
}
