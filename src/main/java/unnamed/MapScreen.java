/*
 * Level-selection map. load reads the map art and the save record (stars, scores, highest level)
 * and sets how many five-level regions are unlocked and where the region nodes sit. update
 * animates a soldier sprite, eases a camera toward the selected node and handles direction, back
 * and OK keys. Taps select a node or confirm it by injecting the OK key. paint scrolls the map
 * when it is larger than the screen and draws the sprite, lock icons and back icon.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.DataReader;
import Core.GameState;
import Core.KeyInput;
import Core.MainCanvas;
import Core.TouchArea;

public final class MapScreen extends GameState {
	private Image mapImage;
	private Image[] nodeImages;
	private Image lockImage;
	private int frameIndex = 0;
	private int frameTimer = 0;
	private int frameDelay = 6;
	private int direction = 0;
	private int maxLevel = 1;
	public boolean complete;
	/**
	 * One score per level, plus one extra slot, read from the save record.
	 */
	private int[] levelScores = new int[GameScreen.maxLevel + 1];
	private int cameraX = MainCanvas.screenWidth / 2;
	private int cameraY = 0;
	private int[] levelStars = new int[7];
	private int targetX = 300;
	private int targetY = 300;
	private int cameraSpeed = 5;
	private int mapWidth;
	private int mapHeight;
	private int mapX;
	private int mapY;
	/**
	 * Region node from 1 to 5; index 0 of the node arrays is an unused placeholder.
	 */
	private int selectedNode = 1;
	private int unlockedNodes = 1;
	private int[] nodeX = new int[6];
	private int[] nodeY = new int[6];
	private Image backIcon;
	private int scrollX = 0;
	private int scrollY = 0;

	public final void load() {
		try {
			mapImage = Image.createImage("/pic/map.png");
			lockImage = Image.createImage("/pic/lock-map.png");
			backIcon = Image.createImage("/icon-back2.png");

			nodeImages = GameImages.soldierAttackFrames;
			mapWidth = mapImage.getWidth();
			mapHeight = mapImage.getHeight();
			mapX = MainCanvas.screenWidth / 2 - mapImage.getWidth() / 2;
			mapY = MainCanvas.screenHeight / 2 - mapImage.getHeight() / 2;

			DataReader reader = MainCanvas.instance.saveStore;
			// The record is read strictly in this order: 7 star ints, maxLevel + 1 score ints,
			// then the highest level. An out-of-range highest level falls back to 1.
			if (reader.open(false)) {
				reader.rewind();

				for (int idx = 0; idx < levelStars.length; idx++) {
					levelStars[idx] = reader.readInt();
				}

				for (int idx = 0; idx < levelScores.length; idx++) {
					levelScores[idx] = reader.readInt();
				}

				maxLevel = reader.readInt();

				if (maxLevel > GameScreen.maxLevel || maxLevel <= 0) {
					maxLevel = 1;
				}
			}

			int level = maxLevel;
			System.out.println(new StringBuffer().append("Max level ").append(maxLevel).toString());
			// Each node covers five levels. Example: a highest level of 7 gives 7 / 5 + 1 = 2
			// unlocked nodes.
			unlockedNodes = level / 5 + 1 >= 25 ? 5 : level / 5 + 1;

			nodeX[0] = 0;
			nodeY[0] = 0;

			// Node positions are fixed fractions of the map size, in map pixels.
			nodeX[1] = mapWidth / 2;
			nodeY[1] = 2 * (mapHeight / 7);

			nodeX[2] = 3 * (mapWidth / 5);
			nodeY[2] = mapHeight / 2;

			nodeX[3] = mapWidth / 4;
			nodeY[3] = mapHeight / 2;

			nodeX[4] = mapWidth / 3;
			nodeY[4] = 3 * (mapHeight / 4);

			nodeX[5] = 4 * (mapWidth / 5);
			nodeY[5] = 4 * (mapHeight / 5);

			updateCursorTarget();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void update() {
		frameTimer++;
		// 20 / 6 is 3 in integer division, so the frame advances every fourth update and wraps
		// after the last frame.
		if (frameTimer > 20 / frameDelay) {
			frameIndex++;
			if (frameIndex > nodeImages.length - 1) {
				frameIndex = 0;
			}
			frameTimer = 0;
		}

		// The camera moves 5 pixels per axis each update and is clamped so it never overshoots the
		// target.
		if (cameraX < targetX) {
			cameraX += cameraSpeed;
			if (cameraX > targetX) {
				cameraX = targetX;
			}
		} else if (cameraX > targetX) {
			cameraX -= cameraSpeed;
			if (cameraX < targetX) {
				cameraX = targetX;
			}
		}
		if (cameraY < targetY) {
			cameraY += cameraSpeed;
			if (cameraY > targetY) {
				cameraY = targetY;
			}
		} else if (cameraY > targetY) {
			cameraY -= cameraSpeed;
			if (cameraY < targetY) {
				cameraY = targetY;
			}
		}

		if (KeyInput.isPressed((short) 14)) {
			System.out.println(">>>>Press left key!>>>>");
			// Direction feeds the drawRegion transform; 2 mirrors the sprite so it faces left. The
			// key pairs walk the path 1, 2, 3, 4, 5: down from 1, left from 2, down from 3, right
			// from 4.
			direction = 2;
			if (selectedNode == 2) {
				selectedNode++;
			}
			if (selectedNode == 5) {
				selectedNode--;
			}
			updateCursorTarget();
			KeyInput.consume((short) 14);
		} else if (KeyInput.isPressed((short) 15)) {
			System.out.println(">>>>Press right key!>>>>");
			direction = 0;
			if (selectedNode == 3) {
				selectedNode--;
			}
			if (selectedNode == 4) {
				selectedNode++;
			}
			updateCursorTarget();
			KeyInput.consume((short) 15);
		} else if (KeyInput.isPressed((short) 12)) {
			System.out.println(">>>>Press up key!>>>>");
			// The bitwise OR of the two flags is true when the selection is node 4 or node 2.
			if (((selectedNode == 4 ? 1 : 0) | (selectedNode == 2 ? 1 : 0)) != 0) {
				selectedNode--;
			}
			updateCursorTarget();
			KeyInput.consume((short) 12);
		} else if (KeyInput.isPressed((short) 13)) {
			System.out.println(">>>>Press down key!>>>>");
			if (selectedNode == 1 || selectedNode == 3) {
				selectedNode++;
			}
			updateCursorTarget();
			KeyInput.consume((short) 13);
		} else if (KeyInput.isPressed((short) 20)) {

			// The back key saves the game when the screen underneath the map was a GameScreen,
			// then returns to the menu.
			GameScreen currentScreen = MainCanvas.instance.previousState instanceof GameScreen
					? (GameScreen) MainCanvas.instance.previousState
					: null;

			if (currentScreen != null) {
				currentScreen.saveGame();
			}

			switchState(MainCanvas.STATE_MENU);
			((MenuScreen) MainCanvas.instance.currentState).loadMainMenuImages();
			MenuScreen.screenState = 2;
			KeyInput.consume((short) 20);
		} else if (KeyInput.isPressed((short) 18)) {
			System.out.println(">>>>Press OK key!>>>>");

			int sel = selectedNode;

			System.out.println(new StringBuffer().append("Level :").append(sel).toString());
			System.out.println(new StringBuffer().append("Acreage: ").append(unlockedNodes).toString());

			// A reachable node starts the first level of its region. Example: node 3 gives (3 - 1)
			// * 5 + 1 = 11. The node just past the unlocked ones opens the activation overlay
			// instead, if the level count allows it.
			if (sel <= unlockedNodes) {
				switchState(MainCanvas.STATE_LOADING);
				((LoadingScreen) MainCanvas.instance.currentState).startLevel(MainCanvas.STATE_LEVEL1_R1,
						(sel - 1) * 5 + 1);
			} else if (sel == unlockedNodes + 1 && sel <= GameScreen.maxLevel / 5) {
				complete = true;
				openOverlay(MainCanvas.STATE_VERIFY);
				((ActivationScreen) MainCanvas.instance.currentState).selectedLevel = (sel - 1) * 5 + 1;
			}
			KeyInput.clearKeys();
		}
		// Keeps the selection at most one node past the unlocked ones, so only the next locked
		// node can be reached.
		if (selectedNode > unlockedNodes + 1) {
			selectedNode--;
			updateCursorTarget();
		}
	}

	private void updateCursorTarget() {
		// Node 4's target is moved right by one and a half sprite widths. Example: a 40-pixel
		// frame gives 3 * 20 = 60.
		targetX = selectedNode != 4 ? nodeX[selectedNode] : nodeX[selectedNode] + 3 * (nodeImages[0].getWidth() / 2);
		targetY = nodeY[selectedNode];
	}

	public final void onEvent(int event, int data1, int data2) {
		if (event == 2) {
			GameScreen currentScreen = MainCanvas.instance.previousState instanceof GameScreen
					? (GameScreen) MainCanvas.instance.previousState
					: null;

			if (currentScreen != null) {
				currentScreen.saveGame();
			}
			switchState(MainCanvas.STATE_MENU);
			((MenuScreen) MainCanvas.instance.currentState).loadMainMenuImages();
			MenuScreen.screenState = 2;
		}
	}

	public final void release() {
		super.release();
	}

	public final void layout() {
		super.layout();
	}

	public final void paint(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

		// Recomputed on every paint so a screen resize takes effect immediately.
		mapX = MainCanvas.screenWidth / 2 - mapWidth / 2;
		mapY = MainCanvas.screenHeight / 2 - mapImage.getHeight() / 2;

		// Scroll the view when the map is larger than the screen
		if (MainCanvas.screenWidth < mapWidth || MainCanvas.screenHeight < mapHeight) {
			int w = MainCanvas.screenWidth;
			int hgt = MainCanvas.screenHeight;

			// Clamps the view to the map edges. Example: screen 240, map 480, camera 400: 400 +
			// 120 >= 480, so scrollX = 480 - 240 + mapX = 120 with mapX = -120, and the map is
			// drawn at x = -240.
			if (cameraX - w / 2 <= 0) {
				scrollX = mapX;
			} else if (cameraX + w / 2 >= mapWidth) {
				scrollX = mapWidth - w + mapX;
			} else {
				scrollX = cameraX - w / 2 + mapX;
			}
			if (MainCanvas.screenHeight < mapHeight) {
				if (cameraY - hgt / 2 <= 0) {
					scrollY = mapY;
				} else if (cameraY + hgt / 2 >= mapHeight) {
					scrollY = mapHeight - hgt + mapY;
				} else {
					scrollY = cameraY - hgt / 2 + mapY;
				}
			}
		}
		graphics.drawImage(mapImage, mapX - scrollX, mapY - scrollY, GameImages.topLeftAnchor);
		graphics.drawRegion(nodeImages[frameIndex], 0, 0, nodeImages[frameIndex].getWidth(),
				nodeImages[frameIndex].getHeight(), direction, cameraX - scrollX + mapX, mapY + cameraY - scrollY,
				GameImages.centerAnchor);

		for (int idx = 1; idx < 6; idx++) {
			// A lock icon is drawn beside every node past the unlocked count.
			if (idx > unlockedNodes) {
				graphics.drawImage(lockImage, nodeX[idx] - scrollX + mapX + 38, nodeY[idx] - scrollY + mapY - 28,
						GameImages.centerAnchor);
			}
		}
		drawOverlay(graphics);
		// The back icon is hidden once the activation overlay has been opened from this screen.
		if (!complete) {
			graphics.drawImage(backIcon, MainCanvas.screenWidth - backIcon.getWidth() - 5,
					MainCanvas.screenHeight - backIcon.getHeight() - 5, GameImages.topLeftAnchor);
		}
	}

	public final void registerTouchAreas() {
		// Area 2 covers the back icon; onEvent handles area 2 as the back action.
		TouchArea.add(2, MainCanvas.screenWidth - backIcon.getWidth() - 5,
				MainCanvas.screenHeight - backIcon.getHeight() - 5, backIcon.getWidth(),
				backIcon.getHeight());
	}

	public final void onPointerDown(int event, int x, int y) {
		super.onPointerDown(event, x, y);
	}

	public final void onPointerDragged(int x, int y) {
	}

	public final void onPointerReleased(int event, int x, int y) {
		// Each node's hit box extends a sixth of the map width and a tenth of its height to each
		// side, in screen coordinates.
		int halfW = mapWidth / 6;
		int halfH = mapHeight / 10;

		// A tap on a reachable node selects it; a tap on the selected node confirms it
		for (int idx = 1; idx < 6; idx++) {
			if (x <= nodeX[idx] + halfW - scrollX + mapX && x > mapX + nodeX[idx] - halfW - scrollX
					&& y < mapY + nodeY[idx] + halfH - scrollY
					&& y > mapY + nodeY[idx] - halfH - scrollY) {
				// A tap on a node that is locked beyond the next one, or more than one ahead of
				// the selection, ends the scan without acting.
				if (idx > unlockedNodes + 1 || idx > selectedNode + 1) {
					return;
				}
				if (selectedNode != idx) {
					selectedNode = idx;
					updateCursorTarget();
					return;
				}
				// Confirming a node injects the OK key, so the next update handles it exactly like
				// a key press.
				KeyInput.press(18);
			}
		}
	}
}
