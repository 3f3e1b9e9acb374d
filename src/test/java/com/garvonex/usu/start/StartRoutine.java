/*
 * A single Robolectric test that takes its script from the start.script property, where empty or
 * "-" means stdin. It boots DartPlayer, hands it the script one line at a time in order, and
 * finally calls settle(200) once the input ends.
 */
package com.garvonex.usu.start;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start, run by StartMain (surefire skips it): boots the app and plays the script. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTransferJob.class)
public class StartRoutine {
    @Test
    public void run() throws Exception {
        String script = System.getProperty("start.script", "");
        // A missing script file throws FileNotFoundException here, before the app boots. The
        // stream is closed by the try below through the reader that wraps it.
        InputStream in = script.isEmpty() || script.equals("-") ? System.in : new FileInputStream(script);
        DartPlayer player = new DartPlayer(true);
        player.boot();
        System.out.println("started com.garvonex.usu.MainActivity (launcher)");
        // Lines are decoded as UTF-8, and readLine strips their line endings before each reaches
        // player.run.
        try (BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = lines.readLine()) != null; ) {
                player.run(line);
            }
        }
        player.settle(200);
    }
}
