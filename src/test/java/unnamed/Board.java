package unnamed;

import Core.Game;
import Core.GameState;
import Core.MainCanvas;

/**
 * Test helper: starts a level and lays out its board from rows of letters, so a test knows
 * where everything stands. '1' to '4' are blocks of that colour, H the hero (always cell 40),
 * K the key, G the gate, E a water-drop enemy (kind 1), D a dragon (kind 4) and I a chicken
 * thigh item.
 */
final class Board {
	/** A new game: no save, and the guide already seen. */
	static void fresh() throws Exception {
		Game.start();
		Game.clearSave();
		GameBoard.tutorial = true;
	}

	static GameScreen play(int level) throws Exception {
		Game.start();
		MenuScreen.isNewGame = true;
		GameState.switchState(MainCanvas.STATE_LOADING);
		((LoadingScreen) Game.state()).startLevel(MainCanvas.STATE_LEVEL1_R1, level);
		Game.until("the game", () -> Game.state() instanceof GameScreen);
		return (GameScreen) Game.state();
	}

	static GameBoard board() throws Exception {
		return (GameBoard) Game.field(Game.field(GameScreen.class, "controller"), "board");
	}

	static Actor[] cells() throws Exception {
		return (Actor[]) Game.field(board(), "cells");
	}

	static Actor cell(int index) throws Exception {
		return cells()[index];
	}

	static HeroSprite hero() throws Exception {
		return (HeroSprite) Game.field(board(), "hero");
	}

	static void lay(String rows) throws Exception {
		GameBoard board = board();
		Actor[] cells = new Actor[81];
		for (int i = 0; i < 81; i++) {
			char c = rows.charAt(i);
			int x = GameBoard.boardX + i % 9 * 24 - GameBoard.centerX;
			int y = GameBoard.boardY + i / 9 * 24 - GameBoard.centerY;
			if (c == 'H') {
				cells[i] = new HeroSprite(20, x, y, i);
				Game.setField(board, "hero", cells[i]);
			} else if (c == 'K') {
				cells[i] = new Item(19, x, y, i);
				Game.setField(board, "keyCell", cells[i]);
			} else if (c == 'G') {
				cells[i] = new Item(18, x, y, i);
				Game.setField(board, "goalCell", cells[i]);
			} else if (c == 'E' || c == 'D') {
				cells[i] = new AnimatedSprite(c == 'E' ? 1 : 4, x, y, i);
			} else if (c == 'I') {
				cells[i] = new Item(6, x, y, i);
			} else {
				cells[i] = new BlockSprite(c - '0', x, y, i);
			}
		}
		Game.setField(board, "cells", cells);
		Game.setField(board, "idle", Boolean.FALSE);
		settle();
	}

	/** Runs frames until nothing on the board moves. */
	static void settle() throws Exception {
		Game.frame();
		Game.until("a still board", () -> !board().hasAnimating());
		Game.frames(2);
	}

	/**
	 * Alternating colours 1 and 2 with one group of three, colour 3 in the top-left corner: a
	 * board left with no group of three gets new colours.
	 */
	static String plain() {
		StringBuffer rows = new StringBuffer("333");
		for (int i = 3; i < 81; i++) {
			rows.append(i == 40 ? 'H' : (i % 2 == 0 ? '1' : '2'));
		}
		return rows.toString();
	}

	static String with(String rows, int cell, char c) {
		return rows.substring(0, cell) + c + rows.substring(cell + 1);
	}
}
