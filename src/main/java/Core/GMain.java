package Core;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.SplashScreen;

/**
 * The MIDlet. It builds the game canvas once, shows it and runs the frame loop: update, then
 * paint, about twenty times a second. No frames run while the MIDlet is paused.
 */
public final class GMain extends MIDlet implements Runnable {
	public static GMain gMidlet;
	public static boolean paused = false;

	private MainCanvas canvas = null;
	private Thread loop = null;

	public GMain() {
		gMidlet = this;
	}

	protected void startApp() {
		paused = false;
		if (canvas != null) {
			return;
		}
		// The high-score server the jad names replaces the built-in one.
		String host = getAppProperty("Server-Host");
		if (host != null && host.length() > 0) {
			SplashScreen.serverHost = host;
		}
		String platformName = System.getProperty("microedition.platform");
		canvas = new MainCanvas();
		// The game draws its own soft-key icons, so it takes the whole screen.
		canvas.setFullScreenMode(true);
		canvas.initPlatform(canvas.hasPointerEvents(), platformName == null ? "" : platformName, 0,
				getAppProperty("MIDlet-Version"), false);
		// The first screen exists before the canvas is shown and notified.
		canvas.setScreenSize(canvas.getWidth(), canvas.getHeight());
		Display.getDisplay(this).setCurrent(canvas);
		loop = new Thread(this);
		loop.start();
	}

	protected void pauseApp() {
		paused = true;
	}

	public void destroyApp(boolean unconditional) {
		loop = null;
		canvas.destroy();
		notifyDestroyed();
	}

	public void run() {
		while (loop == Thread.currentThread()) {
			if (!paused) {
				canvas.repaintFrame();
				canvas.repaint();
				canvas.serviceRepaints();
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}
}
