/*
 * Shared setup for the SDK's Robolectric tests. Before each test it loads a new StubServer from
 * users.txt on a free loopback port and points the SDK at it through the verifiedsdk.server system
 * property. It also initialises VerifiedSDK and creates a plain host Activity. After each test it
 * stops the server and clears the property. Tests drive screens with startVerify, open, type and
 * click, and wait for network answers with waitFor, which also runs the main looper.
 */
package com.lorvatro.verifiedsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.lorvatro.verifiedsdk.activity.InputIDinfoActivity;

import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Each test gets a fresh stub server (users.txt) that the SDK's requests are pointed at. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected StubServer server;
    protected Activity host;
    /**
     * A copy-on-write list, so waitFor's polling can read it while a callback adds to it.
     */
    protected final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubServer(Paths.get("stubs/server/users.txt"));
        // start(0) lets the system choose a free port and returns it, so runs don't clash over a
        // fixed port.
        System.setProperty("verifiedsdk.server", "http://127.0.0.1:" + server.start(0));
        VerifiedSDK.init(RuntimeEnvironment.getApplication(), false, "com.bellaza.app.tools.RsaSign", "sign");
        // A bare Activity serves as the calling app's context for the SDK.
        host = Robolectric.setupActivity(Activity.class);
        // Every test starts with this Android ID unless it calls device again.
        device("test-device");
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that nothing later picks up the address of a stopped server.
        System.clearProperty("verifiedsdk.server");
    }

    protected void device(String androidId) {
        Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 000 ms, then fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Main-looper tasks, such as network answers posted to the main thread, run only when
            // the looper is idled here. The sleep gives the network threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for the next screen started and opens it. */
    protected <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        // A lambda can't assign a local, so the Intent is kept in a one-element array.
        // getNextStartedActivity removes it from the queue, so each open takes exactly one started
        // screen.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Fails if the SDK started a different screen than the test expects.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        // setup runs create, start and resume with that Intent, so the screen sees the extras the
        // SDK put in.
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** Starts verification as the plug-in does; results are recorded as "code|name|idcard|authid|info". */
    protected <T extends Activity> T startVerify(String mobile, Class<T> screen) throws InterruptedException {
        // Null fields of a failure are concatenated as the string null.
        VerifiedSDK.getInstance().startVerify(host, "msjw", "msjwrelease", "u1", mobile,
                (code, name, idcard, authid, info) -> results.add(code + "|" + name + "|" + idcard + "|" + authid + "|" + info));
        return open(screen);
    }

    /** Opens the ID screen by starting verification for an unknown phone, and submits a name and ID number. */
    protected InputIDinfoActivity enterIdentity(String name, String idcard) throws InterruptedException {
        InputIDinfoActivity input = startVerify("13900000000", InputIDinfoActivity.class);
        type(input, R.id.et_name, name);
        type(input, R.id.et_idcard, idcard);
        click(input, R.id.bt_next);
        return input;
    }

    protected static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    protected static void click(Activity screen, int button) {
        screen.findViewById(button).performClick();
    }
}
