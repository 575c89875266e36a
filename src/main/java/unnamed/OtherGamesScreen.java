/*
 * Browses the server's game catalogue, with every network request funnelled through update.
 * Actions only record the text request they want. Each frame, once the client is neither running
 * nor holding a queued URL, update sends at most one request: a list page, a detail, the next
 * queued icon or the next screenshot, in that order. Text replies come back through
 * handleResponse(short, String), which parses rows into SaveSlot entries or the detail into the
 * ResourceHolder. Image bytes come back through the byte[] overload, which stores the picture for
 * the icon or screenshot update last asked for. Keys and the three bottom touch areas both lead
 * into act, so they behave alike in each state.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.Callback;
import Core.GameState;
import Core.KeyInput;
import Core.MainCanvas;
import Core.PaymentService;
import Core.TextField;
import Core.TouchArea;

/**
 * "Other games": searches the game's server for games by name, lists them with their icons and
 * shows the chosen one's detail, which can be asked for by SMS or sent to a friend's number.
 * State 0 waits for a first search, 2 shows the list and 3 the chosen game.
 *
 * The server answers in lines. A list page: one game a line, id#name#caption#smsText#smsNumber#
 * iconPath; an empty page ends the list. A detail: title, text, description, then one
 * imagePath#caption line a screenshot. Images are fetched one at a time, after any text request.
 * Being the scroller's callback, the screen asks for the next page when the list reaches its end.
 */
public final class OtherGamesScreen extends GameState implements Callback {
	/**
	 * The code given to the client with each request and tested again in handleResponse and
	 * handleResult to tell the replies apart.
	 */
	private static final short REQUEST_LIST = 0;
	private static final short REQUEST_DETAIL = 1;
	private static final short REQUEST_ICON = 2;
	private static final short REQUEST_SCREENSHOT = 3;
	/**
	 * Row i starts i * 36 px below the scroller's top, and contentHeight is the row count times
	 * this.
	 */
	private static final int ROW_HEIGHT = 36;

	/**
	 * While its timer is non-zero, any key reaching act only hides it.
	 */
	MessageBox messageBox;
	Camera scroller;
	/**
	 * Up to 20 characters of any kind; the friend's number below takes up to 15 digits, constraint
	 * 2 being NUMERIC.
	 */
	TextField nameField;
	TextField subscriberField;
	/** The chosen game's detail. */
	ResourceHolder game;
	/** The chosen game. */
	SaveSlot recipient;
	String statusText = "Type a game name, then Search";
	int state = 0;
	/** Where the status text is drawn. */
	int listY;

	private HighScoreClient client;
	/** The games listed, SaveSlots. */
	private final Vector entries = new Vector();
	/** The games whose icons are still to fetch. */
	private final Vector pending = new Vector();
	private int selected = 0;
	/**
	 * Pages received so far, empty ones included; the next page asked for is page + 1.
	 */
	private int page = 0;
	/**
	 * Set while a page is asked for, so invoke does not ask again before handleResult clears it.
	 */
	private boolean busy = false;
	private int frame = 0;
	/** A text request waiting for the client to be idle; -1 when none. */
	private short waitingCode = -1;
	private int waitingPage;
	/**
	 * Only one image request is out at a time, so one slot and one index are enough to route the
	 * byte[] reply.
	 */
	private SaveSlot loadingIcon;
	private int loadingScreenshot;
	private int listTop;
	private String[] detailLines = new String[0];

	/**
	 * The helpers are created before layout, which positions the two fields, the scroller and the
	 * message box.
	 */
	public final void load() {
		messageBox = new MessageBox(this);
		client = new HighScoreClient(this);
		nameField = new TextField("", 20, 0);
		subscriberField = new TextField("", 15, 2);
		scroller = new Camera(0, 0, 0);
		game = new ResourceHolder(this);
		layout();
	}

	public final void layout() {
		nameField.setBounds(viewX + 60, viewY + 30, viewWidth - 70, 24, 0);
		listTop = viewY + 62;
		scroller.contentWidth = viewWidth;
		// The list runs from listTop to 40 px above the view's bottom; a 240 by 320 view at 0,0
		// gives top 62 and height 218.
		scroller.setViewport(viewX, listTop, viewWidth, viewY + viewHeight - 40 - listTop);
		subscriberField.setBounds(viewX + 10, viewY + viewHeight - 68, viewWidth - 20, 24, 0);
		// The middle of the list area; in that example 62 + 218 / 2 = 171.
		listY = listTop + (viewY + viewHeight - 40 - listTop) / 2;
		messageBox.layout();
	}

	public final void release() {
		client.clearRequests();
		entries.removeAllElements();
		pending.removeAllElements();
		game.clear();
	}

	public final void registerTouchAreas() {
		// Three 70 by 40 areas along the screen's bottom edge, ids 0 left, 1 centre, 2 right,
		// which onEvent turns into keys 19, 18 and 20.
		TouchArea.add(0, 0, MainCanvas.screenHeight - 40, 70, 40);
		TouchArea.add(1, (MainCanvas.screenWidth >> 1) - 35, MainCanvas.screenHeight - 40, 70, 40);
		TouchArea.add(2, MainCanvas.screenWidth - 70, MainCanvas.screenHeight - 40, 70, 40);
	}

	/**
	 * Starts the list over, empty.
	 */
	final void refresh() {
		entries.removeAllElements();
		selected = 0;
		page = 0;
		// An empty page clears the scroller's callback, so a new list has to set it again.
		scroller.setCallback(this);
		scroller.contentHeight = 0;
		layout();
	}

	static void setBusy(OtherGamesScreen owner, boolean busy) {
		owner.busy = busy;
	}

	static Vector getPending(OtherGamesScreen owner) {
		return owner.pending;
	}

	/**
	 * Queues a text request; update sends it once the client is idle.
	 */
	static void sendRequest(OtherGamesScreen owner, short code, int page) {
		// Only the last call is kept: a second request made before update sends the first replaces
		// it.
		owner.waitingPage = page;
		owner.waitingCode = code;
	}

	static int getBarOffset(OtherGamesScreen owner) {
		return owner.frame;
	}

	static void drawText(OtherGamesScreen owner, Graphics g, String s, int x, int y, int align, int color) {
		owner.drawText(g, s, x, y, align, color);
	}

	/**
	 * A rounded panel: a border with arcs arcWidth by arcHeight and a face 2 px inside it with
	 * arcs faceArcWidth by faceArcHeight. With shine set, a light bar shineWidth by shineHeight
	 * runs along the face's top, shineMargin from its sides, moving shineSpeed / 10 px a frame.
	 */
	static void drawPanel(OtherGamesScreen owner, Graphics g, int x, int y, int w, int h, int barOffset, int arcWidth,
			int arcHeight, int faceArcWidth, int faceArcHeight, int shineMargin, int shineWidth, int shineHeight,
			int shineSpeed, boolean shine) {
		g.setColor(0x1d3f7a);
		g.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
		g.setColor(0xf4ecd0);
		g.fillRoundRect(x + 2, y + 2, w - 4, h - 4, faceArcWidth, faceArcHeight);
		// The distance the shine bar can travel, its offset wrapping modulo it. A 240 px view
		// gives w 236 in paintList and track 236 - 12 - 40 = 184; frame 100 at speed 20 gives 200
		// % 184 = 16, so the bar sits 22 px in. A track of 0 or less skips the bar and the modulo.
		int track = w - 2 * shineMargin - shineWidth;
		if (shine && track > 0) {
			g.setColor(0xfffbee);
			g.fillRoundRect(x + shineMargin + barOffset * shineSpeed / 10 % track, y + 3, shineWidth, shineHeight,
					faceArcWidth, faceArcHeight);
		}
	}

	public final void update() {
		frame++;
		scroller.animate();
		messageBox.tick();
		nameField.tick();
		subscriberField.tick();
		// While the client is busy, the waiting code stays set and is tried again next frame.
		if (client.running || HighScoreClient.getPendingUrls(client)[0].length() > 0) {
			return;
		}
		if (waitingCode == REQUEST_LIST) {
			// The trimmed name is percent-encoded, and the page number is sent in the query and as
			// the first argument.
			client.submitScore(waitingPage, REQUEST_LIST, "/?ctrl=list&name=" + encode(nameField.getText().trim())
					+ "&page=" + waitingPage);
		} else if (waitingCode == REQUEST_DETAIL) {
			client.submitScore(0, REQUEST_DETAIL, "/?ctrl=detail&id=" + encode(recipient.code));
		} else if (!pending.isEmpty()) {
			// Icons are taken from the front, so they arrive in list order.
			loadingIcon = (SaveSlot) pending.elementAt(0);
			pending.removeElementAt(0);
			client.submitRequest(REQUEST_ICON, imageUrl(SaveSlot.getPathKey(loadingIcon)));
		} else if (game.images != null && ResourceHolder.getCount(game) < game.images.length) {
			loadingScreenshot = ResourceHolder.getCount(game);
			// The count is raised before the reply arrives, so each screenshot is asked for once.
			ResourceHolder.setCount(game, loadingScreenshot + 1);
			client.submitRequest(REQUEST_SCREENSHOT, imageUrl(ResourceHolder.getNames(game)[loadingScreenshot]));
		}
		// Cleared on every idle frame, so a queued text request goes out exactly once.
		waitingCode = -1;
	}

	private static String imageUrl(String path) {
		return "http://" + SplashScreen.serverHost + "/highscore/" + path;
	}

	private static String encode(String s) {
		// Keeps ASCII letters and digits and writes every other UTF-8 byte as lower-case hex. A
		// space becomes %20, a newline %0a (the '%0' pads bytes below 16), and 'é' (C3 A9) becomes
		// %c3%a9.
		StringBuffer out = new StringBuffer();
		try {
			byte[] bytes = s.getBytes("UTF-8");
			for (int i = 0; i < bytes.length; i++) {
				int b = bytes[i] & 0xff;
				if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')) {
					out.append((char) b);
				} else {
					out.append(b < 16 ? "%0" : "%").append(Integer.toHexString(b));
				}
			}
		} catch (UnsupportedEncodingException e) {
		}
		return out.toString();
	}

	/**
	 * The scroller reached the end of the list: asks for the next page.
	 */
	public final void invoke() {
		// Asks only in the list view, with at least one row and no page already requested.
		if (!busy && state == 2 && !entries.isEmpty()) {
			busy = true;
			scroller.expand();
			sendRequest(this, REQUEST_LIST, page + 1);
		}
	}

	final void handleResponse(short code, String reply) {
		String[] lines = Camera.split(reply.trim(), "\n");
		if (code == REQUEST_LIST) {
			if (scroller.locked) {
				scroller.collapse();
			}
			page++;
			int added = 0;
			for (int i = 0; i < lines.length; i++) {
				String[] f = Camera.split(lines[i].trim(), "#");
				// Lines with fewer than six #-separated fields are skipped; fields past the sixth
				// are ignored.
				if (f.length >= 6) {
					SaveSlot slot = new SaveSlot(this);
					slot.code = f[0];
					slot.label = f[1];
					slot.caption = f[2];
					slot.detail = f[3];
					slot.status = f[4];
					SaveSlot.setPathKey(slot, f[5]);
					entries.addElement(slot);
					// Each new row is also queued for its icon.
					pending.addElement(slot);
					added++;
				}
			}
			if (added == 0) {
				// An empty page: the list is complete.
				scroller.clearCallback();
			}
			statusText = entries.isEmpty() ? "No game found" : "";
			// Five rows give 5 * 36 = 180 px of content.
			scroller.contentHeight = entries.size() * ROW_HEIGHT;
			layout();
		} else if (code == REQUEST_DETAIL && lines.length >= 3) {
			game.title = lines[0];
			game.text = lines[1];
			game.description = lines[2];
			// Each line after the first three is a screenshot: five lines give two.
			int count = lines.length - 3;
			String[] names = new String[count];
			String[] captions = new String[count];
			for (int i = 0; i < count; i++) {
				String[] f = Camera.split(lines[i + 3].trim(), "#");
				names[i] = f[0];
				captions[i] = f.length > 1 ? f[1] : "";
			}
			ResourceHolder.setNames(game, names);
			ResourceHolder.setCaptions(game, captions);
			// A count of 0 makes update fetch the screenshots again from the first.
			ResourceHolder.setCount(game, 0);
			game.index = 0;
			game.images = new Image[count];
			// Text and description wrap as one block, the description starting on its own line;
			// the width leaves the 10 px margins paintGame uses.
			detailLines = MainCanvas.instance.mediumFont.wrapText(game.text + "\n" + game.description, viewWidth - 20);
			statusText = "";
		}
		// Runs for every text reply, so busy is always cleared.
		handleResult(code, reply);
	}

	final void handleResponse(short code, byte[] data) {
		Image image = null;
		try {
			// When the bytes are not an image, null is stored: the row shows no icon and paintGame
			// keeps a 40 px gap.
			image = Image.createImage(data, 0, data.length);
		} catch (Exception e) {
			System.out.println("Not an image: " + e);
		}
		if (code == REQUEST_ICON) {
			loadingIcon.icon = image;
		} else if (code == REQUEST_SCREENSHOT && game.images != null) {
			game.images[loadingScreenshot] = image;
		}
	}

	/**
	 * A text request ended; result is null when it failed, and the server's message shows.
	 */
	final void handleResult(short code, String result) {
		busy = false;
		if (result == null) {
			statusText = "";
			// A failed page request unlocks the scroller, as a reply would.
			if (scroller.locked) {
				scroller.collapse();
			}
		}
	}

	public final void handleKey(int key) {
		// Printable keys type into the field of the current view.
		if (KeyInput.lastKeyCode >= 32 || key == 17) {
			if (state == 3) {
				subscriberField.handleKey(key);
			} else {
				nameField.handleKey(key);
			}
			return;
		}
		act(key);
	}

	private void act(int key) {
		if (messageBox.timer != 0) {
			messageBox.hide();
			return;
		}
		if (state != 3) {
			if (key == 19) {
				new SendButtonListener(this).invoke();
			} else if (key == 20) {
				// switchState makes a MenuScreen current; the cast and screenState then set up
				// that new screen.
				switchState(MainCanvas.STATE_MENU);
				((MenuScreen) MainCanvas.instance.currentState).loadMainMenuImages();
				MenuScreen.screenState = 2;
			} else if (key == 12 && selected > 0) {
				select(selected - 1);
			} else if (key == 13 && selected < entries.size() - 1) {
				select(selected + 1);
			} else if (key == 13 && !entries.isEmpty()) {
				// At the last row: asks for more.
				scroller.scrollBy(selected * ROW_HEIGHT, ROW_HEIGHT);
			} else if (key == 18 && selected < entries.size()) {
				openGame((SaveSlot) entries.elementAt(selected));
			}
		} else if (key == 19) {
			// Sends the game's SMS text to its number.
			PaymentService.requestPayment(recipient.detail, recipient.status, new MessageSentListener(this),
					new DownloadFailListener(this));
		} else if (key == 18 && subscriberField.getText().trim().length() > 0) {
			// Sends to the same number, with a space and the friend's number appended to the text.
			PaymentService.requestPayment(recipient.detail + " " + subscriberField.getText().trim(), recipient.status,
					new SendSuccessListener(this), new SendFailListener(this));
		} else if (key == 20) {
			game.clear();
			state = 2;
		} else if ((key == 14 || key == 15) && game.images != null && game.images.length > 0) {
			// Adding length - 1 steps back one: with 3 images, left from 0 gives 2 and right from
			// 2 gives 0.
			game.index = (game.index + (key == 14 ? game.images.length - 1 : 1)) % game.images.length;
		}
	}

	private void select(int row) {
		selected = row;
		// Passes the row's top and height to the scroller.
		scroller.scrollBy(row * ROW_HEIGHT, ROW_HEIGHT);
	}

	private void openGame(SaveSlot slot) {
		recipient = slot;
		game.clear();
		game.slot = slot;
		game.title = slot.label;
		detailLines = new String[0];
		statusText = "... Please wait loading ...";
		state = 3;
		sendRequest(this, REQUEST_DETAIL, 0);
	}

	public final void onEvent(int area, int x, int y) {
		if (area == 0) {
			act(19);
		} else if (area == 1) {
			act(18);
		} else if (area == 2) {
			act(20);
		} else if (state == 2 && y >= listTop && scroller.overlapsViewY(y, 1)) {
			int row = scroller.getOffsetFromView(y) / ROW_HEIGHT;
			if (row == selected) {
				act(18);
			} else if (row < entries.size()) {
				select(row);
			}
		} else if (state == 3) {
			// In the game view, a tap outside the soft-key areas shows the next screenshot.
			act(15);
		}
	}

	public final void onPointerDown(int area, int x, int y) {
		scroller.handlePress(x, y);
	}

	public final void onPointerDragged(int x, int y) {
		scroller.handleMove(x, y);
	}

	public final void onPointerGesture(int area, int x, int y, int duration, int startX, int startY) {
		scroller.handleDrag(x, y, duration, startX, startY);
	}

	public final void paint(Graphics g) {
		g.setColor(0x101828);
		g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		int centre = viewX + (viewWidth >> 1);
		if (state != 3) {
			drawTitle(g, "Other games", centre, viewY + 4, 2, 0xffcc33);
			drawText(g, "Name:", viewX + 8, viewY + 34, 0, 0xffffff);
			g.setColor(0xffffff);
			// TextField draws only its text and caret, so the box's background is filled here
			// first.
			g.fillRect(nameField.x, nameField.y, nameField.width, nameField.height);
			nameField.paint(g);
			paintList(g);
			paintSoftKeys(g, "Search", "Open");
		} else {
			paintGame(g, centre);
			paintSoftKeys(g, "SMS", "Send");
		}
		if (statusText.length() > 0) {
			drawText(g, statusText, centre, listY, 2, 0xffcc33);
		}
		messageBox.paint(g);
		drawOverlay(g);
	}

	private void paintList(Graphics g) {
		// Rows are drawn inside the scroller's clip, and rows outside its view are skipped.
		scroller.applyClip(g);
		int top = scroller.getScreenY();
		for (int i = 0; i < entries.size(); i++) {
			int y = top + i * ROW_HEIGHT;
			if (!scroller.overlapsViewY(y, ROW_HEIGHT)) {
				continue;
			}
			SaveSlot slot = (SaveSlot) entries.elementAt(i);
			if (i == selected) {
				drawPanel(this, g, viewX + 2, y, viewWidth - 4, ROW_HEIGHT - 2, frame, 10, 10, 8, 8, 6, 40, 6, 20, true);
			}
			int color = i == selected ? 0x1d3f7a : 0xffffff;
			if (slot.icon != null) {
				g.drawImage(slot.icon, viewX + 20, y + ROW_HEIGHT / 2, GameImages.centerAnchor);
			}
			drawText(g, slot.label, viewX + 40, y + 2, 0, color);
			drawText(g, slot.caption, viewX + 40, y + 2 + MainCanvas.instance.mediumFont.height, 0, color);
		}
		drawOverlay(g);
	}

	private void paintGame(Graphics g, int centre) {
		drawTitle(g, game.title, centre, viewY + 4, 2, 0xffcc33);
		int y = viewY + 8 + MainCanvas.instance.bigFont.height;
		if (game.images != null && game.images.length > 0) {
			Image shot = game.images[game.index];
			// The 40 px placeholder keeps the text below in place until the screenshot arrives.
			int shotHeight = shot != null ? shot.getHeight() : 40;
			if (shot != null) {
				g.drawImage(shot, centre, y, Graphics.HCENTER | Graphics.TOP);
			}
			y += shotHeight + 2;
			drawText(g, (game.index + 1) + "/" + game.images.length + " " + ResourceHolder.getCaptions(game)[game.index],
					centre, y, 2, 0xcccccc);
			y += MainCanvas.instance.mediumFont.lineHeight;
		}
		// The description is clipped between the screenshot caption and the friend's-number label
		// 20 px above the field.
		g.setClip(viewX, y, viewWidth, subscriberField.y - 20 - y);
		for (int i = 0; i < detailLines.length; i++) {
			drawText(g, detailLines[i], viewX + 10, y + i * MainCanvas.instance.mediumFont.lineHeight, 0, 0xffffff);
		}
		drawOverlay(g);
		drawText(g, "Send to a friend's number:", viewX + 10, subscriberField.y - 18, 0, 0xffffff);
		g.setColor(0xffffff);
		g.fillRect(subscriberField.x, subscriberField.y, subscriberField.width, subscriberField.height);
		subscriberField.paint(g);
	}

	private void paintSoftKeys(Graphics g, String left, String middle) {
		// The three labels sit above the same left, centre and right positions as touch areas 0, 1
		// and 2.
		int y = MainCanvas.screenHeight - 5 - MainCanvas.instance.mediumFont.height;
		drawText(g, left, 5, y, 0, 0xffffff);
		drawText(g, middle, MainCanvas.screenWidth >> 1, y, 2, 0xffffff);
		drawText(g, "Back", MainCanvas.screenWidth - 5, y, 1, 0xffffff);
	}
}
