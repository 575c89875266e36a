/*
 * Shows a splash image for about one second, then switches to the menu. Before that, load() reads
 * /code.dat and parses it into static fields on other screens. It then requests game info from the
 * high-score server, sending a User-Agent that includes the client tag taken from that file. A
 * non-empty 200 reply that does not start with "R:" is parsed the same way and overrides those
 * fields. Any failure or other reply clears MenuScreen.hasSavedGame.
 */
package unnamed;

import Core.Base64Codec;
import Core.GMain;
import Core.GameState;
import Core.MainCanvas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends GameState {
	private int stage;
	private Image splashImage;
	private long startTime;
	private String clientTag;
	public static String serverHost;

	static {
		SplashScreen.serverHost = "highscore.example";
	}

	public SplashScreen() {
		this.stage = 0;
		this.splashImage = null;
	}

	@Override
	public final void load() {
		Base64Codec cipher = new Base64Codec();
		System.out.println(new String(cipher.encode("HUJPO90598()hjJK".getBytes())));

		try {
			String code = readCodeFile();
			parseReply(code);
			// The flag starts out true here, and every failure path of the request below sets it
			// back to false.
			MenuScreen.hasSavedGame = true;
			String url = new StringBuffer().append("http://").append(SplashScreen.serverHost)
					.append("/highscore/?ctrl=gameinfo").toString();

			try {

				// clientTag in this header comes from part 2 of code.dat, so the file must be
				// parsed before the request is built.
				HttpConnection connection = (HttpConnection) Connector.open(url, 1);
				connection
						.setRequestProperty(
								"User-Agent",
								new StringBuffer().append("J2ME;").append(ResultScreen.highScoreCode).append("-")
										.append(MainCanvas.instance.version).append(";").append(this.clientTag)
										.toString());
				System.out.println(new StringBuffer().append("J2ME;").append(ResultScreen.highScoreCode).append("-")
						.append(MainCanvas.instance.version).append(";").append(this.clientTag).toString());

				if (connection.getResponseCode() == 200) {
					final InputStream inputStream = connection.openInputStream();
					final ByteArrayOutputStream contentStream = new ByteArrayOutputStream();
					int value;
					while ((value = inputStream.read()) != -1) {
						contentStream.write(value);
					}

					final byte[] data = contentStream.toByteArray();
					contentStream.close();
					inputStream.close();
					String str;
					// An empty reply or one starting with "R:" carries no game info.
					if ((str = new String(data)).startsWith("R:") || str.equals("")) {
						MenuScreen.hasSavedGame = false;
					} else {
						parseReply(str);
					}
				} else {
					MenuScreen.hasSavedGame = false;
				}
				connection.close();

			} catch (SecurityException e) {
				MenuScreen.hasSavedGame = false;
			} catch (IOException e) {
				MenuScreen.hasSavedGame = false;
			} catch (Exception e) {
				MenuScreen.hasSavedGame = false;
			}
			// readCodeFile and the request catch their own errors, so this IOException only comes
			// from loading the image. startTime is taken after the network call, so the one-second
			// wait counts from the end of load().
			this.splashImage = Image.createImage("/jamo.png");
			this.startTime = System.currentTimeMillis();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public final void release() {
		this.splashImage = null;
	}

	@Override
	public final void update() {
		// Stage 0 lasts until more than 1000 ms have passed; the next update after that switches
		// to the menu.
		if (this.stage == 0) {
			if (System.currentTimeMillis() - this.startTime > 1000L) {
				++this.stage;
			}
		} else {
			switchState(MainCanvas.STATE_MENU);
		}
	}

	@Override
	public final void paint(final Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		g.setClip(this.viewX, this.viewY, this.viewWidth, this.viewHeight);
		g.drawImage(this.splashImage, MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, 3);
	}

	/**
	 * The text is built one byte at a time, with each byte cast straight to a char, so only
	 * single-byte characters come through unchanged. Line feeds, carriage returns and tabs are
	 * dropped, and the result is trimmed.
	 */
	private static String readCodeFile() {
		String result = "";

		try {
			final InputStream inputStream = GMain.gMidlet.getClass().getResourceAsStream("/code.dat");

			int j;
			while ((j = inputStream.read()) != -1) {
				// skip line feeds, carriage returns and tabs
				if (j != 10 && j != 13 && j != 9) {
					result = new StringBuffer().append(result).append((char) j).toString();
				}
			}

			inputStream.close();
			result = result.trim();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * The reply is split on ':' and each part on '#'. Part 0 gives the app id and player name,
	 * part 1 the activation phone and code, part 2 the client tag, and part 3 the shop item ids.
	 * The shop player name is copied from the activation phone set in part 1. Parts past 3 are
	 * ignored. A part with too few '#' pieces throws, and the exception is caught and printed,
	 * leaving the fields set by earlier parts.
	 */
	private void parseReply(final String strReply) {
		System.out.println(new StringBuffer().append("str================").append(strReply).toString());
		if (strReply.equals("") || strReply == null) {
			return;
		}

		try {
			String[] splitData = Camera.split(strReply, ":");
			for (int k = 0; k < splitData.length; ++k) {
				String[] splitItems = Camera.split(splitData[k], "#");
				System.out.println(new StringBuffer().append("item================").append(splitItems.length).toString());
				switch (k) {
					case 0: {
						ResultScreen.appId = splitItems[0];
						ResultScreen.playerName = splitItems[1];
						break;
					}
					case 1: {
						ActivationScreen.activationPhone = splitItems[0];
						ActivationScreen.activationCode = splitItems[1];
						break;
					}
					case 2: {
						this.clientTag = splitItems[0];
						break;
					}
					case 3: {
						ShopScreen.playerName = ActivationScreen.activationPhone;
						ShopScreen.itemIds = splitItems;
						break;
					}
				}
			}

			System.out.println(new StringBuffer().append("Cu phap InEndGame : ").append(ResultScreen.appId)
					.append(" : ").append(ResultScreen.playerName).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
