/*
 * Stateless string, number and byte conversions. The methods that catch exceptions log them
 * through AppCore and return null or an empty string. The radix converters let parse errors
 * propagate to the caller.
 */
package app.util;

import com.zendeno.libs.core.AppCore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public abstract class ConversionUtils {

    /**
     * Upper-case digits indexed by nibble value, used by bytesToHex.
     */
    protected final static char[] hexArray="0123456789ABCDEF".toCharArray();

    /**
     * Zero-pads the parsed integer to length digits, so "42" with 5 gives "00042". Non-numeric
     * input is logged and returns null.
     */
    public static String padNumber(String str, int length) {
        String res = null;

        try {
            int number = Integer.parseInt(str);
            res = String.format("%0" + length + "d", number);
        } catch(Exception e) {
            AppCore.printException(e);
        }

        return res;
    }

    /**
     * Parses base 2 and prints base 16 in lower case without leading zeros: "00001010" gives "a".
     */
    public static String binaryToHex(String str) {
        return Integer.toHexString(Integer.parseInt(str, 2));
    }

    /**
     * Copies to bytes starting at index from, so to acts as a length and the result is to bytes
     * long. If from plus to runs past source.length, the copy throws.
     */
    public static byte[] copyRange(byte[] source, int from, int to) {
        byte[] range = new byte[to];
        System.arraycopy(source, from, range, 0, to);
        return range;
    }

    public static String bytesToHex(byte[] buffer) {
        char[] resultChars=new char[buffer.length*2];
        for(int j=0;j<buffer.length;j++){
            // The 0xFF mask turns a negative byte into 0..255, so -1 prints as "FF"; each byte
            // yields exactly two characters.
            int v=buffer[j]&0xFF;
            resultChars[j*2]=hexArray[v>>>4];
            resultChars[j*2+1]=hexArray[v&0x0F];
        }
        return new String(resultChars);
    }

    public static float celsiusToFahrenheit(float value) {
        // 100 gives 212, and 0 gives 32.
        return (float) (value * 1.8) + 32;
    }

    public static float fahrenheitToCelsius(float value) {
        // 0.5555556 approximates 5/9, so 212 gives about 100, with float rounding.
        return (value - 32) * 0.5555556F;
    }

    public static String hexToBinary(String str) {
        return Integer.toBinaryString(Integer.parseInt(str, 16));
    }

    /**
     * Reads hexStr two characters per byte, then decodes the bytes with the named charset. An odd
     * length, a non-hex pair or an unknown charset name is logged and yields the empty string.
     */
    public static String hexToString(String hexStr, String charsetName) {
        String res = "";
        try {
            ByteBuffer buffer = ByteBuffer.allocate(hexStr.length() / 2);
            for (int i = 0; i < hexStr.length(); i += 2) {
                String output = hexStr.substring(i, (i + 2));
                int decimal = Integer.parseInt(output, 16);
                buffer.put((byte) decimal);
            }
            // Rewinding after the puts sets the position back to 0, so decode reads every byte
            // written.
            buffer.rewind();
            Charset cs = Charset.forName(charsetName);
            CharBuffer cb = cs.decode(buffer);
            res = cb.toString();
        } catch(Exception e) {
            AppCore.printException(e);
        }
        return res;
    }

    public static String hexToUtf8(String str) {
        return hexToString(str, "UTF-8");
    }

    /**
     * Appends '\n' after every line including the last, so "a" becomes "a\n". The stream is
     * decoded with the platform default charset and closed in finally, and text read before an
     * IOException is still returned.
     */
    public static String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            AppCore.printException(e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                AppCore.printException(e);
            }
        }
        return sb.toString();
    }

    /**
     * Space-separated UTF-16 code units with a trailing space: "AB" gives "65 66 ".
     */
    public static String toCharCodes(String text) {
        StringBuilder builder = new StringBuilder();
        for (char character : text.toCharArray()) {
            builder.append((int)character).append(" ");
        }
        return builder.toString();
    }

    /**
     * Returns value unchanged when it is null or not longer than length. Otherwise it cuts value
     * to length characters and may append "...", so ("abcdef", 3, true) gives "abc...".
     */
    public static String truncate(String value, int length, boolean dots) {
        String res = value;
        if (value != null && value.length() > length) {
            res = value.substring(0, length);
            if (dots) {
                res = res + "...";
            }
        }
        return res;
    }
}
