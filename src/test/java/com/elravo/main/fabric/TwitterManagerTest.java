/*
 * Drives TwitterManager's static calls and reads back the last message Game recorded for Unity,
 * checking the JSON that each login, state check and post reports under TW_LoginCallback and
 * TW_ShareCallback. Each test calls Game.start() first. The first test logs out before its first
 * check, so that check sees the signed-out state.
 */
package com.elravo.main.fabric;

import com.elravo.main.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TwitterManagerTest {
    private static final String LOGIN = "AndroidNativeEvent.TW_LoginCallback ";
    private static final String SHARE = "AndroidNativeEvent.TW_ShareCallback ";
    /**
     * A signed-in state reports result 0 with the player's id and name. The signed-out state
     * reports result 1 with an empty id and name.
     */
    private static final String PLAYER = "{\"result\":0,\"user_id\":\"2244994945\",\"user_name\":\"airport_player\"}";

    @Test
    public void loginStatePostsAndLogout() {
        Game.start();
        TwitterManager.logout();
        TwitterManager.checkState();
        assertEquals(LOGIN + "{\"result\":1,\"user_id\":\"\",\"user_name\":\"\"}", Game.lastUnity());

        TwitterManager.startLogin();
        assertEquals(LOGIN + PLAYER, Game.lastUnity());
        TwitterManager.checkState();
        // Once logged in, checkState repeats the same player JSON that the login sent.
        assertEquals(LOGIN + PLAYER, Game.lastUnity());

        TwitterManager.sendPost("Landed my 100th plane");
        assertEquals(SHARE + "{\"result\":0}", Game.lastUnity());
        TwitterManager.sendPost("");
        assertEquals(SHARE + "{\"result\":1,\"error\":\"Empty text\"}", Game.lastUnity());

        TwitterManager.logout();
        TwitterManager.sendPost("Landed");
        assertEquals(SHARE + "{\"result\":1,\"error\":\"Not signed in\"}", Game.lastUnity());
    }

    @Test
    public void failedLoginCarriesTheError() {
        Game.start();
        // init(null) leaves no activity to sign in from, so startLogin fails and its error is
        // added to the signed-out login JSON.
        TwitterManager.init(null);
        TwitterManager.startLogin();
        assertEquals(LOGIN + "{\"result\":1,\"user_id\":\"\",\"user_name\":\"\",\"error\":\"No activity to sign in from\"}", Game.lastUnity());
    }
}
