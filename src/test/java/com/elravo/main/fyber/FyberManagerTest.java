/*
 * Checks what FyberManager reports to Unity. Nothing is reported before onStart gives it a player;
 * after that come the state, the video's start on request code 1100, and each result mapped to a
 * Fyber_VideoResult code. A second test checks that a custom video asked for twice is loaded and
 * closed once.
 */
package com.elravo.main.fyber;

import android.app.Activity;
import android.content.Intent;

import com.elravo.main.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FyberManagerTest {

    @Test
    public void videoIsOfferedPlayedAndItsEndReported() {
        Activity activity = Game.start();
        FyberManager.checkState();
        FyberManager.playVideo();
        assertNull(Game.lastUnity());

        FyberManager.onStart("player-1");
        FyberManager.checkState();
        assertEquals("AndroidNativeEvent.Fyber_SetState 1", Game.lastUnity());
        FyberManager.playVideo();
        assertEquals("AndroidNativeEvent.Fyber_VideoStarted 1", Game.lastUnity());
        ShadowActivity.IntentForResult video = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1100, video.requestCode);

        // Status to reported code: CLOSE_FINISHED gives 1, CLOSE_ABORTED gives 2, and ERROR or a
        // missing status gives 0.
        String[][] outcomes = {{"CLOSE_FINISHED", "1"}, {"CLOSE_ABORTED", "2"}, {"ERROR", "0"}, {null, "0"}};
        for (String[] outcome : outcomes) {
            FyberManager.onActivityResult(1100, Activity.RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", outcome[0]));
            assertEquals("AndroidNativeEvent.Fyber_VideoResult " + outcome[1], Game.lastUnity());
        }
        // A RESULT_OK with no data reports 2, the same as an aborted video. So does
        // RESULT_CANCELED, whatever status the intent carries.
        FyberManager.onActivityResult(1100, Activity.RESULT_OK, null);
        assertEquals("AndroidNativeEvent.Fyber_VideoResult 2", Game.lastUnity());
        FyberManager.onActivityResult(1100, Activity.RESULT_CANCELED, new Intent().putExtra("ENGAGEMENT_STATUS", "CLOSE_FINISHED"));
        assertEquals("AndroidNativeEvent.Fyber_VideoResult 2", Game.lastUnity());
        int sent = Game.unity().size();
        // Request code 1101 is not the video's, so nothing is sent to Unity.
        FyberManager.onActivityResult(1101, Activity.RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", "CLOSE_FINISHED"));
        assertEquals(sent, Game.unity().size());
    }

    @Test
    public void customVideoLoadsAndShowsOnceAtATime() {
        Game.start();
        FyberManager.playCustomVideo(1);
        // The second request comes before idle() and adds no load or close, as counted by prefix
        // in the Fyber_FB log lines.
        FyberManager.playCustomVideo(1);
        Game.idle();
        assertEquals(1, count("onAdLoaded"));
        assertEquals(1, count("onRewardedVideoClosed"));
    }

    private static int count(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Fyber_FB")) {
            n += item.msg.startsWith(text) ? 1 : 0;
        }
        return n;
    }
}
