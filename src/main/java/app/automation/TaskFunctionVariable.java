/*
 * Evaluates one of 35 numbered string, encoding, hashing and arithmetic functions on one or two
 * inputs and stores the result in a named variable. The label holds "function|input1|variable" or
 * "function|input1|input2|variable", and each input passes through resolvePlaceholders before use.
 * start() only reports that nothing ran; stop() does the work, writes the value through the
 * DialogViewModel from getVariables() and dispatches itself with a status message. A function that
 * fails stores "ERROR", while a malformed label or missing variable name shows an error toast and
 * writes nothing.
 */
package app.automation;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

import java.net.URLEncoder;
import java.util.Random;
import java.util.zip.CRC32;

import app.base.ActionType;
import app.base.BaseAction;
import app.dialog.contract.DialogViewModel;
import app.settings2.ResourceHelper;
import app.util.ConversionUtils;
import app.util.CryptoUtils;
import app.util.NotificationUtils;

public class TaskFunctionVariable extends BaseAction {
    /**
     * Supplies both the status messages and the title array used to name the function in the
     * success message.
     */
    private final ResourceHelper resources = AppCore.getInstance().getManager();

    public TaskFunctionVariable() {
        super(ActionType.TASK);
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_func_var_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String status;

        try {
            String input1 = null;
            String input2 = null;
            String varName = null;
            // Default result for every path that assigns nothing: a thrown conversion, a null or
            // empty hash, or a two-input function given only three label parts. Example: label
            // "0|5|x" has no input2, so addition is skipped and x is set to "ERROR".
            String funcValue = "ERROR";
            String[] paramArray = getLabel().split("\\|");

            // Only three or four parts are valid; any other count, such as one caused by an extra
            // "|" inside an input, goes to the outer catch, which shows the toast and writes no
            // variable.
            if (paramArray.length < 3 || paramArray.length > 4) {
                throw new Exception("Data are incorrect!");
            }

            // A non-numeric first part makes parseInt throw into the same outer catch; the range 0
            // to 34 matches the cases of the switch below.
            final int functionNumber = Integer.parseInt(paramArray[0]);
            if (functionNumber < 0 || functionNumber > 34) {
                throw new Exception("Data are incorrect!");
            }

            final String[] functionTitles = resources.getStringArray(R.array.task_func_var_func_titles_arrays);

            // Input 1
            final String rawInput1 = paramArray[1];
            // Placeholders are resolved after splitting, so a resolved value containing "|" does
            // not change the part count.
            input1 = resolvePlaceholders(rawInput1);

            // Function title
            String funcTitle = functionTitles[functionNumber];

            // Input 2 / Variable name
            if (paramArray.length == 3) {
                // With three parts input2 stays null, so every two-input function leaves "ERROR".
                varName = paramArray[2];
            }
            if (paramArray.length == 4) {
                // With four parts the third part is input2 and the fourth is the variable name.
                final String rawInput2 = paramArray[2];
                input2 = resolvePlaceholders(rawInput2);
                varName = paramArray[3];
            }

            // If input1 is null no function runs and the variable still receives "ERROR".
            if (input1 != null) {
                // Exceptions from parsing, substring or conversion are swallowed here, so a
                // failing function still stores "ERROR" and reports the success status rather than
                // the toast.
                try {
                    switch (functionNumber) {
                        // Functions 0 to 3, 10, 11, 12, 22, 31 and 32 need a non-empty input2;
                        // without it they leave "ERROR".
                        case 32:
                            // XOR
                            if (input2 != null && !input2.isEmpty()) {
                                funcValue = CryptoUtils.applyXor(input1, input2);
                            }
                            break;
                        case 31:
                            // Combine I1 and I2
                            if (input2 != null && !input2.isEmpty()) {
                                funcValue = CryptoUtils.combineValues(input1, input2);
                            }
                            break;
                        case 30:
                            // HEX to Binary
                            funcValue = ConversionUtils.hexToBinary(input1);
                            break;
                        case 29:
                            // Binary to HEX
                            funcValue = ConversionUtils.binaryToHex(input1);
                            break;
                        case 28:
                            // Int to Hex
                            funcValue = Integer.toHexString(Integer.parseInt(input1.replace(",", "."))).toUpperCase();
                            break;
                        case 27:
                            // Hex to Int
                            funcValue = String.valueOf(Integer.parseInt(input1.replace(",", "."), 16));
                            break;
                        case 26:
                            // Hex to UTF8
                            funcValue = ConversionUtils.hexToUtf8(input1);
                            break;
                        case 25:
                            // UTF8 to Hex
                            funcValue = ConversionUtils.bytesToHex(input1.getBytes());
                            break;
                        case 24:
                            // URL Encode
                            funcValue = URLEncoder.encode(input1, "utf-8");
                            break;
                        case 23:
                            // UTF8 to integer ASCII
                            funcValue = ConversionUtils.toCharCodes(input1);
                            break;
                        case 22:
                            // Remove Chars
                            if (input2 != null && !input2.isEmpty()) {
                                // Removes every occurrence of input2 as literal text, not as a
                                // pattern.
                                funcValue = input1.replace(input2, "");
                            }
                            break;
                        case 21:
                            // Trim
                            funcValue = input1.trim();
                            break;
                        case 20:
                            // First character to upper
                            funcValue = input1.substring(0, 1).toUpperCase() + input1.substring(1);
                            break;
                        case 19:
                            // First character to lower
                            funcValue = input1.substring(0, 1).toLowerCase() + input1.substring(1);
                            break;
                        case 18:
                            // To upper
                            funcValue = input1.toUpperCase();
                            break;
                        case 17:
                            // To lower
                            funcValue = input1.toLowerCase();
                            break;
                        case 16:
                            // CRC32
                            CRC32 crc32 = new CRC32();
                            crc32.update(input1.getBytes());
                            // getValue() returns the unsigned checksum as a long; %08X zero-pads
                            // it to eight uppercase hex digits.
                            funcValue = String.format("%08X", crc32.getValue());
                            break;
                        case 15:
                        case 14:
                        case 13: {
                            // MD5, SHA-1, SHA-512
                            String hashValue;
                            // 15 selects MD5, 14 selects SHA-1, and 13 falls to the default branch
                            // for SHA-512.
                            switch (functionNumber) {
                                case 15:
                                    hashValue = CryptoUtils.md5Hex(input1);
                                    break;
                                case 14:
                                    hashValue = CryptoUtils.sha1Hex(input1);
                                    break;
                                default:
                                    hashValue = CryptoUtils.sha512Hex(input1);
                                    break;
                            }

                            // A null or empty hash from the helper keeps "ERROR" rather than
                            // storing an empty value.
                            if (hashValue != null && !hashValue.isEmpty()) {
                                funcValue = hashValue;
                            }
                            break;
                        }
                        case 12:
                            // Get random integer number between I1 and I2
                            if (input2 != null && !input2.isEmpty()) {
                                // intValue() truncates toward zero, so "1.9" becomes 1 and "-1.9"
                                // becomes -1.
                                int intValue1 = Double.valueOf(input1.replace(",", ".")).intValue();
                                int intValue2 = Double.valueOf(input2.replace(",", ".")).intValue();

                                // The bound adds 1 so both ends are inclusive: I1 = 1 and I2 = 6
                                // give nextInt(6) + 1, a value from 1 to 6. If I2 is less than I1
                                // the bound is zero or negative, nextInt throws, and "ERROR" is
                                // stored.
                                funcValue = String.valueOf(new Random().nextInt((intValue2 - intValue1) + 1) + intValue1);
                            }
                            break;
                        case 11:
                            // Maximum between I1 and I2
                            if (input2 != null && !input2.isEmpty()) {
                                double greaterValue = Math.max(
                                        Double.parseDouble(input1.replace(",", ".")),
                                        Double.parseDouble(input2.replace(",", ".")));

                                int intValue = (int) greaterValue;
                                // Whole results print without ".0": the maximum of "2" and "3.0"
                                // is 3.0, which prints "3", while 2.5 prints "2.5". The int cast
                                // saturates, so a whole number beyond the int range, like 1e10,
                                // fails the check and prints "1.0E10".
                                funcValue = greaterValue == intValue ? String.valueOf(intValue) : String.valueOf(greaterValue);
                            }
                            break;
                        case 10:
                            // Minimum between I1 and I2
                            if (input2 != null && !input2.isEmpty()) {
                                double smallerValue = Math.min(
                                        Double.parseDouble(input1.replace(",", ".")),
                                        Double.parseDouble(input2.replace(",", ".")));

                                int intValue = (int) smallerValue;
                                funcValue = smallerValue == intValue ? String.valueOf(intValue) : String.valueOf(smallerValue);
                            }
                            break;
                        case 9: {
                            // Ceiling
                            double ceiling = Math.ceil(Double.parseDouble(input1.replace(",", ".")));
                            int intValue = (int) ceiling;
                            funcValue = ceiling == intValue ? String.valueOf(intValue) : String.valueOf(ceiling);
                            break;
                        }
                        case 8: {
                            // Floor
                            double floor = Math.floor(Double.parseDouble(input1.replace(",", ".")));
                            int intValue = (int) floor;
                            funcValue = floor == intValue ? String.valueOf(intValue) : String.valueOf(floor);
                            break;
                        }
                        case 7: {
                            // Round
                            double roundedValue = Math.round(Double.parseDouble(input1.replace(",", ".")));
                            int intValue = (int) roundedValue;
                            funcValue = roundedValue == intValue ? String.valueOf(intValue) : String.valueOf(roundedValue);
                            break;
                        }
                        case 6: {
                            // Absolute value
                            double absoluteValue = Math.abs(Double.parseDouble(input1.replace(",", ".")));
                            int intValue = (int) absoluteValue;
                            funcValue = absoluteValue == intValue ? String.valueOf(intValue) : String.valueOf(absoluteValue);
                            break;
                        }
                        case 5: {
                            // Decrement
                            double decrement = Double.parseDouble(input1.replace(",", ".")) - 1;
                            int intValue = (int) decrement;
                            funcValue = decrement == intValue ? String.valueOf(intValue) : String.valueOf(decrement);
                            break;
                        }
                        case 4: {
                            // Increment
                            double increment = Double.parseDouble(input1.replace(",", ".")) + 1;
                            int intValue = (int) increment;
                            funcValue = increment == intValue ? String.valueOf(intValue) : String.valueOf(increment);
                            break;
                        }
                        case 3: {
                            // Divide double by double
                            if (input2 != null && !input2.isEmpty()) {
                                // Division by zero does not throw for doubles: "1" by "0" gives
                                // Infinity, whose int cast differs, so "Infinity" is stored, and
                                // "0" by "0" stores "NaN". "7" by "2" gives "3.5" and "6" by "2"
                                // gives "3".
                                double quotient = Double.parseDouble(input1.replace(",", "."))
                                        / Double.parseDouble(input2.replace(",", "."));
                                int intValue = (int) quotient;
                                funcValue = quotient == intValue ? String.valueOf(intValue) : String.valueOf(quotient);
                            }
                            break;
                        }
                        case 2: {
                            // Multiply double by double
                            if (input2 != null && !input2.isEmpty()) {
                                // "2.5" times "4" is 10.0, stored as "10".
                                double product = Double.parseDouble(input1.replace(",", "."))
                                        * Double.parseDouble(input2.replace(",", "."));
                                int intValue = (int) product;
                                funcValue = product == intValue ? String.valueOf(intValue) : String.valueOf(product);
                            }
                            break;
                        }
                        case 1: {
                            // Subtract double from double
                            if (input2 != null && !input2.isEmpty()) {
                                // "5" minus "7.5" stores "-2.5".
                                double subtracted = Double.parseDouble(input1.replace(",", "."))
                                        - Double.parseDouble(input2.replace(",", "."));
                                int intValue = (int) subtracted;
                                funcValue = subtracted == intValue ? String.valueOf(intValue) : String.valueOf(subtracted);
                            }
                            break;
                        }
                        case 0: {
                            // Add double to double
                            if (input2 != null && !input2.isEmpty()) {
                                // Binary doubles can show rounding: "0.1" plus "0.2" stores
                                // "0.30000000000000004".
                                double added = Double.parseDouble(input1.replace(",", "."))
                                        + Double.parseDouble(input2.replace(",", "."));
                                int intValue = (int) added;
                                funcValue = added == intValue ? String.valueOf(intValue) : String.valueOf(added);
                            }
                            break;
                        }
                        case 34:
                            // Convert value from degrees Celsius to Fahrenheit
                            float celsiusTemp = Float.parseFloat(input1.replace(",", "."));
                            float fahrenheitTemp = ConversionUtils.celsiusToFahrenheit(celsiusTemp);
                            int fahrenheitInt = (int) fahrenheitTemp;
                            funcValue = fahrenheitTemp == fahrenheitInt ? String.valueOf(fahrenheitInt) : String.valueOf(fahrenheitTemp);
                            break;
                        case 33:
                            // Convert value from degrees Fahrenheit to Celsius
                            float fahrenheitTempInput = Float.parseFloat(input1.replace(",", "."));
                            float celsiusTempOutput = ConversionUtils.fahrenheitToCelsius(fahrenheitTempInput);
                            int celsiusInt = (int) celsiusTempOutput;
                            funcValue = celsiusTempOutput == celsiusInt ? String.valueOf(celsiusInt) : String.valueOf(celsiusTempOutput);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // A failing function keeps the "ERROR" value
                }
            }

            // The name is checked only after the function runs; a missing or empty name goes to
            // the outer catch, and the computed value is not stored.
            if (varName == null || varName.isEmpty()) {
                throw new Exception();
            }

            DialogViewModel vm = getVariables();
            // With no view model nothing is stored, yet the success status is still reported.
            if (vm != null) {
                vm.updateValue(varName, funcValue);
            }

            // Success message: the fixed prefix followed by the selected function's title.
            status = resources.getString(R.string.task_func_var) + " " + funcTitle;
        } catch (Exception e) {
            // Reached for a malformed label, an out-of-range or non-numeric function number, a
            // missing variable name, or any failure outside the inner try.
            NotificationUtils.showToast(resources.getString(R.string.task_func_var_error));

            status = resources.getString(R.string.task_func_var_ignored);
        }

        setMessage(status);
        dispatchResult(this);
    }
}
