/*
 * Walks the game's menu screens through the Game harness by keys and by taps. Each test starts the
 * game with no save. Most pass the splash against the local high-score server so that the menu
 * shows all its rows. chooseRow is the shared way into a main-menu row and is also used by the
 * other test classes. Taps are given as screen coordinates of the icons and rows they hit. Private
 * fields such as scrollY are read by reflection to follow movement frame by frame.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import Core.Game;
import Core.GameState;
import Core.MainCanvas;
import Core.SoundPlayer;

/**
 * The screens and how they lead to each other, by keys and by taps.
 */
public class ScreensTest {
	@Before
	public void start() throws Exception {
		Game.start();
		// A save left by another test would add the continue row and shift every row index
		// chooseRow relies on.
		Game.clearSave();
	}

	private static String host() {
		return "localhost:" + Game.serverPort;
	}

	@Test
	public void startShowsTheSplashThenAsksForSound() throws Exception {
		SplashScreen.serverHost = host();
		// Resetting to 0 lets the test see that the splash ends on the sound prompt.
		MenuScreen.screenState = 0;
		GameState.switchState(MainCanvas.STATE_SPLASH);
		assertTrue(Game.state() instanceof SplashScreen);
		Game.until("the menu", () -> Game.state() instanceof MenuScreen);
		assertEquals("the sound prompt", 0, MenuScreen.screenState);
		// The splash also takes the shop item numbers from the server's game info; each must be
		// all digits.
		for (int i = 0; i < ShopScreen.itemIds.length; i++) {
			assertTrue("the server's shop number " + i, ShopScreen.itemIds[i].matches("[0-9]+"));
		}
	}

	@Test
	public void theSoundPromptTakesBothAnswersByKeyAndByTap() throws Exception {
		Game.splash(host());
		// This key turns sound on and moves the menu to the title intro (state 1).
		Game.key(-7);
		assertTrue(SoundPlayer.instance.isEnabled());
		assertEquals("title intro", 1, MenuScreen.screenState);

		Game.splash(host());
		// A tap at the bottom left turns sound off; the intro then leads on its own to the main
		// list, state 2.
		Game.tap(20, 300);
		assertFalse(SoundPlayer.instance.isEnabled());
		assertEquals(1, MenuScreen.screenState);
		Game.until("the main menu", () -> MenuScreen.screenState == 2);
	}

	/** Opens main menu row n (0 = new game when nothing can be continued) by keys. */
	static void chooseRow(int row) throws Exception {
		Game.menu();
		// Each -2 press moves the selection one row down, and -5 opens the chosen row.
		for (int i = 0; i < row; i++) {
			Game.key(-2);
		}
		Game.key(-5);
	}

	@Test
	public void theMainMenuRowsOpenTheirScreens() throws Exception {
		Game.splash(host());
		// Answering the prompt after a splash that reached the server keeps the other-games row,
		// so rows 2 and 3 are other games and credits.
		Game.key(-6);
		chooseRow(0);
		assertTrue(Game.state() instanceof MapScreen);
		chooseRow(1);
		// Options opens in place as menu state 3 rather than as a separate screen.
		assertEquals("options", 3, MenuScreen.screenState);
		chooseRow(2);
		assertTrue(Game.state() instanceof OtherGamesScreen);
		chooseRow(3);
		assertTrue(Game.state() instanceof CreditsScreen);
	}

	@Test
	public void aTapSelectsAMenuRowAndASecondTapOpensIt() throws Exception {
		Game.splash(host());
		Game.tap(20, 300);
		Game.menu();
		// The first tap on a row only selects it; the same tap again opens options.
		Game.tap(120, 269);
		assertTrue(Game.state() instanceof MenuScreen);
		Game.tap(120, 269);
		assertEquals("options", 3, MenuScreen.screenState);
	}

	@Test
	public void optionsOpenTopScoresAndGoBack() throws Exception {
		chooseRow(1);
		Game.key(-2);
		// The row below the sound toggle opens the top scores, and back returns to the main list.
		Game.key(-5);
		assertTrue(Game.state() instanceof TopScoreScreen);
		Game.key(-7);
		assertTrue(Game.state() instanceof MenuScreen);
		assertEquals(2, MenuScreen.screenState);

		chooseRow(1);
		Game.key(-2);
		Game.key(-2);
		// The third options row returns to the main list.
		Game.key(-5);
		assertEquals("back to the main list", 2, MenuScreen.screenState);
	}

	@Test
	public void theMapAndTopScoresAnswerTaps() throws Exception {
		chooseRow(0);
		// The bottom-right back icon works the same on the map and the top-score screen.
		Game.tap(213, 293);
		assertTrue("the map's back icon", Game.state() instanceof MenuScreen);
		chooseRow(0);
		// A tap on the already chosen node starts its level; the loading screen appears after one
		// frame.
		Game.tap(120, 90);
		Game.frame();
		assertTrue("a tap on the chosen node", Game.state() instanceof LoadingScreen);

		GameState.switchState(MainCanvas.STATE_TOP_SCORE);
		Game.tap(215, 295);
		assertTrue("the back icon", Game.state() instanceof MenuScreen);
	}

	@Test
	public void theCreditsScrollPauseAndGoBack() throws Exception {
		GameState.switchState(MainCanvas.STATE_CREDIT);
		CreditsScreen credits = (CreditsScreen) Game.state();
		Game.frames(3);
		int y = ((Integer) Game.field(credits, "scrollY")).intValue();
		Game.frames(3);
		// The credits scroll upward, so scrollY falls from frame to frame.
		assertTrue("scrolls up", ((Integer) Game.field(credits, "scrollY")).intValue() < y);
		// This key pauses the scroll, and a tap in the text resumes it.
		Game.key(-5);
		y = ((Integer) Game.field(credits, "scrollY")).intValue();
		Game.frames(3);
		assertEquals("paused", y, ((Integer) Game.field(credits, "scrollY")).intValue());
		Game.tap(120, 100);
		Game.frames(2);
		assertTrue("a tap resumes", ((Integer) Game.field(credits, "scrollY")).intValue() < y);
		Game.tap(215, 295);
		assertTrue(Game.state() instanceof MenuScreen);
	}

	@Test
	public void theExitRowEndsTheMidlet() throws Exception {
		Game.splash(host());
		Game.key(-6);
		chooseRow(4);
		// Leaving through the exit row releases the save store and the sound player.
		assertNull("the canvas let go of the save", MainCanvas.instance.saveStore);
		assertNull(SoundPlayer.instance);
	}
}
