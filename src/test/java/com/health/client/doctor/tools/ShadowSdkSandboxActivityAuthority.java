package com.health.client.doctor.tools;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets LocalActivityManager (PatientDataActivityNew's embedded tabs) start activities under
 * Robolectric SDK 35: ActivityThread.performLaunchActivity asks whether the intent is an SDK
 * sandbox activity through the thread's system context, which Robolectric leaves null, and its
 * package manager has no getSdkSandboxPackageName. This app has no SDK sandbox, so the answer is
 * always no. Registered in src/test/resources/robolectric.properties (shadows=).
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
        isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
