/*
 * Checks what the save carries between screens and sessions. Each test starts from Board.fresh()
 * and plays levels through Board.play. It then changes the hero's coins, energy and item slots
 * directly, drives keys, and reads back GameScreen, HeroSprite and GameBoard statics or private
 * screen fields by reflection. lose() ends a level by dropping energy to zero and waits for the
 * result screen; the score test calls it several times in a row so that the top-score table holds
 * more than one entry.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import Core.Game;
import Core.GameState;
import Core.MainCanvas;
import Core.SoundPlayer;
import Core.TextField;

/**
 * What the save keeps: the game to continue, the level reached for the map, the top scores; and
 * the result screen and the sound rows that feed them.
 */
public class SaveTest {
	@Before
	public void start() throws Exception {
		Board.fresh();
	}

	@Test
	public void continueResumesTheSavedLevelWithCoinsEnergyAndItems() throws Exception {
		Board.play(3);
		HeroSprite.setCoins(1500);
		HeroSprite.energy = 20;
		GameBoard.slots[0].setType(8);
		// These keys leave the level for the menu, the route that writes the save.
		Game.key(-7);
		Game.key(-2);
		Game.key(-2);
		Game.key(-5);
		assertTrue(Game.state() instanceof MenuScreen);
		// Wiping the values in memory shows that Continue reads them back from the save, not from
		// the statics.
		HeroSprite.setCoins(0);
		GameBoard.slots[0].setType(-1);

		Game.key(-5);
		Game.until("the game", () -> Game.state() instanceof GameScreen);
		assertEquals(3, GameScreen.currentLevel);
		assertEquals(1500, HeroSprite.totalCoins);
		assertEquals(20, HeroSprite.energy);
		assertEquals(8, GameBoard.slots[0].getType());
	}

	@Test
	public void aGameCutOffBeforeItIsLeftResumesAtItsLevel() throws Exception {
		Board.play(3);
		// The phone ends the game without releasing it: only the save made as the level began is left.
		MainCanvas.instance.currentState = null;
		Game.menu();
		Game.key(-5);
		Game.until("the game", () -> Game.state() instanceof GameScreen);
		assertEquals(3, GameScreen.currentLevel);
	}

	@Test
	public void theMapUnlocksNodesByTheLevelReached() throws Exception {
		Board.play(11);
		ScreensTest.chooseRow(1);
		assertTrue(Game.state() instanceof MapScreen);
		// Level 11 unlocks three map nodes; the next keys move to node 3 and open it.
		assertEquals(3, ((Integer) Game.field(Game.state(), "unlockedNodes")).intValue());
		Game.key(-2);
		Game.key(-3);
		Game.key(-5);
		Game.until("the game", () -> Game.state() instanceof GameScreen);
		assertEquals("node 3 opens level 11", 11, GameScreen.currentLevel);
	}

	private static ResultScreen lose(int score) throws Exception {
		Board.play(3);
		// The score is set before energy reaches zero so the result screen picks it up.
		GameScreen.score = score;
		HeroSprite.energy = 0;
		Game.until("the result", () -> Game.state() instanceof ResultScreen);
		return (ResultScreen) Game.state();
	}

	@Test
	public void theResultCountsUpAndStoresTheNamedScoreBestFirst() throws Exception {
		ResultScreen result = lose(20);
		Game.frames(5);
		// The shown score counts up from zero over frames, even for a small total.
		assertTrue("a score under 30 counts up too", ((Integer) Game.field(result, "displayedScore")).intValue() > 0);

		result = lose(900);
		Game.frames(5);
		int shown = ((Integer) Game.field(result, "displayedScore")).intValue();
		assertTrue(shown > 0 && shown < 900);
		Game.type("Ann");
		Game.key(-5);
		assertEquals("Ann", ((TextField) Game.field(result, "nameBox")).getText());

		result = lose(1200);
		Game.type("  ");
		Game.key(-5);
		// A blank name is stored as the default Unknow.
		assertEquals("Unknow", ((TextField) Game.field(result, "nameBox")).getText());

		Game.until("the menu after the message", () -> Game.state() instanceof MenuScreen);
		GameState.switchState(MainCanvas.STATE_TOP_SCORE);
		int[] scores = (int[]) Game.field(Game.state(), "topScores");
		// Only the two named scores are kept, best first; the 20-point run was left before a name
		// was entered, and the other slots stay 0.
		assertArrayEquals(new int[] { 1200, 900, 0, 0, 0, 0, 0 }, scores);
	}

	@Test
	public void aZeroScoreSkipsTheNameAndReturnsToTheMenu() throws Exception {
		// A zero score asks for no name, and the screen goes straight back to the menu.
		lose(0);
		Game.until("the menu", () -> Game.state() instanceof MenuScreen);
	}

	@Test
	public void theOptionsSoundRowTurnsSoundOffAndOn() throws Exception {
		SoundPlayer.instance.setEnabled(true);
		ScreensTest.chooseRow(1);
		// The first options row toggles sound on each press.
		Game.key(-5);
		assertFalse(SoundPlayer.instance.isEnabled());
		Game.key(-5);
		assertTrue(SoundPlayer.instance.isEnabled());
		// Sound is switched off again so the enabled state does not carry into later tests.
		SoundPlayer.instance.setEnabled(false);
	}
}
