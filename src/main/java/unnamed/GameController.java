/*
 * Wraps one GameBoard for a game screen. It builds the board for GameScreen.currentLevel,
 * translates keys into cursor moves, activation and rotation while GameBoard.tutorial is set, and
 * updates the board every frame. After a level is won or lost it waits a fixed number of frames
 * before raising the matching GameScreen flag. GameBoard end-of-level flags are read statically
 * and shared with the board.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import Core.KeyInput;

public final class GameController {
	private GameBoard board;
	/**
	 * Frames counted since the board reported completion or game over; one counter serves both
	 * cases and is zeroed when a flag is raised.
	 */
	private int holdCounter = 0;
	/**
	 * Multiplied by 20 to give a 40-frame threshold, so the flag is raised on the 41st frame.
	 */
	private static int levelRepeatDelay = 2;

	public GameController(GameScreen parent) {
	}

	public final void reset() {
		createBoard();
	}

	public final void createBoard() {
		board = new GameBoard(GameScreen.currentLevel);
	}

	public final void onPointer(int x, int y) {
		if (GameBoard.levelComplete) {
			return;
		}
		board.onPointer(x, y);
	}

	public final void handleInput() {
		// Keys are read only in tutorial mode and never once both end flags are set; the board is
		// updated in every case.
		if (GameBoard.levelComplete && GameBoard.gameOver) {
		} else if (GameBoard.tutorial) {
			if (KeyInput.isPressed((short) 14)) {
				System.out.println(">>>>Press left key!>>>>");
				board.moveCursor(0);
				KeyInput.consume((short) 14);
			} else if (KeyInput.isPressed((short) 15)) {
				System.out.println(">>>>Press right key!>>>>");
				board.moveCursor(1);
				KeyInput.consume((short) 15);
			} else if (KeyInput.isPressed((short) 12)) {
				System.out.println(">>>>Press up key!>>>>");
				board.moveCursor(2);
				KeyInput.consume((short) 12);
			} else if (KeyInput.isPressed((short) 13)) {
				System.out.println(">>>>Press down key!>>>>");
				board.moveCursor(3);
				KeyInput.consume((short) 13);
			} else if (KeyInput.isPressed((short) 18)) {
				System.out.println(">>>>Press OK key!>>>>");
				// While something is animating the press is swallowed without acting, so actions
				// never overlap an animation.
				if (!board.hasAnimating()) {
					board.activate();
				}
				KeyInput.clearKeys();
			} else if (KeyInput.isPressed((short) 1)) {
				if (!board.hasAnimating()) {
					board.rotateBoard(0);
				}
				KeyInput.consume((short) 1);
			} else if (KeyInput.isPressed((short) 3)) {
				if (!board.hasAnimating()) {
					board.rotateBoard(1);
				}
				KeyInput.consume((short) 3);
			}
		}
		board.update();
		// Wait a short delay before reporting the end of the level
		if (GameBoard.levelComplete) {
			holdCounter++;
			if (holdCounter > levelRepeatDelay * 20) {
				GameScreen.levelPassed = true;
				holdCounter = 0;
			}
		}
		if (GameBoard.gameOver) {
			holdCounter++;
			if (holdCounter > levelRepeatDelay * 20) {
				GameScreen.lost = true;
				holdCounter = 0;
				// Resets the static board flags so the game-over wait does not run again.
				GameBoard.reset();
			}
		}
	}

	public final void skipTutorial() {
		board.resetState();
	}

	public final void paint(Graphics graphics) {
		board.paint(graphics);
	}
}
