package com.lorvatro.verifiedsdk;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.lorvatro.verifiedsdk.activity.InputIDinfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputIDinfoActivityTest {

    @Test
    public void emptyNameIsRefused() {
        VerifiedSDK.init(RuntimeEnvironment.getApplication(), false, "com.bellaza.app.tools.RsaSign", "sign");
        InputIDinfoActivity activity = Robolectric.setupActivity(InputIDinfoActivity.class);
        activity.findViewById(R.id.bt_next).performClick();
        assertEquals("请输入姓名", ((EditText) activity.findViewById(R.id.et_name)).getError().toString());
    }
}
