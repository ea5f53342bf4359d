package com.bellaza.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.bellaza.app.plugin.RealNamePlugin;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of the project: plays the hybrid app's host for RealNamePlugin under Robolectric.
 * It calls onStart, then the method named by -Dexample.method with the JSON array of
 * -Dexample.args, and prints each screen that the call opens and each script that comes back.
 * An example, not a test: it asserts nothing (see the README for the command).
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {

    @Test
    public void run() throws Exception {
        String method = System.getProperty("example.method", "RealName");
        JSONArray args = new JSONArray(System.getProperty("example.args", "[]"));
        final Activity host = Robolectric.setupActivity(Activity.class);
        // A real device always has an ANDROID_ID; Robolectric's has none until one is set.
        Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");

        RealNamePlugin plugin = new RealNamePlugin();
        plugin.onStart(host.getApplicationContext(), null, null);
        IWebview webview = new IWebview() {
            @Override
            public Context getContext() {
                return host;
            }

            @Override
            public void executeScript(String script) {
                System.out.println("script: " + script);
            }
        };
        System.out.println("calling " + method + args);
        RealNamePlugin.class.getMethod(method, IWebview.class, JSONArray.class).invoke(plugin, webview, args);

        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(host).getNextStartedActivity();
            if (opened != null) {
                System.out.println("opened: " + opened.getComponent().getClassName());
            }
            Thread.sleep(50);
        }
    }
}
