/*
 * Runs one step of a larger sequence on the Android main thread and reports back to a listener,
 * and also expands {TOKEN} placeholders in text into live device, time, sensor and user-variable
 * values. A caller supplies a context, a listener and an optional variable repository through the
 * setters before calling startAsync. startAsync and stopAsync post start() and stop() to the main
 * thread, and any exception there becomes a toast followed by dispatchResult, which in turn posts
 * the listener callback to the main thread. Subclasses override start() and stop(), update the
 * shared TaskOptions through setMessage and setActive, and call dispatchResult themselves when
 * they finish normally.
 */
package app.base;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.zendeno.libs.core.AppCore;

import java.util.List;
import java.util.UUID;

import app.dialog.contract.DialogViewModel;
import app.executor.BackgroundExecutor;
import app.settings2.ObjectUtils;
import app.util.AudioUtils;
import app.util.ConversionUtils;
import app.util.CryptoUtils;
import app.util.DateUtils;
import app.util.FileUtils;
import app.util.LocationUtils;
import app.util.PhoneInfo;
import app.util.RadioControl;
import app.util.ScreenSettings;
import app.model.Variable;
import base.ResultListener;

/**
 * Abstract because start() and stop() carry only the skipped-flag bookkeeping; a concrete action
 * supplies the real work and decides when to call dispatchResult. The ActionType given to the
 * constructor is kept and returned by getSettings, but nothing in this class reads it.
 */
public abstract class BaseAction {

    /**
     * Null until setContext is called; getActivity and getContext hand it back unchanged, so any
     * subclass step that needs a context depends on setContext having run first.
     */
    private Context context;
    /**
     * Source of the {VAR_name} values read by replaceVariables; it may stay null, in which case
     * only the built-in tokens are expanded.
     */
    private DialogViewModel variables;
    /**
     * Starts as the empty string, and setLabel refuses null, so getLabel never returns null.
     */
    private String label = "";
    /**
     * One TaskOptions per action, created with the action and never replaced; setMessage,
     * setActive, start and stop all write into this same object.
     */
    private TaskOptions state = new TaskOptions();
    /**
     * The null initializer is always overwritten by the constructor.
     */
    private ActionType settings = null;
    /**
     * Receiver of dispatchResult; while it is null, results are dropped without notice.
     */
    private ResultListener listener = null;

    public BaseAction(ActionType settings) {
        this.settings = settings;
    }

    /**
     * Action Result.
     * @param action Action.
     */
    public void dispatchResult(BaseAction action) {
        // The listener is called later on the main thread, not within the caller's call. With no
        // listener set, the result is dropped.
        if (listener != null) {
            // Posting means a dispatch made from a background thread still reaches the listener on
            // the main thread. The action passed in is the one reported, and it need not be this
            // instance.
            BackgroundExecutor.getInstance().runOnMainThread(() -> listener.onExecutorStep(action));
        }
    }


    /**
     * Returns the context as an activity.
     * @return AppCompatActivity, or null if the context is not one.
     */
    public AppCompatActivity getActivity() {
        // An application or service context fails this check, so callers get null and have to
        // handle it before showing dialogs or using activity APIs.
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity)context;
        } else {
            return null;
        }
    }

    /**
     * Get APP CONTEXT.
     * @return Context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Returns the label for the action.
     * @return String
     */
    public String getLabel() {
        return label;
    }

    /**
     * Returns the name from the app environment.
     * @return String
     */
    protected String getHardwareInfo() { return CounterStore.getInstance().getName(); }

    /**
     * Returns the description from the app environment.
     * @return String
     */
    protected String getSoftwareInfo() {
        return CounterStore.getInstance().getDescription();
    }

    /**
     * Returns the state: label = message, enabled = active, skipped = the skipped branch ran.
     * @return TaskOptions.
     */
    public TaskOptions getState() {
        // Returns the live object rather than a copy, so changes made later through setMessage,
        // setActive, start or stop show up in a reference obtained earlier.
        return state;
    }

    /**
     * Returns the settings instance.
     * @return ActionType.
     */
    public ActionType getSettings() {
        return settings;
    }

    /**
     * Returns the repository set by setVariables, or null if none was set.
     */
    public DialogViewModel getVariables() { return variables; }
    /**
     * Asynchronously start the action.
     */
    public void startAsync() {
        // start() is posted to the main thread (actions show dialogs and use Handlers; they hand
        // slow work to the background executor themselves), so this method returns before the
        // action has done anything. When start() completes normally, nothing here dispatches a
        // result; that is left to start() itself.
        BaseAction cAction = this;
        // Catch order matters: SecurityException is tested first so permission failures get their
        // own toast text, Exception covers the rest, and Error catches failures such as
        // OutOfMemoryError that would otherwise escape the posted task. In each branch
        // dispatchResult is still called, so the listener hears about the failed action.
        BackgroundExecutor.getInstance().runOnMainThread(() -> {
            try {
                start();
            }
            catch (SecurityException e) {
                // getLocalizedMessage can be null, giving the text "Security error: null"; this
                // branch does not log the exception through AppCore, unlike the two branches
                // below.
                app.util.NotificationUtils.showToast("Security error: " + e.getLocalizedMessage());
                dispatchResult(cAction);
            }
            catch (Exception e) {
                app.util.NotificationUtils.showToast("Unknown error: " + e.getLocalizedMessage());
                // Logged through AppCore before the listener is notified; the toast shows only the
                // message, not the stack.
                AppCore.printException(e);
                dispatchResult(cAction);
            }
            catch (Error e) {
                app.util.NotificationUtils.showToast("Unknown error: " + e.getLocalizedMessage());
                AppCore.printError(e);
                dispatchResult(cAction);
            }

        });
    }

    /**
     * The default start marks the action as skipped and dispatches nothing, and startAsync does
     * not dispatch on normal completion either, so nothing in this class reports a result for an
     * action that keeps this default.
     */
    protected void start() {
        // Subclasses that override start() do not set the skipped flag unless they call this.
        state.setSkipped(true);
    }

    /**
     * Replaces {PLACEHOLDER} tokens with device, environment and user variable values.
     */
    protected String resolvePlaceholders(String from) {
        // Null in gives null out without querying any source. A non-null input always produces a
        // non-null string, holding at least the replacements made before any uncaught failure.
        if (from == null) return null;
        // Tests use from, the untouched input, while replacements build up in output. A token is
        // therefore looked up only if the caller wrote it, and a value inserted earlier is scanned
        // again only by later replace calls for tokens that were also in the input, and by
        // replaceVariables at the end.
        String output = from;
        try {

            // Most tokens below follow one pattern: the source is queried once, and only when its
            // token appears; String.replace then swaps every occurrence. A throwing source is
            // caught by its own inner try, logged, and leaves the value null, which goes to
            // firstNonNull with UNKNOWN, so one missing permission does not abort the rest of the
            // expansion.
            if (from.contains("{IMEI}")) {
                String imei = null;
                try { imei = PhoneInfo.getImei(); } catch (Exception e) { AppCore.printException(e); }
                output = output.replace("{IMEI}", (String)ObjectUtils.firstNonNull(imei, "UNKNOWN"));
            }
            if (from.contains("{BRAND}")) {
                // Build fields are static values read directly, so {BRAND}, {DEVICE}, {VERSION},
                // {SDK} and {BUILD} need no permission. {SDK} is the integer API level turned into
                // text, for example 33 becomes "33".
                output = output.replace("{BRAND}", android.os.Build.BRAND);
            }
            if (from.contains("{DEVICE}")) {
                output = output.replace("{DEVICE}", android.os.Build.MODEL);
            }
            if (from.contains("{VERSION}")) {
                output = output.replace("{VERSION}", android.os.Build.VERSION.RELEASE);
            }
            if (from.contains("{SDK}")) {
                output = output.replace("{SDK}", String.valueOf(android.os.Build.VERSION.SDK_INT));
            }
            if (from.contains("{BUILD}")) {
                output = output.replace("{BUILD}", android.os.Build.ID);
            }
            if (from.contains("{SERIAL}")) {
                String s = null;
                try {
                    // From Android O the serial comes from Build.getSerial, which needs
                    // phone-state permission; without it a SecurityException is thrown, caught and
                    // logged, and the token becomes UNKNOWN. Older releases read the static
                    // Build.SERIAL field instead.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        s = Build.getSerial();
                    }
                    else {
                        s = Build.SERIAL;
                    }

                } catch (Exception e) { AppCore.printException(e); }
                output = output.replace("{SERIAL}", (String)ObjectUtils.firstNonNull( s, "UNKNOWN"));
            }
            if (from.contains("{PHONENO}")) {
                String phoneNo = null;
                try { phoneNo = PhoneInfo.getPhoneNumber(); } catch (Exception e) { AppCore.printException(e); }
                output = output.replace("{PHONENO}", (String)ObjectUtils.firstNonNull(phoneNo, "UNKNOWN"));
            }
            if (from.contains("{SIM}")) {
                String simSerial = null;
                try { simSerial = PhoneInfo.getSimSerial(); } catch (Exception e) { AppCore.printException(e); }
                output = output.replace("{SIM}", (String)ObjectUtils.firstNonNull(simSerial, "UNKNOWN"));
            }
            if (from.contains("{SIMLOC}")) {
                String simCountry = null;
                try { simCountry = PhoneInfo.getSimCountry(); } catch (Exception e) { AppCore.printException(e); }
                output = output.replace("{SIMLOC}", (String)ObjectUtils.firstNonNull(simCountry, "UNKNOWN"));
            }
            if (from.contains("{OPERATOR}")) {
                String nameSim = null;
                try { nameSim = PhoneInfo.getOperatorName(); } catch (Exception e) { AppCore.printException(e); }
                output = output.replace("{OPERATOR}", (String)ObjectUtils.firstNonNull(nameSim, "UNKNOWN"));
            }
            if (from.contains("{CLIP}")) {
                String text = null;
                // The clipboard read is wrapped like the phone-info lookups, so any failure
                // becomes UNKNOWN instead of stopping the expansion.
                try { text = FileUtils.getClipboardText(); } catch (Exception e) { AppCore.printException(e); }
                output = output.replace("{CLIP}", (String)ObjectUtils.firstNonNull(text, "UNKNOWN"));
            }
            // Each date token calls the formatter separately with its own pattern. The US and EU
            // forms differ only in putting the month or the day first, and {DATE} gives the
            // year-first form. The braces keep these tokens from matching each other: "{DATEUS}"
            // does not contain "{DATE}", so checking {DATE} after it changes nothing already
            // replaced.
            if (from.contains("{DATEUS}")) {
                String s = DateUtils.formatDateWithPattern("MM-dd-yyyy");
                output = output.replace("{DATEUS}", s);
            }
            if (from.contains("{DATEEU}")) {
                String s = DateUtils.formatDateWithPattern("dd-MM-yyyy");
                output = output.replace("{DATEEU}", s);
            }
            if (from.contains("{DATE}")) {
                String s = DateUtils.formatDateWithPattern("yyyy-MM-dd");
                output = output.replace("{DATE}", s);
            }
            if (from.contains("{YEAR}")) {
                String s = DateUtils.formatDateWithPattern("yyyy");
                output = output.replace("{YEAR}", s);
            }
            if (from.contains("{MONTH}")) {
                String s = DateUtils.formatDateWithPattern("MM");
                output = output.replace("{MONTH}", s);
            }
            if (from.contains("{MONTHNAME}")) {
                String s = DateUtils.formatDateWithPattern("MMMM");
                output = output.replace("{MONTHNAME}", s);
            }
            if (from.contains("{DAY}")) {
                String s = DateUtils.formatDateWithPattern("dd");
                output = output.replace("{DAY}", s);
            }
            if (from.contains("{DAYNAME}")) {
                String s = DateUtils.formatDateWithPattern("EEEE");
                output = output.replace("{DAYNAME}", s);
            }
            if (from.contains("{HOUR}")) {
                String s = DateUtils.formatDateWithPattern("HH");
                output = output.replace("{HOUR}", s);
            }
            // In the usual date-pattern letters, "hh a" is the 12-hour hour with an AM/PM marker,
            // while {HOUR} above is the 24-hour form. "{HOUR12}" does not contain "{HOUR}", so the
            // earlier replacement leaves it intact.
            if (from.contains("{HOUR12}")) {
                String s = DateUtils.formatDateWithPattern("hh a");
                output = output.replace("{HOUR12}", s);
            }
            if (from.contains("{MINUTES}")) {
                String s = DateUtils.formatDateWithPattern("mm");
                output = output.replace("{MINUTES}", s);
            }
            if (from.contains("{SECONDS}")) {
                String s = DateUtils.formatDateWithPattern("ss");
                output = output.replace("{SECONDS}", s);
            }
            if (from.contains("{TAGID}")) {
                // This lookup has no inner try, so an exception from it lands in the outer catch
                // and skips every later token and the variable pass.
                output = output.replace("{TAGID}", (String)ObjectUtils.firstNonNull(CounterStore.getInstance().getTag(), "UNKNOWN"));
            }
            if (from.contains("{SSID}")) {
                String ssid = null;
                try { ssid = RadioControl.getWifiSsid(); } catch (Exception e) { AppCore.printException(e); }
                output = output.replace("{SSID}", (String)ObjectUtils.firstNonNull(ssid, "UNKNOWN"));
            }
            if (from.contains("{IPV4}")) {
                String ip = null;
                try { ip = RadioControl.getIpAddress(true); } catch (Exception e) { AppCore.printException(e); }
                output = output.replace("{IPV4}", (String)ObjectUtils.firstNonNull(ip, "UNKNOWN"));
            }
            if (from.contains("{IPV6}")) {
                String ip = null;
                try { ip = RadioControl.getIpAddress(false); } catch (Exception e) { AppCore.printException(e); }
                output = output.replace("{IPV6}", (String)ObjectUtils.firstNonNull(ip, "UNKNOWN"));
            }
            if (from.contains("{WIFIMAC}")) {
                String mac = null;
                // The interface name wlan0 is passed as is; the token becomes UNKNOWN if the
                // lookup throws or yields null.
                try { mac = RadioControl.getMacAddress("wlan0"); } catch (Exception e) { AppCore.printException(e); }
                output = output.replace("{WIFIMAC}", (String)ObjectUtils.firstNonNull(mac, "UNKNOWN"));
            }
            if (from.contains("{POWERLEVEL}")) {
                float batteryLevel = app.util.SettingsUtils.getBatteryLevel();
                // Worked example: a level of 0.456f becomes 45.6f, and the int cast truncates it
                // to "45", with no rounding up.
                output = output.replace("{POWERLEVEL}", String.valueOf((int) (batteryLevel * 100.0f)));
            }
            // The ON/OFF tokens unbox a Boolean without a null check and have no inner try, so a
            // null result or an exception from any of these checks ends the expansion in the outer
            // catch, leaving later tokens and {VAR_...} tokens unreplaced. Because of the closing
            // brace, {WIFI} does not match "{WIFIMAC}", "{WIFIHOTSPOT}", "{WIFISTR}" or
            // "{WIFIDBM}".
            if (from.contains("{WIFI}")) {
                Boolean isWifiConnected = RadioControl.isWifiEnabled();
                if (isWifiConnected) { output = output.replace("{WIFI}", "ON"); } else { output = output.replace("{WIFI}", "OFF"); }
            }
            if (from.contains("{WIFIHOTSPOT}")) {
                Boolean isWifiHotspotOn = RadioControl.isWifiApEnabled();
                if (isWifiHotspotOn) { output = output.replace("{WIFIHOTSPOT}", "ON"); } else { output = output.replace("{WIFIHOTSPOT}", "OFF"); }
            }
            if (from.contains("{BLUETOOTH}")) {
                Boolean isBluetoothOn = RadioControl.isBluetoothEnabled();
                if (isBluetoothOn) { output = output.replace("{BLUETOOTH}", "ON"); } else { output = output.replace("{BLUETOOTH}", "OFF"); }
            }
            if (from.contains("{INTERNET}")) {
                Boolean isInternetOn = RadioControl.isNetworkConnected();
                if (isInternetOn) { output = output.replace("{INTERNET}", "ON"); } else { output = output.replace("{INTERNET}", "OFF"); }
            }
            if (from.contains("{POWER}")) {
                Boolean isPower = app.util.SettingsUtils.isPowerConnected();
                if (isPower) { output = output.replace("{POWER}", "ON"); } else { output = output.replace("{POWER}", "OFF"); }
            }
            if (from.contains("{AIRPLANE}")) {
                Boolean isAirplaneMode = RadioControl.isAirplaneModeOn();
                if (isAirplaneMode) { output = output.replace("{AIRPLANE}", "ON"); } else { output = output.replace("{AIRPLANE}", "OFF"); }
            }
            if (from.contains("{GPS}")) {
                Boolean isGps = RadioControl.isGpsEnabled();
                if (isGps) { output = output.replace("{GPS}", "ON"); } else { output = output.replace("{GPS}", "OFF"); }
            }
            if (from.contains("{CARMODE}")) {
                Boolean isCarmode = app.util.SettingsUtils.isCarModeEnabled();
                if (isCarmode) { output = output.replace("{CARMODE}", "ON"); } else { output = output.replace("{CARMODE}", "OFF"); }
            }
            if (from.contains("{MOBILEDATA}")) {
                Boolean isMobileData = RadioControl.isDataConnectionEnabled();
                // Three-way result: a null from the data-connection check is shown as UNKNOWN
                // rather than treated as OFF, the only ON/OFF token here with that case.
                if (isMobileData != null) {
                    if (isMobileData) { output = output.replace("{MOBILEDATA}", "ON"); } else { output = output.replace("{MOBILEDATA}", "OFF"); }
                } else {
                    output = output.replace("{MOBILEDATA}", "UNKNOWN");
                }
            }
            if (from.contains("{SYNC}")) {
                Boolean isAutoSync = app.util.SettingsUtils.isAutoSyncEnabled();
                if (isAutoSync) { output = output.replace("{SYNC}", "ON"); } else { output = output.replace("{SYNC}", "OFF"); }
            }
            if (from.contains("{NOTIFLIGHT}")) {
                Boolean isNotiflightOn = ScreenSettings.isNotificationLightPulseEnabled();
                if (isNotiflightOn) { output = output.replace("{NOTIFLIGHT}", "ON"); } else { output = output.replace("{NOTIFLIGHT}", "OFF"); }
            }
            if (from.contains("{HAPTIC}")) {
                Boolean isHapticFeedbackOn = app.util.SettingsUtils.isHapticFeedbackEnabled();
                if (isHapticFeedbackOn) { output = output.replace("{HAPTIC}", "ON"); } else { output = output.replace("{HAPTIC}", "OFF"); }
            }
            if (from.contains("{AUTOROTATE}")) {
                Boolean isAutoRotateOn = ScreenSettings.isAutoRotationEnabled();
                if (isAutoRotateOn) { output = output.replace("{AUTOROTATE}", "ON"); } else { output = output.replace("{AUTOROTATE}", "OFF"); }
            }
            if (from.contains("{HEADSET}")) {
                Boolean isHeadsetOn = AudioUtils.isWiredHeadsetOn();
                if (isHeadsetOn) { output = output.replace("{HEADSET}", "ON"); } else { output = output.replace("{HEADSET}", "OFF"); }
            }
            if (from.contains("{LAT}")) {
                String latitude = null;
                // "gps" and "network" are the Android LocationManager provider names, so
                // {LAT}/{LNG} and {LATNET}/{LNGNET} ask different providers; each coordinate is
                // fetched in its own call and falls back to UNKNOWN separately.
                try { latitude = LocationUtils.getLatitude("gps"); } catch (Exception e) { AppCore.printException(e); }
                output = output.replace("{LAT}", (String)ObjectUtils.firstNonNull(latitude, "UNKNOWN"));
            }
            if (from.contains("{LNG}")) {
                String longitude = null;
                try { longitude = LocationUtils.getLongitude("gps"); } catch (Exception e) { AppCore.printException(e); }
                output = output.replace("{LNG}", (String)ObjectUtils.firstNonNull(longitude, "UNKNOWN"));
            }
            if (from.contains("{LATNET}")) {
                String latitude = null;
                try { latitude = LocationUtils.getLatitude("network"); } catch (Exception e) { AppCore.printException(e); }
                output = output.replace("{LATNET}", (String)ObjectUtils.firstNonNull(latitude, "UNKNOWN"));
            }
            if (from.contains("{LNGNET}")) {
                String longitude = null;
                try { longitude = LocationUtils.getLongitude("network"); } catch (Exception e) { AppCore.printException(e); }
                output = output.replace("{LNGNET}", (String)ObjectUtils.firstNonNull(longitude, "UNKNOWN"));
            }
            if (from.contains("{VOLRING}")) {
                // Volume tokens print the helper's integer for each AudioManager stream as is; no
                // scaling to a percentage is done here.
                int ring = AudioUtils.getCurrentVolume(AudioManager.STREAM_RING);
                output = output.replace("{VOLRING}", String.valueOf(ring));
            }
            if (from.contains("{VOLMEDIA}")) {
                int music = AudioUtils.getCurrentVolume(AudioManager.STREAM_MUSIC);
                output = output.replace("{VOLMEDIA}", String.valueOf(music));
            }
            if (from.contains("{VOLALARM}")) {
                int alarm = AudioUtils.getCurrentVolume(AudioManager.STREAM_ALARM);
                output = output.replace("{VOLALARM}", String.valueOf(alarm));
            }
            if (from.contains("{VOLSYSTEM}")) {
                int system = AudioUtils.getCurrentVolume(AudioManager.STREAM_SYSTEM);
                output = output.replace("{VOLSYSTEM}", String.valueOf(system));
            }
            if (from.contains("{VOLNOTIF}")) {
                int notification = AudioUtils.getCurrentVolume(AudioManager.STREAM_NOTIFICATION);
                output = output.replace("{VOLNOTIF}", String.valueOf(notification));
            }
            if (from.contains("{VOLDTMF}")) {
                int dtmf = AudioUtils.getCurrentVolume(AudioManager.STREAM_DTMF);
                output = output.replace("{VOLDTMF}", String.valueOf(dtmf));
            }
            if (from.contains("{VOLCALL}")) {
                int voiceCall = AudioUtils.getCurrentVolume(AudioManager.STREAM_VOICE_CALL);
                output = output.replace("{VOLCALL}", String.valueOf(voiceCall));
            }
            if (from.contains("{BRIGHTNESS}")) {
                int brightness = ScreenSettings.getCurrentBrightness();
                output = output.replace("{BRIGHTNESS}", String.valueOf(brightness));
            }
            if (from.contains("{FREERAM}")) {
                // These numbers are printed exactly as the helpers return them, with no unit
                // conversion or formatting.
                long ram = app.util.SettingsUtils.getFreeRam();
                output = output.replace("{FREERAM}", String.valueOf(ram));
            }
            if (from.contains("{CPUFREQ}")) {
                long cpu = app.util.SettingsUtils.getCpuFrequency();
                output = output.replace("{CPUFREQ}", String.valueOf(cpu));
            }
            if (from.contains("{UUID}")) {
                // The helper's string is parsed with UUID.fromString, so a malformed value throws
                // IllegalArgumentException into the outer catch, and a valid one is printed in the
                // standard hyphenated 36-character form. Only one UUID is made per call, so
                // several {UUID} occurrences in one string all receive the same value.
                UUID uuid = UUID.fromString(CryptoUtils.randomUuid());
                output = output.replace("{UUID}", String.valueOf(uuid));
            }
            if (from.contains("{UPTIME}")) {
                long uptime = app.util.SettingsUtils.getUptime();
                output = output.replace("{UPTIME}", String.valueOf(uptime));
            }
            if (from.contains("{SCREENWIDTH}")) {
                int width = ScreenSettings.getScreenWidth();
                output = output.replace("{SCREENWIDTH}", String.valueOf(width));
            }
            if (from.contains("{SCREENHEIGHT}")) {
                int height = ScreenSettings.getScreenHeight();
                output = output.replace("{SCREENHEIGHT}", String.valueOf(height));
            }
            if (from.contains("{SENSORLIGHT}")) {
                String value = null;
                // Sensor readings arrive as strings from the counter held by CounterStore. Here an
                // empty string is treated like null and shown as UNKNOWN.
                try { value = CounterStore.getInstance().getCounter().getLightLevel(); } catch (Exception e) { AppCore.printException(e); }
                if (value != null && !value.isEmpty()) { output = output.replace("{SENSORLIGHT}", value); } else { output = output.replace("{SENSORLIGHT}", "UNKNOWN"); }
            }
            if (from.contains("{SENSORPRESS}")) {
                String value = null;
                try { value = CounterStore.getInstance().getCounter().getPressure(); } catch (Exception e) { AppCore.printException(e); }
                if (value != null && !value.isEmpty()) { output = output.replace("{SENSORPRESS}", value); } else { output = output.replace("{SENSORPRESS}", "UNKNOWN"); }
            }
            if (from.contains("{SENSORHUMI}")) {
                String value = null;
                try { value = CounterStore.getInstance().getCounter().getHumidity(); } catch (Exception e) { AppCore.printException(e); }
                if (value != null && !value.isEmpty()) { output = output.replace("{SENSORHUMI}", value); } else { output = output.replace("{SENSORHUMI}", "UNKNOWN"); }
            }
            if (from.contains("{SENSORTEMP}")) {
                String value = null;
                try { value = CounterStore.getInstance().getCounter().getAmbientTemperature(); } catch (Exception e) { AppCore.printException(e); }
                if (value != null && !value.isEmpty()) { output = output.replace("{SENSORTEMP}", value); } else { output = output.replace("{SENSORTEMP}", "UNKNOWN"); }
            }
            if (from.contains("{SENSORPROX}")) {
                String value = null;
                try { value = CounterStore.getInstance().getCounter().getProximity(); } catch (Exception e) { AppCore.printException(e); }
                if (value != null && !value.isEmpty()) { output = output.replace("{SENSORPROX}", value); } else { output = output.replace("{SENSORPROX}", "UNKNOWN"); }
            }
            if (from.contains("{SENSORMAGNX}")) {
                String value = null;
                try { value = CounterStore.getInstance().getCounter().getMagneticX(); } catch (Exception e) { AppCore.printException(e); }
                if (value != null && !value.isEmpty()) { output = output.replace("{SENSORMAGNX}", value); } else { output = output.replace("{SENSORMAGNX}", "UNKNOWN"); }
            }
            if (from.contains("{SENSORMAGNY}")) {
                String value = null;
                try { value = CounterStore.getInstance().getCounter().getMagneticY(); } catch (Exception e) { AppCore.printException(e); }
                if (value != null && !value.isEmpty()) { output = output.replace("{SENSORMAGNY}", value); } else { output = output.replace("{SENSORMAGNY}", "UNKNOWN"); }
            }
            if (from.contains("{SENSORMAGNZ}")) {
                String value = null;
                try { value = CounterStore.getInstance().getCounter().getMagneticZ(); } catch (Exception e) { AppCore.printException(e); }
                if (value != null && !value.isEmpty()) { output = output.replace("{SENSORMAGNZ}", value); } else { output = output.replace("{SENSORMAGNZ}", "UNKNOWN"); }
            }
            if (from.contains("{SENSORGRAVX}")) {
                String value = null;
                try { value = CounterStore.getInstance().getCounter().getGravityX(); } catch (Exception e) { AppCore.printException(e); }
                if (value != null && !value.isEmpty()) { output = output.replace("{SENSORGRAVX}", value); } else { output = output.replace("{SENSORGRAVX}", "UNKNOWN"); }
            }
            if (from.contains("{SENSORGRAVY}")) {
                String value = null;
                try { value = CounterStore.getInstance().getCounter().getGravityY(); } catch (Exception e) { AppCore.printException(e); }
                if (value != null && !value.isEmpty()) { output = output.replace("{SENSORGRAVY}", value); } else { output = output.replace("{SENSORGRAVY}", "UNKNOWN"); }
            }
            if (from.contains("{SENSORGRAVZ}")) {
                String value = null;
                try { value = CounterStore.getInstance().getCounter().getGravityZ(); } catch (Exception e) { AppCore.printException(e); }
                if (value != null && !value.isEmpty()) { output = output.replace("{SENSORGRAVZ}", value); } else { output = output.replace("{SENSORGRAVZ}", "UNKNOWN"); }
            }
            if (from.contains("{SENSORCOMP}")) {
                String value = null;
                try { value = CounterStore.getInstance().getCounter().getOrientationAzimuth(); } catch (Exception e) { AppCore.printException(e); }
                if (value != null && !value.isEmpty()) { output = output.replace("{SENSORCOMP}", value); } else { output = output.replace("{SENSORCOMP}", "UNKNOWN"); }
            }
            if (from.contains("{BATTERYTEMP}")) {
                // {BATTERYTEMP} does not match inside "{BATTERYTEMPF}" because of the closing
                // brace, so both tokens can appear in one string. The Fahrenheit branch reads the
                // temperature again and narrows it to float before converting.
                double temp = app.util.SettingsUtils.getBatteryTemperature();
                output = output.replace("{BATTERYTEMP}", String.valueOf(temp));
            }
            if (from.contains("{BATTERYTEMPF}")) {
                double temp = app.util.SettingsUtils.getBatteryTemperature();
                double tempF = ConversionUtils.celsiusToFahrenheit((float) temp);
                output = output.replace("{BATTERYTEMPF}", String.valueOf(tempF));
            }
            if (from.contains("{BATTERYSAVER}")) {
                Boolean isSaver = app.util.SettingsUtils.isBatterySaverOn();
                if (isSaver) {
                    output = output.replace("{BATTERYSAVER}", "ON");
                } else {
                    output = output.replace("{BATTERYSAVER}", "OFF");
                }
            }
            if (from.contains("{MUSICACTIVE}")) {
                Boolean musicActive = AudioUtils.isMusicActive();
                if (musicActive) {
                    output = output.replace("{MUSICACTIVE}", "ON");
                } else {
                    output = output.replace("{MUSICACTIVE}", "OFF");
                }
            }
            if (from.contains("{NFC}")) {
                Boolean nfcActive = RadioControl.isNfcEnabled();
                if (nfcActive) {
                    output = output.replace("{NFC}", "ON");
                } else {
                    output = output.replace("{NFC}", "OFF");
                }
            }
            if (from.contains("{NFCBEAM}")) {
                Boolean isNfcBeam = app.util.SettingsUtils.isNfcBeamEnabled();
                if (isNfcBeam) {
                    output = output.replace("{NFCBEAM}", "ON");
                } else {
                    output = output.replace("{NFCBEAM}", "OFF");
                }
            }
            if (from.contains("{WIFISTR}")) {
                // {WIFISTR} is the value from the signal-level helper and {WIFIDBM} the RSSI
                // value, both printed as plain integers.
                int wifiStr = RadioControl.getWifiSignalLevel();
                output = output.replace("{WIFISTR}", String.valueOf(wifiStr));
            }
            if (from.contains("{WIFIDBM}")) {
                int rssi = RadioControl.getWifiRssi();
                output = output.replace("{WIFIDBM}", String.valueOf(rssi));
            }
            if (from.contains("{CELLTYPE}")) {
                // The cell type string is inserted without a fallback; a null here would make
                // String.replace throw NullPointerException into the outer catch.
                String cellType = RadioControl.getNetworkGenerationName();
                output = output.replace("{CELLTYPE}", cellType);
            }
            if (from.contains("{CELLDBM}")) {
                int cellDbm = RadioControl.getCellSignalDbm();
                output = output.replace("{CELLDBM}", String.valueOf(cellDbm));
            }

            // Replace custom user variables
            output = replaceVariables(output);

        } catch (Exception e) {
            // Any failure not caught by an inner try ends the run here. The partly replaced output
            // is still returned, and the variable pass is skipped if the failure came before it.
            AppCore.printException(e);
        }
        // Callers get text that may still hold unexpanded tokens; apart from the logged exception,
        // nothing signals that an error occurred.
        return output;
    }

    /**
     * Runs after the built-in tokens, on the already expanded text. Each variable becomes the
     * token {VAR_name}; a variable named COUNT with value 7 turns "n={VAR_COUNT}" into "n=7".
     * Variables are applied in list order on the growing result, so a value that itself contains
     * {VAR_other} is expanded only if that other variable comes later in the list. Names match
     * case-sensitively, and a variable with a null value leaves its token in place.
     */
    private String replaceVariables(String from) {

        if (from == null) return null;

        String retVal = from;
        DialogViewModel repository = variables;

        if (repository != null) {
            // The list is iterated directly; if getItems returns null, the for-each throws
            // NullPointerException, which this method does not catch and the outer catch of
            // resolvePlaceholders absorbs.
            List<Variable> list = repository.getItems();

            for (Variable item : list) {
                // "{VAR_NAME}" -> "VALUE"
                String keyName = "{VAR_" + item.getName() + "}";
                String keyValue = item.getValue();
                if (retVal.contains(keyName) && keyValue != null) {
                    retVal = retVal.replace(keyName, keyValue);
                }
            }
        }

        return retVal;
    }

    /**
     * Asynchronously stop the action.
     */
    public void stopAsync() {
        // This mirrors startAsync. stop() runs on the main thread, and on failure the listener is
        // notified after a toast.
        BaseAction cAction = this;
        // Same catch order as startAsync, but none of these branches logs the exception through
        // AppCore; only the toast shows its message.
        BackgroundExecutor.getInstance().runOnMainThread(() -> {
            try {
                stop();
            }
            catch (SecurityException e) {
                app.util.NotificationUtils.showToast("Security error: " + e.getLocalizedMessage());
                dispatchResult(cAction);
            }
            catch (Exception e) {
                app.util.NotificationUtils.showToast("Unknown error: " + e.getLocalizedMessage());
                dispatchResult(cAction);
            }
            catch (Error e) {
                app.util.NotificationUtils.showToast("Unknown error: " + e.getLocalizedMessage());
                dispatchResult(cAction);
            }
        });
    }

    /**
     * Like start(), the default stop dispatches nothing to the listener.
     */
    protected void stop() {
        // Subclasses that override stop() do not clear the skipped flag unless they call this.
        state.setSkipped(false);
    }

    /**
     * Sets the context that this action will be run in.
     * @param c Context.
     */
    public void setContext(Context c) {
        // Stored as given, including null; getActivity returns a non-null result only when an
        // AppCompatActivity is passed.
        context = c;
    }

    /**
     * Sets the label for this action.
     * @param label Action label.
     */
    public void setLabel(String label) {
        // A null label is ignored and the previous label is kept, so the field stays non-null.
        if (label != null) { this.label = label; }
    }

    /**
     * Sets the listener that receives the results of this action.
     * @param listener Action Listener.
     */
    public void setListener(ResultListener listener) {
        // Null is accepted and turns off result delivery, because dispatchResult checks for it
        // before posting.
        this.listener = listener;
    }

    /**
     * Without a repository, resolvePlaceholders still expands the built-in tokens but leaves
     * {VAR_...} tokens as they are.
     */
    public void setVariables(DialogViewModel repository) { variables = repository; }
    /**
     * Sets the user-friendly message.
     * @param message (String) User friendly message.
     */
    public void setMessage(String message) {
        // Writes the label of the shared TaskOptions, not the action's own label field, which
        // getLabel returns.
        state.setLabel(message);
    }

    /**
     * Sets the active status of an action.
     * @param active (Boolean) Active status.
     */
    public void setActive(boolean active) {
        // Writes the enabled flag on the same TaskOptions whose skipped flag start and stop
        // change.
        state.setEnabled(active);
    }

}
