/*
 * Sends HTTP requests on a background thread, with room for one request started with a new thread
 * and one made while that thread runs. Slot 0 of the pending arrays holds the first and slot 1 the
 * second. The static accessors give HttpLoaderThread access to the private connection state.
 * processResponse shows the reply, passes mode-0 results to the current OtherGamesScreen, and
 * marks the client idle.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

import Core.MainCanvas;

final class HighScoreClient {

   private final OtherGamesScreen owner;
   private String[] pendingUrls;
   private short[] pendingCodes;
   public int[] pendingScores;
   public boolean running;
   /**
    * Mode of the latest request: 0 for score submissions, 1 for plain requests. It decides
    * queueing and whether the reply is shown.
    */
   private short requestMode;
   private boolean stopped;
   private InputStream inputStream;
   private HttpConnection connection;


   HighScoreClient(OtherGamesScreen owner) {
      this.owner = owner;
      this.pendingUrls = new String[]{"", ""};
      this.pendingCodes = new short[]{-1, -1};
      this.pendingScores = new int[]{-1, -1};
      this.running = false;
      this.stopped = false;
      this.inputStream = null;
      this.connection = null;
   }

   public final void submitScore(int score, short code, String url) {
      this.requestMode = 0;
      if (this.queueRequest(score, code, "http://" + SplashScreen.serverHost + "/highscore" + url)) {
         this.startThread();
      }

   }

   public final void submitRequest(short code, String url) {
      this.requestMode = 1;
      if (this.queueRequest(-1, code, url)) {
         this.startThread();
      }

   }

   /**
    * When idle the request takes slot 0 and true is returned so a thread starts. While running, a
    * mode-1 request takes slot 1. A mode-0 request whose URL equals slot 0 is dropped; any other
    * stops the current transfer and takes slot 1. requestMode already holds the new request's mode
    * here.
    */
   private boolean queueRequest(int score, short code, String url) {
      int queueIndex = 0;
      if (this.running) {
         if (this.requestMode == 1) {
            queueIndex = 1;
         } else {
            if (url.equals(this.pendingUrls[0])) {
               return false;
            }

            queueIndex = 1;
            this.stop();
         }
      }

      this.pendingCodes[queueIndex] = code;
      this.pendingScores[queueIndex] = score;
      this.pendingUrls[queueIndex] = url;
      return queueIndex == 0;
   }

   /**
    * With both URLs empty, a later mode-0 request never matches slot 0 as a duplicate.
    */
   public final void clearRequests() {
      String[] urls = this.pendingUrls;
      this.pendingUrls[1] = "";
      urls[0] = "";
      this.stop();
   }

   /**
    * When running, sets stopped and closes any open connection and stream; does nothing when idle,
    * and a close error is ignored.
    */
   public final void stop() {
      try {
         if (this.running) {
            this.stopped = true;
            if (this.connection != null) {
               this.connection.close();
               this.connection = null;
            }

            if (this.inputStream != null) {
               this.inputStream.close();
               this.inputStream = null;
            }
         }
      } catch (IOException e) {
         new StringBuffer().append("Stop()-").append(e.toString()).toString();
      }

   }

   private void startThread() {
      // Running from now on, so a request made before the thread starts waits in slot 1.
      this.running = true;
      (new HttpLoaderThread(this)).start();
   }

   static String[] getPendingUrls(HighScoreClient client) {
      return client.pendingUrls;
   }

   static short[] getPendingCodes(HighScoreClient client) {
      return client.pendingCodes;
   }

   static HttpConnection setConnection(HighScoreClient client, HttpConnection connection) {
      client.connection = connection;
      return connection;
   }

   static HttpConnection getConnection(HighScoreClient client) {
      return client.connection;
   }

   static boolean isStopped(HighScoreClient client) {
      return client.stopped;
   }

   static boolean clearStopped(HighScoreClient client, boolean stopped) {
      client.stopped = false;
      return false;
   }

   static InputStream setInputStream(HighScoreClient client, InputStream inputStream) {
      client.inputStream = inputStream;
      return inputStream;
   }

   static InputStream getInputStream(HighScoreClient client) {
      return client.inputStream;
   }

   /**
    * Mode-1 responses are not shown. The handler is called only when the current state has id 9,
    * which must be a OtherGamesScreen.
    */
   static void processResponse(HighScoreClient client, String responseData) {
      HighScoreClient self = client;
      if (client.requestMode != 1) {
         self.owner.messageBox.showPermanent(responseData);
      }

      if (MainCanvas.instance.currentState.stateId == 9) {
         OtherGamesScreen handler = (OtherGamesScreen) MainCanvas.instance.currentState;
         if (self.requestMode == 0) {
            handler.handleResult(self.pendingCodes[0], (String) null);
         }
      }

      // Cleared last, so a request made after this point starts a new thread instead of queueing.
      self.running = false;
      self.stopped = false;
   }

   static short getRequestMode(HighScoreClient client) {
      return client.requestMode;
   }
}
