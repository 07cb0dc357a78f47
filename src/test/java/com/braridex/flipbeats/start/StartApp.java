/*
 * Runs the app interactively. main runs this class through JUnit so that the Robolectric runner
 * builds the device, prints each failure's trace, and exits with 0 or 1. The test launches the app
 * with the music folder named by a system property. It then reads commands from standard input
 * until input ends or "quit", printing the screen after each one.
 */
package com.braridex.flipbeats.start;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * ./start: runs the app on Robolectric from its launcher and reads commands, one a line, printing the screen
 * after each (see README). Not a test: surefire does not pick up this name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = ShadowRenderingWebView.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // An unset or empty property gives an empty library.
        String music = System.getProperty("flipbeats.music", "");
        AppHost host = Session.start(music.isEmpty() ? null : music);
        System.out.print(host.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            try {
                // A line that is not a command prints the usage text, and continue skips the
                // screen print.
                if (!Session.command(host, line)) {
                    System.out.println("commands: screen | tap ID|\"TEXT\" | longtap ID|\"TEXT\" | type ID TEXT | "
                            + "swipe ID left|right|up|down | touch X Y | drag X1 Y1 X2 Y2 | back | key NAME | "
                            + "wait SECONDS | shot FILE.png | notification [ID (no action: its content intent)] | "
                            + "widget [ID] | headset 1|0 | call ringing|offhook|idle | focus loss|transient|duck|gain | "
                            + "open FILE | quit");
                    continue;
                }
            } catch (Exception e) {
                // A failing command is reported, and the loop goes on to print the screen.
                System.out.println("(error: " + e + ")");
            }
            System.out.print(host.screen());
            // Flushing lets a program reading through a pipe see each screen at once.
            System.out.flush();
        }
    }
}
