/*
 * Hashing, UUID and string-xor helpers with no shared state. The hash methods take the text's
 * bytes in the platform default charset and return lower-case hex.
 */
package app.util;

import com.zendeno.libs.core.AppCore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public abstract class CryptoUtils {

    public static String applyXor(String str, String str2) {
        return xorStrings(str, str2);
    }

    /**
     * Xors each char of str with str2 repeated cyclically, so the result keeps str's length and
     * xoring it again with the same str2 restores str. For example, 'A' (65) with ' ' (32) gives
     * 'a' (97). An empty str2 throws as soon as str has a character.
     */
    public static String xorStrings(String str, String str2) {
        StringBuilder sb = new StringBuilder(str);
        int length = str.length();
        int length2 = str2.length();
        int i = 0;
        for (int i2 = 0; i2 < length; i2++) {
            if (i >= length2) {
                i = 0;
            }
            sb.setCharAt(i2, (char) (str.charAt(i2) ^ str2.charAt(i)));
            i++;
        }
        return sb.toString();
    }

    /**
     * The two values joined, the first one first.
     */
    public static String combineValues(String first, String second) {
        return first + second;
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Encodes the 16-byte digest as 32 hex characters, the 0xFF mask keeping negative bytes in
     * 00..ff; returns "" if MD5 is unavailable.
     */
    public static String md5Hex(String text) {
        String res = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                hexString.append(String.format("%02x", 0xFF & aMessageDigest));
            }
            res = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            AppCore.printException(e);
        }
        return res;
    }

    /**
     * Gives 40 hex characters for the 20-byte digest, or null if hashing fails. %02x prints a
     * negative byte as its unsigned value, so -1 becomes ff.
     */
    public static String sha1Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(text.getBytes());
            StringBuilder hexString = new StringBuilder();

            for (byte b : hash) {
                hexString.append(String.format("%02x", b));
            }
            return hexString.toString();

        } catch (Exception e) {
            AppCore.printException(e);
        }
        return null;
    }

    /**
     * Encodes like sha1Hex over a 64-byte digest, giving 128 characters, or null on failure.
     */
    public static String sha512Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            byte[] hash = digest.digest(text.getBytes());
            StringBuilder hexString = new StringBuilder();

            for (byte b : hash) {
                hexString.append(String.format("%02x", b));
            }
            return hexString.toString();

        } catch (Exception e) {
            AppCore.printException(e);
        }
        return null;
    }
}
