/*
 * Tests the security-question screen. questionsOf enters an identity the test expects to take the
 * question path and waits for the questions to load. answer ticks options in the list's rows. Each
 * test then follows the stub server's checkQuestions answers: a correct set leads to registration
 * and setting a verify code, and three wrong sets end the flow with a failure result.
 */
package com.lorvatro.verifiedsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorvatro.verifiedsdk.activity.PhoneVerifyActivity;
import com.lorvatro.verifiedsdk.activity.SetVerifyCodeActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PhoneVerifyActivityTest extends SdkTestBase {

    private PhoneVerifyActivity questionsOf(String name, String idcard) throws InterruptedException {
        enterIdentity(name, idcard);
        PhoneVerifyActivity screen = open(PhoneVerifyActivity.class);
        ListView list = screen.findViewById(R.id.lv_questions);
        // Questions come from getQuestions over the network, so the list stays empty until the
        // answer reaches the main looper.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return screen;
    }

    /** Checks option choices[i] (0 to 3) of question i, as the user taps it. */
    private void answer(PhoneVerifyActivity screen, int... choices) {
        ListView list = screen.findViewById(R.id.lv_questions);
        for (int i = 0; i < choices.length; i++) {
            // getView with no recycled view builds a fresh row for question i. The RadioGroup's
            // children are taken as its options in order, and an index past them gives null.
            RadioGroup options = list.getAdapter().getView(i, null, list).findViewById(R.id.item_radio);
            ((RadioButton) options.getChildAt(choices[i])).setChecked(true);
        }
    }

    @Test
    public void rightAnswersRegisterThenTheCodeIsSetAndAuthorised() throws Exception {
        PhoneVerifyActivity screen = questionsOf("王小明", "110105199003070017");
        // Nothing is ticked yet, so the screen refuses locally with a toast.
        click(screen, R.id.bt_next);
        assertEquals("请回答全部问题", ShadowToast.getTextOfLatestToast());

        answer(screen, 0, 2);
        click(screen, R.id.bt_next);
        // The stub gives each user three tries and takes one per wrong set, so this first miss
        // leaves 2.
        waitFor(() -> "答案错误，还可回答2次".equals(ShadowToast.getTextOfLatestToast()));

        answer(screen, 2, 2);
        click(screen, R.id.bt_next);
        SetVerifyCodeActivity set = open(SetVerifyCodeActivity.class);
        // regist gives a user without a yhid the next number counting from 2001. The server is new
        // for each test, so this is the first one: YH2001.
        assertEquals("YH2001", ShareData.yhid);

        type(set, R.id.et_verifycode, "wxm_2024");
        type(set, R.id.et_recode, "wxm_2024");
        click(set, R.id.bt_next);
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("4097|王小明|110105199003070017|"));
    }

    @Test
    public void noTimesLeftEndsTheVerification() throws Exception {
        PhoneVerifyActivity screen = questionsOf("张伟", "310115199202150036");
        // Tries go 3 → 2 → 1, and each wrong set shows a toast with the count left.
        for (int left = 2; left >= 1; left--) {
            answer(screen, 0);
            click(screen, R.id.bt_next);
            String toast = "答案错误，还可回答" + left + "次";
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
        // The third miss takes the count to 0. The stub still answers 答案错误, and the flow is
        // expected to end with a failure result instead of another toast.
        answer(screen, 0);
        click(screen, R.id.bt_next);
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("4098|null|null|null|答案错误"), results);
    }
}
