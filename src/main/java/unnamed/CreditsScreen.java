/*
 * Scrolling credits screen. load() fetches the header, back icon and first background, then wraps
 * every section body to fit the view. paint() draws each title and its wrapped lines upward from
 * scrollY inside a clip, and also moves scrollY up one pixel per frame unless paused. When the
 * last line has scrolled above the view, paint() restarts the scroll from the bottom. update()
 * swaps the background picture periodically and eases fadeProgress toward 150. Keys 17/20 and
 * touch area 2 return to the menu; key 18 and touch event -1 toggle the pause.
 */
package unnamed;

import java.io.IOException;

import Core.GameState;
import Core.MainCanvas;
import Core.TouchArea;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CreditsScreen extends GameState {
	private Image introImage;
	private Image backIcon;
	private int scrollY;
	private boolean scrollPaused;
	private String[][] wrappedLines;
	private int fadeProgress;
	private Image background;
	private int bgTimer;
	private int bgIndex;
	private String[][] sections;

	public CreditsScreen() {
		this.introImage = null;
		this.backIcon = null;
		// This start value only holds until load() resets scrollY to the middle of the view.
		this.scrollY = this.viewY + this.viewHeight - 30;
		this.scrollPaused = false;
		this.wrappedLines = null;
		this.fadeProgress = 0;
		this.bgTimer = 0;
		this.bgIndex = 0;
		// Each entry is a pair: index 0 is the title drawn with drawTitle, index 1 is the body
		// that wrapSections splits into lines. The first body is built from the running version.
		this.sections = new String[][] { { "DRILL KNIGHTS", new StringBuffer().append("Version")
				.append(MainCanvas.instance.version).toString() }, { "Introduction",
						"Sometimes emerging from the underworld of evil spirits, evil people and animals change into demons. Their aim is to subjugate and enslave plunge the world. Huge armies are made up to the final fight, but all in vain. One day, a ray of hope appears in steel armor and drill. He is the KNIGHTS DRILL. Help the hero is able to face the living hell of ghosts and monsters. He is the last chance for humanity!" },
				{ "Controls",
						"Use arrow keys left, right, up, down (keys 4, 6, 2, 8) to control.Or touch direct.Use action 5 key or touch again.Rotate screen 1 and 3 keys or touch the arrows." },
				{ "Programming", "Bao Le" }, { "Music", "Hieu Phan" }, { "Design", "Khoa Ly" }, {
						"Tester", "Mai Vu" }, { "Created", "Example Studio" }, { "About",
								"Cracked:\nA.B.C.D.\n\nModed and translated :\nExample Translators\n\nGraphics moded:\nSample Crew\n\nMORE FREE NEW GAMES:\nfreegames.\nportal.\nexample\n\nFounded in 2010 from a division of the Corporation and Communication Technology Blue Harbor, Example Studio was born with the goal of providing gaming products and applications on mobile phones, Flash-based game, wap serve the entertainment needs of the Vietnamese people. With a constantly growing team of quality as well as quantity, Example Studio choose their own direction prior to the growing markets unit jump into the game, building game that is tied to cultural traditions, history society of Vietnam. So far, Example Studio has risen to become one of the game and provide top applications for the telecommunications company Example Telecom in Vietnam, Sample Mobile ...." } };
	}

	@Override
	public final void load() {
		this.scrollY = this.viewY + (this.viewHeight >> 1);
		try {
			this.introImage = Image.createImage("/menu/m_gioithieu.png");
			this.backIcon = Image.createImage("/icon-back2.png");
			this.background = Image.createImage("/pic/bg1.png");
		} catch (IOException ex) {
		}
		this.wrapSections();
	}

	/**
	 * This must run before paint(), which reads one wrapped array per section. Lines are wrapped
	 * 80 pixels narrower than the view to leave side margins.
	 */
	public final void wrapSections() {
		this.wrappedLines = new String[this.sections.length][];
		for (int i = 0; i < this.wrappedLines.length; ++i) {
			this.wrappedLines[i] = MainCanvas.instance.mediumFont.wrapText(this.sections[i][1], this.viewWidth - 80);
		}
	}

	/**
	 * Only the inner line arrays are dropped, and the images are set to null, so load() must run
	 * again before the next paint().
	 */
	@Override
	public final void release() {
		this.introImage = null;
		this.backIcon = null;
		for (int i = 0; i < this.wrappedLines.length; ++i) {
			this.wrappedLines[i] = null;
		}
		this.background = null;
	}

	/**
	 * Area id 2 is a 50x50 square in the bottom-right corner, where the back icon is drawn;
	 * onEvent maps id 2 to the back key.
	 */
	public final void registerTouchAreas() {
		TouchArea.add(2, MainCanvas.screenWidth - 50, MainCanvas.screenHeight - 50, 50, 50);
	}

	@Override
	public final void handleKey(final int keyCode) {
		switch (keyCode) {
			case 17:
			case 20: {
				// The menu image call comes after switchState because only then is currentState
				// the MenuScreen that the cast expects.
				switchState(MainCanvas.STATE_MENU);
				((MenuScreen) MainCanvas.instance.currentState).loadMainMenuImages();
				MenuScreen.screenState = 2;
				break;
			}
			case 18: {
				this.scrollPaused = !this.scrollPaused;
				break;
			}
		}
	}

	@Override
	public final void onEvent(final int type, final int x, final int y) {
		if (type == -1) {
			this.scrollPaused = !this.scrollPaused;
			return;
		}
		if (type == 2) {
			this.handleKey(17);
		}
	}

	@Override
	public final void update() {
		// A new background loads once bgTimer passes 100, that is after 101 updates. bgIndex
		// cycles 1 to 5 and wraps from 5 back to 1. The old image is dropped before the next is
		// created so both are not held at once.
		++this.bgTimer;
		if (this.bgTimer > 100) {
			++this.bgIndex;
			if (this.bgIndex > 5) {
				this.bgIndex = 1;
			}
			try {
				this.background = null;
				this.background = Image.createImage(new StringBuffer().append("/pic/bg").append(this.bgIndex).append(".png").toString());
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			this.bgTimer = 0;
		}
		if (this.fadeProgress < 150) {
			// The shift applies to (150 - p + 4), so each step adds a quarter of the remaining
			// gap, rounded up. From 0 the sequence is 38, 67, 88, and near the end it goes 147,
			// 148, 149, 150, then stops.
			this.fadeProgress += 150 - this.fadeProgress + 4 >> 2;
		}
	}

	@Override
	public final void paint(final Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		g.drawImage(this.background, MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2, GameImages.centerAnchor);
		g.drawImage(this.introImage, MainCanvas.screenWidth >> 1, this.viewY + this.introImage.getHeight() / 2, 3);
		// The clip starts 40 pixels below the top so text scrolls under the header, and ends 50
		// pixels above the bottom, clear of the back icon.
		g.setClip(this.viewX, this.viewY + 40, this.viewWidth, this.viewHeight - 90);
		int y = this.scrollY;
		// y walks the whole layout even for lines that are not drawn: the big-font height plus 10
		// after a title, one medium line per wrapped line, and one blank medium line after each
		// section. After the loop, y is the bottom of all the content.
		for (int i = 0; i < this.sections.length; ++i) {
			if (y > this.viewY + 20 && y < this.viewY + this.viewHeight - 40) {
				drawTitle(g, this.sections[i][0], this.viewX + (this.viewWidth >> 1), y, 2, 1379060);
			}
			y += MainCanvas.instance.bigFont.lineHeight + 10;
			for (int j = 0; j < this.wrappedLines[i].length; ++j) {
				if (y > this.viewY + 20 && y < this.viewY + this.viewHeight - 40) {
					drawText(g, this.wrappedLines[i][j], this.viewX + (this.viewWidth >> 1), y, 2, 16777215);
				}
				y += MainCanvas.instance.mediumFont.lineHeight;
			}
			y += MainCanvas.instance.mediumFont.lineHeight;
		}
		if (!this.scrollPaused) {
			// The restart position is viewHeight - 20 without viewY added, so it equals the bottom
			// of the view only when viewY is 0.
			if (y < this.viewY + 20) {
				this.scrollY = this.viewHeight - 20;
			} else {
				--this.scrollY;
			}
			
		}
		drawOverlay(g);
		// Anchor 40 is Graphics.BOTTOM | Graphics.RIGHT, so the icon's corner sits 10 pixels in
		// from the right and 5 pixels up from the bottom.
		g.drawImage(this.backIcon, MainCanvas.screenWidth - 10, MainCanvas.screenHeight - 5, 40);
	}
}
