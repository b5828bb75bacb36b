package com.health.client.doctor.tools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app outside `mvn test`:
 *   mvn -q test-compile exec:java            (exec.mainClass / classpathScope=test are set in the pom)
 *   mvn -q exec:java -Dscreenshot.file=/tmp/screen.png  (one PNG a screen)
 */
public final class LaunchApp {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(LauncherScreen.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        // Robolectric leaves a non-daemon "SDK 35 Main Thread" running: without exit, exec:java
        // (which joins non-daemon threads) and a plain `java` would never return.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
