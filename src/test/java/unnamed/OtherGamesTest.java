/*
 * Tests the other-games screen against the local high-score server on Game.serverPort: each test
 * passes the splash with that host, answers the first prompt and opens main menu row 2. The
 * screen's private entries vector is read by reflection. Searches are awaited because lists, icons
 * and screenshots arrive over HTTP after the key press. The after-step puts back the SMS switch
 * and the host, which some tests change.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import Core.Game;

/**
 * The "other games" screen against the high-score server stand-in.
 */
public class OtherGamesTest {
	@Before
	public void open() throws Exception {
		Game.start();
		Game.splash("localhost:" + Game.serverPort);
		Game.key(-6);
		ScreensTest.chooseRow(2);
	}

	@After
	public void restore() {
		org.microemu.cldc.sms.Connection.sending = false;
		SplashScreen.serverHost = "localhost:" + Game.serverPort;
	}

	private static OtherGamesScreen screen() {
		return (OtherGamesScreen) Game.state();
	}

	private static Vector entries() throws Exception {
		return (Vector) Game.field(screen(), "entries");
	}

	private static void search(String name) throws Exception {
		Game.type(name);
		Game.key(-6);
		// Either outcome ends the wait, so a search with no match stops waiting instead of timing
		// out.
		Game.until("the list", () -> entries().size() > 0 || screen().statusText.equals("No game found"));
	}

	@Test
	public void aSearchListsTheMatchingGamesWithIconsAndPagesOn() throws Exception {
		search("knight");
		// The server sends four matches a page, so a full first page holds four; moving past the
		// last row fetches page two, which adds a fifth.
		assertEquals(4, entries().size());
		assertEquals("Knight Quest", ((SaveSlot) entries().elementAt(0)).label);
		Game.until("the icons", () -> ((SaveSlot) entries().elementAt(3)).icon != null);
		for (int i = 0; i < 4; i++) {
			Game.key(-2);
		}
		Game.until("the second page", () -> entries().size() == 5);
		assertEquals("Night Knight", ((SaveSlot) entries().elementAt(4)).label);
	}

	@Test
	public void anEmptyNameSearchesNothing() throws Exception {
		// A name of only a space is treated as empty: no request is made, and the screen stays in
		// state 0 with an empty list.
		Game.type(" ");
		Game.key(-6);
		Game.frames(20);
		assertEquals(0, screen().state);
		assertEquals(0, entries().size());
	}

	@Test
	public void aGameShowsItsDetailAndIsAskedForBySms() throws Exception {
		search("dragon");
		Game.key(-5);
		Game.until("the screenshots", () -> screen().game.images != null && screen().game.images[1] != null);
		assertEquals("Dragon Rider", screen().game.title);
		Game.key(-4);
		// The screenshot index counts from 0, so one press moves to the second picture.
		assertEquals(1, screen().game.index);

		Game.key(-6);
		// With sending off, the download SMS fails and the message box reports it.
		Game.until("the SMS failure", () -> screen().messageBox.timer > 0);
		assertEquals("Send a message failed to download game.", Game.field(screen().messageBox, "message"));
		Game.key(-6);
		org.microemu.cldc.sms.Connection.sending = true;
		// With sending on, a typed number lets the request go out; the sent text ends with that
		// number.
		Game.type("0901234567");
		Game.key(-5);
		Game.until("the SMS", () -> screen().messageBox.timer > 0);
		assertEquals("8177 DL DR 0901234567", org.microemu.cldc.sms.Connection.sent.lastElement());
		Game.key(-6);

		Game.key(-7);
		assertEquals("back to the list", 2, screen().state);
		Game.key(-7);
		assertTrue(Game.state() instanceof MenuScreen);
	}

	@Test
	public void anUnreachableServerShowsItsMessage() throws Exception {
		// Nothing listens on port 1, so the request fails; busy must be cleared afterwards or no
		// new search could start.
		SplashScreen.serverHost = "localhost:1";
		Game.type("knight");
		Game.key(-6);
		Game.until("the message", () -> screen().messageBox.timer != 0);
		assertEquals("Access not available! Please try again later!", Game.field(screen().messageBox, "message"));
		assertFalse((Boolean) Game.field(screen(), "busy"));
	}

	@Test
	public void withoutTheServerTheMenuHidesTheRow() throws Exception {
		// Without a reachable server the menu drops the other-games row, so row 2 now opens the
		// credits.
		Game.splash("localhost:1");
		assertFalse(MenuScreen.hasSavedGame);
		Game.key(-6);
		ScreensTest.chooseRow(2);
		assertTrue("row 2 is the credits now", Game.state() instanceof CreditsScreen);
	}
}
