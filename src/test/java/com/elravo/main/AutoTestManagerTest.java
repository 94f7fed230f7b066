/*
 * Runs one auto-test session and checks, in order: initTests locks sign-in; startTest messages the
 * game and marks the test Waiting; the log is capped and read from its tail; result codes map to
 * outcomes; the screenshot and reset messages have the expected form.
 */
package com.elravo.main;

import android.os.Environment;

import com.elravo.main.gps.GooglePlayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AutoTestManagerTest {

    @Test
    public void testRunLocksSignInAndKeepsTheCurrentTestsLogAndResult() {
        Game.start();
        AutoTestManager.initTests();
        GooglePlayManager.signIn();
        Game.idle();
        // Sign-in after initTests must send nothing to the game.
        assertNull(Game.lastUnity());

        AutoTestManager.startTest("landing", 5);
        assertEquals("TestdroidManager.NativeStartTest {\"test_name\":\"landing\",\"int_value\":5}", Game.lastUnity());
        assertEquals(AutoTestManager.TestResult.Waiting, AutoTestManager.getResult("landing"));
        for (int i = 0; i < 260; i++) {
            AutoTestManager.AddLog("landing", "line " + i);
        }
        // Logged under a test other than the one started, so nothing is kept for it and it reads
        // as "" below.
        AutoTestManager.AddLog("takeoff", "other test");
        assertEquals("line 257\nline 258\nline 259\n", AutoTestManager.getMessages("landing", 3));
        assertEquals(250, AutoTestManager.getMessages("landing", 1000).split("\n").length);
        assertTrue(AutoTestManager.getMessages("landing", 1000).startsWith("line 10\n"));
        // A negative count gives an empty string.
        assertEquals("", AutoTestManager.getMessages("landing", -1));
        assertEquals("", AutoTestManager.getMessages("takeoff", 5));

        // Code 0 gives Succeeded and any other code, here 9, gives Failed; the last call wins.
        AutoTestManager.SetResult("landing", 0);
        assertEquals(AutoTestManager.TestResult.Succeeded, AutoTestManager.getResult("landing"));
        AutoTestManager.SetResult("landing", 9);
        assertEquals(AutoTestManager.TestResult.Failed, AutoTestManager.getResult("landing"));
        assertFalse(AutoTestManager.TestWasRunned("never"));
        // A test that never ran reports false and still reads as Waiting.
        assertEquals(AutoTestManager.TestResult.Waiting, AutoTestManager.getResult("never"));

        AutoTestManager.takeScreen("shot1");
        assertEquals("TestdroidManager.NativeTakeScreen " + Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/test-screenshots/shot1.png", Game.lastUnity());
        AutoTestManager.ResetProfile();
        assertEquals("TestdroidManager.NativeResetProfile ", Game.lastUnity());
    }
}
