/*
 * Background worker that drains a two-slot request queue held by HighScoreClient. Slot 0 holds the
 * current URL, code and score; slot 1 holds the next request. Each pass opens the URL, sends a
 * User-Agent naming the high-score code and version, and reads the whole body on a 200 reply. The
 * body goes to OtherGamesScreen.handleResponse as a UTF-8 string or as raw bytes, depending on the
 * request mode; other status codes and errors pass a user message to processResponse. The finally
 * block runs on every pass, including each continue: it closes and clears the connection, delivers
 * any data, shifts the queue and resets the running and stopped flags.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import Core.MainCanvas;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HttpLoaderThread extends Thread {
	private final HighScoreClient owner;

	HttpLoaderThread(final HighScoreClient owner) {
		this.owner = owner;
	}

	/**
	 * The loop ends once slot 0's URL is empty, which happens when the finally block finds no
	 * request waiting in slot 1.
	 */
	@Override
	public final synchronized void run() {
		while (HighScoreClient.getPendingUrls(owner)[0].length() > 0) {
			// Replies are delivered by casting the current state to OtherGamesScreen, so the
			// worker exits once the screen with id 9 is no longer showing.
			if (MainCanvas.instance.currentState.stateId != 9) {
				return;
			}

			final OtherGamesScreen exitScreen = (OtherGamesScreen) MainCanvas.instance.currentState;
			byte[] responseData = null;
			owner.running = true;

			try {
				new StringBuffer()
						.append("------> connect 0 - request ")
						.append(HighScoreClient.getPendingCodes(owner)[0])
						.toString();
				// Mode 1 is Connector.READ; the request only reads a response.
				HighScoreClient.setConnection(owner,
						(HttpConnection) Connector.open(HighScoreClient.getPendingUrls(owner)[0], 1));
				HighScoreClient
						.getConnection(owner)
						.setRequestProperty(
								"User-Agent",
								new StringBuffer().append("J2ME;").append(ResultScreen.highScoreCode).append("-")
										.append(MainCanvas.instance.version).toString());
				new StringBuffer().append("-------> connect 1 :J2ME;").append(ResultScreen.highScoreCode).append("-")
						.append(MainCanvas.instance.version).append(":").toString();
				// A missing connection or a stop request skips the rest of the pass, but the
				// finally block still closes everything and moves the queue on.
				if (HighScoreClient.getConnection(owner) == null || HighScoreClient.isStopped(owner)) {
					owner.running = false;
					HighScoreClient.clearStopped(owner, false);
					continue;
				}

				if (HighScoreClient.getConnection(owner).getResponseCode() == 200) {
					HighScoreClient.setInputStream(owner, HighScoreClient.getConnection(owner).openInputStream());
					final ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
					if (HighScoreClient.getInputStream(owner) == null || HighScoreClient.isStopped(owner)) {
						owner.running = false;
						HighScoreClient.clearStopped(owner, false);
						continue;
					}

					int byteValue;
					while ((byteValue = HighScoreClient.getInputStream(owner).read()) != -1) {
						responseBuffer.write(byteValue);
					}

					if (HighScoreClient.getInputStream(owner) == null || HighScoreClient.isStopped(owner)) {
						owner.running = false;
						HighScoreClient.clearStopped(owner, false);
						continue;
					}

					// responseData is only set here, so a screen only receives data after a 200
					// reply that was read to the end without a stop.
					responseData = responseBuffer.toByteArray();
					responseBuffer.close();
					// keep going with the next queued request; a stopped client clears its flag first
					if (HighScoreClient.getInputStream(owner) != null && !HighScoreClient.isStopped(owner)) {
						continue;
					}

					owner.running = false;
					HighScoreClient.clearStopped(owner, false);
					continue;
				} else if (HighScoreClient.getConnection(owner).getResponseCode() == 404) {
					// No data is stored on this path; the screen only gets a message through
					// processResponse.
					HighScoreClient.processResponse(owner, "Ask not authentic!");
				} else {
					HighScoreClient.processResponse(owner, "The server is not available! Please try again later!");
				}
			} catch (SecurityException e) {
				HighScoreClient.processResponse(owner, "You not connect!\nYou need to allow this application is allowed to access the network!");
			} catch (IOException e) {
				// A stop closes the connection under a running read: that is an abort, not a failure.
				if (!HighScoreClient.isStopped(owner)) {
					HighScoreClient.processResponse(owner, "Access not available! Please try again later!");
				}
			} catch (Exception e) {
				owner.running = false;
				HighScoreClient.clearStopped(owner, false);
				new StringBuffer().append("HTTP Trigger Error: ").append(e.toString()).toString();
			} finally {
				try {
					if (HighScoreClient.getInputStream(owner) != null) {
						HighScoreClient.getInputStream(owner).close();
					}

					if (HighScoreClient.getConnection(owner) != null) {
						HighScoreClient.getConnection(owner).close();
					}
				} catch (IOException e) {
					System.out.println("HTTTP Error: Please try again!");
				}

				HighScoreClient.setInputStream(owner, null);
				HighScoreClient.setConnection(owner, null);
				// Mode 0 decodes the body as UTF-8 text, and mode 1 passes the raw bytes; other
				// modes drop the reply.
				if (responseData != null) {
					if (HighScoreClient.getRequestMode(owner) == 0) {
						try {
							exitScreen.handleResponse(HighScoreClient.getPendingCodes(owner)[0],
									new String(responseData, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else if (HighScoreClient.getRequestMode(owner) == 1) {
						exitScreen.handleResponse(HighScoreClient.getPendingCodes(owner)[0], responseData);
					}
				}

				// Slot 1's code, score and URL move into slot 0 and slot 1 is emptied. With no
				// waiting request, slot 0 is emptied and the loop ends.
				if (HighScoreClient.getPendingUrls(owner)[1].length() > 0) {
					HighScoreClient.getPendingCodes(owner)[0] = HighScoreClient.getPendingCodes(owner)[1];
					owner.pendingScores[0] = owner.pendingScores[1];
					HighScoreClient.getPendingUrls(owner)[0] = HighScoreClient.getPendingUrls(owner)[1];
					HighScoreClient.getPendingUrls(owner)[1] = "";
				} else {
					HighScoreClient.getPendingUrls(owner)[0] = "";
				}

				owner.running = false;
				HighScoreClient.clearStopped(owner, false);
			}
		}

	}
}
