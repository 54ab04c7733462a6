package com.bravavia.fallinggirlslite_global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theUnityPlayerIsShownAndGetsTheActivitysEvents() {
		ActivityController<UnityPlayerNativeActivity> controller = Start.launch();
		UnityPlayerNativeActivity activity = controller.get();

		ViewGroup content = activity.findViewById(android.R.id.content);
		// The player must be the first child of the content view.
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertTrue(Logs.messages("Unity").contains("version code : 1"));
		assertTrue(Logs.messages("Unity").contains("in app billing available ? supported"));

		// Each step here must reach the player, through its pause, resume and windowFocusChanged
		// calls.
		controller.pause().resume().windowFocusChanged(true);
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		// A key event dispatched to the activity must reach the player's injectEvent.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		controller.pause().stop().destroy();

		List<String> engine = Logs.messages("UnityPlayer");
		assertTrue(engine.toString(), engine.containsAll(List.of("pause", "resume", "windowFocusChanged true")));
		assertTrue(engine.stream().anyMatch(m -> m.startsWith("configurationChanged ") && m.contains("land")));
		assertTrue(engine.stream().anyMatch(m -> m.startsWith("injectEvent KeyEvent { action=ACTION_DOWN")));
		// Teardown must end with quit, after the pause that the same teardown forwards.
		assertEquals("quit", engine.get(engine.size() - 1));
		assertTrue(activity.isDestroyed());
	}
}
