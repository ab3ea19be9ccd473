/*
 * Plays text as International Morse code through a one-shot vibration pattern. The text is
 * lowercased, stripped of diacritics and non-ASCII characters, and each remaining character is
 * looked up in a static table. The dots and dashes become alternating pause and vibration
 * durations collected in a list, which is copied into the long array handed to the system
 * Vibrator. Characters missing from the table are skipped, and spaces lengthen the pause before
 * them.
 */
package app.util;

import android.content.Context;
import android.os.Vibrator;

import com.zendeno.libs.core.AppCore;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class MorseVibrator {
    /**
     * Keys are one-character strings with letters in lowercase only, so lookups depend on the
     * lowercasing done in vibrateMorse.
     */
    private static final HashMap MORSE_TABLE;

    static {
        HashMap table = new HashMap();
        table.put("a", ".-");
        table.put("b", "-...");
        table.put("c", "-.-.");
        table.put("d", "-..");
        table.put("e", ".");
        table.put("f", "..-.");
        table.put("g", "--.");
        table.put("h", "....");
        table.put("i", "..");
        table.put("j", ".---");
        table.put("k", "-.-");
        table.put("l", ".-..");
        table.put("m", "--");
        table.put("n", "-.");
        table.put("o", "---");
        table.put("p", ".--.");
        table.put("q", "--.-");
        table.put("r", ".-.");
        table.put("s", "...");
        table.put("t", "-");
        table.put("u", "..-");
        table.put("v", "...-");
        table.put("w", ".--");
        table.put("x", "-..-");
        table.put("y", "-.--");
        table.put("z", "--..");
        table.put("0", "-----");
        table.put("1", ".----");
        table.put("2", "..---");
        table.put("3", "...--");
        table.put("4", "....-");
        table.put("5", ".....");
        table.put("6", "-....");
        table.put("7", "--...");
        table.put("8", "---..");
        table.put("9", "----.");
        table.put(".", ".-.-.-");
        table.put(",", "--..--");
        table.put("?", "..--..");
        table.put("'", ".----.");
        table.put("!", "-.-.--");
        table.put("/", "-..-.");
        table.put("(", "-.--.");
        table.put(")", "-.--.-");
        table.put("&", ".-...");
        table.put(":", "---...");
        table.put(";", "-.-.-.");
        table.put("=", "-...-");
        table.put("+", ".-.-.");
        table.put("-", "-....-");
        table.put("_", "..--.-");
        table.put("\"", ".-..-.");
        table.put("$", "...-..-");
        table.put("@", ".--.-.");
        MORSE_TABLE = table;
    }

    /**
     * Timings used: dot 200 ms, dash 500 ms, gap between symbols of a letter 200 ms, gap after a
     * letter 500 ms, and 1000 ms added per space. Null text does nothing.
     */
    public static void vibrateMorse(String text) {
        long[] timings;
        Long dashDuration = 500L;
        Long dotDuration = 200L;
        if (text != null) {
            /*
            (1) Normalize the string to remove diacritics
            (2) Remove all characters that are not in the ASCII range
            */
            String normalized = Normalizer.normalize(text.toLowerCase(Locale.ENGLISH), Normalizer.Form.NFD);
            // After NFD a letter such as "é" is split into "e" plus a combining mark; removing
            // non-ASCII drops the mark and keeps "e", while characters with no ASCII base vanish
            // entirely.
            Pattern pattern = Pattern.compile("[^\\p{ASCII}]");
            text = pattern.matcher(normalized).replaceAll("");

            Context context = AppCore.getInstance().getApplicationContext();
            ArrayList<Long> durations = new ArrayList<>();
            /*
            (3) There is always a pause before the first vibration
            */
            durations.add(0L);
            // Even indexes are pauses and odd ones vibrations, the layout Vibrator.vibrate
            // expects. A letter of n symbols adds n vibrations and n pauses, so the slot after
            // each letter is again a vibration. Example: "et" gives [0, 200, 500, 500, 500], that
            // is off 0, on 200 for e, off 500, on 500 for t, off 500.
            for (int i = 0; i < text.length(); i++) {
                String character = String.valueOf(text.charAt(i));
                if (character.equals(" ")) {
                    // Word gap: lengthen the pause that ends the previous letter
                    int last = durations.size() - 1;
                    // The last entry is always a pause (the initial 0 or a letter gap), so adding
                    // to it keeps the alternation. Example: "a b" gives [0, 200, 200, 500, 1500,
                    // 500, 200, ...].
                    durations.set(last, durations.get(last) + 1000L);
                } else {
                    String code = (String) MORSE_TABLE.get(character);
                    // A character without a table entry adds nothing, neither a vibration nor a
                    // gap.
                    if (code != null) {
                        for (int j = 0; j < code.length(); j++) {
                            String symbol = String.valueOf(code.charAt(j));
                            if (".".equals(symbol))
                                durations.add(dotDuration);
                            if ("-".equals(symbol))
                                durations.add(dashDuration);

                            // Pause after the dot or dash, except for the last one
                           if (j < code.length() - 1) {
                                durations.add(dotDuration);
                            }
                        }
                        // Pause between letters
                        durations.add(dashDuration);
                    }
                }
            }
            timings = new long[durations.size()];
            for (int k = 0; k < durations.size(); k++) {
                timings[k] = durations.get(k);
            }
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Repeat index -1 plays the pattern once; with no vibrator service nothing
                // happens.
                vibrator.vibrate(timings, -1);
            }
        }
    }
}
