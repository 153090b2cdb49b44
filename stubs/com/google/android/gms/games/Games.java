/*
 * Stand-in for Google Play Games' Games entry point, which no registry here serves. Nothing goes
 * over the network: a submitted score and an unlocked achievement are logged under the tag
 * "Games", so that a run shows what the game sent. Only the members that the game calls are here.
 */
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

    public static final Object API = "Games.API";

    private static final String TAG = "Games";

    public static final class Leaderboards {

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Log.i(TAG, "submitScore " + leaderboardId + " " + score);
        }
    }

    public static final class Achievements {

        public static void unlock(GoogleApiClient client, String achievementId) {
            Log.i(TAG, "unlock " + achievementId);
        }
    }
}
