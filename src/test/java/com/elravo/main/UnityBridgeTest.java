/*
 * Checks three bridges between native code and Unity. UnitySender drops messages until
 * OnUnityInited is called. ResumeHelper lets a deep link set the start reason only when no other
 * reason is known. PermissionManager answers a permission request with a DevicePermissionResult
 * message. Each message reaches Unity as receiver.method, a space and the argument, read back
 * through Game.unity and Game.lastUnity.
 */
package com.elravo.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.elravo.main.tools.ResumeHelper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    @Test
    public void messagesAreDroppedUntilUnityIsReadyThenDelivered() {
        Game.start();
        // IsReady is set to false so the first Send happens before readiness.
        Game.set(UnitySender.class, "IsReady", false);
        UnitySender.Send("Early", "1");
        assertTrue(Game.unity().isEmpty());

        // Early is not queued: after OnUnityInited only the two later messages arrive, Send adding
        // the AndroidNativeEvent receiver and SendCustom using the one it is given.
        UnitySender.OnUnityInited();
        UnitySender.Send("Late", "2");
        UnitySender.SendCustom("TestdroidManager", "NativeStartTest", "x");
        assertEquals(Arrays.asList("AndroidNativeEvent.Late 2", "TestdroidManager.NativeStartTest x"), Game.unity());
    }

    @Test
    public void startReasonKeepsAKnownReasonAgainstADeepLink() {
        Game.start();
        // An intent without extras gives reason 0, which DEEPLINK (5) may then replace.
        ResumeHelper.updateIntent(new Intent());
        assertEquals(0, ResumeHelper.getReason());
        ResumeHelper.setReason(ResumeHelper.StartReason.DEEPLINK);
        assertEquals(5, ResumeHelper.getReason());

        // The NOTIFIACTION_ID extra, spelled so, marks a local-push start (1); a later DEEPLINK
        // leaves it in place, while SERVER_PUSH (2) does replace it.
        ResumeHelper.updateIntent(new Intent().putExtra("NOTIFIACTION_ID", 1));
        assertEquals(1, ResumeHelper.getReason());
        ResumeHelper.setReason(ResumeHelper.StartReason.DEEPLINK);
        assertEquals(1, ResumeHelper.getReason());
        ResumeHelper.setReason(ResumeHelper.StartReason.SERVER_PUSH);
        assertEquals(2, ResumeHelper.getReason());
        // clear brings the reason back to 0.
        ResumeHelper.clear();
        assertEquals(0, ResumeHelper.getReason());
    }

    @Test
    public void grantedPermissionsAnswerAtOnceOthersAfterTheRequest() {
        Activity activity = Game.start();
        // Storage permission is not granted yet, so a system request goes out with the same code,
        // and nothing reaches Unity until the result comes back.
        PermissionManager.RequestPermission(101);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertNull(Game.lastUnity());

        // A mix of 0 (granted) and -1 (denied) is reported as result 1, and so is an empty grant
        // array; each message echoes the code it was given.
        activity.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{0, -1});
        assertEquals("AndroidNativeEvent.DevicePermissionResult {\"result\":1,\"code\":101}", Game.lastUnity());
        activity.onRequestPermissionsResult(102, request.requestedPermissions, new int[0]);
        assertEquals("AndroidNativeEvent.DevicePermissionResult {\"result\":1,\"code\":102}", Game.lastUnity());

        // Once granted, RequestPermission answers at once with result 0 for whatever code is
        // passed.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        PermissionManager.RequestPermission(101);
        assertEquals("AndroidNativeEvent.DevicePermissionResult {\"result\":0,\"code\":101}", Game.lastUnity());
        PermissionManager.RequestPermission(7);
        assertEquals("AndroidNativeEvent.DevicePermissionResult {\"result\":0,\"code\":7}", Game.lastUnity());
    }
}
