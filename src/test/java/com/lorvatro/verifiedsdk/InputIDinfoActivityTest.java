/*
 * Checks the screen where the user types a name and an ID number. It covers local validation of
 * empty and malformed input, how the stub server's answers choose the next screen, and filling the
 * fields from the OCR camera's result. Tests reach the screen through startVerify or enterIdentity
 * with the phone 13900000000, which matches no stub user, so codeLogin reports the user as not
 * verified. Field errors are read through EditText.getError, dialogs through ShadowAlertDialog and
 * toasts through ShadowToast.
 */
package com.lorvatro.verifiedsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.belvavik.passportreader.sdk.CameraActivity;

import com.lorvatro.verifiedsdk.activity.InputIDinfoActivity;
import com.lorvatro.verifiedsdk.activity.InputVerifyCodeActivity;
import com.lorvatro.verifiedsdk.activity.PhoneVerifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class InputIDinfoActivityTest extends SdkTestBase {

    /**
     * Returns the field's error text, or null when none is set.
     */
    private String error(Activity screen, int field) {
        CharSequence error = ((EditText) screen.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        InputIDinfoActivity screen = startVerify("13900000000", InputIDinfoActivity.class);
        // Nothing is typed, so the name check is the first to fail.
        click(screen, R.id.bt_next);
        assertEquals("请输入姓名", error(screen, R.id.et_name));
    }

    @Test
    public void idNumberIsChecked() throws Exception {
        InputIDinfoActivity screen = startVerify("13900000000", InputIDinfoActivity.class);
        type(screen, R.id.et_name, "王小明");
        click(screen, R.id.bt_next);
        assertEquals("请输入身份证号", error(screen, R.id.et_idcard));

        // This number differs from a valid one only in its last, check character. It passes the
        // empty check but fails the ID rule.
        type(screen, R.id.et_idcard, "110105199003070018");
        click(screen, R.id.bt_next);
        assertEquals("请输入正确的身份信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refusal must also stop the flow, with no next screen started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void existingDataChoosesThePlan() throws Exception {
        // Each row holds a name, an ID number and the expected outcome. A value starting with plan
        // is the ivo_switch the verify-code screen should open with. A and C mean the question
        // screen, whose hasRegisted extra is true only for C.
        String[][] users = {
                {"王小明", "110105199003070017", "A"},
                {"李华", "110105198511200020", "planB"},
                {"张伟", "310115199202150036", "C"},
                {"赵敏", "440305198808080047", "planD"}};
        for (String[] user : users) {
            // Each pass starts a new verification. open removes the started Intent from
            // Robolectric's queue, so each iteration sees only its own next screen.
            enterIdentity(user[0], user[1]);
            if (user[2].startsWith("plan")) {
                open(InputVerifyCodeActivity.class);
                assertEquals(user[2], ShareData.ivo_switch);
            } else {
                PhoneVerifyActivity next = open(PhoneVerifyActivity.class);
                assertEquals(user[2].equals("C"), next.getIntent().getBooleanExtra("hasRegisted", false));
            }
            // Every outcome should leave the entered ID number in ShareData.
            assertEquals(user[1], ShareData.idcard);
        }
    }

    @Test
    public void nameThatDoesNotMatchIsRefused() throws Exception {
        InputIDinfoActivity screen = enterIdentity("王大明", "110105199003070017");
        // The stub's checkNameByID answers isTrue false with this message when the name differs
        // from the one stored for that ID. The check runs over the network, hence the wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "姓名与身份证号不符，暂不支持认证".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The screen stays open so the user can correct the name.
        assertEquals(false, screen.isFinishing());
    }

    @Test
    public void ocrLicenceIsRefusedAndARecognisedCardFillsTheFields() throws Exception {
        InputIDinfoActivity screen = startVerify("13900000000", InputIDinfoActivity.class);
        click(screen, R.id.idcard_ocr_iv);
        // The OCR icon is expected to start the camera for a result. Its Intent is replayed below
        // to build the camera screen.
        Intent toCamera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // setup runs onCreate, where CameraActivity sets its result and finishes.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        // Hands the camera's result back to the screen as onActivityResult would.
        shadowOf(screen).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The devcode in the message is whatever value the SDK put into the camera Intent.
        assertEquals("开发码 YOUR_DEVCODE 未获授权，无法识别证件", ShadowToast.getTextOfLatestToast());

        // This uses the same result code 1002 as the refusal, and only the extra differs. A
        // recogResult string should fill both fields.
        shadowOf(screen).receiveResult(toCamera, 1002,
                new Intent().putExtra("recogResult", "姓名:李华,性别:女,公民身份号码:110105198511200020"));
        assertEquals("李华", ((EditText) screen.findViewById(R.id.et_name)).getText().toString());
        assertEquals("110105198511200020", ((EditText) screen.findViewById(R.id.et_idcard)).getText().toString());
    }
}
