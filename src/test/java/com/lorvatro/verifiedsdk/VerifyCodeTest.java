/*
 * Tests the verify-code screens: setting a code when the server reports none, entering it, the
 * liveness step, saving the device, and the help dialog. The ID number chosen picks the user in
 * users.txt, and so the plan. The planB user has no code yet and passes through liveness, while
 * the planD user is expected to go straight to authorisation. Each test enters the identity with
 * enterIdentity, then opens the verify-code screen that follows.
 */
package com.lorvatro.verifiedsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import cn.cloudwalk.libproject.LiveActivity;

import com.lorvatro.verifiedsdk.activity.InputVerifyCodeActivity;
import com.lorvatro.verifiedsdk.activity.SetVerifyCodeActivity;
import com.lorvatro.verifiedsdk.dto.CheckIMEIDTO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class VerifyCodeTest extends SdkTestBase {

    private InputVerifyCodeActivity codeOf(String name, String idcard) throws InterruptedException {
        enterIdentity(name, idcard);
        return open(InputVerifyCodeActivity.class);
    }

    private static String error(android.app.Activity screen, int field) {
        // String.valueOf turns a missing error into the string null, unlike the helper in
        // InputIDinfoActivityTest, which returns null.
        return String.valueOf(((EditText) screen.findViewById(field)).getError());
    }

    @Test
    public void planBSetsTheMissingCodeThenPassesLiveness() throws Exception {
        codeOf("李华", "110105198511200020");
        // The stub's isInitialBySfzh reports no code for this user. The screen is expected to show
        // this dialog, whose positive button leads to the set-code screen.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "未设置验签码，请前往设置".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SetVerifyCodeActivity set = open(SetVerifyCodeActivity.class);
        // The hyphen breaks the rule of 6 to 18 letters, digits or underscores, so the format
        // check fails before the two entries are compared.
        type(set, R.id.et_verifycode, "ab-123");
        type(set, R.id.et_recode, "ab-123");
        click(set, R.id.bt_next);
        assertEquals("核验码为6-18位字母、数字或下划线", error(set, R.id.et_verifycode));
        // The first entry is now valid, but the repeat field still holds ab-123, so the mismatch
        // error shows there.
        type(set, R.id.et_verifycode, "lihua_1");
        click(set, R.id.bt_next);
        assertEquals("两次输入的核验码不一致", error(set, R.id.et_recode));
        type(set, R.id.et_recode, "lihua_1");
        // Matching entries are expected to reach updateInitialPassword, which stores the code on
        // the stub user. The verify-code screen then opens again.
        click(set, R.id.bt_next);

        InputVerifyCodeActivity input = open(InputVerifyCodeActivity.class);
        // Three characters, below the minimum of six.
        type(input, R.id.et_verifycode, "abc");
        click(input, R.id.bt_next);
        assertEquals("核验码为6-18位字母、数字或下划线", error(input, R.id.et_verifycode));
        type(input, R.id.et_verifycode, "lihua_2");
        click(input, R.id.bt_next);
        // checkLoginBySfzhAndPwd refuses a code that differs from the stored one with this
        // message, shown as a toast.
        waitFor(() -> "核验码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(input, R.id.et_verifycode, "lihua_1");
        click(input, R.id.bt_next);
        // The right code should start the liveness check. Its dialog's positive button reports a
        // pass.
        open(LiveActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("4097|李华|110105198511200020|"));
    }

    @Test
    public void planDSavesAnUnknownDeviceAndAuthorises() throws Exception {
        InputVerifyCodeActivity input = codeOf("赵敏", "440305198808080047");
        // abc123 must equal the code stored for this user in users.txt, since
        // checkLoginBySfzhAndPwd compares the two.
        type(input, R.id.et_verifycode, "abc123");
        click(input, R.id.bt_next);
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("4097|赵敏|440305198808080047|"));

        CheckIMEIDTO[] known = new CheckIMEIDTO[1];
        // An anonymous class can capture only effectively final locals, so the answer goes into a
        // one-element array. An error leaves it empty, and the wait then times out.
        SDKUtils.checkImeiExisted(new SDKUtils.CheckCallback() {
            @Override
            public void onError() {
            }

            @Override
            public void onResponse(CheckIMEIDTO response) {
                known[0] = response;
            }
        });
        waitFor(() -> known[0] != null);
        // true means insertImei stored this device for the user during the authorisation above.
        assertEquals("true", known[0].getIsImeiExist());
    }

    @Test
    public void whatIsAVerifyCodeIsExplained() throws Exception {
        InputVerifyCodeActivity input = codeOf("赵敏", "440305198808080047");
        // The help button is expected to open a dialog with this title.
        click(input, R.id.bt_what);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("什么是核验码？", String.valueOf(shadowOf(dialog).getTitle()));
        assertTrue(dialog.isShowing());
    }
}
