package com.health.client.doctor.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.health.client.doctor.AppTestBase;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does (the manifest's Application, then its MAIN/LAUNCHER activity) against the
 * server replacement, follows the activities it starts, and prints what each screen shows (and saves a PNG
 * of each when -Dscreenshot.file is given). Not a *Test: surefire skips it; {@link LaunchApp} runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherScreen extends AppTestBase {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String png = System.getProperty("screenshot.file");
        for (int i = 0; intent != null && i < 5; i++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = start(cls, intent);
            advance(3000);
            StringBuilder sb = new StringBuilder();
            Screens.dumpTexts(root(activity), "  ", sb);
            System.out.println("=== " + cls.getName());
            System.out.print(sb);
            if (png != null && !png.isEmpty()) {
                File out = new File(png.replaceFirst("(\\.png)?$", "-" + i + ".png"));
                Screens.writePng(Screens.capture(root(activity)), out);
                System.out.println("screenshot: " + out.getAbsolutePath());
            }
            do {
                intent = shadowOf(activity).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null);
        }
    }
}
