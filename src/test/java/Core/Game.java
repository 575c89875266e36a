package Core;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

import unnamed.MenuScreen;
import unnamed.SplashScreen;

/**
 * Test harness: runs the game in MicroEmulator's headless host, as the README's start command does,
 * with the high-score server stand-in on a free port of this machine. The frame loop is paused
 * and the tests run the frames themselves, so every step is deterministic.
 */
public final class Game {
	public static int serverPort;
	private static String[] args;
	private static Image screen;

	/** Starts the game, once, and runs it to the menu's sound prompt. */
	public static synchronized void start() throws Exception {
		if (args == null) {
			System.setProperty("java.awt.headless", "true");
			serverPort = freePort();
			Process server = new ProcessBuilder("java", "stubs/highscore/HighScoreServer.java", "" + serverPort)
					.inheritIO().start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			for (int i = 0; i < 200 && !answers(serverPort); i++) {
				Thread.sleep(100);
			}
			File jad = File.createTempFile("game", ".jad");
			jad.deleteOnExit();
			FileWriter out = new FileWriter(jad);
			out.write("MIDlet-1: Knight puzzle game, , Core.GMain\nMIDlet-Name: Knight puzzle game\nMIDlet-Vendor: Knight puzzle game\n"
					+ "MIDlet-Version: 1.0\nServer-Host: localhost:" + serverPort + "\n");
			out.close();
			args = new String[] { "--resizableDevice", "240", "320", "--rms", "memory", "--appclassloader", "system",
					"--propertiesjad", jad.getPath(), "Core.GMain" };
		}
		if (GMain.gMidlet == null || MainCanvas.instance.saveStore == null) {
			Headless.main(args);
			GMain.paused = true;
			Thread.sleep(200);
			screen = Image.createImage(240, 320);
			until("the menu", () -> state() instanceof MenuScreen);
		}
	}

	private static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	private static boolean answers(int port) {
		try {
			new Socket("localhost", port).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static GameState state() {
		return MainCanvas.instance.currentState;
	}

	public static Graphics graphics() {
		return screen.getGraphics();
	}

	/** One pass of the frame loop: update, then paint. */
	public static void frame() {
		MainCanvas.instance.repaintFrame();
		MainCanvas.instance.paint(screen.getGraphics());
	}

	public static void frames(int count) {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	/** Presses a device key, runs a frame while it is held, and releases it. */
	public static void key(int code) {
		MainCanvas.instance.keyPressed(code);
		frame();
		MainCanvas.instance.keyReleased(code);
	}

	public static void type(String text) {
		for (int i = 0; i < text.length(); i++) {
			key(text.charAt(i));
		}
	}

	public static void tap(int x, int y) {
		MainCanvas.instance.pointerPressed(x, y);
		MainCanvas.instance.pointerReleased(x, y);
		frame();
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Runs frames until the condition holds, for at most ten seconds. */
	public static void until(String what, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "; screen is " + state());
			}
			frame();
			Thread.sleep(10);
		}
	}

	/** A field of the object, or a static field when target is a Class; private ones too. */
	public static Object field(Object target, String name) throws Exception {
		return declared(target, name).get(target instanceof Class ? null : target);
	}

	public static void setField(Object target, String name, Object value) throws Exception {
		declared(target, name).set(target instanceof Class ? null : target, value);
	}

	private static Field declared(Object target, String name) throws NoSuchFieldException {
		Class type = target instanceof Class ? (Class) target : target.getClass();
		while (true) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
				if (type == null) {
					throw e;
				}
			}
		}
	}

	/**
	 * Goes to the menu, so the screen before has saved what it saves, then removes the save, as
	 * on a phone where the game never ran.
	 */
	public static void clearSave() throws Exception {
		menu();
		try {
			RecordStore.deleteRecordStore("KiSiMuiKhoan");
		} catch (Exception e) {
		}
	}

	/** Restarts at the splash screen, as the MIDlet does, and runs to the sound prompt. */
	public static void splash(String serverHost) throws Exception {
		start();
		SplashScreen.serverHost = serverHost;
		MenuScreen.screenState = 0;
		GameState.switchState(MainCanvas.STATE_SPLASH);
		until("the menu", () -> state() instanceof MenuScreen);
	}

	/** Opens the main menu's list, the way the other screens go back to it. */
	public static MenuScreen menu() throws Exception {
		start();
		GameState.switchState(MainCanvas.STATE_MENU);
		MenuScreen.screenState = 2;
		frames(2);
		return (MenuScreen) state();
	}
}
