/*
 * A plain stand-in for Play Games' leaderboards and achievements: it keeps the best score
 * submitted to each leaderboard and the unlocked achievements, and the intents that show
 * them carry them.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Games {

	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final AchievementsApi Achievements = new AchievementsApi();

	private static void checkConnected(GoogleApiClient client) {
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
	}

	public static final class LeaderboardsApi {
		/**
		 * Scores live only in this static process memory, shared by every client and lost on exit,
		 * while Play Games keeps leaderboards on its servers.
		 */
		private final Map<String, Long> bestScores = new HashMap<String, Long>();

		public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			checkConnected(client);
			Long best = bestScores.get(leaderboardId);
			if (best == null || score > best)
				bestScores.put(leaderboardId, score);
		}

		public synchronized Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			checkConnected(client);
			Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
					.putExtra("leaderboardId", leaderboardId);
			if (bestScores.containsKey(leaderboardId))
				intent.putExtra("score", bestScores.get(leaderboardId).longValue());
			return intent;
		}
	}

	public static final class AchievementsApi {
		private final ArrayList<String> unlocked = new ArrayList<String>();

		public synchronized void unlock(GoogleApiClient client, String achievementId) {
			checkConnected(client);
			if (!unlocked.contains(achievementId))
				unlocked.add(achievementId);
		}

		public synchronized Intent getAchievementsIntent(GoogleApiClient client) {
			checkConnected(client);
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
					.putStringArrayListExtra("unlocked", new ArrayList<String>(unlocked));
		}
	}
}
