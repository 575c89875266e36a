/*
 * Each test starts from a fresh save with the guide seen, usually enters a level with Board.play,
 * lays a known 9 by 9 board with the hero at cell 40, then drives keys, taps and frames. Cells 49
 * and 58 are one and two rows below the hero, and 42 is two cells to its right. Score, coins and
 * energy are static, so tests read them before acting and compare differences.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import Core.Game;
import Core.MainCanvas;

/**
 * Playing a level: the board's rules, passing and losing, the guide, and the pause and shop
 * overlays over the game.
 */
public class GameplayTest {
	@Before
	public void start() throws Exception {
		Board.fresh();
	}

	@Test
	public void theMapStartsALevelThroughTheLoadingScreen() throws Exception {
		// Device key -5 maps to game code 18; from row 0 of the map it passes through the loading
		// screen into level 1.
		ScreensTest.chooseRow(0);
		Game.key(-5);
		assertTrue(Game.state() instanceof LoadingScreen);
		Game.until("the game", () -> Game.state() instanceof GameScreen);
		assertEquals(1, GameScreen.currentLevel);
	}

	@Test
	public void breakingAGroupOfThreeTakesTwoPressesAndPays() throws Exception {
		Board.play(3);
		// Colour 4 at cells 58, 59 and 60 forms a row of three; the plain board's only other group
		// is the 333 corner, and the cursor goes on the middle block.
		Board.lay(Board.with(Board.with(Board.with(Board.plain(), 58, '4'), 59, '4'), 60, '4'));
		Game.setField(Board.board(), "cursor", new Integer(59));
		int score = GameBoard.score;
		int coins = HeroSprite.totalCoins;
		// The first -5 only selects; the second breaks the three blocks, adding 3 to the score and
		// 9 to the coins.
		Game.key(-5);
		assertEquals("the first press only selects", score, GameBoard.score);
		Game.key(-5);
		assertEquals(score + 3, GameBoard.score);
		assertEquals(coins + 9, HeroSprite.totalCoins);
	}

	@Test
	public void aPairDoesNotBreak() throws Exception {
		Board.play(3);
		// Two colour-4 blocks: two presses change no score and cell 59 keeps its colour 4 block.
		Board.lay(Board.with(Board.with(Board.plain(), 58, '4'), 59, '4'));
		Game.setField(Board.board(), "cursor", new Integer(59));
		int score = GameBoard.score;
		Game.key(-5);
		Game.key(-5);
		assertEquals(score, GameBoard.score);
		assertEquals(4, Board.cell(59).variant);
	}

	@Test
	public void theHeroFallsIntoABrokenGroup() throws Exception {
		Board.play(3);
		// The group at 48 to 50 holds cell 49, straight below the hero, which after settling has
		// fallen into 49.
		Board.lay(Board.with(Board.with(Board.with(Board.plain(), 48, '4'), 49, '4'), 50, '4'));
		Game.setField(Board.board(), "cursor", new Integer(49));
		Game.key(-5);
		Game.key(-5);
		Board.settle();
		assertEquals(49, Board.hero().cell);
	}

	@Test
	public void anEnemyFinishedWhileAGroupIsSelectedLeavesTheGroup() throws Exception {
		Board.play(3);
		Board.lay(Board.with(Board.with(Board.with(Board.with(Board.plain(), 58, '4'), 59, '4'), 60, '4'), 20, 'E'));
		Game.setField(Board.board(), "cursor", new Integer(59));
		Actor selected = Board.cell(59);
		Game.key(-5);
		int score = GameBoard.score;
		// State 4 finishes the enemy at cell 20 while the group is only selected; the score rises
		// by 2, not 5, and cell 59 holds the same block.
		Board.cell(20).setState(4);
		Game.frame();
		assertEquals("the enemy's points alone", score + 2, GameBoard.score);
		assertSame("the selected group stays", selected, Board.cell(59));
	}

	@Test
	public void keysOneAndThreeAndTheArrowsTurnTheBoard() throws Exception {
		Board.play(3);
		Board.lay(Board.with(Board.plain(), 8, 'K'));
		Actor key = Board.cell(8);
		Game.key('1');
		// Key '1' moves cell 8 to where reverseSpiralIndexOrder sends it, '3' turns it back, and a
		// tap on the left button turns like '1'.
		assertEquals("a quarter turn moves the corner", GameImages.reverseSpiralIndexOrder[8], key.cell);
		assertSame(key, Board.cell(GameImages.reverseSpiralIndexOrder[8]));
		Board.settle();
		Game.key('3');
		assertEquals(8, key.cell);
		Board.settle();
		Game.tap(GameBoard.leftButton.posX, GameBoard.leftButton.posY);
		Game.frame();
		assertEquals(GameImages.reverseSpiralIndexOrder[8], key.cell);
	}

	@Test
	public void anEnemyBesideTheHeroAttacksAndOneOutOfReachDoesNot() throws Exception {
		Board.play(3);
		// Energy starts at 29; a water drop two cells off leaves it, while a dragon there takes 6
		// within 40 frames.
		HeroSprite.energy = 29;
		Board.lay(Board.with(Board.plain(), 42, 'E'));
		Game.frames(40);
		assertEquals("a water drop reaches one cell", 29, HeroSprite.energy);

		Board.lay(Board.with(Board.plain(), 42, 'D'));
		Game.frames(40);
		assertEquals("a dragon reaches two", 29 - 6, HeroSprite.energy);
	}

	@Test
	public void theHeroBeatsAnEnemyBelowItForCoins() throws Exception {
		Board.play(3);
		int coins = HeroSprite.totalCoins;
		Board.lay(Board.with(Board.plain(), 49, 'E'));
		// An enemy straight below the hero is beaten for 200 coins.
		Game.until("the enemy's reward", () -> HeroSprite.totalCoins == coins + 200);
	}

	@Test
	public void anItemBelowTheHeroFillsASlotAndIsUsedFromIt() throws Exception {
		Board.play(3);
		// The item below the hero goes into slot 0; five -1 presses then -5 use it, raising energy
		// from 10 to 17 and emptying the slot to type -1.
		Board.lay(Board.with(Board.plain(), 49, 'I'));
		assertEquals(6, GameBoard.slots[0].getType());
		HeroSprite.energy = 10;
		Board.settle();
		for (int i = 0; i < 5; i++) {
			Game.key(-1);
		}
		Game.key(-5);
		assertEquals(17, HeroSprite.energy);
		assertEquals(-1, GameBoard.slots[0].getType());
	}

	@Test
	public void aFirstTapOnASlotFocusesItAndASecondUsesIt() throws Exception {
		Board.play(3);
		Board.lay(Board.with(Board.plain(), 49, 'I'));
		HeroSprite.energy = 10;
		Board.settle();
		Game.tap(GameBoard.slots[0].x, GameBoard.slots[0].y);
		assertEquals("focused only", 10, HeroSprite.energy);
		Game.tap(GameBoard.slots[0].x, GameBoard.slots[0].y);
		assertEquals(17, HeroSprite.energy);
	}

	@Test
	public void takingTheKeyOpensTheGateAndReachingItPassesTheLevel() throws Exception {
		Board.play(3);
		GameBoard board = Board.board();
		Board.lay(Board.with(Board.with(Board.plain(), 49, 'K'), 58, 'G'));
		// Key at 49 and gate at 58: taking the key sets levelComplete, then level 4 loads on a new
		// board with the flag cleared.
		Game.until("the gate opens", () -> GameBoard.levelComplete);
		Game.until("the next level", () -> GameScreen.currentLevel == 4);
		assertFalse(GameBoard.levelComplete);
		assertNotSame("a new board", board, Board.board());
	}

	@Test
	public void noEnergyLeftEndsInTheResultScreen() throws Exception {
		Board.play(3);
		GameScreen.score = 120;
		// With energy at 0 the result screen opens carrying the score of 120.
		HeroSprite.energy = 0;
		Game.until("the result", () -> Game.state() instanceof ResultScreen);
		assertEquals(120, ((Integer) Game.field(Game.state(), "score")).intValue());
	}

	@Test
	public void levelTwentyFiveRunsFiveBossStagesToTheEnd() throws Exception {
		Board.play(25);
		for (int stage = 0; stage < 5; stage++) {
			AnimatedSprite boss = (AnimatedSprite) Game.field(Board.board(), "boss");
			// Each boss put into state 4 is replaced by a new one after a frame; after the fifth,
			// levelComplete is set.
			boss.setState(4);
			Game.frame();
			if (stage < 4) {
				assertNotSame("the next boss", boss, Game.field(Board.board(), "boss"));
			}
		}
		Game.frame();
		assertTrue(GameBoard.levelComplete);
		Game.until("the result", () -> Game.state() instanceof ResultScreen);
	}

	@Test
	public void theGuideStepsOnAndTheRightSoftKeySkipsIt() throws Exception {
		// With tutorial false the guide runs: -5 steps it from 1 to 2, '1' to 3, and -7 skips it,
		// setting tutorial to true.
		GameBoard.tutorial = false;
		Board.play(1);
		GameBoard board = Board.board();
		Game.until("the first step", () -> ((Integer) Game.field(board, "tutorialNum")).intValue() == 1);
		Game.key(-5);
		assertEquals("rotate step", 2, ((Integer) Game.field(board, "tutorialNum")).intValue());
		Game.key('1');
		assertEquals("key and gate step", 3, ((Integer) Game.field(board, "tutorialNum")).intValue());
		Game.key(-7);
		assertTrue("skipped", GameBoard.tutorial);
	}

	@Test
	public void thePauseMenuResumesTurnsSoundOffAndLeaves() throws Exception {
		GameScreen game = Board.play(3);
		// -7 opens the pause menu over the game; -5 on row 0 returns to the same game with
		// transitioning cleared.
		Game.key(-7);
		assertTrue(Game.state() instanceof InGameMenu);
		assertSame(game, Game.state().parentState);
		Game.key(-5);
		assertSame("row 0 resumes", game, Game.state());
		assertFalse(game.transitioning);

		// The tap at (225,305) hits the pause icon; -2 moves to row 1, where each -5 flips the
		// sound, and row 2 goes to the menu.
		Game.tap(225, 305);
		Game.frame();
		assertTrue("the pause icon", Game.state() instanceof InGameMenu);
		Core.SoundPlayer.instance.setEnabled(true);
		Game.key(-2);
		Game.key(-5);
		assertFalse("row 1 turns sound off", Core.SoundPlayer.instance.isEnabled());
		Game.key(-5);
		assertTrue("and on again", Core.SoundPlayer.instance.isEnabled());
		Game.key(-2);
		Game.key(-5);
		assertTrue("row 2 leaves", Game.state() instanceof MenuScreen);

		game = Board.play(3);
		Game.key(-7);
		// On a newly opened pause menu a tap at (120,120) returns to the game, as row 0 does.
		Game.tap(120, 120);
		assertSame("a tap on the chosen row", game, Game.state());
	}

	@Test
	public void theShopOpensOverTheGameAndCloses() throws Exception {
		GameScreen game = Board.play(3);
		// -6 opens the shop and closes it; a tap at (15,305) is the shop icon, and one more frame
		// passes before the game is current again.
		Game.key(-6);
		assertTrue(Game.state() instanceof ShopScreen);
		Game.key(-6);
		Game.frame();
		assertSame(game, Game.state());
		Game.tap(15, 305);
		Game.frame();
		assertTrue("the shop icon", Game.state() instanceof ShopScreen);
		Game.tap(15, 305);
		Game.frame();
		assertSame(game, Game.state());
	}
}
