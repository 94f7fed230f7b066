// Stand-in for Google Play Games sign-in (a sign-in service): the signed-in player's id, the achievements unlocked for them, and the achievements screen.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashSet;
import java.util.Set;

public class Games {
    public static final Object API = "games";
    public static final Object SCOPE_GAMES = "https://www.googleapis.com/auth/games";
    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final PlayersApi Players = new PlayersApi();

    public static class AchievementsApi {
        private final Set<String> unlocked = new LinkedHashSet<String>();

        public void unlock(GoogleApiClient client, String id) {
            if (client.isConnected()) {
                unlocked.add(id);
            }
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                    .putExtra("unlocked", unlocked.toArray(new String[0]));
        }
    }

    public static class PlayersApi {
        public String getCurrentPlayerId(GoogleApiClient client) {
            // Every connected client gets this one fixed id here, while the real API returns the
            // id of the signed-in player.
            return client.isConnected() ? "g07293544813701823441" : null;
        }
    }
}
