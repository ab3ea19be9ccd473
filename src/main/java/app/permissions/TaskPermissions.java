/*
 * Maps each automation task type to the Android permission strings it needs, adding or dropping
 * entries by the running SDK level and the device manufacturer, and maps a permission string to a
 * small integer group code. getRequiredPermissions resolves an int id through TaskType.fromId, and
 * a switch then appends permissions in a fixed order to a fresh list. A caller can pass each entry
 * of that list to getPermissionCode to get a code, which is -1 for any string that method has no
 * case for. The class keeps no state, and the only platform values it reads are
 * Build.VERSION.SDK_INT and Build.MANUFACTURER.
 */
package app.permissions;

import android.Manifest;
import android.os.Build;

import java.util.ArrayList;

/**
 * Has no fields and only static methods, so it is used through the class name; being abstract, it
 * cannot be instantiated directly.
 */
public abstract class TaskPermissions {
    /*
        Return the list of permissions required by a task type.
        Return an empty list for an unknown task type id,
        and null for a task type that is not handled here.
    */
    public static ArrayList<String> getRequiredPermissions(int taskTypeId) {
        // A new list is built on every call, so callers own the result and can change it without
        // affecting later lookups.
        ArrayList<String> permissions = new ArrayList<>();
        // A null from fromId skips the switch entirely, and the still-empty list is returned from
        // the else branch below.
        TaskType taskType = TaskType.fromId(taskTypeId);
        if (taskType != null) {
            // Each case group appends its entries in a fixed order and then breaks. A listed type
            // with nothing to add, such as TASK_LAUNCH_APP, yields an empty non-null list, while
            // an enum constant with no case label reaches default and yields null; callers can
            // tell the two apart only by that null.
            switch (taskType) {
                case TASK_WIFI_STATE:
                    permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
                    permissions.add(Manifest.permission.CHANGE_WIFI_STATE);
                    // TIRAMISU is API 33, so on an API 33 device this case returns three entries
                    // (ACCESS_WIFI_STATE, CHANGE_WIFI_STATE, NEARBY_WIFI_DEVICES), and below that
                    // only the first two.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permissions.add(Manifest.permission.NEARBY_WIFI_DEVICES);
                    }
                    break;

                case TASK_HOTSPOT_STATE:
                    permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
                    permissions.add(Manifest.permission.CHANGE_WIFI_STATE);
                    permissions.add(Manifest.permission.WRITE_SETTINGS);
                    // O is API 26. The hotspot list therefore has 6 entries on API 33 and up, 5 on
                    // API 26 through 32, and 3 below API 26.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permissions.add(Manifest.permission.NEARBY_WIFI_DEVICES);
                    }
                    break;

                // All four network task types share one block, so they always receive identical
                // lists.
                case TASK_WIFI_NETWORK:
                case TASK_WIFI_NETWORK_OPEN:
                case TASK_WIFI_NETWORK_WPA:
                case TASK_WIFI_NETWORK_WEP:
                    permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
                    permissions.add(Manifest.permission.CHANGE_WIFI_STATE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permissions.add(Manifest.permission.NEARBY_WIFI_DEVICES);
                    }
                    break;

                case TASK_BLUETOOTH_STATE:
                case TASK_BLUETOOTH_DEVICE_CONNECT:
                case TASK_BLUETOOTH_DISCOVERABLE:
                case TASK_BLUETOOTH_DEVICE_UNPAIR:
                case TASK_BLUETOOTH_DEVICE_DISCONNECT:
                    permissions.add(Manifest.permission.BLUETOOTH_ADMIN);
                    permissions.add(Manifest.permission.BLUETOOTH);
                    // The manufacturer check runs on every lookup of these five Bluetooth types.
                    // On a matching device at API 31 or higher the list is BLUETOOTH_ADMIN,
                    // BLUETOOTH, WRITE_SETTINGS, BLUETOOTH_SCAN, BLUETOOTH_CONNECT; on any other
                    // device at that level it has 4 entries, and below API 31 it has 2.
                    if (isSamsungDevice()) {
                        permissions.add(Manifest.permission.WRITE_SETTINGS);
                    }
                    // S is API 31, so the scan and connect entries appear only from that level
                    // upward.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        permissions.add(Manifest.permission.BLUETOOTH_SCAN);
                        permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
                    }
                    break;

                case TASK_WIFI_FORGOT_NETWORK:
                    permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
                    permissions.add(Manifest.permission.CHANGE_WIFI_STATE);
                    break;

                case TASK_MOBILE_DATA_STATE:
                    permissions.add(Manifest.permission.WRITE_SETTINGS);
                    break;

                case TASK_END_CALL:
                    permissions.add(Manifest.permission.CALL_PHONE);
                    break;
                case TASK_ALARM_SET:
                case TASK_TIMER_SET:
                case TASK_ALARM_DISMISS_ALL:
                case TASK_ALARM_IN:
                    // The alarm permission is given as a literal string, not a Manifest constant.
                    // getPermissionCode has no case for it, so it maps to -1 there.
                    permissions.add("com.android.alarm.permission.SET_ALARM");
                    break;
                case TASK_SOUND_LEVEL_1:
                case TASK_SOUND_LEVEL_2:
                case TASK_SOUND_LEVEL_3:
                case TASK_SOUND_LEVEL_4:
                case TASK_SOUND_LEVEL_5:
                case TASK_SOUND_LEVEL_6:
                case TASK_SOUND_LEVEL_7:
                case TASK_SPEAKER_PHONE:
                    permissions.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
                    break;
                case TASK_SOUND_MODE:
                    permissions.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
                    permissions.add(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
                    break;
                case TASK_SOUND_PLAY_FILE:
                    // The app-defined STORAGE_ROOT_PATH string is always added, and
                    // WRITE_EXTERNAL_STORAGE only below API 33. On API 33 and up the list
                    // therefore holds just the one app-defined entry, which getPermissionCode maps
                    // to 14; WRITE_EXTERNAL_STORAGE maps to 9.
                    permissions.add("zendeno.permission.STORAGE_ROOT_PATH");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    break;
                case TASK_SOUND_RINGTONE1:
                case TASK_SOUND_RINGTONE2:
                case TASK_SOUND_RINGTONE3:
                    permissions.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
                    permissions.add(Manifest.permission.WRITE_SETTINGS);
                    break;
                // This case and TASK_SOUND_DO_NOT_DISTURB_PLUS produce the same single-entry list,
                // which getPermissionCode maps to code 12.
                case TASK_SOUND_DO_NOT_DISTURB:
                    permissions.add(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
                    break;
                case TASK_SOUND_DO_NOT_DISTURB_PLUS:
                    permissions.add(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
                    break;
                case TASK_SOUND_START_MIC_RECORDING:
                case TASK_SOUND_STOP_MIC_RECORDING:
                    // RECORD_AUDIO comes first, followed by the same storage pair used by the file
                    // tasks; in getPermissionCode these give 5, then 14, then 9 below API 33.
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                    permissions.add("zendeno.permission.STORAGE_ROOT_PATH");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    break;
                case TASK_SCREEN_BRIGHTNESS:
                case TASK_SCREEN_BRIGHTNESS_MODE:
                case TASK_SCREEN_AUTO_ROTATE:
                case TASK_SCREEN_NOTIFICATION_LIGHT:
                case TASK_SCREEN_DISPLAY_SLEEP:
                case TASK_SCREEN_ADAPTIVE_BRIGHTNESS:
                    permissions.add(Manifest.permission.WRITE_SETTINGS);
                    break;
                case TASK_SCREEN_CHANGE_WALLPAPER:
                    // SET_WALLPAPER precedes the storage entries; it has no case in
                    // getPermissionCode, so it maps to -1.
                    permissions.add(Manifest.permission.SET_WALLPAPER);
                    permissions.add("zendeno.permission.STORAGE_ROOT_PATH");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    break;
                case TASK_SCREEN_SHOW_IMAGE:
                    permissions.add("zendeno.permission.STORAGE_ROOT_PATH");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    break;
                case TASK_SCREEN_PRINT_IMAGE:
                    permissions.add("zendeno.permission.STORAGE_ROOT_PATH");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    break;
                case TASK_CONFIG_SYNC_STATE:
                    // Both sync entries are Manifest constants; neither appears in
                    // getPermissionCode, so each maps to -1.
                    permissions.add(Manifest.permission.READ_SYNC_SETTINGS);
                    permissions.add(Manifest.permission.WRITE_SYNC_SETTINGS);
                    break;
                case TASK_CONFIG_AIR_VIEW:
                case TASK_CONFIG_TOOLBOX:
                case TASK_CONFIG_MULTI_WINDOW:
                case TASK_CONFIG_BLOCKING_MODE:
                case TASK_CONFIG_POWER_SAVING_MODE:
                case TASK_CONFIG_DRIVING_MODE:
                case TASK_CONFIG_SAMSUNG:
                case TASK_CONFIG_HAPTIC_FEEDBACK:
                    // Eight configuration task types share this single WRITE_SETTINGS entry, which
                    // getPermissionCode maps to 10.
                    permissions.add(Manifest.permission.WRITE_SETTINGS);
                    break;
                case TASK_CONFIG_TIMEZONE:
                    // This literal string has no case in getPermissionCode, so it maps to -1.
                    permissions.add("android.permission.SET_TIME_ZONE");
                    break;
                case TASK_CONFIG_ADV_SETTING:
                    permissions.add(Manifest.permission.WRITE_SETTINGS);
                    break;
                case TASK_MISC_INSERT_EVENT:
                case TASK_MISC_TIMESTAMPING:
                    permissions.add(Manifest.permission.READ_CALENDAR);
                    permissions.add(Manifest.permission.WRITE_CALENDAR);
                    break;
                case TASK_MISC_VIBRATE:
                case TASK_MISC_MORSE_CODE:
                    permissions.add(Manifest.permission.VIBRATE);
                    break;
                case TASK_MISC_EXPAND_NOTIFICATIONS:
                    // This literal string also has no code in getPermissionCode and maps to -1.
                    permissions.add("android.permission.EXPAND_STATUS_BAR");
                    break;
                case TASK_MISC_KILL_APP:
                    permissions.add(Manifest.permission.KILL_BACKGROUND_PROCESSES);
                    break;
                case TASK_MISC_PHONE_CALL:
                    permissions.add(Manifest.permission.CALL_PHONE);
                    break;
                case TASK_MISC_SEND_EMAIL:
                case TASK_NETWORK_PING:
                case TASK_NETWORK_HTTP_GET:
                case TASK_NETWORK_HTTP_GET_TO_VAR:
                case TASK_NETWORK_HTTP_POST:
                case TASK_NETWORK_HTTP_POST_TO_VAR:
                case TASK_NETWORK_HTTP_AUTH:
                case TASK_NETWORK_HTTP_REST:
                case TASK_NETWORK_SEND_UDP:
                case TASK_NETWORK_WOL:
                    // Ten task types get only INTERNET here. The download case below adds INTERNET
                    // on its own line and then continues into the storage block.
                    permissions.add(Manifest.permission.INTERNET);
                    break;
                case TASK_DOWNLOAD_FILE:
                    permissions.add(Manifest.permission.INTERNET);
                    // fall through: also needs the storage permissions
                case TASK_MISC_OPEN_FILE:
                case TASK_MISC_WRITE_FILE:
                case TASK_MISC_FILE2TTS:
                case TASK_MISC_TIMESTAMPING_TO_FILE:
                case TASK_FOLDER_CREATE:
                case TASK_FILE_COPY:
                case TASK_FOLDER_COPY:
                case TASK_FILE_MOVE:
                case TASK_FOLDER_MOVE:
                case TASK_FILE_DELETE:
                case TASK_FOLDER_DELETE:
                case TASK_FOLDER_ZIP:
                case TASK_FILE_UNZIP:
                case TASK_SCREENSHOT:
                    // Shared by fifteen labels, including the download case that falls into it.
                    // For TASK_DOWNLOAD_FILE on API 34 the result is INTERNET, then
                    // STORAGE_ROOT_PATH; on API 30 WRITE_EXTERNAL_STORAGE follows as a third
                    // entry.
                    permissions.add("zendeno.permission.STORAGE_ROOT_PATH");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    break;
                case TASK_MISC_NOTIFICATION_ALERT:
                case TASK_MISC_WEAR_NOTIFICATION:
                    // Below API 33 nothing is added, so these notification tasks return an empty,
                    // non-null list there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permissions.add("android.permission.POST_NOTIFICATIONS");
                    }
                    break;
                case TASK_COND_WIFI:
                case TASK_COND_WIFI_NETWORK:
                    permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
                    break;
                case TASK_COND_BLUETOOTH:
                    permissions.add(Manifest.permission.BLUETOOTH);
                    break;
                case TASK_COND_HTTP_GET:
                case TASK_COND_INTERNET_AVAILABILITY:
                    permissions.add(Manifest.permission.INTERNET);
                    break;
                case TASK_COND_IMEI:
                    // READ_PHONE_STATE is matched by the literal case in getPermissionCode and
                    // maps to the phone group, 6.
                    permissions.add(Manifest.permission.READ_PHONE_STATE);
                    break;
                case TASK_COND_IS_DEVICE_PAIRED:
                    permissions.add(Manifest.permission.BLUETOOTH);
                    break;
                case TASK_COND_IS_APP_RUNNING:
                    permissions.add("android.permission.PACKAGE_USAGE_STATS");
                    break;
                case TASK_COND_IS_FILE_EXIST:
                case TASK_COND_IS_FILE_CONTENT:
                case TASK_COND_IS_DIRECTORY_EXIST:
                    // Traced through the fall-through: TASK_COND_IS_FILE_EXIST on API 30 gives
                    // STORAGE_ROOT_PATH then WRITE_EXTERNAL_STORAGE, and on API 34 only
                    // STORAGE_ROOT_PATH. TASK_COND_IS_ROOT enters one label later, so on API 34 it
                    // returns an empty list.
                    permissions.add("zendeno.permission.STORAGE_ROOT_PATH");
                    // fall through: also needs the storage permission
                case TASK_COND_IS_ROOT:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    break;
                case TASK_COND_IS_SYNC:
                    // This literal has the same value as Manifest.permission.READ_SYNC_SETTINGS,
                    // so it behaves like the constant used for TASK_CONFIG_SYNC_STATE.
                    permissions.add("android.permission.READ_SYNC_SETTINGS");
                    break;
                case TASK_COND_IS_HOTSPOT_WIFI:
                    permissions.add("android.permission.ACCESS_WIFI_STATE");
                    break;
                case TASK_COND_IS_MOBILE_DATA:
                    // ACCESS_NETWORK_STATE has no case in getPermissionCode, so it maps to -1.
                    permissions.add("android.permission.ACCESS_NETWORK_STATE");
                    break;
                case TASK_COND_IS_BLUETOOTH_DEVICE_CONNECTED:
                    permissions.add(Manifest.permission.BLUETOOTH);
                    break;
                case TASK_COND_IS_NFC:
                case TASK_COND_IS_NFC_BEAM:
                    permissions.add(Manifest.permission.NFC);
                    break;
                case TASK_COND_IS_WEBSITE_REACHABLE:
                case TASK_COND_IS_HTTP_STATUS_CODE:
                    permissions.add(Manifest.permission.INTERNET);
                    break;
                case TASK_COND_IS_WIFI_SIGNAL_LEVEL:
                    permissions.add("android.permission.ACCESS_WIFI_STATE");
                    break;
                case TASK_COND_IS_CELL_SIGNAL_LEVEL:
                case TASK_COND_IS_CELL_NETWORK_TYPE:
                case TASK_COND_IS_CELL_NETWORK_AVAILABLE:
                    permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
                    break;
                case TASK_PLANE_MODE:
                case TASK_GPS_MODE:
                case TASK_ZEN_MODE:
                    permissions.add(Manifest.permission.WRITE_SETTINGS);
                    break;
                case TASK_NFC_MODE:
                    permissions.add(Manifest.permission.NFC);
                    break;
                case TASK_BATTERY_SAVER:
                    permissions.add(Manifest.permission.WRITE_SETTINGS);
                    break;
                // No permission required for these tasks
                case TASK_OPENVPN:
                case TASK_MOBILE_CALL_LOG:
                case TASK_SOUND_MEDIA_CONTROL:
                case TASK_SOUND_BEEP:
                case TASK_SOUND_MEDIA_CONTROL_GG_MUSIC:
                case TASK_SOUND_STOP_MEDIA:
                case TASK_SCREEN_START_SCREENSAVER:
                case TASK_TOGGLE_FLASHLIGHT:
                case TASK_CONFIG_CAR_MODE:
                case TASK_CONFIG_OPEN_SETTINGS:
                case TASK_CONFIG_INPUT_METHOD:
                case TASK_CONFIG_SVOICE:
                case TASK_CONFIG_SPLANNER:
                case TASK_CONFIG_SECRET_CODE:
                case TASK_LAUNCH_APP:
                case TASK_LAUNCH_URL:
                case TASK_RUN_TOOL:
                case TASK_RUN_TASKER:
                case TASK_SPEAK_TTS:
                case TASK_DIALOG:
                case TASK_ROLL_DICE:
                case TASK_MISC_OK_GOOGLE:
                case TASK_MISC_DIAL:
                case TASK_MISC_MAIL:
                case TASK_MISC_SMS:
                case TASK_MISC_GEO:
                case TASK_MISC_ADDRESS:
                case TASK_MISC_EVENT:
                case TASK_MISC_SPEAK_TIME:
                case TASK_MISC_COPYINTO_CLIPBOARD:
                case TASK_MISC_SLEEP_TIMER:
                case TASK_MISC_GO_HOME:
                case TASK_MISC_UNINSTALL_APP:
                case TASK_MISC_SEND_SMS:
                case TASK_MISC_SEND_INTENT:
                case TASK_MISC_TWITTER:
                case TASK_MISC_SHOW_APP_DETAILS:
                case TASK_MISC_EDITVAR:
                case TASK_MISC_DELVAR:
                case TASK_MISC_RUN_PROFILE:
                case TASK_MISC_RUN_SHORTCUT:
                case TASK_MISC_INPUT_FIELD:
                case TASK_MISC_DESTINATION:
                case TASK_MISC_GEO_SEARCH:
                case TASK_MISC_STREETVIEW:
                case TASK_MISC_SEARCH:
                case TASK_MISC_MULTIPLE_INPUT_TO_VAR:
                case TASK_DEV_EXIT:
                case TASK_COND_END:
                case TASK_COND_TIME:
                case TASK_COND_DAY:
                case TASK_COND_YES_NO_DIALOG:
                case TASK_COND_CLIPBOARD:
                case TASK_COND_IS_PLUGGED_IN:
                case TASK_COND_IS_APP_INSTALLED:
                case TASK_COND_IS_SCAN_NUMBER:
                case TASK_COND_IS_CAR_MODE:
                case TASK_COND_IS_BRIGHTNESS_MODE:
                case TASK_COND_IS_AUTO_ROTATE:
                case TASK_COND_IS_NOTIFICATION_LIGHT:
                case TASK_COND_IS_HAPTIC_FEEDBACK:
                case TASK_COND_IS_AIRPLANE:
                case TASK_COND_IS_GPS:
                case TASK_COND_IS_WIRED_HEADSET:
                case TASK_COND_IS_ZEN_MODE:
                case TASK_COND_IS_VAR_EQUAL:
                case TASK_COND_IS_BATTERY_LEVEL:
                case TASK_COND_IS_BRIGHTNESS_LEVEL:
                case TASK_COND_IS_SOUND_LEVEL_1:
                case TASK_COND_IS_SOUND_LEVEL_2:
                case TASK_COND_IS_SOUND_LEVEL_3:
                case TASK_COND_IS_SOUND_LEVEL_4:
                case TASK_COND_IS_SOUND_LEVEL_5:
                case TASK_COND_IS_SOUND_LEVEL_6:
                case TASK_COND_IS_SOUND_LEVEL_7:
                case TASK_COND_IS_VAR_EXIST:
                case TASK_COND_IS_SOUND_PROFILE:
                case TASK_COND_IS_MUSIC:
                case TASK_COND_IS_BATTERY_SAVER:
                case TASK_COND_IS_BATTERY_TEMP:
                case TASK_COND_IS_VAR_RANGE:
                case TASK_COND_IS_DAYOFMONTH:
                case TASK_COND_IS_MONTH:
                case TASK_COND_IS_YEAR:
                case TASK_COND_IS_DATE:
                case TASK_COND_IS_PHONE_CALL_STATE:
                case TASK_COND_ELSE:
                case TASK_MISC_KILL_APP_ROOT:
                case TASK_REBOOT_DEVICE:
                case TASK_SHUTDOWN_DEVICE:
                case TASK_EXE_CMD:
                case TASK_DISABLE_APP:
                case TASK_ENABLE_APP:
                case TASK_BUTTON:
                case TASK_KEYBOARD:
                case TASK_DPAD:
                case TASK_NUMPAD:
                case TASK_GAMEPAD:
                case TASK_LOCKSCREEN:
                case TASK_MISC_FUNC_VAR:
                case TASK_SETTINGS_PANEL_CONNECTIVITY:
                case TASK_SETTINGS_PANEL_WIFI:
                case TASK_SETTINGS_PANEL_VOLUME:
                case TASK_SETTINGS_PANEL_NFC:
                    break;
                default:
                    // Null is returned for any TaskType constant that has no label above,
                    // including any constant added to the enum later without a case here. Callers
                    // must null-check before iterating.
                    return null;
            }
            // Reached after every break, with the entries added by the matched case group.
            return permissions;
        } else {
            // Reached only when fromId gave null, so this list is always empty.
            return permissions;
        }
    }

    // *** Utils ***

    /*
        Return required permission code.
        Return -1 for unknown permission
    */
    public static int getPermissionCode(String permission) {
        // Switching on a String compares by equals, so a null argument throws NullPointerException
        // instead of returning -1. Codes group related permissions and are not assigned in source
        // order; for example 12 and 13 appear before 7.
        switch (permission) {
            case android.Manifest.permission.READ_CALENDAR:
            case android.Manifest.permission.WRITE_CALENDAR:
                return 1;
            case android.Manifest.permission.CAMERA:
                return 2;
            case android.Manifest.permission.READ_CONTACTS:
            case android.Manifest.permission.WRITE_CONTACTS:
            case android.Manifest.permission.GET_ACCOUNTS:
                return 3;
            case android.Manifest.permission.ACCESS_FINE_LOCATION:
            case android.Manifest.permission.ACCESS_COARSE_LOCATION:
                return 4;
            case android.Manifest.permission.RECORD_AUDIO:
                return 5;
            // Literal labels hold the same values as the Manifest constants of those names. Java
            // rejects duplicate case values, so each permission string can map to only one code.
            case "android.permission.ACCESS_NOTIFICATION_POLICY":
                // Notification policy (Do Not Disturb)
                return 12;
            case "android.permission.SYSTEM_ALERT_WINDOW":
                return 13;
            case "android.permission.BODY_SENSORS":
                return 7;
            // Eight phone-related strings share code 6, including the CALL_PHONE added for the
            // end-call and phone-call tasks.
            case "android.permission.PROCESS_OUTGOING_CALLS":
            case "android.permission.READ_CALL_LOG":
            case "android.permission.WRITE_CALL_LOG":
            case "android.permission.CALL_PHONE":
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
            case "android.permission.MODIFY_PHONE_STATE":
            case "android.permission.READ_PHONE_STATE":
            case "android.permission.USE_SIP":
                return 6;
            case android.Manifest.permission.READ_SMS:
            case android.Manifest.permission.RECEIVE_SMS:
            case android.Manifest.permission.RECEIVE_MMS:
            case android.Manifest.permission.RECEIVE_WAP_PUSH:
            case android.Manifest.permission.SEND_SMS:
                return 8;
            // Both external-storage permissions give 9; the storage blocks in
            // getRequiredPermissions add only the write one, and only below API 33.
            case android.Manifest.permission.READ_EXTERNAL_STORAGE:
            case android.Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return 9;
            case "android.permission.PACKAGE_USAGE_STATS":
                return 11;
            // WRITE_SETTINGS is the entry most often added by getRequiredPermissions, across
            // screen, configuration, mode and ringtone tasks, and always yields 10.
            case "android.permission.WRITE_SETTINGS":
            case "android.permission.WRITE_SECURE_SETTINGS":
                return 10;
            // The two Bluetooth runtime permissions and NEARBY_WIFI_DEVICES share 15. A Bluetooth
            // task on API 31 and up therefore yields 15 twice in its code list.
            case "android.permission.BLUETOOTH_SCAN":
            case "android.permission.BLUETOOTH_CONNECT":
            case Manifest.permission.NEARBY_WIFI_DEVICES:
                return 15;
            // Matches the literal POST_NOTIFICATIONS string added for the notification tasks on
            // API 33 and up, since the values are equal.
            case android.Manifest.permission.POST_NOTIFICATIONS:
                return 16;
            // The app-defined storage string gets its own code, 14, separate from the platform
            // storage code 9.
            case "zendeno.permission.STORAGE_ROOT_PATH":
                return 14;
            default:
                // Many strings that getRequiredPermissions produces land here, such as
                // ACCESS_WIFI_STATE, CHANGE_WIFI_STATE, BLUETOOTH, INTERNET, VIBRATE and NFC. For
                // example, TASK_WIFI_STATE on API 33 gives codes -1, -1, 15.
                return -1;
        }
    }

    /*
        Return true if the device is a Samsung device
    */
    public static boolean isSamsungDevice() {
        // The literal is the receiver, so a null Build.MANUFACTURER yields false rather than an
        // exception. equalsIgnoreCase matches the name in any letter case, and the result decides
        // whether Bluetooth tasks also get WRITE_SETTINGS.
        return "samsung".equalsIgnoreCase( Build.MANUFACTURER );
    }
}
