/*
 * Robolectric tests that drive RealNamePlugin the way the hybrid host does. Each test checks
 * either what reaches the inherited fake server or which script reaches the web view. A test
 * starts a plugin method, steps through the SDK screens with the inherited open, type and click
 * helpers, and then waits for a matching request or script. The cases cover authorisation, a
 * stopped server, confirmation with and without liveness, and two refusals.
 */
package com.bellaza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;

import cn.cloudwalk.libproject.LiveActivity;

import com.bellaza.app.plugin.RealNamePlugin;
import com.lorvatro.verifiedsdk.R;
import com.lorvatro.verifiedsdk.SdkTestBase;
import com.lorvatro.verifiedsdk.activity.AuthActivity;
import com.lorvatro.verifiedsdk.activity.IdentityCompareActivity;
import com.lorvatro.verifiedsdk.activity.InputVerifyCodeActivity;

import io.dcloud.common.DHInterface.IWebview;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RealNamePluginTest extends SdkTestBase {
    /**
     * Copy-on-write, so executeScript can append from any thread while waitFor's checks iterate
     * the list without ConcurrentModificationException.
     */
    private final List<String> scripts = new CopyOnWriteArrayList<>();
    private final RealNamePlugin plugin = new RealNamePlugin();
    private IWebview webview;

    @Before
    public void startPlugin() {
        // Runs before each test with the application context, as the example host does; the web
        // view gives the plugin the host activity and records scripts instead of running them.
        plugin.onStart(host.getApplicationContext(), null, null);
        webview = new IWebview() {
            @Override
            public Context getContext() {
                return host;
            }

            @Override
            public void executeScript(String script) {
                scripts.add(script);
            }
        };
    }

    private String posted(String action) throws InterruptedException {
        // Waits until a received request starts with the action path, then returns the first such
        // request; get() relies on the wait having seen one.
        waitFor(() -> server.received.stream().anyMatch(r -> r.startsWith(action)));
        return server.received.stream().filter(r -> r.startsWith(action)).findFirst().get();
    }

    /** Name, ID number and verify code of 赵敏, the holder of AUTH1004. */
    private void confirmAsHolder() throws InterruptedException {
        // Fills the confirmation form, then enters the verify code abc123 on the screen that
        // follows.
        IdentityCompareActivity compare = open(IdentityCompareActivity.class);
        type(compare, R.id.et_name, "赵敏");
        type(compare, R.id.et_idcard, "440305198808080047");
        click(compare, R.id.bt_next);
        InputVerifyCodeActivity input = open(InputVerifyCodeActivity.class);
        type(input, R.id.et_verifycode, "abc123");
        click(input, R.id.bt_next);
    }

    private void liveness(int button) throws InterruptedException {
        open(LiveActivity.class);
        // Presses the given button on the latest AlertDialog once LiveActivity opens; the tests
        // below pass liveness with the positive button and fail it with the negative one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    @Test
    public void realNameAuthorisesAndPostsTheAuthid() throws Exception {
        plugin.RealName(webview, new JSONArray("[\"u1\",\"t1\",\"n1\",\"13800000004\"]"));
        click(open(AuthActivity.class), R.id.btn_auth);
        String post = posted("/apirealname/real.action");
        // The posted body must contain paramBoolean=true and userid=u1 and must not contain the
        // masking text ******.
        assertTrue(post, post.contains("paramBoolean=true") && post.contains("userid=u1") && !post.contains("******"));
    }

    @Test
    public void realNameWithoutServersPostsTheFailure() throws Exception {
        // With the server stopped every request fails, so the alert script is the only result to
        // wait for.
        server.stop();
        plugin.RealName(webview, new JSONArray("[\"u1\",\"t1\",\"n1\",\"13800000004\"]"));
        waitFor(() -> scripts.contains("alert('未知错误，请重试！')"));
    }

    @Test
    public void confirmationForPushPassesLivenessOnAnUnknownDevice() throws Exception {
        plugin.checkRealName4push(webview, new JSONArray("[\"i1\",\"l1\",\"t1\",\"n1\",\"AUTH1004\"]"));
        confirmAsHolder();
        // No device call precedes this flow, and it shows liveness; only after passing does
        // check4push get posted.
        liveness(DialogInterface.BUTTON_POSITIVE);
        String post = posted("/apidatasubmitcheck/check4push.action");
        assertTrue(post, post.contains("paramBoolean=true") && post.contains("itemid=i1"));
    }

    @Test
    public void confirmationOnAKnownDeviceSubmits() throws Exception {
        // Unlike the test above, no liveness step follows: with this device id the flow posts
        // check.action right after the code.
        device("known-device");
        plugin.checkRealName(webview, new JSONArray("[\"i1\",\"t1\",\"p1\",\"m1\",\"AUTH1004\",\"u1\"]"));
        confirmAsHolder();
        String post = posted("/apidatasubmitcheck/check.action");
        assertTrue(post, post.contains("paramBoolean=true") && post.contains("pnoticeid=p1") && post.contains("access_token=t1"));
    }

    @Test
    public void failedLivenessOrAnUnknownAuthidIsRefused() throws Exception {
        plugin.checkRealName(webview, new JSONArray("[\"i1\",\"t1\",\"p1\",\"m1\",\"AUTH1004\",\"u1\"]"));
        confirmAsHolder();
        liveness(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> scripts.contains("resulteD('2222')"));

        // Clearing the list isolates the second call's script; the final check requires that
        // neither refusal left any request on the server.
        scripts.clear();
        plugin.checkRealName(webview, new JSONArray("[\"i1\",\"t1\",\"p1\",\"m1\",\"NOSUCH\",\"u1\"]"));
        waitFor(() -> scripts.contains("resulteD('2222')"));
        assertEquals(List.of(), server.received);
    }
}
