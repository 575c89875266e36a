/*
 * Tests the input layer on its own: KeyInput turns device key codes into game codes and hands
 * presses and releases to the game only when flush is called, once per frame, and TouchArea maps a
 * point to the first registered area that holds it. One test runs a real frame through Game to
 * show a press and release that both fall between two frames still reach the map screen.
 */
package Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class InputTest {
	/**
	 * KeyInput and TouchArea keep static state, so each test starts by emptying both, or keys and
	 * areas from an earlier test would leak in.
	 */
	@Before
	public void clear() {
		KeyInput.clearKeys();
		TouchArea.reset();
	}

	@Test
	public void deviceKeysMapToTheGameCodes() {
		// Each pair is a device key and its expected game code; arrow codes and digits share codes
		// (-1 and '2' both give 12), and '7' and 'a' give -1, no game code.
		int[][] pairs = { { -1, 12 }, { '2', 12 }, { -2, 13 }, { '8', 13 }, { -3, 14 }, { '4', 14 }, { -4, 15 },
				{ '6', 15 }, { -5, 18 }, { '5', 18 }, { -6, 19 }, { -7, 20 }, { -8, 17 }, { '1', 1 }, { '3', 3 },
				{ '7', -1 }, { 'a', -1 } };
		for (int i = 0; i < pairs.length; i++) {
			assertEquals("device key " + pairs[i][0], pairs[i][1], KeyInput.mapKey(pairs[i][0], (short) -2));
		}
		// mapKey records the raw code even for a key with no game code, so after 'a' lastKeyCode
		// holds 'a'.
		assertEquals('a', KeyInput.lastKeyCode);
	}

	@Test
	public void aKeyTappedBetweenTwoFramesActsOnTheNextFrame() throws Exception {
		Game.start();
		// After switching to the map and one frame, selectedNode is 1; a press and release of -2
		// before the next frame still moves it to 2.
		GameState.switchState(MainCanvas.STATE_MAP);
		Game.frame();
		assertEquals(1, Game.field(Game.state(), "selectedNode"));
		MainCanvas.instance.keyPressed(-2);
		MainCanvas.instance.keyReleased(-2);
		Game.frame();
		assertEquals("down on the map", 2, Game.field(Game.state(), "selectedNode"));

		// Press and release of -3 before any flush: the first flush still shows game code 14
		// pressed, and only the flush after clears it.
		KeyInput.mapKey(-3, (short) -2);
		KeyInput.mapKey(-3, (short) -3);
		KeyInput.flush();
		assertTrue(KeyInput.isPressed((short) 14));
		KeyInput.flush();
		assertFalse("the frame after ends it", KeyInput.isPressed((short) 14));
		// Once a flush has delivered the press of game code 12, the release clears it at once,
		// with no further flush.
		KeyInput.mapKey(-1, (short) -2);
		KeyInput.flush();
		KeyInput.mapKey(-1, (short) -3);
		assertFalse("a release ends a key a frame has seen", KeyInput.isPressed((short) 12));
	}

	@Test
	public void aTapsPressWaitsForTheNextFrame() {
		// A press queued by press is invisible until flush, then stays pressed across later
		// flushes since nothing releases it.
		KeyInput.press(18);
		assertFalse(KeyInput.isPressed((short) 18));
		KeyInput.flush();
		assertTrue(KeyInput.isPressed((short) 18));
		KeyInput.flush();
		assertTrue("a delivered press stays until consumed", KeyInput.isPressed((short) 18));
		KeyInput.press(3);
		KeyInput.clearKeys();
		KeyInput.flush();
		assertFalse("clearing drops queued presses", KeyInput.isPressed((short) 3));
	}

	@Test
	public void anAreaHoldsItsLeftAndTopEdgesOnly() {
		// Area 2 spans x 190 to 239 and y 270 to 319: x plus width and y plus height fall outside
		// it.
		TouchArea.add(2, 190, 270, 50, 50);
		assertEquals(2, TouchArea.findArea(190, 270));
		assertEquals(2, TouchArea.findArea(239, 319));
		assertEquals(-1, TouchArea.findArea(240, 300));
		assertEquals(-1, TouchArea.findArea(200, 320));
		assertEquals(-1, TouchArea.findArea(189, 300));
	}

	@Test
	public void theFirstAreaAddedWinsWhereAreasOverlap() {
		// (60,60) lies in both areas and gives 0, the one added first.
		TouchArea.add(0, 0, 0, 100, 100);
		TouchArea.add(1, 50, 50, 100, 100);
		assertEquals(0, TouchArea.findArea(60, 60));
		assertEquals(1, TouchArea.findArea(120, 120));
	}

	@Test
	public void resetDropsTheAreasAndThePress() {
		TouchArea.add(4, 0, 0, 30, 30);
		TouchArea.pressed = true;
		TouchArea.pressedArea = 4;
		TouchArea.reset();
		assertEquals(-1, TouchArea.findArea(10, 10));
		assertFalse(TouchArea.pressed);
		assertEquals(-1, TouchArea.pressedArea);
	}
}
