/*
 * Runs two checks that need no stub server: RegUtil's rule for 18-character ID numbers, and which
 * callback SDKUtils.exitSDK reports to for each value of ShareData.ivo_switch.
 */
package com.lorvatro.verifiedsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.quavevik.library.utils.RegUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void idCardNeedsDigitsARealBirthDateAndTheCheckCharacter() {
        assertTrue(RegUtil.checkIDCard("110105199003070017"));
        assertTrue(RegUtil.checkIDCard("11010519900307101X"));
        assertTrue(RegUtil.checkIDCard("11010519900307101x"));
        // Only the check character differs from the first valid number.
        assertFalse(RegUtil.checkIDCard("110105199003070018"));
        // The date part 19900230 is not a real calendar date.
        assertFalse(RegUtil.checkIDCard("110105199002300012"));
        // This one has 17 characters, one short.
        assertFalse(RegUtil.checkIDCard("11010519900307001"));
        assertFalse(RegUtil.checkIDCard("11010519900307A017"));
    }

    @Test
    public void exitReportsToTheFlowThatRuns() {
        List<String> got = new ArrayList<>();
        // All three static callbacks are set, so each exit shows which one it chose.
        ShareData.verifyCallback = (code, name, idcard, authid, info) -> got.add("verify " + code + " " + info);
        ShareData.elecCardCallback = (code, info) -> got.add("eleccard " + code + " " + info);
        ShareData.identityCompareCallback = (code, info) -> got.add("confirm " + code + " " + info);
        for (String flow : new String[] {"eleccard", "identitycompare", "planB", null}) {
            ShareData.ivo_switch = flow;
            SDKUtils.exitSDK(4098, "x");
        }
        // eleccard and identitycompare pick their own callbacks. planB and null both fall back to
        // the verify callback.
        assertEquals(List.of("eleccard 4098 x", "confirm 4098 x", "verify 4098 x", "verify 4098 x"), got);
    }
}
