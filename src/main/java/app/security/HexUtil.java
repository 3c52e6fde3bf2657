/*
 * Converts bytes to lowercase hex, two characters per byte, high nibble first; null or empty input
 * yields null rather than "".
 */
package app.security;

public final class HexUtil {
    public static String toHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking before the shift keeps the index in 0 to 15 for negative bytes: 0xFF gives
            // 15, so 'f'.
            sb.append("0123456789abcdef".charAt((b & 0xF0) >> 4));
            sb.append("0123456789abcdef".charAt((b & 0x0F)));
        }
        return sb.toString();
    }
}
