package Core;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws, measures and wraps text in one of the device's fonts. The .pak file names the font: three
 * bytes, its face, style and size as javax.microedition.lcdui.Font numbers them.
 */
public final class FontLoader {
	public int height;
	public int lineHeight;
	/** Set for fonts drawn often; the device font keeps its own glyphs. */
	public boolean cacheGlyphs = false;

	private Font font;

	public FontLoader(String path) {
		int face = Font.FACE_SYSTEM;
		int style = Font.STYLE_PLAIN;
		int size = Font.SIZE_MEDIUM;
		try {
			InputStream in = getClass().getResourceAsStream(path);
			DataInputStream data = new DataInputStream(in);
			face = data.readByte();
			style = data.readByte();
			size = data.readByte();
			data.close();
		} catch (Exception e) {
			System.out.println("Font " + path + " missing, using the default font");
		}
		font = Font.getFont(face, style, size);
		height = font.getHeight();
		lineHeight = height + 2;
	}

	/**
	 * Align 0 is left, 1 right and 2 centre; y is the top of the text.
	 */
	public void drawString(Graphics g, String s, int x, int y, int align, int color) {
		g.setFont(font);
		g.setColor(color);
		int anchor = align == 1 ? Graphics.RIGHT : (align == 2 ? Graphics.HCENTER : Graphics.LEFT);
		g.drawString(s, x, y, anchor | Graphics.TOP);
	}

	public int measure(String s) {
		return font.stringWidth(s);
	}

	public int charWidth(char c) {
		return font.charWidth(c);
	}

	/**
	 * Breaks the text into lines no wider than width, at spaces and at '\n'. A word wider than
	 * the width stands alone on its line.
	 */
	public String[] wrapText(String s, int width) {
		Vector lines = new Vector();
		int start = 0;
		while (start <= s.length()) {
			int end = s.indexOf('\n', start);
			if (end < 0) {
				end = s.length();
			}
			String line = "";
			int word = start;
			while (word < end) {
				int space = s.indexOf(' ', word);
				if (space < 0 || space > end) {
					space = end;
				}
				String next = line.length() == 0 ? s.substring(word, space) : line + " " + s.substring(word, space);
				if (line.length() > 0 && font.stringWidth(next) > width) {
					lines.addElement(line);
					line = s.substring(word, space);
				} else {
					line = next;
				}
				word = space + 1;
			}
			lines.addElement(line);
			start = end + 1;
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
