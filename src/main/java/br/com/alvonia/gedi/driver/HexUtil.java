/*
 * Converts byte arrays to upper-case hex text, two digits per byte, and parses such text back into
 * bytes.
 */
package br.com.alvonia.gedi.driver;

/** Bytes to upper-case hex and back. */
public final class HexUtil {
    private HexUtil() {
    }

    public static String bytesToHex(byte[] bytes) {
        return bytesToHex(bytes, bytes.length);
    }

    /**
     * Encodes only the first len bytes; for example {0x0A, (byte) 0xFF} with len 2 gives "0AFF".
     */
    public static String bytesToHex(byte[] bytes, int len) {
        StringBuilder hex = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            hex.append(String.format("%02X", bytes[i]));
        }
        return hex.toString();
    }

    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each character pair is one byte; "FF" parses to 255, which the cast makes -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
