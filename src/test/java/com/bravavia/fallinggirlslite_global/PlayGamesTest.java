package com.bravavia.fallinggirlslite_global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

	@Test
	public void signedInScoresAndAchievementsAreKeptAndShown() {
		UnityPlayerNativeActivity activity = Start.launch().get();

		activity.requestGGPlayLogin();
		assertTrue(Logs.messages("Unity").contains("Sign in succeeded"));
		activity.requestSubmitScore(120);
		// A lower score after 120 leaves the best at 120, which the leaderboard intent carries.
		activity.requestSubmitScore(80);
		activity.openLeaderboard();
		ShadowActivity.IntentForResult leaderboard = shadowOf(activity).getNextStartedActivityForResult();
		// 99 and 98 are the request codes the activity uses for the leaderboard and achievements
		// screens.
		assertEquals(99, leaderboard.requestCode);
		assertEquals(120, leaderboard.intent.getLongExtra("score", -1));

		activity.requestUnlockAchievement("a1");
		activity.openAchievement();
		ShadowActivity.IntentForResult achievements = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(98, achievements.requestCode);
		assertTrue(achievements.intent.getStringArrayListExtra("unlocked").contains("a1"));
	}

	@Test
	public void signedOutSubmittingDoesNothingAndOpeningSignsInFirst() {
		UnityPlayerNativeActivity activity = Start.launch().get();

		// While signed out these calls neither throw nor record anything, as the achievements
		// check below shows.
		activity.requestSubmitScore(1000000);
		activity.requestUnlockAchievement("signed_out");
		// Opening while signed out starts a sign-in instead of a screen; the next open shows the
		// leaderboard.
		activity.openLeaderboard();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertTrue(Logs.messages("Unity").contains("Sign in succeeded"));

		activity.openLeaderboard();
		assertEquals(99, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		activity.openAchievement();
		ShadowActivity.IntentForResult achievements = shadowOf(activity).getNextStartedActivityForResult();
		assertFalse(achievements.intent.getStringArrayListExtra("unlocked").contains("signed_out"));
	}
}
