/*
 * Runs StartRoutine through JUnitCore from a plain main method after setting Robolectric's system
 * properties. It then prints every failure's trace to stderr and a final OK or FAILED line, and
 * exits with status 0 or 1 to match.
 */
package com.garvonex.usu.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: `mvn -q test-compile exec:java -Dstart.script=FILE` (stdin without it) boots the app
 * under Robolectric and plays the Dart side from the script.
 */
public final class StartMain {
    private StartMain() {
    }

    public static void main(String[] args) {
        // Robolectric's preinstrumented android-all jars are turned off unless the command line
        // already set this property.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        if (args.length > 0) {
            // Robolectric loads StartRoutine again in its sandbox: inputs cross as properties.
            System.setProperty("start.script", args[0]);
        }
        Result result = new JUnitCore().run(StartRoutine.class);
        for (Failure f : result.getFailures()) {
            System.err.println("start failed: " + f.getTrace());
        }
        System.out.println("start: " + (result.wasSuccessful() ? "OK" : "FAILED"));
        // Flushed before System.exit so the status line is written out before the JVM ends.
        System.out.flush();
        // Robolectric leaves a non-daemon main thread running: end the JVM here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
