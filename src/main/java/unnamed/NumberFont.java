/*
 * Draws non-negative integers from two digit-strip images and provides a string splitter and a
 * result-packing encoder. loadImages must run before either draw method, since it loads both
 * strips and takes each digit cell as one tenth of the strip width; it also fills
 * ResultScreen.highScoreCode. unloadImages drops the images but keeps the sizes. drawNumber
 * right-aligns digits to posX with the first strip, while drawNumberAligned places them by
 * Graphics anchor flags with the second.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NumberFont {
    private static Image numbersImage = null;
    public static byte digitHeight = 0;
    private static byte digitWidth = 0;
    private static Image altNumbersImage = null;
    private static byte altDigitHeight = 0;
    private static byte altDigitWidth = 0;

    public static void loadImages() {
        try {
            numbersImage = Image.createImage("/numbers.png");
            altNumbersImage = Image.createImage("/pic/bo-so-2.png");
            // Each strip holds ten equal cells for digits 0 to 9, left to right, so a
            // 100-pixel-wide strip gives 10-pixel digits; the byte fields hold sizes only up to
            // 127.
            digitHeight = (byte) numbersImage.getHeight();
            digitWidth = (byte) (numbersImage.getWidth() / 10);
            altDigitHeight = (byte) altNumbersImage.getHeight();
            altDigitWidth = (byte) (altNumbersImage.getWidth() / 10);
        } catch (IOException e) {
            e.printStackTrace();
        }


        try {
            // Decodes a fixed Base64 string into ResultScreen.highScoreCode, which ShopScreen puts
            // into its payment request text; on failure it only prints the stack trace and leaves
            // the field as it was.
            ResultScreen.highScoreCode = new String(new Core.Base64Codec().decode("AAAABg0gPW+Aa009".getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public static void unloadImages() {
        numbersImage = null;
        altNumbersImage = null;
    }

    public static void drawNumber(Graphics g, int number, int posX, int posY, int anchor, boolean bold) {
        // Negative numbers are drawn as 0.
        if (number < 0) {
            number = 0;
        }

        String s = new StringBuffer().append(String.valueOf(number)).append("").toString();
        int startX = 0;
        // The digits end at posX: with 10-pixel digits, 305 at posX 100 starts at 70 and draws
        // cells at 70, 80 and 90.
        startX = posX - s.length() * digitWidth;
        if (number < 0) {
            g.drawRegion(numbersImage, 12 * digitWidth, 0, digitWidth, digitHeight, 0, startX, posY, 20);
        }

        int startIndex = number < 0 ? 1 : 0;
        int length = s.length();

        for (int ch = startIndex; ch < length; ++ch) {
            char digit = s.charAt(ch);
            // Subtracting 48, the code of '0', turns each character into its cell index in the
            // strip; anchor 20 is TOP | LEFT, so each cell's top-left corner sits at the computed
            // point.
            g.drawRegion(numbersImage, (digit - 48) * digitWidth, 0, digitWidth, digitHeight, 0, startX + digitWidth * ch, posY, 20);
        }

    }

    public static void drawNumberAligned(Graphics g, int number, int posX, int posY, int anchor, boolean flag) {
        if (number < 0) {
            number = 0;
        }

        String s = new StringBuffer().append(String.valueOf(number)).append("").toString();
        int x = posX;
        int y = posY;
        // Anchor 0 is treated as TOP | LEFT (20).
        if (anchor == 0) {
            anchor = 20;
        }

        if ((anchor & 4) == 4) {
            x = posX;
        }

        if ((anchor & 8) == 8) {
            x = posX - s.length() * altDigitWidth;
        }

        if ((anchor & 16) == 16) {
            y = posY;
        }

        if ((anchor & 32) == 32) {
            y = posY - altDigitHeight;
        }

        // The centre flags are tested after LEFT/RIGHT and TOP/BOTTOM, so they win when combined:
        // anchor 3 with "42", 10-pixel digits and posX 100 gives x = 100 - 20 / 2 = 90.
        if ((anchor & 1) == 1) {
            x = posX - s.length() * altDigitWidth / 2;
        }

        if ((anchor & 2) == 2) {
            y = posY - altDigitHeight / 2;
        }

        if (number < 0) {
            g.drawRegion(altNumbersImage, 12 * altDigitWidth, 0, altDigitWidth, altDigitHeight, 0, x, y, 20);
        }

        int startIndex = number < 0 ? 1 : 0;
        int length = s.length();

        for (int ch = startIndex; ch < length; ++ch) {
            char digit = s.charAt(ch);
            g.drawRegion(altNumbersImage, (digit - 48) * altDigitWidth, 0, altDigitWidth, altDigitHeight, 0, x + altDigitWidth * ch, y, 20);
        }

    }

    public static String[] splitString(String s, String delim) {
        Vector result = new Vector();
        // Each pass keeps the text before the next delimiter and cuts s past it; the remainder is
        // always added after the loop, so "a,,b," split on "," gives a, empty, b, empty, and text
        // without the delimiter gives a one-element array.
        for (int index = s.indexOf(delim);
             index >= 0;
             index = (s = s.substring(index + delim.length())).indexOf(delim)) {
            result.addElement(s.substring(0, index));
        }
        result.addElement(s);
        String[] resultArray = new String[result.size()];
        if (result.size() > 0) {
            for (int i = 0; i < result.size(); ++i) {
                resultArray[i] = (String) result.elementAt(i);
            }
        }

        return resultArray;
    }

    // Builds "time,start,gold,level|code|gold" and encodes it with the message text as key.
    public static String encryptPayload(String encryptedCode, int gold) {
        String ds1 = new StringBuffer().append(System.currentTimeMillis()).append(",").append(ResultScreen.startTime).append(",").append(gold).append(",").append(GameScreen.currentLevel).toString();
        ds1 = new StringBuffer().append(ds1).append("|").append(encryptedCode).append("|").append(gold).toString();
        // The key is read from MessageBox.getText() on each call, so the output depends on
        // whatever text it holds at that moment.
        Core.Base64Codec encoder = new Core.Base64Codec(MessageBox.getText().getBytes());
        byte[] encrypted = encoder.encode(ds1.getBytes());
        String payload = new String(encrypted);
        return payload;
    }
}
