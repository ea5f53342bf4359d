/*
 * Drives two flows end to end against the stub server: authorising a user whose phone the stub
 * already counts as verified, and showing the electronic card. Each test gets a fresh server from
 * SdkTestBase. SDK results are recorded as pipe-joined strings in results, which the assertions
 * compare whole or split into fields. The card test also reuses its open screen after stopping the
 * server, to check how a network failure is reported.
 */
package com.lorvatro.verifiedsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvatro.verifiedsdk.activity.AuthActivity;
import com.lorvatro.verifiedsdk.activity.ElecCardActivity;
import com.lorvatro.verifiedsdk.activity.InputVerifyCodeActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class AuthAndElecCardTest extends SdkTestBase {

    @Test
    public void authoriseReportsTheIdentityAndARefusalFails() throws Exception {
        // The phone 13800000004 is expected to lead straight to AuthActivity.
        click(startVerify("13800000004", AuthActivity.class), R.id.btn_auth);
        waitFor(() -> !results.isEmpty());
        // split takes a regex, so the pipe is escaped. The fields are code, name, ID number,
        // authid and info.
        String[] result = results.get(0).split("\\|");
        assertEquals(List.of("4097", "赵敏", "440305198808080047"), List.of(result).subList(0, 3));
        // The stub's authid is a random UUID with its four dashes removed: 36 − 4 = 32 characters.
        assertEquals(32, result[3].length());

        results.clear();
        AuthActivity auth = startVerify("13800000004", AuthActivity.class);
        // Overwriting the shared user id after the screen opens makes the stub's confirmAuth look
        // up a different yhid, one that is missing or not real-name verified, so it refuses.
        ShareData.yhid = "YH1003";
        click(auth, R.id.btn_auth);
        waitFor(() -> !results.isEmpty());
        // A refusal has no name, ID or authid, so those fields are concatenated as the string
        // null.
        assertEquals(List.of("4098|null|null|null|用户未完成实名认证"), results);
        assertTrue(auth.isFinishing());
    }

    @Test
    public void elecCardShowsTheCodeRefreshesAndCancels() throws Exception {
        device("known-device");
        // AUTH1004 must be an authid loaded from users.txt, since getAuthInfo and getMyCode look
        // it up in the stub's auths map.
        VerifiedSDK.getInstance().getElecCard(host, "AUTH1004", (code, info) -> results.add(code + "|" + info));
        InputVerifyCodeActivity input = open(InputVerifyCodeActivity.class);
        type(input, R.id.et_verifycode, "abc123");
        click(input, R.id.bt_next);

        ElecCardActivity card = open(ElecCardActivity.class);
        ImageView qr = card.findViewById(R.id.eleccard_img);
        // The QR image appears only after the asynchronous card request returns.
        waitFor(() -> qr.getVisibility() == View.VISIBLE);
        assertEquals("赵敏", ((TextView) card.findViewById(R.id.eleccard_name)).getText().toString());
        assertEquals("440305198808******", ((TextView) card.findViewById(R.id.eleccard_idcard)).getText().toString());
        Bitmap first = ((BitmapDrawable) qr.getDrawable()).getBitmap();

        click(card, R.id.eleccard_refresh);
        // getMyCode returns a new random uuidCode on each call, so a refresh should draw a new
        // bitmap. The wait compares references, and the next line compares pixels.
        waitFor(() -> ((BitmapDrawable) qr.getDrawable()).getBitmap() != first);
        assertFalse(first.sameAs(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        // Both the back key and the toolbar's home item are expected to report a cancel, one
        // result each.
        card.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        card.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(List.of("4099|用户取消", "4099|用户取消"), results);
        assertTrue(card.isFinishing());

        // With the server stopped, the refresh fails. It should add the network error as a third
        // result and close the loading dialog.
        server.stop();
        click(card, R.id.eleccard_refresh);
        waitFor(() -> results.size() == 3);
        assertEquals("4098|网络异常，请稍后再试", results.get(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
