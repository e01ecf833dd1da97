package com.velvilor.gontracker.utils;

/**
 * Hex encoding and decoding helpers.
 */
public class HexCoder {
    private static final String HEX = "0123456789ABCDEF";

    /**
     * <p/>
     * Encodes a string to the equivalent hexadecimal string.
     * Eg. 123 are encodes to the byte sequence you can see in HEX as "313233".
     *
     * @param t The String to coded
     * @return The encoded String
     */
    public static String toHex(String t) {
        return toHex(t.getBytes());
    }

    /**
     * Decodes a string from hexadecimal to the original unencoded string
     *
     * @param t The string to be decoded
     * @return The decoded string
     */
    public static String fromHex(String t) {
        return new String(toByte(t));
    }

    /**
     * Decodes a hexadecimal string to a byte array
     *
     * @param hexString The hexadecimal string to be decoded
     * @return The decoded bytes
     */
    public static byte[] toByte(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];

        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    /**
     * Returns the hex string representation of byte b array
     *
     * @param buf The byte array to be encoded to a hex string
     * @return The hex string representation of the input byte array
     */
    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }
}
