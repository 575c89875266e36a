/*
 * Covers the SMS payment paths: the shop, the map's level activation prompt and the result
 * screen's score upload. Each test starts from Board.fresh() with an empty list of sent messages.
 * org.microemu.cldc.sms.Connection.sending decides whether a send succeeds, and the after-step
 * turns it off again. Sends finish later, so tests wait with Game.until on PaymentService.busy,
 * the screen's message or its state field (1 for success and 2 for failure on the activation
 * prompt). They then check the slot, score, level or the sent text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import Core.Game;
import Core.PaymentService;

/**
 * Paying by SMS: the shop, level activation and the score upload. Without an SMS connection,
 * as under MicroEmulator, every send fails; the test connection reaches the success paths.
 */
public class SmsTest {
	@Before
	public void start() throws Exception {
		Board.fresh();
		org.microemu.cldc.sms.Connection.sent.removeAllElements();
	}

	@After
	public void refuse() {
		org.microemu.cldc.sms.Connection.sending = false;
	}

	private static ShopScreen shop() throws Exception {
		Board.play(3);
		// Resetting the board after play leaves slot 0 empty (-1), which the failure test checks.
		GameBoard.reset();
		Game.key(-6);
		return (ShopScreen) Game.state();
	}

	private static String message(Object screen) throws Exception {
		return (String) Game.field(screen, "message");
	}

	@Test
	public void buyingWithEnoughScoreFillsTheFirstFreeSlotAndTakesThePrice() throws Exception {
		ShopScreen shop = shop();
		// With slot 0 taken the item (type 1) lands in slot 1, and 600 falls to 100, so the price
		// is 500.
		GameBoard.slots[0].setType(6);
		GameBoard.score = 600;
		Game.key(-5);
		assertEquals(1, GameBoard.slots[1].getType());
		assertEquals(100, GameBoard.score);
		assertEquals("HP Buying a success!", message(shop));
	}

	@Test
	public void noSlotLeftStopsTheBuying() throws Exception {
		ShopScreen shop = shop();
		for (int i = 0; i < GameBoard.slots.length; i++) {
			GameBoard.slots[i].setType(6);
		}
		// With every slot taken, the score stays 600 and nothing is bought.
		GameBoard.score = 600;
		Game.key(-5);
		assertEquals(600, GameBoard.score);
		assertEquals("No purchase more stuff", message(shop));
	}

	@Test
	public void buyingWithoutEnoughScoreSendsAnSmsThatFails() throws Exception {
		ShopScreen shop = shop();
		// The score after a reset is below the price, so buying falls back to an SMS, which fails
		// with sending off; the shop then closes on its own.
		Game.key(-5);
		Game.until("the failure", () -> PaymentService.busy == false && message(shop).length() > 0);
		assertEquals("Buying failure!", message(shop));
		assertEquals(-1, GameBoard.slots[0].getType());
		Game.until("the shop closes", () -> Game.state() instanceof GameScreen);
	}

	@Test
	public void aSentPaymentPutsTheItemInASlot() throws Exception {
		org.microemu.cldc.sms.Connection.sending = true;
		ShopScreen shop = shop();
		Game.key(-5);
		Game.until("the purchase", () -> message(shop).length() > 0);
		assertEquals("Buy successfull!", message(shop));
		assertEquals(1, GameBoard.slots[0].getType());
		// The sent text carries the result screen's highScoreCode followed by a trailing space.
		assertEquals("8077 DKA " + ResultScreen.highScoreCode + " ", org.microemu.cldc.sms.Connection.sent.elementAt(0));
	}

	private static MapScreen activation() throws Exception {
		ScreensTest.chooseRow(0);
		MapScreen map = (MapScreen) Game.state();
		// The next node down is locked, so choosing it opens the activation prompt over the map,
		// which stays its parent.
		Game.key(-2);
		Game.key(-5);
		assertTrue(Game.state() instanceof ActivationScreen);
		assertSame(map, Game.state().parentState);
		return map;
	}

	@Test
	public void theActivationPromptCancelsBackToTheMap() throws Exception {
		MapScreen map = activation();
		Game.key(-7);
		assertSame(map, Game.state());
		map = activation();
		// The bottom-right icon cancels just like the -7 key.
		Game.tap(220, 300);
		assertSame("the cancel icon", map, Game.state());
	}

	@Test
	public void aFailedActivationShowsWhyAndReturnsToTheMap() throws Exception {
		activation();
		ActivationScreen prompt = (ActivationScreen) Game.state();
		// This key sends the activation SMS; with sending off, the prompt reaches state 2 and then
		// goes back to the map.
		Game.key(-6);
		Game.until("the failure", () -> prompt.state == 2);
		assertEquals("Failed to activate the pack", prompt.message);
		Game.until("the map", () -> Game.state() instanceof MapScreen);
	}

	@Test
	public void aSentActivationStartsTheLevelOfTheNode() throws Exception {
		org.microemu.cldc.sms.Connection.sending = true;
		activation();
		ActivationScreen prompt = (ActivationScreen) Game.state();
		Game.key(-6);
		Game.until("the success", () -> prompt.state == 1);
		Game.until("the game", () -> Game.state() instanceof GameScreen);
		// The activated node starts level 6.
		assertEquals(6, GameScreen.currentLevel);
	}

	private static ResultScreen result() throws Exception {
		Board.play(3);
		GameScreen.score = 300;
		HeroSprite.energy = 0;
		Game.until("the result", () -> Game.state() instanceof ResultScreen);
		return (ResultScreen) Game.state();
	}

	@Test
	public void theResultsTouchBarSavesAndSendsOrLeaves() throws Exception {
		ResultScreen result = result();
		// The bottom-left icon saves and uploads the score, ending in state 2 with sending off;
		// the bottom-right icon goes straight to the menu.
		Game.tap(20, 300);
		Game.until("the failure", () -> ((Integer) Game.field(result, "state")).intValue() == 2);
		result();
		Game.tap(220, 300);
		assertTrue(Game.state() instanceof MenuScreen);
	}

	@Test
	public void theScoreUploadFailsAndReturnsToTheMenu() throws Exception {
		ResultScreen result = result();
		Game.key(-5);
		Game.until("the failure", () -> ((Integer) Game.field(result, "state")).intValue() == 2);
		// The failed upload shows the screen's emptyNameMessage text, and the screen then returns
		// to the menu by itself.
		assertEquals(result.emptyNameMessage, message(result));
		Game.until("the menu", () -> Game.state() instanceof MenuScreen);
	}
}
