/*
 * Converts bytes to Base64 text and back. encode packs each group of up to three bytes into a
 * 24-bit number and emits four 6-bit characters. decode collects 6 bits per alphabet character and
 * emits a byte whenever 8 or more are held.
 */
package Core;

/**
 * Plain Base64 (RFC 4648 alphabet, '=' padding). A key given to the constructor is not used.
 */
public final class Base64Codec {
	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public Base64Codec() {
	}

	public Base64Codec(byte[] key) {
	}

	public byte[] encode(byte[] data) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < data.length; i += 3) {
			int n = (data[i] & 0xff) << 16;
			if (i + 1 < data.length) {
				n |= (data[i + 1] & 0xff) << 8;
			}
			if (i + 2 < data.length) {
				n |= data[i + 2] & 0xff;
			}
			out.append(ALPHABET.charAt(n >> 18 & 63));
			out.append(ALPHABET.charAt(n >> 12 & 63));
			// A last group of one byte, 'M' (77), gives n = 77 << 16, which yields TQ followed by
			// two '='.
			out.append(i + 1 < data.length ? ALPHABET.charAt(n >> 6 & 63) : '=');
			out.append(i + 2 < data.length ? ALPHABET.charAt(n & 63) : '=');
		}
		return out.toString().getBytes();
	}

	/**
	 * Characters outside the alphabet, padding included, are skipped.
	 */
	public byte[] decode(byte[] text) {
		// Four characters decode to at most three bytes, so this bounds the output; skipped
		// characters produce less, and result is trimmed to length.
		byte[] out = new byte[text.length * 3 / 4];
		int length = 0;
		int bits = 0;
		int count = 0;
		for (int i = 0; i < text.length; i++) {
			int value = ALPHABET.indexOf(text[i]);
			if (value < 0) {
				continue;
			}
			bits = bits << 6 | value;
			count += 6;
			if (count >= 8) {
				count -= 8;
				out[length++] = (byte) (bits >> count);
			}
		}
		byte[] result = new byte[length];
		System.arraycopy(out, 0, result, 0, length);
		return result;
	}
}
