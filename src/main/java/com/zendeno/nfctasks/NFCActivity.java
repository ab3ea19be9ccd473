/*
 * Runs the task list stored on a scanned NFC tag. The activity registers itself as the NfcCallback
 * of an NfcReader and receives the read tag in onNfcTagRead. Each task's code and parameter text
 * go to executeTask, which calls one private handler per task type and collects the handlers'
 * messages in resultMessage. Condition tasks switch the shared executeTasks flag, and
 * conditionDepth and skipDepth pair each condition with its end marker, so tasks in a failed
 * branch return an ignored message instead of running. Tasks that wait for a dialog, timer, delay
 * or background callback set waitingAsync, and every later task is then queued in pendingTasks
 * under pendingId until resumePendingTasks(id) replays it. When nothing is left queued,
 * showResults reports the messages as a toast or notification and the activity finishes.
 */
package com.zendeno.nfctasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;

import com.zendeno.libs.commons.AppUtils;
import com.zendeno.libs.commons.CalendarUtils;
import com.zendeno.libs.commons.ConnectivityUtils;
import com.zendeno.libs.commons.DateUtils;
import com.zendeno.libs.commons.DialogUtils;
import com.zendeno.libs.commons.FileSizeFormatter;
import com.zendeno.libs.commons.IntentUtils;
import com.zendeno.libs.commons.LaunchUtils;
import com.zendeno.libs.commons.LocationUtils;
import com.zendeno.libs.commons.MacAddressUtils;
import com.zendeno.libs.commons.MorseCodeUtils;
import com.zendeno.libs.commons.PhoneUtils;
import com.zendeno.libs.commons.ScreenUtils;
import com.zendeno.libs.commons.SensorReader;
import com.zendeno.libs.commons.SoundUtils;
import com.zendeno.libs.commons.StringUtils;
import com.zendeno.libs.commons.SystemUtils;
import com.zendeno.libs.commons.TaskerResult;
import com.zendeno.libs.commons.ToastUtils;
import com.zendeno.libs.commons.UuidUtils;
import com.zendeno.libs.commons.WakeOnLanUtils;
import com.zendeno.libs.core.VariableStore;
import com.zendeno.libs.nfc.NfcCallback;
import com.zendeno.libs.nfc.NfcReader;
import com.zendeno.libs.nfc.NfcTag;
import com.zendeno.libs.nfc.NfcTask;
import com.zendeno.libs.nfc.TaskType;

import app.util.SettingsUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

/**
 * Extends Activity and implements NfcCallback, so the same instance owns the NFC reader and also
 * receives its events. The state that the task methods share (branch flags, wait queue, collected
 * messages, tag id) lives in instance fields. None of it is written to the saved-instance Bundle.
 */
public class NFCActivity extends Activity implements NfcCallback {

	/**
	 * Always null; onCreate passes it to nfcReader.setTechFilter.
	 */
	private static final String techFilter = null;
	/**
	 * Created in onCreate; the lifecycle and NFC callback methods below all dereference it, so
	 * onCreate must run before any of them.
	 */
	public NfcReader nfcReader = null;
	/**
	 * Created by onNfcTagRead only when hasSensorTask finds {SENSOR in the scanned tasks, and null
	 * otherwise. The {SENSOR...} lookups in replacePlaceholders read from it, and it is stopped
	 * before the activity finishes.
	 */
	protected SensorReader sensorReader;
	/**
	 * Default shared preferences, loaded in onCreate before the first intent is handled. They hold
	 * the per-tag scan flags, the whitelist and confirmation switches, the call and SMS permission
	 * flag, the result display settings and the lifetime task counter.
	 */
	protected SharedPreferences prefs;
	/**
	 * Holds the engine most recently created by speakText, speakFile or speakTime; each of these
	 * calls replaces the previous reference.
	 */
	TextToSpeech tts;
	private String lastMessage = "";
	/**
	 * Id of the tag being processed, set at the start of onNfcTagRead. Read by checkScanNumber,
	 * addTimestamp and the {TAGID} placeholder; null until a tag has been read.
	 */
	protected String tagId = null;
	/**
	 * Output style loaded in showResults: "0" shows nothing, "1" a toast, "2" a status bar
	 * notification.
	 */
	protected String notificationMode = "";
	/**
	 * Each non-empty task message is appended here followed by a newline. It is reset per tag read
	 * and trimmed of its last newline in showResults.
	 */
	protected String resultMessage = "";
	/**
	 * Counts the non-empty messages produced while executeTasks was true. Added to the stored
	 * counter in showResults and used as the plural quantity of the notification title.
	 */
	protected int executedTaskCount = 0;
	/**
	 * Gate for every action task: when false, executeTask returns the task's ignored message
	 * instead of calling its handler. Set by condition handlers through setExecuteTasks and set
	 * back to true by a matching TASK_COND_END. Once exitRequested is set, it is forced false at
	 * the start of each later call.
	 */
	protected boolean executeTasks = true;
	/**
	 * Nesting level of open condition tasks. Every condition case raises it, evaluated or not, and
	 * each TASK_COND_END lowers it.
	 */
	protected int conditionDepth = 0;
	/**
	 * Number of evaluated conditions not yet closed; setExecuteTasks raises it. A TASK_COND_END
	 * switches execution back on only when skipDepth equals conditionDepth, which ties the reset
	 * to the innermost condition that was evaluated.
	 */
	protected int skipDepth = 0;
	/**
	 * Id of the most recent asynchronous wait; the tasks deferred after that wait are filed in
	 * pendingTasks under this id.
	 */
	protected String pendingId = null;
	/**
	 * While true, both task loops store each remaining task instead of running it. Set by
	 * runAfterDelay and by the asynchronous handlers, cleared by resumePendingTasks.
	 */
	protected boolean waitingAsync = false;
	/**
	 * Set by TASK_DEV_EXIT while executing. From then on executeTask turns executeTasks off at the
	 * top of every call, so later tasks only report their ignored messages.
	 */
	protected boolean exitRequested = false;
	/**
	 * Maps a wait id to the ArrayList of String[] {parameter, code} pairs deferred behind it. The
	 * activity finishes only when this map is empty.
	 */
	protected HashMap pendingTasks = new HashMap();
	/**
	 * Prefix of the per-tag boolean preference key: for tag id X the key is TAG_COUNTER_X.
	 */
	protected final String tagCounterPrefix = "TAG_COUNTER_";

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The launching intent is read first and handed to the reader only at the end, after the
		// reader is set up. prefs must be loaded before that hand-off, because onNfcTagRead reads
		// it while handling the intent.
		Intent intent = getIntent();

		// Load preferences
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Init the NFC Reader
		nfcReader = new NfcReader(this);

		// The callback is registered before init and handleIntent, so events raised while the
		// launch intent is handled already reach this activity's NfcCallback methods.
		nfcReader.setCallback(this);

		nfcReader.setTechFilter(techFilter);

		// Initialised before any dispatch or intent handling uses the reader.
		nfcReader.init();

		// Parse the current intent
		nfcReader.handleIntent(intent);
	}
	
	/**
	 * Foreground dispatch is on only while the activity is resumed, so tag intents arriving in
	 * that period come through onNewIntent rather than starting another instance.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		nfcReader.enableForegroundDispatch();
	}

	@Override
	protected void onPause() {
		// Disabled before super.onPause, mirroring onResume, which enables it after
		// super.onResume.
		nfcReader.disableForegroundDispatch();
		super.onPause();
	}
	
	/**
	 * Called when a new intent is delivered while the activity is running
	 * 
	 * @param intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// A tag intent that arrives while the activity runs takes the same nfcReader.handleIntent
		// path as the launching intent in onCreate.
		nfcReader.handleIntent(intent);
	}

	/**
	 * showDialog and rollDice start DialogActivity with request code 1. This override only
	 * delegates to super, so the dialog result has no effect on any task.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Only the default state is restored. pendingTasks, resultMessage, the branch flags and the
	 * depths are not in the Bundle, so they start fresh if the activity is recreated.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Only delegates; none of the task run state is added to outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Looks for the text {SENSOR in each task's toString. That is the same string onNfcTagRead
	 * later uses as the task parameter, so any {SENSOR...} placeholder in any task starts the
	 * sensors. The method returns on the first match, and an empty list gives false.
	 */
	public boolean hasSensorTask(ArrayList tasks) {
		for (NfcTask task : (ArrayList<NfcTask>)tasks) {
			if (task.toString().contains("{SENSOR")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the stored flag for the tag, or false when prefs is missing or the tag was never
	 * marked. onNfcTagRead calls markTagCounter before any task runs, so the value checkScanNumber
	 * reads here already reflects the current scan.
	 */
	public boolean isTagCounted(String id) {
		if (prefs != null && prefs.contains(tagCounterPrefix + id)) {
			return prefs.getBoolean(tagCounterPrefix + id, false);
		}
		return false;
	}

	/**
	 * Trace for one tag: on the first scan the key is absent and false is stored; on the second it
	 * holds false and true is stored; on the third false is stored again. A null prefs skips the
	 * update, and commit writes the value before the task loop starts.
	 */
	public void markTagCounter(String id) {
		if (prefs != null) {
			// Alternates the stored flag on each scan, starting with false
			boolean counted = prefs.contains(tagCounterPrefix + id) && !prefs.getBoolean(tagCounterPrefix + id, false);
			prefs.edit().putBoolean(tagCounterPrefix + id, counted).commit();
		}
	}

	/**
	 * Opens an asynchronous wait of delay milliseconds. A fresh id becomes pendingId and
	 * waitingAsync goes true, so the calling loop queues every following task under that id. The
	 * DelayedResumeRunnable posted here carries the same id, which is the key resumePendingTasks
	 * looks up.
	 */
	protected void runAfterDelay(int delay) {
		final String id = UuidUtils.randomUuid();
		pendingId = id;
		waitingAsync = true;
		// new Handler() attaches to the looper of the thread that calls runAfterDelay; the
		// runnable is posted delay milliseconds ahead on it.
		new Handler().postDelayed(new DelayedResumeRunnable(this, id), delay);
	}

	/**
	 * Replays the tasks deferred under id. The entry is removed and waitingAsync cleared before
	 * the loop, so tasks run until one of them opens a new wait. From then on the rest go into
	 * remainingTasks and are filed under the new pendingId. An unknown id finds nothing and goes
	 * straight to the finish check.
	 */
	public void resumePendingTasks(String id) {
		// Raw types are cast here. Each element is a String[] pair queued by onNfcTagRead or by an
		// earlier run of this method.
		ArrayList pending = (ArrayList)pendingTasks.get(id);
		pendingTasks.remove(id);
		waitingAsync = false;
		if (pending != null) {
			ArrayList remainingTasks = new ArrayList();
			for (String[] task : (ArrayList<String[]>)pending) {
				// Queued pairs hold the parameter at index 0 and the code at index 1, the reverse
				// of executeTask's argument order.
				String taskParameterBytes = task[0];
				String taskCodeBytes = task[1];
				// A task run earlier in this same loop may have set waitingAsync again, for
				// example a yes/no dialog, a sleep timer or a launch delay.
				if (waitingAsync) {
					remainingTasks.add(new String[]{taskParameterBytes, taskCodeBytes});
				} else {
					// Runs with the branch state left by earlier tasks, so a condition answered
					// before the wait still governs these tasks.
					String result = executeTask(taskCodeBytes, taskParameterBytes);
					if (!result.isEmpty()) {
						resultMessage += result + "\n";
						// Ignored messages are appended too, but only messages produced while
						// executeTasks is true are counted.
						if (executeTasks) {
							executedTaskCount++;
						}
					}
				}
			}
			if (!remainingTasks.isEmpty()) {
				// By now pendingId holds the id of the wait opened inside this loop, not the id
				// that was just resumed.
				pendingTasks.put(pendingId, remainingTasks);
			}
			// Results are shown only when no other wait is outstanding in pendingTasks.
			if (pendingTasks.isEmpty()) {
				showResults();
			}
		}
		// Also reached when id was unknown. The sensors are stopped and the activity closed only
		// when no queued tasks remain anywhere.
		if (pendingTasks.isEmpty()) {
			if (sensorReader != null && sensorReader.isRunning()) {
				sensorReader.stop();
			}
			finish();
		}
	}

	/**
	 * Runs one task and returns its message. Conditions, end markers, unknown codes and null
	 * inputs return an empty string. Action cases call their handler only while executeTasks is
	 * true; otherwise they return the matching ignored string, which is non-empty and still lands
	 * in resultMessage. Condition cases always raise conditionDepth, even inside a skipped branch,
	 * but call their check only when executing. The check then changes executeTasks through
	 * setExecuteTasks.
	 */
	public String executeTask(String taskCodeBytes, String taskParameterBytes) {
		String result = "";
		if (taskCodeBytes != null && taskParameterBytes != null) {
			// Checked on every call, so after TASK_DEV_EXIT every later task, including the ones
			// replayed by resumePendingTasks, sees executeTasks false. A TASK_COND_END that sets
			// it back to true only lasts until the next call.
			if (exitRequested) {
				executeTasks = false;
			}
			// TaskType.fromCode turns the code string read from the tag into the enum constant
			// switched on below.
			switch (TaskType.fromCode(taskCodeBytes)) {
				case TASK_ALARM_SET:
					// Pattern for every action case: run the handler while executing, otherwise
					// report the task-specific ignored text.
					result = (executeTasks ? setAlarm(taskParameterBytes) : getString(R.string.task_alarm_set_ignored));
					break;
				case TASK_BLUETOOTH_DEVICE_CONNECT:
					result = (executeTasks ? connectBluetoothDevice(taskParameterBytes) : getString(R.string.task_bluetooth_connect_ignored));
					break;
				case TASK_BLUETOOTH_DEVICE_DISCONNECT:
					result = (executeTasks ? disconnectBluetoothDevice(taskParameterBytes) : getString(R.string.task_bluetooth_disconnect_ignored));
					break;
				case TASK_BLUETOOTH_DEVICE_UNPAIR:
					result = (executeTasks ? unpairBluetooth(taskParameterBytes) : getString(R.string.task_remove_bluetooth_ignored));
					break;
				case TASK_BLUETOOTH_DISCOVERABLE:
					result = (executeTasks ? setDiscoverable(taskParameterBytes) : getString(R.string.task_bluetooth_discoverable_ignored));
					break;
				case TASK_BLUETOOTH_STATE:
					result = (executeTasks ? setBluetooth(taskParameterBytes) : getString(R.string.task_bluetooth_ignored));
					break;
				case TASK_BUTTON:
					result = (executeTasks ? pressButton(taskParameterBytes) : getString(R.string.task_button_ignored));
					break;
				case TASK_COND_BLUETOOTH:
					// Worked example of the depth bookkeeping: a failed condition at top level
					// leaves conditionDepth 1, skipDepth 1 and executeTasks false. A nested
					// condition inside that skipped branch only raises conditionDepth to 2 and is
					// not evaluated.
					conditionDepth++;
					result = (executeTasks ? checkBluetoothCondition(taskParameterBytes) : "");
					break;
				case TASK_COND_CLIPBOARD:
					conditionDepth++;
					result = (executeTasks ? checkClipboardCondition(taskParameterBytes) : "");
					break;
				case TASK_COND_DAY:
					conditionDepth++;
					result = (executeTasks ? checkDayCondition(taskParameterBytes) : "");
					break;
				case TASK_COND_END:
					// Continuing the example: the inner end finds skipDepth 1 against
					// conditionDepth 2 and only lowers conditionDepth to 1. The outer end finds 1
					// and 1, lowers skipDepth to 0 and switches execution back on. A condition
					// that passed is closed the same way.
					if (skipDepth == conditionDepth) {
						skipDepth--;
						executeTasks = true;
					}
					conditionDepth--;
					result = "";
					break;
				case TASK_COND_HTTP_GET:
					conditionDepth++;
					result = (executeTasks ? checkHttpGet(taskParameterBytes) : "");
					break;
				case TASK_COND_IMEI:
					conditionDepth++;
					result = (executeTasks ? checkImei(taskParameterBytes) : "");
					break;
				case TASK_COND_INTERNET_AVAILABILITY:
					conditionDepth++;
					result = (executeTasks ? checkInternet(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_AIRPLANE:
					conditionDepth++;
					result = (executeTasks ? checkAirplane(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_APP_INSTALLED:
					conditionDepth++;
					result = (executeTasks ? checkAppInstalled(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_APP_RUNNING:
					conditionDepth++;
					result = (executeTasks ? checkAppRunning(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_AUTO_ROTATE:
					conditionDepth++;
					result = (executeTasks ? checkAutoRotate(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_BATTERY_LEVEL:
					conditionDepth++;
					result = (executeTasks ? checkBatteryLevel(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_BLUETOOTH_DEVICE_CONNECTED:
					conditionDepth++;
					result = (executeTasks ? checkBluetoothDeviceConnected(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_BRIGHTNESS_MODE:
					conditionDepth++;
					result = (executeTasks ? checkBrightnessMode(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_CAR_MODE:
					conditionDepth++;
					result = (executeTasks ? checkCarMode(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_DEVICE_PAIRED:
					conditionDepth++;
					result = (executeTasks ? checkDevicePaired(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_FILE_CONTENT:
					conditionDepth++;
					result = (executeTasks ? checkFileContent(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_FILE_EXIST:
					conditionDepth++;
					result = (executeTasks ? checkFileExists(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_GPS:
					conditionDepth++;
					result = (executeTasks ? checkGps(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_HAPTIC_FEEDBACK:
					conditionDepth++;
					result = (executeTasks ? checkHapticFeedback(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_HOTSPOT_WIFI:
					conditionDepth++;
					result = (executeTasks ? checkHotspot(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_MOBILE_DATA:
					conditionDepth++;
					result = (executeTasks ? checkMobileData(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_NOTIFICATION_LIGHT:
					conditionDepth++;
					result = (executeTasks ? checkNotificationLight(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_PLUGGED_IN:
					conditionDepth++;
					result = (executeTasks ? checkPlugged(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_ROOT:
					conditionDepth++;
					result = (executeTasks ? checkRoot(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_SCAN_NUMBER:
					conditionDepth++;
					result = (executeTasks ? checkScanNumber(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_SYNC:
					conditionDepth++;
					result = (executeTasks ? checkSync(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_VAR_EQUAL:
					conditionDepth++;
					result = (executeTasks ? checkVarEqual(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_WIRED_HEADSET:
					conditionDepth++;
					result = (executeTasks ? checkWiredHeadset(taskParameterBytes) : "");
					break;
				case TASK_COND_IS_ZEN_MODE:
					conditionDepth++;
					result = (executeTasks ? checkZenMode(taskParameterBytes) : "");
					break;
				case TASK_COND_TIME:
					conditionDepth++;
					result = (executeTasks ? checkTimeCondition(taskParameterBytes) : "");
					break;
				case TASK_COND_WIFI:
					conditionDepth++;
					result = (executeTasks ? checkWifiCondition(taskParameterBytes) : "");
					break;
				case TASK_COND_WIFI_NETWORK:
					conditionDepth++;
					result = (executeTasks ? checkWifiNetworkCondition(taskParameterBytes) : "");
					break;
				case TASK_COND_YES_NO_DIALOG:
					conditionDepth++;
					// The dialog handler opens a wait and returns at once. The tasks after it are
					// queued behind the id it stores in pendingId, and this method does not call
					// setExecuteTasks itself.
					result = (executeTasks ? showYesNoDialog(taskParameterBytes) : "");
					break;
				case TASK_CONFIG_AIR_VIEW:
					result = (executeTasks ? setAirView(taskParameterBytes) : getString(R.string.task_airview_ignored));
					break;
				case TASK_CONFIG_BLOCKING_MODE:
					result = (executeTasks ? setBlockingMode(taskParameterBytes) : getString(R.string.task_blocking_mode_ignored));
					break;
				case TASK_CONFIG_CAR_MODE:
					result = (executeTasks ? setCarMode(taskParameterBytes) : getString(R.string.task_car_mode_ignored));
					break;
				case TASK_CONFIG_DRIVING_MODE:
					result = (executeTasks ? setDrivingMode(taskParameterBytes) : getString(R.string.task_driving_mode_ignored));
					break;
				case TASK_CONFIG_HAPTIC_FEEDBACK:
					result = (executeTasks ? setHapticFeedback(taskParameterBytes) : getString(R.string.task_haptic_feedback_ignored));
					break;
				case TASK_CONFIG_INPUT_METHOD:
					result = (executeTasks ? openInputMethodPicker(taskParameterBytes) : getString(R.string.task_input_method_ignored));
					break;
				case TASK_CONFIG_MULTI_WINDOW:
					result = (executeTasks ? setMultiWindow(taskParameterBytes) : getString(R.string.task_multi_window_ignored));
					break;
				case TASK_CONFIG_OPEN_SETTINGS:
					result = (executeTasks ? openSettings(taskParameterBytes) : getString(R.string.task_open_settings_ignored));
					break;
				case TASK_CONFIG_POWER_SAVING_MODE:
					result = (executeTasks ? setPowerSavingMode(taskParameterBytes) : getString(R.string.task_power_saving_mode_ignored));
					break;
				case TASK_CONFIG_SPLANNER:
					result = (executeTasks ? startSPlanner(taskParameterBytes) : getString(R.string.task_splanner_ignored));
					break;
				case TASK_CONFIG_SVOICE:
					result = (executeTasks ? startSVoice(taskParameterBytes) : getString(R.string.task_svoice_ignored));
					break;
				case TASK_CONFIG_SYNC_STATE:
					result = (executeTasks ? setSyncState(taskParameterBytes) : getString(R.string.task_sync_ignored));
					break;
				case TASK_CONFIG_TOOLBOX:
					result = (executeTasks ? setToolbox(taskParameterBytes) : getString(R.string.task_toolbox_ignored));
					break;
				case TASK_DEV_EXIT:
					// Exit takes effect from the next task on, through the exitRequested check at
					// the top of this method.
					if (executeTasks) {
						exitRequested = true;
						result = getString(R.string.task_exit);
					} else {
						result = getString(R.string.task_exit_ignored);
					}
					break;
				case TASK_DIALOG:
					// Unlike the launch and tool cases, showing a dialog opens no wait, so later
					// tasks run while the dialog is on screen.
					result = (executeTasks ? showDialog(taskParameterBytes) : getString(R.string.task_dialog_ignored));
					break;
				case TASK_DISABLE_APP:
					result = (executeTasks ? disableApp(taskParameterBytes) : getString(R.string.task_disable_app_ignored));
					break;
				case TASK_DPAD:
					result = (executeTasks ? pressDpad(taskParameterBytes) : getString(R.string.task_dpad_ignored));
					break;
				case TASK_ENABLE_APP:
					result = (executeTasks ? enableApp(taskParameterBytes) : getString(R.string.task_enable_app_ignored));
					break;
				case TASK_END_CALL:
					result = (executeTasks ? endCall(taskParameterBytes) : getString(R.string.task_end_call_ignored));
					break;
				case TASK_EXE_CMD:
					result = (executeTasks ? executeCommand(taskParameterBytes) : getString(R.string.task_exe_cmd_ignored));
					break;
				case TASK_GAMEPAD:
					result = (executeTasks ? pressGamepad(taskParameterBytes) : getString(R.string.task_gamepad_ignored));
					break;
				case TASK_GPS_MODE:
					result = (executeTasks ? setGpsMode(taskParameterBytes) : getString(R.string.task_gps_ignored));
					break;
				case TASK_KEYBOARD:
					result = (executeTasks ? pressKey(taskParameterBytes) : getString(R.string.task_keyboard_ignored));
					break;
				case TASK_LAUNCH_APP:
					// The one-second wait is opened before the app is launched. Every task after
					// this one is therefore queued and replayed by resumePendingTasks once the
					// delay ends.
					if (executeTasks) {
						runAfterDelay(1000);
						result = launchApp(taskParameterBytes);
					} else {
						result = getString(R.string.task_launch_app_ignored);
					}
					break;
				case TASK_LAUNCH_URL:
					result = (executeTasks ? openUrl(taskParameterBytes) : getString(R.string.task_launch_url_ignored));
					break;
				case TASK_LOCKSCREEN:
					result = (executeTasks ? lockScreen(taskParameterBytes) : getString(R.string.task_lockscreen_ignored));
					break;
				case TASK_MISC_ADDRESS:
					result = (executeTasks ? openAddress(taskParameterBytes) : getString(R.string.task_address_ignored));
					break;
				case TASK_MISC_COPYINTO_CLIPBOARD:
					result = (executeTasks ? copyToClipboard(taskParameterBytes) : getString(R.string.task_copy_clipboard_ignored));
					break;
				case TASK_MISC_DELVAR:
					result = (executeTasks ? deleteVariable(taskParameterBytes) : getString(R.string.task_delvar_ignored));
					break;
				case TASK_MISC_DIAL:
					result = (executeTasks ? dial(taskParameterBytes) : getString(R.string.task_dial_ignored));
					break;
				case TASK_MISC_EDITVAR:
					result = (executeTasks ? editVariable(taskParameterBytes) : getString(R.string.task_editvar_ignored));
					break;
				case TASK_MISC_EVENT:
					result = (executeTasks ? openCalendarEvent(taskParameterBytes) : getString(R.string.task_open_event_ignored));
					break;
				case TASK_MISC_INSERT_EVENT:
					result = (executeTasks ? insertCalendarEvent(taskParameterBytes) : getString(R.string.task_insert_event_ignored));
					break;
				case TASK_MISC_EXPAND_NOTIFICATIONS:
					result = (executeTasks ? expandNotifications(taskParameterBytes) : getString(R.string.task_expand_notifications_ignored));
					break;
				case TASK_MISC_FILE2TTS:
					result = (executeTasks ? speakFile(taskParameterBytes) : getString(R.string.task_file2tts_ignored));
					break;
				case TASK_MISC_GEO:
					result = (executeTasks ? openGeo(taskParameterBytes) : getString(R.string.task_geo_ignored));
					break;
				case TASK_MISC_GO_HOME:
					result = (executeTasks ? goHome(taskParameterBytes) : getString(R.string.task_go_home_ignored));
					break;
				case TASK_MISC_KILL_APP:
					result = (executeTasks ? killApp(taskParameterBytes) : getString(R.string.task_kill_app_ignored));
					break;
				case TASK_MISC_KILL_APP_ROOT:
					result = (executeTasks ? killAppRoot(taskParameterBytes) : getString(R.string.task_kill_app_ignored));
					break;
				case TASK_MISC_MAIL:
					result = (executeTasks ? composeMail(taskParameterBytes) : getString(R.string.task_mail_ignored));
					break;
				case TASK_MISC_MORSE_CODE:
					result = (executeTasks ? sendMorseCode(taskParameterBytes) : getString(R.string.task_morse_code_ignored));
					break;
				case TASK_MISC_NOTIFICATION_ALERT:
					result = (executeTasks ? showNotification(taskParameterBytes) : getString(R.string.task_notification_alert_ignored));
					break;
				case TASK_MISC_WEAR_NOTIFICATION:
					result = (executeTasks ? showWearNotification(taskParameterBytes) : getString(R.string.task_wear_notification_ignored));
					break;
				case TASK_MISC_OK_GOOGLE:
					result = (executeTasks ? startOkGoogle(taskParameterBytes) : getString(R.string.task_ok_google_ignored));
					break;
				case TASK_MISC_OPEN_FILE:
					result = (executeTasks ? openFile(taskParameterBytes) : getString(R.string.task_open_file_ignored));
					break;
				case TASK_MISC_PHONE_CALL:
					// Calls are allowed only when the allow_sms_email_call_config preference is
					// on, and it defaults to off. Otherwise a toast explains why and the ignored
					// message is returned, even inside a running branch.
					if (prefs.getBoolean("allow_sms_email_call_config", false)) {
						result = (executeTasks ? phoneCall(taskParameterBytes) : getString(R.string.task_phone_call_ignored));
					} else {
						DialogUtils.showToast(this, getString(R.string.error_allow_call));
						result = getString(R.string.task_phone_call_ignored);
					}
					break;
				case TASK_MISC_RUN_PROFILE:
					result = (executeTasks ? runProfile(taskParameterBytes) : getString(R.string.task_run_profile_ignored));
					break;
				case TASK_MISC_SEND_INTENT:
					result = (executeTasks ? sendIntent(taskParameterBytes) : getString(R.string.task_send_intent_ignored));
					break;
				case TASK_MISC_SEND_SMS:
					// Same preference gate as TASK_MISC_PHONE_CALL, applied to sending an SMS;
					// composing one through TASK_MISC_SMS is not gated.
					if (prefs.getBoolean("allow_sms_email_call_config", false)) {
						result = (executeTasks ? sendSms(taskParameterBytes) : getString(R.string.task_send_sms_ignored));
					} else {
						DialogUtils.showToast(this, getString(R.string.error_allow_sms));
						result = getString(R.string.task_send_sms_ignored);
					}
					break;
				case TASK_MISC_SHOW_APP_DETAILS:
					result = (executeTasks ? showAppDetails(taskParameterBytes) : getString(R.string.task_show_app_details_ignored));
					break;
				case TASK_MISC_SLEEP_TIMER:
					result = (executeTasks ? startSleepTimer(taskParameterBytes) : getString(R.string.task_sleep_timer_ignored));
					break;
				case TASK_MISC_SMS:
					result = (executeTasks ? composeSms(taskParameterBytes) : getString(R.string.task_sms_ignored));
					break;
				case TASK_MISC_SPEAK_TIME:
					result = (executeTasks ? speakTime(taskParameterBytes) : getString(R.string.task_speak_time_ignored));
					break;
				case TASK_MISC_TIMESTAMPING:
					result = (executeTasks ? addTimestamp(taskParameterBytes) : getString(R.string.task_timestamping_ignored));
					break;
				case TASK_MISC_TWITTER:
					result = (executeTasks ? postTwitter(taskParameterBytes) : getString(R.string.task_twitter_ignored));
					break;
				case TASK_MISC_UNINSTALL_APP:
					result = (executeTasks ? uninstallApp(taskParameterBytes) : getString(R.string.task_uninstall_app_ignored));
					break;
				case TASK_MISC_VIBRATE:
					result = (executeTasks ? vibrate(taskParameterBytes) : getString(R.string.task_vibrate_ignored));
					break;
				case TASK_MISC_WRITE_FILE:
					result = (executeTasks ? writeFile(taskParameterBytes) : getString(R.string.task_write_file_ignored));
					break;
				case TASK_MOBILE_CALL_LOG:
					result = (executeTasks ? readCallLog(taskParameterBytes) : getString(R.string.task_call_log_ignored));
					break;
				case TASK_MOBILE_DATA_STATE:
					result = (executeTasks ? setMobileData(taskParameterBytes) : getString(R.string.task_mobile_data_ignored));
					break;
				case TASK_NETWORK_HTTP_GET:
					result = (executeTasks ? httpGet(taskParameterBytes) : getString(R.string.task_http_get_ignored));
					break;
				case TASK_NETWORK_PING:
					result = (executeTasks ? ping(taskParameterBytes) : getString(R.string.task_ping_ignored));
					break;
				case TASK_NETWORK_WOL:
					result = (executeTasks ? sendWol(taskParameterBytes) : getString(R.string.task_wol_ignored));
					break;
				case TASK_NUMPAD:
					result = (executeTasks ? pressNumpad(taskParameterBytes) : getString(R.string.task_numpad_ignored));
					break;
				case TASK_OPENVPN:
					result = (executeTasks ? openVpn(taskParameterBytes) : getString(R.string.task_openvpn_ignored));
					break;
				case TASK_PLANE_MODE:
					result = (executeTasks ? setAirplaneMode(taskParameterBytes) : getString(R.string.task_plane_mode_ignored));
					break;
				case TASK_REBOOT_DEVICE:
					result = (executeTasks ? rebootDevice(taskParameterBytes) : getString(R.string.task_reboot_device_ignored));
					break;
				case TASK_ROLL_DICE:
					result = (executeTasks ? rollDice(taskParameterBytes) : getString(R.string.task_rolldice_ignored));
					break;
				case TASK_RUN_TASKER:
					result = (executeTasks ? runTasker(taskParameterBytes) : getString(R.string.task_run_tasker_task_ignored));
					break;
				case TASK_RUN_TOOL:
					// Same one-second deferral as TASK_LAUNCH_APP, opened before the tool is
					// launched.
					if (executeTasks) {
						runAfterDelay(1000);
						result = runTool(taskParameterBytes);
					} else {
						result = getString(R.string.task_run_tool_ignored);
					}
					break;
				case TASK_SCREEN_AUTO_ROTATE:
					result = (executeTasks ? setAutoRotate(taskParameterBytes) : getString(R.string.task_auto_rotate_ignored));
					break;
				case TASK_SCREEN_BRIGHTNESS:
					result = (executeTasks ? setBrightnessLevel(taskParameterBytes) : getString(R.string.task_brightness_level_ignored));
					break;
				case TASK_SCREEN_BRIGHTNESS_MODE:
					result = (executeTasks ? setBrightnessMode(taskParameterBytes) : getString(R.string.task_brightness_mode_ignored));
					break;
				case TASK_SCREEN_CHANGE_WALLPAPER:
					result = (executeTasks ? changeWallpaper(taskParameterBytes) : getString(R.string.task_change_wallpaper_ignored));
					break;
				case TASK_SCREEN_DISPLAY_SLEEP:
					result = (executeTasks ? setDisplayTimeout(taskParameterBytes) : getString(R.string.task_display_timeout_ignored));
					break;
				case TASK_SCREEN_NOTIFICATION_LIGHT:
					result = (executeTasks ? setNotificationLight(taskParameterBytes) : getString(R.string.task_notification_light_ignored));
					break;
				case TASK_SCREEN_SHOW_IMAGE:
					result = (executeTasks ? showImage(taskParameterBytes) : getString(R.string.task_show_image_ignored));
					break;
				case TASK_SCREENSHOT:
					result = (executeTasks ? takeScreenshot(taskParameterBytes) : getString(R.string.task_screenshot_ignored));
					break;
				case TASK_SHUTDOWN_DEVICE:
					result = (executeTasks ? shutdownDevice(taskParameterBytes) : getString(R.string.task_shutdown_device_ignored));
					break;
				case TASK_SOUND_BEEP:
					result = (executeTasks ? playBeep(taskParameterBytes) : getString(R.string.task_beep_ignored));
					break;
				case TASK_SOUND_LEVEL_1:
					result = (executeTasks ? setRingVolume(taskParameterBytes) : getString(R.string.task_sound_level_1_ignored));
					break;
				case TASK_SOUND_LEVEL_2:
					result = (executeTasks ? setMediaVolume(taskParameterBytes) : getString(R.string.task_sound_level_2_ignored));
					break;
				case TASK_SOUND_LEVEL_3:
					result = (executeTasks ? setAlarmVolume(taskParameterBytes) : getString(R.string.task_sound_level_3_ignored));
					break;
				case TASK_SOUND_LEVEL_4:
					result = (executeTasks ? setSystemVolume(taskParameterBytes) : getString(R.string.task_sound_level_4_ignored));
					break;
				case TASK_SOUND_LEVEL_5:
					result = (executeTasks ? setNotificationVolume(taskParameterBytes) : getString(R.string.task_sound_level_5_ignored));
					break;
				case TASK_SOUND_LEVEL_6:
					result = (executeTasks ? setDtmfVolume(taskParameterBytes) : getString(R.string.task_sound_level_6_ignored));
					break;
				case TASK_SOUND_LEVEL_7:
					result = (executeTasks ? setCallVolume(taskParameterBytes) : getString(R.string.task_sound_level_7_ignored));
					break;
				case TASK_SOUND_MEDIA_CONTROL:
					result = (executeTasks ? controlMedia(taskParameterBytes) : getString(R.string.task_sound_media_control_ignored));
					break;
				case TASK_SOUND_MEDIA_CONTROL_GG_MUSIC:
					result = (executeTasks ? controlMusicPlayer(taskParameterBytes) : getString(R.string.task_sound_media_control_gg_music_ignored));
					break;
				case TASK_SOUND_MODE:
					result = (executeTasks ? setSoundMode(taskParameterBytes) : getString(R.string.task_sound_profile_ignored));
					break;
				case TASK_SOUND_PLAY_FILE:
					result = (executeTasks ? playSoundFile(taskParameterBytes) : getString(R.string.task_play_sound_ignored));
					break;
				case TASK_SOUND_RINGTONE1:
					result = (executeTasks ? setRingtone1(taskParameterBytes) : getString(R.string.task_ringtone_1_ignored));
					break;
				case TASK_SOUND_RINGTONE2:
					result = (executeTasks ? setRingtone2(taskParameterBytes) : getString(R.string.task_ringtone_2_ignored));
					break;
				case TASK_SOUND_RINGTONE3:
					result = (executeTasks ? setRingtone3(taskParameterBytes) : getString(R.string.task_ringtone_3_ignored));
					break;
				case TASK_SPEAK_TTS:
					result = (executeTasks ? speakText(taskParameterBytes) : getString(R.string.task_tts_ignored));
					break;
				case TASK_TIMER_SET:
					result = (executeTasks ? setTimer(taskParameterBytes) : getString(R.string.task_timer_set_ignored));
					break;
				case TASK_WIFI_FORGOT_NETWORK:
					result = (executeTasks ? forgetWifi(taskParameterBytes) : getString(R.string.task_forgot_wifi_ignored));
					break;
				case TASK_WIFI_NETWORK_OPEN:
					result = (executeTasks ? openWifiNetwork(taskParameterBytes) : getString(R.string.task_wifi_network_open_ignored));
					break;
				case TASK_WIFI_NETWORK_WEP:
					result = (executeTasks ? connectWep(taskParameterBytes) : getString(R.string.task_wifi_network_wep_ignored));
					break;
				case TASK_WIFI_NETWORK_WPA:
					result = (executeTasks ? connectWpa(taskParameterBytes) : getString(R.string.task_wifi_network_wpa_ignored));
					break;
				case TASK_WIFI_STATE:
					result = (executeTasks ? setWifi(taskParameterBytes) : getString(R.string.task_wifi_ignored));
					break;
				case TASK_ZEN_MODE:
					result = (executeTasks ? setZenMode(taskParameterBytes) : getString(R.string.task_zen_mode_ignored));
					break;
				case TASK_HOTSPOT_STATE:
					result = (executeTasks ? setHotspot(taskParameterBytes) : getString(R.string.task_wifi_hotspot_ignored));
					break;
				// Unrecognised codes produce no message, so they neither appear in the results nor
				// change the counter.
				default:
					result = "";
					break;
			}
		}
		return result;
	}

	/**
	 * Show results
	 */
	protected void showResults() {

		// Load preferences
		notificationMode = prefs.getString("notifications_config", "1"); // 1 per default

		// Any stored value other than "0", "1" or "2" falls back to the toast mode.
		if ((!notificationMode.equals("0")) && (!notificationMode.equals("1")) && (!notificationMode.equals("2"))) {
			notificationMode = "1";
		}

		// Update execution tasks counter
		if(executedTaskCount > 0) {
			// The stored counter is written only when this scan counted at least one task; 3
			// stored plus 2 executed gives 5.
			int executedTaskCountView = prefs.getInt("tasks_counter_view", 0);
			prefs.edit().putInt("tasks_counter_view", executedTaskCountView+executedTaskCount).commit();
		}

		// Display task messages
		if (resultMessage.length() > 1) {
			// Reached only when resultMessage has more than one character, which means at least
			// one message with its newline. Mode "0" then shows nothing.
			if (!notificationMode.equals("0")) {
				// Drops the newline added after the last message, so "A\nB\n" becomes "A\nB".
				resultMessage = resultMessage.substring(0, resultMessage.length()-1);
				if (notificationMode.equals("1")) { // Toast
					String toastPositionConfig = prefs.getString("toast_position_config", "1"); // 1 per default
					String toastThemeConfig = prefs.getString("toast_theme_config", "0"); // 0 per default
					// Starts at 1 and keeps that value when toast_position_config is none of "0",
					// "1" or "2".
					int position = Integer.valueOf("1");
					float rotation = 0.0F;
					int staticLayout = R.layout.toast_layout;
					int notificationDisplayTime = prefs.getInt("notifications_display_time", 2); // 2 per default
					boolean showLogo =  prefs.getBoolean("toast_logo_enabled_config", true); // true per default
					
					// To avoid potential display error
					if(notificationDisplayTime < 1) {
						// A stored time below 1, such as 0, is raised to 1 before the toast
						// receives it.
						notificationDisplayTime = 1;
					}

					// Check position (gravity: top, center vertical, bottom)
					position = toastPositionConfig.equals("0") ? 48 : position;
					position = toastPositionConfig.equals("1") ? 16 : position;
					position = toastPositionConfig.equals("2") ? 80 : position;

					// Check layout
					switch(toastThemeConfig) {
						// Themes "0" to "8" select toast_layout through toast_layout9. Any other
						// value falls to the default branch and uses toast_layout.
						case "0":
						default:
							staticLayout = R.layout.toast_layout;
							break;
						case "1":
							staticLayout = R.layout.toast_layout2;
							break;
						case "2":
							staticLayout = R.layout.toast_layout3;
							break;
						case "3":
							staticLayout = R.layout.toast_layout4;
							break;
						case "4":
							staticLayout = R.layout.toast_layout5;
							break;
						case "5":
							staticLayout = R.layout.toast_layout6;
							break;
						case "6":
							staticLayout = R.layout.toast_layout7;
							break;
						case "7":
							staticLayout = R.layout.toast_layout8;
							break;
						case "8":
							staticLayout = R.layout.toast_layout9;
							break;
					}

					// The toast gets the trimmed message, the chosen gravity and layout, a
					// rotation of 0, the logo switch and the display time.
					ToastUtils.showToast(this, resultMessage, position, rotation, showLogo, staticLayout, notificationDisplayTime);
				}
				if (notificationMode.equals("2")) { // Notification icon
					Resources res = getResources();
					// The plural form follows the counted tasks only, so a scan whose messages
					// were all ignored texts shows a count of 0 while still listing them.
					int executed = executedTaskCount;
					
					String notificationTitle = getString(R.string.app_name)+" : "+res.getQuantityString(R.plurals.tasks_executed, executed, Integer.valueOf(executed));
					String resultMessageForIcon = resultMessage;
					
					// Display notification
					DialogUtils.showNotification(R.drawable.ic_notification, notificationTitle, resultMessageForIcon, notificationTitle);
				}
			}
		}
	}

	/**
	 * Nfc adapter error
	 * 
	 *  @param errorCode
	 */
	@Override
	public void onNfcAdapterError(int errorCode) {
		// Every code other than -3 gets the generic adapter message.
		switch(errorCode) {
			case -3: { // Adapter disabled
				DialogUtils.showToast(this, getString(R.string.err_adapter_disable));
				break;
			}
			default: {
				DialogUtils.showToast(this, getString(R.string.err_adapter_unknow));
				break;
			}
		}
	}

	/**
	 * Nfc Setup Error
	 * @param errorCode
	 */
	@Override
	public void onNfcSetupError(int errorCode) {}

	/**
	 * Nfc Tag Selected
	 * 
	 * @param nfcTag
	 */
	@Override
	public void onNfcTagDiscovered(NfcTag nfcTag) {
		// Hands the discovered tag to nfcReader for reading; a null tag does nothing.
		if(nfcTag != null) {
			nfcReader.readTag(nfcTag);
		}
	}

	/**
	 * Nfc Reading Error
	 * @param errorCode
	 */
	@Override
	public void onNfcReadError(int errorCode) {
		DialogUtils.showToast(this, getString(R.string.err_nfc_reading));
	}

	/**
	 * Nfc Reading Success
	 * 
	 * @param nfcTag
	 */
	@Override
	public void onNfcTagRead(NfcTag nfcTag) {
		// A null tag skips straight to the finish check at the end, which closes the activity when
		// nothing is queued.
		if(nfcTag != null) {
			tagId = nfcTag.getId();
			// With the whitelist preference on, a tag missing from VariableStore's list is
			// rejected before its counter flag changes and before any task runs.
			if (prefs != null && prefs.getBoolean("white_list_enabled", false)) {
				if (!VariableStore.getInstance().isInWhiteList(tagId)) {
					DialogUtils.showToast(this, getString(R.string.white_list_error_not_allowed));
					finish();
					return;
				}
			}
			// Marked before the tasks run, so checkScanNumber sees this scan's value.
			markTagCounter(tagId);
			ArrayList tasks = nfcTag.getTasks();
			// Only the message and the counter are reset for each scan.
			resultMessage = "";
			executedTaskCount = 0;
			// With show_confirmation_before on, a yes/no dialog task is put at position 0,
			// carrying the configured message and default value 1. It runs first, and every real
			// task is queued behind the answer. The message must not contain a pipe, since
			// showYesNoDialog needs exactly two parts.
			if (prefs != null && prefs.getBoolean("show_confirmation_before", false)) {
				String confirmationMessage = prefs.getString("confirmation_execute_message", getString(R.string.confirmation_execute_message_default));
				NfcTask confirmationTask = new NfcTask();
				confirmationTask.setData(TaskType.TASK_COND_YES_NO_DIALOG.code, (confirmationMessage + "|1").getBytes());
				tasks.add(0, confirmationTask);
			}
			ArrayList remainingTasks = new ArrayList();
			// When any task text contains {SENSOR, the sensors are started and a 500 ms wait is
			// opened before the loop. All tasks, the confirmation included, are then queued and
			// run only after that delay.
			if (hasSensorTask(tasks)) {
				sensorReader = new SensorReader();
				sensorReader.start();
				runAfterDelay(500);
			}
			for (NfcTask task : (ArrayList<NfcTask>)tasks) {
				// The code comes from getCode, and the parameter is the task's toString text, the
				// same text hasSensorTask scanned.
				String taskCodeBytes = "";
				String taskParameterBytes = "";
				if (taskCodeBytes.isEmpty()) {
					taskCodeBytes = task.getCode();
				}
				if (taskParameterBytes.isEmpty()) {
					taskParameterBytes = task.toString();
				}
				// Once some task has opened a wait, this task and every later one are stored as a
				// {parameter, code} pair instead of running.
				if (waitingAsync) {
					remainingTasks.add(new String[]{taskParameterBytes, taskCodeBytes});
				} else {
					String result = executeTask(taskCodeBytes, taskParameterBytes);
					if (!result.isEmpty()) {
						resultMessage += result + "\n";
						if (executeTasks) {
							executedTaskCount++;
						}
					}
				}
			}
			if (!remainingTasks.isEmpty()) {
				// The queue is filed under pendingId, the id of the last wait opened in the loop.
				pendingTasks.put(pendingId, remainingTasks);
			}
			if (pendingTasks.isEmpty()) {
				showResults();
			}
		}
		// Stops the sensors and closes the activity only when no task is queued; otherwise
		// resumePendingTasks does this after the last replay.
		if (pendingTasks.isEmpty()) {
			if (sensorReader != null && sensorReader.isRunning()) {
				sensorReader.stop();
			}
			finish();
		}
	}
	
	/**
	 * Parameter start|end|mode with both times as HH:mm. Mode 1 runs the branch inside the window,
	 * any other mode outside it. When end is earlier than start, the window crosses midnight: the
	 * two bounds are swapped and the outcome inverted. Example 22:00|06:00|1 at 23:00: the bounds
	 * become 06:00 to 22:00, 23:00 lies outside, mode 1 gives false, and the inversion gives true.
	 */
	private String checkTimeCondition(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String[] params = taskParameterBytes.split("\\|");
			if (params.length == 3) {
				// Both bounds keep today's date and the current seconds and milliseconds; only
				// hour and minute are overwritten from the parsed times.
				Calendar startTime = Calendar.getInstance();
				Calendar endTime = Calendar.getInstance();
				startTime.set(Calendar.HOUR_OF_DAY, CalendarUtils.parseDate(params[0], "HH:mm").get(Calendar.HOUR_OF_DAY));
				startTime.set(Calendar.MINUTE, CalendarUtils.parseDate(params[0], "HH:mm").get(Calendar.MINUTE));
				endTime.set(Calendar.HOUR_OF_DAY, CalendarUtils.parseDate(params[1], "HH:mm").get(Calendar.HOUR_OF_DAY));
				endTime.set(Calendar.MINUTE, CalendarUtils.parseDate(params[1], "HH:mm").get(Calendar.MINUTE));

				Calendar now = Calendar.getInstance();

				Calendar tmp = null;
				boolean invert = false;

				if (endTime.before(startTime)) {
					invert = true;
					tmp = startTime;
					startTime = endTime;
					endTime = tmp;
				}

				if (params[2].equals("1")) {
					// after and before are strict, so an instant exactly on either bound counts as
					// outside.
					if (now.after(startTime) && now.before(endTime)) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (now.after(startTime) && now.before(endTime)) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
				
				// Flips executeTasks directly instead of calling setExecuteTasks again, so
				// skipDepth is raised only once for this condition.
				if (invert) {
					executeTasks = !executeTasks;
				}
			}
		} catch (Exception e) {
				
		}
		// With a part count other than three, or a parse failure, no setExecuteTasks call happens.
		// executeTasks keeps its previous value, skipDepth stays below conditionDepth, and the
		// matching end marker only lowers conditionDepth.
		return returnMessage;
	}
	
	/**
	 * The parameter is converted by StringUtils.toBinary and padded to eight characters, and only
	 * a result of exactly eight is evaluated. Characters 0 to 6 flag Monday to Sunday and
	 * character 7 is the action: 1 runs the branch on a flagged day, 0 on any other day. Example
	 * 10100001 on a Wednesday: Monday and Wednesday are flagged, today matches and the action is
	 * 1, so the branch runs.
	 */
	private String checkDayCondition(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String daysString = StringUtils.toBinary(taskParameterBytes);
			daysString = StringUtils.padLeft(daysString, 8);
			if (daysString.length() == 8) {
				// Each character is parsed as an integer; anything non-numeric throws and is
				// caught, which leaves the branch state unchanged.
				int monday = Integer.valueOf(daysString.substring(0, 1));
				int tuesday = Integer.valueOf(daysString.substring(1, 2));
				int wednesday = Integer.valueOf(daysString.substring(2, 3));
				int thursday = Integer.valueOf(daysString.substring(3, 4));
				int friday = Integer.valueOf(daysString.substring(4, 5));
				int saturday = Integer.valueOf(daysString.substring(5, 6));
				int sunday = Integer.valueOf(daysString.substring(6, 7));

				int action = Integer.valueOf(daysString.substring(7, 8));

				boolean lastCondOk = false;

				// Each flagged day is compared with today's DAY_OF_WEEK. At most one can match, so
				// lastCondOk is true exactly when today is flagged.
				Calendar cal = Calendar.getInstance();
				if (monday == 1 && cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
					lastCondOk = true;
				}
				if (tuesday == 1 && cal.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
					lastCondOk = true;
				}
				if (wednesday == 1 && cal.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
					lastCondOk = true;
				}
				if (thursday == 1 && cal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
					lastCondOk = true;
				}
				if (friday == 1 && cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
					lastCondOk = true;
				}
				if (saturday == 1 && cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
					lastCondOk = true;
				}
				if (sunday == 1 && cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
					lastCondOk = true;
				}

				if (action == 1) {
					setExecuteTasks(lastCondOk);
				} else {
					setExecuteTasks(!lastCondOk);
				}
			}
		} catch (Exception e) {
				
		}
		return returnMessage;
	}
	
	/**
	 * Two characters after toBinary and padLeft: the first is the expected Wi-Fi state, the second
	 * the mode. Mode 1 runs the branch when the actual state matches the expected one, mode 0 when
	 * they differ. Example 10 with Wi-Fi on: on is expected and matches, but the mode is 0, so the
	 * branch is skipped. The other two-character checks below follow this same table.
	 */
	private String checkWifiCondition(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String valuesString = StringUtils.toBinary(taskParameterBytes);
			valuesString = StringUtils.padLeft(valuesString, 2);
			if (valuesString.length() == 2) {
				String wifiState = valuesString.substring(0, 1);
				String lastCond = valuesString.substring(1, 2);

				boolean currentWifiState = ConnectivityUtils.isWifiEnabled();

				if (lastCond.equals("1")) {
					if (currentWifiState && wifiState.equals("1")) {
						setExecuteTasks(true);
					} else if (!currentWifiState && wifiState.equals("0")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (currentWifiState && wifiState.equals("1")) {
						setExecuteTasks(false);
					} else if (!currentWifiState && wifiState.equals("0")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {
			
		}
		return returnMessage;
	}
	
	/**
	 * Same two-character layout and table as checkWifiCondition, with the first character compared
	 * against ConnectivityUtils.isBluetoothEnabled.
	 */
	private String checkBluetoothCondition(String taskParameterBytes) {
		String returnMessage = "";
		
		try {
			String valuesString = StringUtils.toBinary(taskParameterBytes);
			valuesString = StringUtils.padLeft(valuesString, 2);
			if (valuesString.length() == 2) {
				String wifiState = valuesString.substring(0, 1);
				String lastCond = valuesString.substring(1, 2);

				boolean currentBluetoothState = ConnectivityUtils.isBluetoothEnabled();

				if (lastCond.equals("1")) {
					if (currentBluetoothState && wifiState.equals("1")) {
						setExecuteTasks(true);
					} else if (!currentBluetoothState && wifiState.equals("0")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (currentBluetoothState && wifiState.equals("1")) {
						setExecuteTasks(false);
					} else if (!currentBluetoothState && wifiState.equals("0")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {
			
		}
		
		return returnMessage;
	}
	
	/**
	 * Parameter ssid|mode. With Wi-Fi on, the SSID is compared exactly with
	 * ConnectivityUtils.getSsid: mode 1 runs the branch on a match, any other mode on a mismatch.
	 * With Wi-Fi off no SSID is read, and the branch runs only for a two-part parameter whose mode
	 * is not 1, so Home|1 is skipped and Home|0 runs.
	 */
	private String checkWifiNetworkCondition(String taskParameterBytes) {
		String returnMessage = "";
		try {
			if (ConnectivityUtils.isWifiEnabled()) {
				String[] params = taskParameterBytes.split("\\|");
				if (params.length == 2) {
					String ssid = params[0];
					String lastCond = params[1];

					// Check last condition
					if (ssid.equals(ConnectivityUtils.getSsid())) {
						if (lastCond.equals("1")) {
							setExecuteTasks(true);
						} else {
							setExecuteTasks(false);
						}
					} else {
						if (lastCond.equals("1")) {
							setExecuteTasks(false);
						} else {
							setExecuteTasks(true);
						}
					}
				}
			} else {
				String[] params = taskParameterBytes.split("\\|");
				setExecuteTasks(params.length == 2 && !params[1].equals("1"));
			}
		} catch (Exception e) {
				
		}
		return returnMessage;
	}
	
	/**
	 * Parameter mac|mode, checked with isDevicePaired only while Bluetooth is on. With Bluetooth
	 * off the branch is skipped whatever the mode, unlike checkWifiNetworkCondition, which lets
	 * mode 0 run when its radio is off.
	 */
	private String checkDevicePaired(String taskParameterBytes) {
		String returnMessage = "";
		try {
			if (ConnectivityUtils.isBluetoothEnabled()) {
				String[] params = taskParameterBytes.split("\\|");
				if (params.length == 2) {
					String mac = params[0];
					String lastCond = params[1];

					// Check last condition
					if (ConnectivityUtils.isDevicePaired(mac)) {
						if (lastCond.equals("1")) {
							setExecuteTasks(true);
						} else {
							setExecuteTasks(false);
						}
					} else {
						if (lastCond.equals("1")) {
							setExecuteTasks(false);
						} else {
							setExecuteTasks(true);
						}
					}
				}
			} else {
				setExecuteTasks(false);
			}
		} catch (Exception e) {
				
		}
		return returnMessage;
	}
	
	/**
	 * Parameter message|default. A wait is opened before the dialog is shown, so every later task
	 * is queued under the new id. YesNoDialogListener receives that id and the default value.
	 * Placeholders in the message are expanded. With a part count other than two no wait is opened
	 * and no dialog appears.
	 */
	private String showYesNoDialog(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String[] params = taskParameterBytes.split("\\|");
			if (params.length == 2) {
				String message = params[0];
				String defaultValue = params[1];
				
				final String id = UuidUtils.randomUuid();
				pendingId = id;
				waitingAsync = true;
				YesNoDialogListener dialogClickListener = new YesNoDialogListener(this, defaultValue, id);

				String messageResolved = replacePlaceholders(message);
				// Both buttons share one listener, so it tells the answer apart by the button that
				// was pressed.
				new AlertDialog.Builder(this).setMessage(messageResolved).setPositiveButton(R.string.yes, dialogClickListener)
								.setNegativeButton(R.string.no, dialogClickListener)
								.setIcon(R.drawable.ic_launcher)
								.setTitle(R.string.question).show();
			}
		} catch (Exception e) {
				
		}
		return returnMessage;
	}
	
	/**
	 * Parameter text|mode. Placeholders in the text are expanded before an exact comparison with
	 * FileSizeFormatter.getClipboard; mode 1 runs the branch on equality, other modes on
	 * difference. Text that contains a pipe splits into more than two parts and is not evaluated.
	 */
	private String checkClipboardCondition(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String[] params = taskParameterBytes.split("\\|");
			if (params.length == 2) {
				String textToCompare = params[0];
				String lastCond = params[1];

				// Check last condition
				textToCompare = replacePlaceholders(textToCompare);
				
				if (textToCompare.equals(FileSizeFormatter.getClipboard())) {
					if (lastCond.equals("1")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (lastCond.equals("1")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {
			
		}
		return returnMessage;
	}
	
	/**
	 * Parameter package|mode. Mode 1 runs the branch when AppUtils.isInstalled reports the
	 * package, other modes when it does not.
	 */
	private String checkAppInstalled(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String[] params = taskParameterBytes.split("\\|");
			if (params.length == 2) {
				String app = params[0];
				String lastCond = params[1];
				// Check last condition
				if (AppUtils.isInstalled(app)) {
					if (lastCond.equals("1")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (lastCond.equals("1")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {
			
		}
		return returnMessage;
	}
	
	/**
	 * Parameter path|mode, with the path used as given and no placeholder expansion. Mode 1 runs
	 * the branch when the path exists.
	 */
	private String checkFileExists(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String[] params = taskParameterBytes.split("\\|");
			if (params.length == 2) {
				String filePath = params[0];
				String lastCond = params[1];
				// Check last condition
				if (FileSizeFormatter.exists(filePath)) {
					if (lastCond.equals("1")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (lastCond.equals("1")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {
			
		}
		return returnMessage;
	}
	
	/**
	 * Parameter path|text|caseFlag|mode. Only the text gets placeholders, and caseFlag 1 asks
	 * fileContains for a case-sensitive search. A missing file shows a toast and leaves
	 * executeTasks unchanged, without raising skipDepth.
	 */
	private String checkFileContent(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String[] params = taskParameterBytes.split("\\|");
			if (params.length == 4) {
				String filePath = params[0];
				String textToCompare = replacePlaceholders(params[1]);
				boolean caseSensitive = params[2].equals("1");
				String lastCond = params[3];
				
				if (FileSizeFormatter.exists(filePath)) {
					if (FileSizeFormatter.fileContains(filePath, textToCompare, caseSensitive)) {
						if (lastCond.equals("1")) {
							setExecuteTasks(true);
						} else {
							setExecuteTasks(false);
						}
					} else {
						if (lastCond.equals("1")) {
							setExecuteTasks(false);
						} else {
							setExecuteTasks(true);
						}
					}
				} else {
					DialogUtils.showToast(this, getString(R.string.task_cond_file_content_err_file_not_found));
				}
			}
		} catch (Exception e) {
			
		}
		return returnMessage;
	}
	
	/**
	 * Parameter direction|reference|mode; direction 0 means below and any other value means above.
	 * The ternary reduces to level < reference for below and level > reference for above. With
	 * reference 20, level 15 passes below, and level 20 passes neither. Mode 1 runs the branch
	 * when the test passes, other modes when it fails.
	 */
	private String checkBatteryLevel(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String[] params = taskParameterBytes.split("\\|");
			if (params.length == 3) {
				boolean below = params[0].equals("0");
				int reference = Integer.valueOf(params[1]);
				String lastCond = params[2];
				
				// Scaled by 100 and rounded, so a reading of 0.456 gives 46.
				int level = Math.round(SystemUtils.getBatteryLevel()*100.0F);
				
				boolean ok = (below || level <= reference) ? (below && level < reference) : true;
				
				if (ok) {
					if (lastCond.equals("1")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (lastCond.equals("1")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {
			
		}
		return returnMessage;
	}

	/**
	 * Parameter mac|mode. With Bluetooth on and a valid address, the answer comes later: a wait is
	 * opened, and BluetoothConnectedConditionCallback gets the address, the mode and the wait id,
	 * so later tasks stay queued behind it. Otherwise the device counts as not connected, so mode
	 * 1 skips the branch and other modes run it.
	 */
	private String checkBluetoothDeviceConnected(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String[] params = taskParameterBytes.split("\\|");
			if (params.length == 2) {
				String mac = params[0];
				String lastCond = params[1];
				if (ConnectivityUtils.isBluetoothEnabled() && MacAddressUtils.isValid(mac)) {
					final String id = UuidUtils.randomUuid();
					pendingId = id;
					waitingAsync = true;
					// The result is delivered asynchronously
					ConnectivityUtils.requestBluetoothProfile(new BluetoothConnectedConditionCallback(this, mac, lastCond, id));
				} else if (lastCond.equals("1")) {
					setExecuteTasks(false);
				} else {
					setExecuteTasks(true);
				}
			}
		} catch (Exception e) {

		}
		return returnMessage;
	}

	/**
	 * Parameter url|expected|mode, with placeholders expanded in both the url and the expected
	 * text. A wait is opened before the request starts on a new thread, so all following tasks
	 * queue under its id. A toast names the url being queried. With a part count other than three
	 * nothing happens.
	 */
	private String checkHttpGet(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String[] params = taskParameterBytes.split("\\|");
			if (params.length == 3) {
				String url = replacePlaceholders(params[0]);
				String expectedContent = replacePlaceholders(params[1]);
				String lastCond = params[2];
				final String id = UuidUtils.randomUuid();
				pendingId = id;
				waitingAsync = true;
				DialogUtils.showToast(this, getString(R.string.task_cond_http_get) + " " + url);
				// The runnable gets this activity, the expanded url and expected text, the mode
				// and the wait id.
				new Thread(new HttpGetConditionRunnable(this, url, expectedContent, lastCond, id)).start();
			}
		} catch (Exception e) {

		}
		return returnMessage;
	}

	/**
	 * Same two-character layout and table as checkWifiCondition, tested against
	 * ConnectivityUtils.isInternetAvailable.
	 */
	private String checkInternet(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String valuesString = StringUtils.toBinary(taskParameterBytes);
			valuesString = StringUtils.padLeft(valuesString, 2);
			if (valuesString.length() == 2) {
				String expectedState = valuesString.substring(0, 1);
				String lastCond = valuesString.substring(1, 2);

				boolean currentState = ConnectivityUtils.isInternetAvailable();

				if (lastCond.equals("1")) {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(true);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(false);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {

		}
		return returnMessage;
	}

	/**
	 * Same two-character layout and table as checkWifiCondition; a first character of 1 expects
	 * SystemUtils.isPluggedIn to be true.
	 */
	private String checkPlugged(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String valuesString = StringUtils.toBinary(taskParameterBytes);
			valuesString = StringUtils.padLeft(valuesString, 2);
			if (valuesString.length() == 2) {
				String expectedState = valuesString.substring(0, 1);
				String lastCond = valuesString.substring(1, 2);

				boolean currentState = SystemUtils.isPluggedIn();

				if (lastCond.equals("1")) {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(true);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(false);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {

		}
		return returnMessage;
	}

	/**
	 * Parameter id|mode, compared exactly with SystemUtils.getDeviceId; mode 1 runs the branch on
	 * equality, other modes on difference.
	 */
	private String checkImei(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String[] params = taskParameterBytes.split("\\|");
			if (params.length == 2) {
				String imei = params[0];
				String lastCond = params[1];
				if (imei.equals(SystemUtils.getDeviceId())) {
					if (lastCond.equals("1")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (lastCond.equals("1")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {

		}
		return returnMessage;
	}

	/**
	 * Parameter value|mode. The value is compared as text with the integer from
	 * SystemUtils.getZenMode, so 1 matches a returned 1 but 01 does not.
	 */
	private String checkZenMode(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String[] params = taskParameterBytes.split("\\|");
			if (params.length == 2) {
				String zenMode = params[0];
				String lastCond = params[1];
				if (zenMode.equals(String.valueOf(SystemUtils.getZenMode()))) {
					if (lastCond.equals("1")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (lastCond.equals("1")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {

		}
		return returnMessage;
	}

	/**
	 * Parameter first|second|mode. Both sides get placeholders and user variables before an exact
	 * comparison, so {VAR_x}|5|1 runs the branch when x is stored as 5.
	 */
	private String checkVarEqual(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String[] params = taskParameterBytes.split("\\|");
			if (params.length == 3) {
				String firstValue = replacePlaceholders(params[0]);
				String secondValue = replacePlaceholders(params[1]);
				String lastCond = params[2];
				if (firstValue.equals(secondValue)) {
					if (lastCond.equals("1")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (lastCond.equals("1")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {

		}
		return returnMessage;
	}

	/**
	 * Parameter package|mode; mode 1 runs the branch when AppUtils.getProcessId finds a process
	 * for the package.
	 */
	private String checkAppRunning(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String[] params = taskParameterBytes.split("\\|");
			if (params.length == 2) {
				String app = params[0];
				String lastCond = params[1];
				// -1 means no running process
				if (AppUtils.getProcessId(app) != -1) {
					if (lastCond.equals("1")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (lastCond.equals("1")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {

		}
		return returnMessage;
	}

	/**
	 * Same two-character layout as checkWifiCondition, applied to the alternating per-tag flag
	 * from isTagCounted. That flag is false on the first scan and true on the second, so 11 runs
	 * the branch on every even scan and 01 on every odd scan.
	 */
	private String checkScanNumber(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String valuesString = StringUtils.toBinary(taskParameterBytes);
			valuesString = StringUtils.padLeft(valuesString, 2);
			if (valuesString.length() == 2) {
				String expectedState = valuesString.substring(0, 1);
				String lastCond = valuesString.substring(1, 2);

				boolean currentState = isTagCounted(tagId);

				if (lastCond.equals("1")) {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(true);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(false);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {

		}
		return returnMessage;
	}

	/**
	 * Same two-character layout and table as checkWifiCondition, tested against
	 * ConnectivityUtils.isHotspotEnabled.
	 */
	private String checkHotspot(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String valuesString = StringUtils.toBinary(taskParameterBytes);
			valuesString = StringUtils.padLeft(valuesString, 2);
			if (valuesString.length() == 2) {
				String expectedState = valuesString.substring(0, 1);
				String lastCond = valuesString.substring(1, 2);

				boolean currentState = ConnectivityUtils.isHotspotEnabled();

				if (lastCond.equals("1")) {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(true);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(false);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {

		}
		return returnMessage;
	}

	/**
	 * Same two-character layout and table as checkWifiCondition, with the state source chosen by
	 * API level.
	 */
	private String checkMobileData(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String valuesString = StringUtils.toBinary(taskParameterBytes);
			valuesString = StringUtils.padLeft(valuesString, 2);
			if (valuesString.length() == 2) {
				String expectedState = valuesString.substring(0, 1);
				String lastCond = valuesString.substring(1, 2);

				boolean currentState;
				// From API 21 on isMobileDataEnabled is used. Older systems go through
				// getMobileDataState, the same call setMobileData toggles from.
				if (Build.VERSION.SDK_INT >= 21) {
					currentState = ConnectivityUtils.isMobileDataEnabled();
				} else {
					currentState = ConnectivityUtils.getMobileDataState();
				}

				if (lastCond.equals("1")) {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(true);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(false);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {

		}
		return returnMessage;
	}

	/**
	 * Same two-character layout and table as checkWifiCondition; a first character of 1 expects
	 * car mode to be on.
	 */
	private String checkCarMode(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String valuesString = StringUtils.toBinary(taskParameterBytes);
			valuesString = StringUtils.padLeft(valuesString, 2);
			if (valuesString.length() == 2) {
				String expectedState = valuesString.substring(0, 1);
				String lastCond = valuesString.substring(1, 2);

				boolean currentState = SystemUtils.isCarMode();

				if (lastCond.equals("1")) {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(true);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(false);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {

		}
		return returnMessage;
	}

	/**
	 * Same two-character layout and table as checkWifiCondition; a first character of 1 expects
	 * automatic brightness.
	 */
	private String checkBrightnessMode(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String valuesString = StringUtils.toBinary(taskParameterBytes);
			valuesString = StringUtils.padLeft(valuesString, 2);
			if (valuesString.length() == 2) {
				String expectedState = valuesString.substring(0, 1);
				String lastCond = valuesString.substring(1, 2);

				boolean currentState = ScreenUtils.isBrightnessAutomatic();

				if (lastCond.equals("1")) {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(true);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(false);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {

		}
		return returnMessage;
	}

	/**
	 * Same two-character layout and table as checkWifiCondition, tested against
	 * ScreenUtils.isAutoRotate.
	 */
	private String checkAutoRotate(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String valuesString = StringUtils.toBinary(taskParameterBytes);
			valuesString = StringUtils.padLeft(valuesString, 2);
			if (valuesString.length() == 2) {
				String expectedState = valuesString.substring(0, 1);
				String lastCond = valuesString.substring(1, 2);

				boolean currentState = ScreenUtils.isAutoRotate();

				if (lastCond.equals("1")) {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(true);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(false);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {

		}
		return returnMessage;
	}

	/**
	 * Same two-character layout and table as checkWifiCondition, tested against
	 * ScreenUtils.isNotificationLight.
	 */
	private String checkNotificationLight(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String valuesString = StringUtils.toBinary(taskParameterBytes);
			valuesString = StringUtils.padLeft(valuesString, 2);
			if (valuesString.length() == 2) {
				String expectedState = valuesString.substring(0, 1);
				String lastCond = valuesString.substring(1, 2);

				boolean currentState = ScreenUtils.isNotificationLight();

				if (lastCond.equals("1")) {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(true);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(false);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {

		}
		return returnMessage;
	}

	/**
	 * Same two-character layout and table as checkWifiCondition, tested against
	 * SystemUtils.isSyncEnabled.
	 */
	private String checkSync(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String valuesString = StringUtils.toBinary(taskParameterBytes);
			valuesString = StringUtils.padLeft(valuesString, 2);
			if (valuesString.length() == 2) {
				String expectedState = valuesString.substring(0, 1);
				String lastCond = valuesString.substring(1, 2);

				boolean currentState = SystemUtils.isSyncEnabled();

				if (lastCond.equals("1")) {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(true);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(false);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {

		}
		return returnMessage;
	}

	/**
	 * Same two-character layout and table as checkWifiCondition, tested against
	 * SystemUtils.isHapticFeedback.
	 */
	private String checkHapticFeedback(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String valuesString = StringUtils.toBinary(taskParameterBytes);
			valuesString = StringUtils.padLeft(valuesString, 2);
			if (valuesString.length() == 2) {
				String expectedState = valuesString.substring(0, 1);
				String lastCond = valuesString.substring(1, 2);

				boolean currentState = SystemUtils.isHapticFeedback();

				if (lastCond.equals("1")) {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(true);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(false);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {

		}
		return returnMessage;
	}

	/**
	 * Same two-character layout and table as checkWifiCondition; a first character of 1 expects
	 * airplane mode to be on.
	 */
	private String checkAirplane(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String valuesString = StringUtils.toBinary(taskParameterBytes);
			valuesString = StringUtils.padLeft(valuesString, 2);
			if (valuesString.length() == 2) {
				String expectedState = valuesString.substring(0, 1);
				String lastCond = valuesString.substring(1, 2);

				boolean currentState = ConnectivityUtils.isAirplaneMode();

				if (lastCond.equals("1")) {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(true);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(false);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {

		}
		return returnMessage;
	}

	/**
	 * Same two-character layout and table as checkWifiCondition, tested against
	 * ConnectivityUtils.isGpsEnabled.
	 */
	private String checkGps(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String valuesString = StringUtils.toBinary(taskParameterBytes);
			valuesString = StringUtils.padLeft(valuesString, 2);
			if (valuesString.length() == 2) {
				String expectedState = valuesString.substring(0, 1);
				String lastCond = valuesString.substring(1, 2);

				boolean currentState = ConnectivityUtils.isGpsEnabled();

				if (lastCond.equals("1")) {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(true);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(false);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {

		}
		return returnMessage;
	}

	/**
	 * Same two-character layout and table as checkWifiCondition, tested against
	 * SystemUtils.isRooted.
	 */
	private String checkRoot(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String valuesString = StringUtils.toBinary(taskParameterBytes);
			valuesString = StringUtils.padLeft(valuesString, 2);
			if (valuesString.length() == 2) {
				String expectedState = valuesString.substring(0, 1);
				String lastCond = valuesString.substring(1, 2);

				boolean currentState = SystemUtils.isRooted();

				if (lastCond.equals("1")) {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(true);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(false);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {

		}
		return returnMessage;
	}

	/**
	 * Same two-character layout and table as checkWifiCondition, tested against
	 * SoundUtils.isWiredHeadsetOn.
	 */
	private String checkWiredHeadset(String taskParameterBytes) {
		String returnMessage = "";
		try {
			String valuesString = StringUtils.toBinary(taskParameterBytes);
			valuesString = StringUtils.padLeft(valuesString, 2);
			if (valuesString.length() == 2) {
				String expectedState = valuesString.substring(0, 1);
				String lastCond = valuesString.substring(1, 2);

				boolean currentState = SoundUtils.isWiredHeadsetOn();

				if (lastCond.equals("1")) {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(true);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(true);
					} else {
						setExecuteTasks(false);
					}
				} else {
					if (currentState && expectedState.equals("1")) {
						setExecuteTasks(false);
					} else if (!currentState && expectedState.equals("0")) {
						setExecuteTasks(false);
					} else {
						setExecuteTasks(true);
					}
				}
			}
		} catch (Exception e) {

		}
		return returnMessage;
	}

	/**
	 * Every evaluated condition passes through here, so skipDepth counts evaluated conditions.
	 * TASK_COND_END compares that count with conditionDepth to decide whether to switch execution
	 * back on, so each condition must call this at most once.
	 */
	private void setExecuteTasks(boolean result) {
		skipDepth++;
		executeTasks = result;
	}

	/**
	 * Accepts an integer from 0 up to SoundUtils.getMaxVolume for stream index 2, the index
	 * {VOLRING} reads back. Non-numeric text leaves -1 and is rejected, as is a value above the
	 * maximum, say 20 against 15. Both cases return an empty message, so nothing is shown or
	 * counted. On success the message repeats the raw parameter.
	 */
	private String setRingVolume(String taskParameterBytes) {
		String returnMessage = "";
		int ringVolume = -1;
		try {
			ringVolume = Integer.valueOf(taskParameterBytes);
		} catch (Exception e) {
		}
		if (ringVolume >= 0 && ringVolume <= SoundUtils.getMaxVolume(2)) {
			SoundUtils.setVolume(ringVolume, 2);
			returnMessage = getString(R.string.task_sound_level_1) + " " + taskParameterBytes;
		}
		return returnMessage;
	}

	/**
	 * Same rules as setRingVolume, on stream index 3, which {VOLMEDIA} reads back.
	 */
	private String setMediaVolume(String taskParameterBytes) {
		String returnMessage = "";
		int mediaVolume = -1;
		try {
			mediaVolume = Integer.valueOf(taskParameterBytes);
		} catch (Exception e) {
		}
		if (mediaVolume >= 0 && mediaVolume <= SoundUtils.getMaxVolume(3)) {
			SoundUtils.setVolume(mediaVolume, 3);
			returnMessage = getString(R.string.task_sound_level_2) + " " + taskParameterBytes;
		}
		return returnMessage;
	}

	/**
	 * Same rules as setRingVolume, on stream index 4, which {VOLALARM} reads back.
	 */
	private String setAlarmVolume(String taskParameterBytes) {
		String returnMessage = "";
		int alarmVolume = -1;
		try {
			alarmVolume = Integer.valueOf(taskParameterBytes);
		} catch (Exception e) {
		}
		if (alarmVolume >= 0 && alarmVolume <= SoundUtils.getMaxVolume(4)) {
			SoundUtils.setVolume(alarmVolume, 4);
			returnMessage = getString(R.string.task_sound_level_3) + " " + taskParameterBytes;
		}
		return returnMessage;
	}

	/**
	 * Same rules as setRingVolume, on stream index 1, which {VOLSYSTEM} reads back.
	 */
	private String setSystemVolume(String taskParameterBytes) {
		String returnMessage = "";
		int systemVolume = -1;
		try {
			systemVolume = Integer.valueOf(taskParameterBytes);
		} catch (Exception e) {
		}
		if (systemVolume >= 0 && systemVolume <= SoundUtils.getMaxVolume(1)) {
			SoundUtils.setVolume(systemVolume, 1);
			returnMessage = getString(R.string.task_sound_level_4) + " " + taskParameterBytes;
		}
		return returnMessage;
	}

	/**
	 * Same rules as setRingVolume, on stream index 5, which {VOLNOTIF} reads back.
	 */
	private String setNotificationVolume(String taskParameterBytes) {
		String returnMessage = "";
		int notificationVolume = -1;
		try {
			notificationVolume = Integer.valueOf(taskParameterBytes);
		} catch (Exception e) {
		}
		if (notificationVolume >= 0 && notificationVolume <= SoundUtils.getMaxVolume(5)) {
			SoundUtils.setVolume(notificationVolume, 5);
			returnMessage = getString(R.string.task_sound_level_5) + " " + taskParameterBytes;
		}
		return returnMessage;
	}

	/**
	 * Same rules as setRingVolume, on stream index 8, which {VOLDTMF} reads back.
	 */
	private String setDtmfVolume(String taskParameterBytes) {
		String returnMessage = "";
		int dtmfVolume = -1;
		try {
			dtmfVolume = Integer.valueOf(taskParameterBytes);
		} catch (Exception e) {
		}
		if (dtmfVolume >= 0 && dtmfVolume <= SoundUtils.getMaxVolume(8)) {
			SoundUtils.setVolume(dtmfVolume, 8);
			returnMessage = getString(R.string.task_sound_level_6) + " " + taskParameterBytes;
		}
		return returnMessage;
	}

	/**
	 * Same rules as setRingVolume, on stream index 0, which {VOLCALL} reads back.
	 */
	private String setCallVolume(String taskParameterBytes) {
		String returnMessage = "";
		int callVolume = -1;
		try {
			callVolume = Integer.valueOf(taskParameterBytes);
		} catch (Exception e) {
		}
		if (callVolume >= 0 && callVolume <= SoundUtils.getMaxVolume(0)) {
			SoundUtils.setVolume(callVolume, 0);
			returnMessage = getString(R.string.task_sound_level_7) + " " + taskParameterBytes;
		}
		return returnMessage;
	}
	
	/**
	 * The parameter goes to SoundUtils.setRingtone with type 1. Any return other than 1 shows the
	 * not-found toast, but the task_ringtone_1 message is returned either way and counts while
	 * executing.
	 */
	private String setRingtone1(String taskParameterBytes) {
		// Check Ringtone exist ?
		int result = SoundUtils.setRingtone(taskParameterBytes, 1);
		if (result != 1) {
			DialogUtils.showToast(this, getString(R.string.task_ringtone_err_not_found));
		}
		return getString(R.string.task_ringtone_1) + " " + taskParameterBytes;
	}

	/**
	 * Same handling as setRingtone1, with type 2 and the task_ringtone_2 message.
	 */
	private String setRingtone2(String taskParameterBytes) {
		// Check Ringtone exist ?
		int result = SoundUtils.setRingtone(taskParameterBytes, 2);
		if (result != 1) {
			DialogUtils.showToast(this, getString(R.string.task_ringtone_err_not_found));
		}
		return getString(R.string.task_ringtone_2) + " " + taskParameterBytes;
	}

	/**
	 * Same handling as setRingtone1, with type 4 and the task_ringtone_3 message.
	 */
	private String setRingtone3(String taskParameterBytes) {
		// Check Ringtone exist ?
		int result = SoundUtils.setRingtone(taskParameterBytes, 4);
		if (result != 1) {
			DialogUtils.showToast(this, getString(R.string.task_ringtone_err_not_found));
		}
		return getString(R.string.task_ringtone_3) + " " + taskParameterBytes;
	}

	/**
	 * Parameter a;b. Both parts are parsed with Integer.parseInt and become the first and third
	 * arguments of SoundUtils.playTone, around a fixed 8000. Without a semicolon nothing plays and
	 * the message is empty.
	 */
	private String playBeep(String taskParameterBytes) {
		String returnMessage = "";
		if(taskParameterBytes.contains(";")) {
			String[] params = taskParameterBytes.split(";");
			if(params[0] != null && params[1] != null) {
				SoundUtils.playTone(Integer.parseInt(params[0]), 8000, Integer.parseInt(params[1]));
			}
			returnMessage = getString(R.string.task_beep);
		}
		return returnMessage;
	}
	
	private String controlMedia(String taskParameterBytes) {
		String returnMessage = "";
		
		int taskSoundMediaControl = -1;
		try {
			taskSoundMediaControl = Integer.valueOf(taskParameterBytes);
		} catch(Exception e) {
			
		}

		// Values 0 to 5 send the play, pause, stop, next, previous and play/pause media keys. Any
		// other value, including the -1 left by unparseable text, sends nothing and returns an
		// empty message.
		switch(taskSoundMediaControl) {
			// Play
			case 0:
				SoundUtils.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
				returnMessage = getString(R.string.task_sound_media_control) + " " + getString(R.string.task_sound_media_control_play);
				break;
				// Pause
			case 1:
				SoundUtils.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
				returnMessage = getString(R.string.task_sound_media_control) + " " + getString(R.string.task_sound_media_control_pause);
				break;
				// Stop
			case 2:
				SoundUtils.sendMediaKey(KeyEvent.KEYCODE_MEDIA_STOP);
				returnMessage = getString(R.string.task_sound_media_control) + " " + getString(R.string.task_sound_media_control_stop);
				break;
				// Next
			case 3:
				SoundUtils.sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
				returnMessage = getString(R.string.task_sound_media_control) + " " + getString(R.string.task_sound_media_control_next);
				break;
				// Previous
			case 4:
				SoundUtils.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
				returnMessage = getString(R.string.task_sound_media_control) + " " + getString(R.string.task_sound_media_control_previous);
				break;
				// Play/Pause Toggle
			case 5:
				SoundUtils.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
				returnMessage = getString(R.string.task_sound_media_control) + " " + getString(R.string.task_sound_media_control_toggle_play_pause);
				break;
			}
		
		return returnMessage;
	}

	/**
	 * Media Controls with Google Music
	 */
	private String controlMusicPlayer(String taskParameterBytes) {
		String returnMessage = "";
		
		int taskSoundMediaControl = -1;
		try {
			taskSoundMediaControl = Integer.valueOf(taskParameterBytes);
		} catch(Exception e) {
			
		}

		// Same 0 to 5 numbering as controlMedia, but sent as command words through
		// SoundUtils.sendMusicCommand, with 5 sending togglepause.
		switch(taskSoundMediaControl) {
			// Play
			case 0:
				SoundUtils.sendMusicCommand("play");
				returnMessage = getString(R.string.task_sound_media_control_gg_music) + " " + getString(R.string.task_sound_media_control_play);
				break;
				// Pause
			case 1:
				SoundUtils.sendMusicCommand("pause");
				returnMessage = getString(R.string.task_sound_media_control_gg_music) + " " + getString(R.string.task_sound_media_control_pause);
				break;
				// Stop
			case 2:
				SoundUtils.sendMusicCommand("stop");
				returnMessage = getString(R.string.task_sound_media_control_gg_music) + " " + getString(R.string.task_sound_media_control_stop);
				break;
				// Next
			case 3:
				SoundUtils.sendMusicCommand("next");
				returnMessage = getString(R.string.task_sound_media_control_gg_music) + " " + getString(R.string.task_sound_media_control_next);
				break;
			// Previous
			case 4:
				SoundUtils.sendMusicCommand("previous");
				returnMessage = getString(R.string.task_sound_media_control_gg_music) + " " + getString(R.string.task_sound_media_control_previous);
				break;
			// Playpause
			case 5:
				SoundUtils.sendMusicCommand("togglepause");
				returnMessage = getString(R.string.task_sound_media_control_gg_music) + " " + getString(R.string.task_sound_media_control_toggle_play_pause);
				break;
		}
		
		return returnMessage;
	}


	/**
	 * 1 sets automatic, 0 manual, and 2 switches to the opposite of the current mode, reporting
	 * the mode it switched to. Other values do nothing and return an empty message.
	 */
	private String setBrightnessMode(String taskParameterBytes) {
		String returnMessage = "";
		
		if (taskParameterBytes.equals("1")) {
			ScreenUtils.setBrightnessAutomatic();
			returnMessage = getString(R.string.task_brightness_mode_automatic);
		}
		if (taskParameterBytes.equals("0")) {
			ScreenUtils.setBrightnessManual();
			returnMessage = getString(R.string.task_brightness_mode_manual);
		}
		if (taskParameterBytes.equals("2")) {
			boolean brightnessMode = ScreenUtils.isBrightnessAutomatic();
			if(brightnessMode) {
				ScreenUtils.setBrightnessManual();
				returnMessage = getString(R.string.task_brightness_mode_manual);
			} else {
				ScreenUtils.setBrightnessAutomatic();
				returnMessage = getString(R.string.task_brightness_mode_automatic);
			}
		}
		
		return returnMessage;
	}

	
	/**
	 * Accepts 0 up to ScreenUtils.getMaxBrightness. Manual mode is switched on before the level is
	 * set, so after this task the device is in manual mode even if it was automatic.
	 */
	private String setBrightnessLevel(String taskParameterBytes) {
		String returnMessage = "";
		int brightnessLevel = -1;
		try {
			brightnessLevel = Integer.valueOf(taskParameterBytes);
		} catch(Exception e) {
			
		}
		if (brightnessLevel >= 0 && brightnessLevel <= ScreenUtils.getMaxBrightness()) {
			ScreenUtils.setBrightnessManual();
			ScreenUtils.setBrightness(brightnessLevel);
			returnMessage = getString(R.string.task_brightness_level) + " " + taskParameterBytes;
		}
		return returnMessage;
	}

	
	/**
	 * Value in milliseconds from 0 to 1800000, applied for any value in that range. Only the seven
	 * preset values get a message: 45000 changes the timeout but returns an empty message, so it
	 * is neither shown nor counted.
	 */
	private String setDisplayTimeout(String taskParameterBytes) {
		String returnMessage = "";
		int taskScreenTimeout = -1;
		try {
			taskScreenTimeout = Integer.valueOf(taskParameterBytes);
		} catch(Exception e) {
			
		}

		if (taskScreenTimeout >= 0 && taskScreenTimeout <= 1800000) {
			ScreenUtils.setScreenTimeout(taskScreenTimeout);
			switch (taskScreenTimeout) {
				case 15000:
					returnMessage = getString(R.string.task_display_timeout) + " " + getString(R.string.task_display_timeout_15s);
					break;
				case 30000:
					returnMessage = getString(R.string.task_display_timeout) + " " + getString(R.string.task_display_timeout_30s);
					break;
				case 60000:
					returnMessage = getString(R.string.task_display_timeout) + " " + getString(R.string.task_display_timeout_1m);
					break;
				case 120000:
					returnMessage = getString(R.string.task_display_timeout) + " " + getString(R.string.task_display_timeout_2m);
					break;
				case 300000:
					returnMessage = getString(R.string.task_display_timeout) + " " + getString(R.string.task_display_timeout_5m);
					break;
				case 600000:
					returnMessage = getString(R.string.task_display_timeout) + " " + getString(R.string.task_display_timeout_10m);
					break;
				case 1800000:
					returnMessage = getString(R.string.task_display_timeout) + " " + getString(R.string.task_display_timeout_30m);
					break;
			}
		}

		return returnMessage;
	}

	
	/**
	 * 1 turns it on, 0 off, and 2 flips the value read from ScreenUtils.isAutoRotate. The toggle
	 * message does not say which state resulted.
	 */
	private String setAutoRotate(String taskParameterBytes) {
		String returnMessage = "";
		if (taskParameterBytes.equals("1")) {
			ScreenUtils.setAutoRotate(true);
			returnMessage = getString(R.string.task_auto_rotate_on);
		}
		if (taskParameterBytes.equals("0")) {
			ScreenUtils.setAutoRotate(false);
			returnMessage = getString(R.string.task_auto_rotate_off);
		}
		if (taskParameterBytes.equals("2")) {
			ScreenUtils.setAutoRotate(!ScreenUtils.isAutoRotate());
			returnMessage = getString(R.string.task_auto_rotate_toggle);
		}
		return returnMessage;
	}

	
	/**
	 * Same 1, 0 and 2 scheme as setAutoRotate, on the notification light setting.
	 */
	private String setNotificationLight(String taskParameterBytes) {
		String returnMessage = "";
		if (taskParameterBytes.equals("1")) {
			ScreenUtils.setNotificationLight(true);
			returnMessage = getString(R.string.task_notification_light_on);
		}
		if (taskParameterBytes.equals("0")) {
			ScreenUtils.setNotificationLight(false);
			returnMessage = getString(R.string.task_notification_light_off);
		}
		if (taskParameterBytes.equals("2")) {
			ScreenUtils.setNotificationLight(!ScreenUtils.isNotificationLight());
			returnMessage = getString(R.string.task_notification_light_toggle);
		}
		return returnMessage;
	}

	
	/**
	 * The parameter goes unchanged to LaunchUtils.launchApp, and the message is returned without
	 * checking the launch. executeTask opens the one-second wait before calling this.
	 */
	private String launchApp(String taskParameterBytes) {
		String returnMessage = getString(R.string.task_launch_app);
		
		LaunchUtils.launchApp(taskParameterBytes);
		
		return returnMessage;
	}

	
	/**
	 * A false return from AppUtils.uninstall shows an error toast and returns the ignored text,
	 * which is non-empty.
	 */
	private String uninstallApp(String taskParameterBytes) {
		String returnMessage = "";
		boolean result = AppUtils.uninstall(taskParameterBytes);
		if (result) {
			returnMessage = getString(R.string.task_uninstall_app);
		} else {
			DialogUtils.showToast(this, getString(R.string.task_uninstall_app_error));
			returnMessage = getString(R.string.task_uninstall_app_ignored);
		}
		return returnMessage;
	}

	
	/**
	 * Placeholders are expanded first, then the text goes to SpeakTextInitListener together with
	 * this activity. The engine created here replaces any previous one in tts, and the message is
	 * returned as soon as the engine is requested.
	 */
	private String speakText(String taskParameterBytes) {
		String returnMessage = getString(R.string.task_tts);
		
		String textToSpeak = taskParameterBytes;
		textToSpeak = replacePlaceholders(textToSpeak);
		tts = new TextToSpeech(getApplicationContext(), new SpeakTextInitListener(this, textToSpeak));
		
		return returnMessage;
	}

	// Text file to speech
	private String speakFile(String taskParameterBytes) {
		String returnMessage = "";
		// The path is used as given. A missing file, or a read that gives null or empty text,
		// shows a toast and returns the ignored message; only non-empty text creates an engine.
		boolean fileExist = FileSizeFormatter.exists(taskParameterBytes);
		if (!fileExist) {
			DialogUtils.showToast(this, getString(R.string.task_file2tts_err_file_not_found));
			returnMessage = getString(R.string.task_file2tts_ignored);
		} else {
			String textToSpeak = FileSizeFormatter.readFile(taskParameterBytes);
			if (textToSpeak != null && !textToSpeak.isEmpty()) {
				tts = new TextToSpeech(getApplicationContext(), new SpeakFileInitListener(this, textToSpeak));
				returnMessage = getString(R.string.task_file2tts);
			} else {
				DialogUtils.showToast(this, getString(R.string.task_file2tts_err_loading_file));
				returnMessage = getString(R.string.task_file2tts_ignored);
			}
		}
		return returnMessage;
	}


	/**
	 * Placeholders in the target path allow names such as shot_{DATE}_{HOUR}{MINUTES}. A false
	 * result from SystemUtils.takeScreenshot is reported with the folder-not-found text.
	 */
	private String takeScreenshot(String taskParameterBytes) {
		String returnMessage = "";
		String screenshotPathToSave = taskParameterBytes;
		screenshotPathToSave = replacePlaceholders(screenshotPathToSave);
		boolean screenshotState = SystemUtils.takeScreenshot(screenshotPathToSave);
		if (screenshotState) {
			returnMessage = getString(R.string.task_screenshot);
		} else {
			returnMessage = getString(R.string.task_screenshot_error_folder_not_found);
		}
		return returnMessage;
	}


	/**
	 * The parameter must be an integer key code for SystemUtils.sendKeyEvent. Non-numeric text
	 * throws, shows the generic error toast and returns an empty message.
	 */
	private String pressButton(String taskParameterBytes) {
		String returnMessage = "";
		
		try {
			SystemUtils.sendKeyEvent(Integer.valueOf(taskParameterBytes));
			returnMessage = getString(R.string.task_button);
		} catch(Exception e) {
			DialogUtils.showToast(this, getString(R.string.error));
		}
			
		return returnMessage;
	}


	/**
	 * Same parsing and error handling as pressButton; only the returned message differs.
	 */
	private String pressKey(String taskParameterBytes) {
		String returnMessage = "";
		
		try {
			SystemUtils.sendKeyEvent(Integer.valueOf(taskParameterBytes));
			returnMessage = getString(R.string.task_keyboard);
		} catch(Exception e) {
			DialogUtils.showToast(this, getString(R.string.error));
		}
		
		return returnMessage;
	}


	/**
	 * Same parsing and error handling as pressButton, with the d-pad message.
	 */
	private String pressDpad(String taskParameterBytes) {
		String returnMessage = "";

		try {
			SystemUtils.sendKeyEvent(Integer.valueOf(taskParameterBytes));
			returnMessage = getString(R.string.task_dpad);
		} catch(Exception e) {
			DialogUtils.showToast(this, getString(R.string.error));
		}

		return returnMessage;
	}


	/**
	 * Same parsing and error handling as pressButton, with the numpad message.
	 */
	private String pressNumpad(String taskParameterBytes) {
		String returnMessage = "";

		try {
			SystemUtils.sendKeyEvent(Integer.valueOf(taskParameterBytes));
			returnMessage = getString(R.string.task_numpad);
		} catch(Exception e) {
			DialogUtils.showToast(this, getString(R.string.error));
		}

		return returnMessage;
	}


	/**
	 * Same parsing and error handling as pressButton, with the gamepad message.
	 */
	private String pressGamepad(String taskParameterBytes) {
		String returnMessage = "";

		try {
			SystemUtils.sendKeyEvent(Integer.valueOf(taskParameterBytes));
			returnMessage = getString(R.string.task_gamepad);
		} catch(Exception e) {
			DialogUtils.showToast(this, getString(R.string.error));
		}

		return returnMessage;
	}


	/**
	 * The parameter is not used; the same key event is sent every time.
	 */
	private String lockScreen(String taskParameterBytes) {
		// 26 : power key code
		SystemUtils.sendKeyEvent(26);
		return getString(R.string.task_lockscreen);
	}


	/**
	 * Parameter [title|location|description][start|end][allDay], with both dates as yyyy-MM-dd
	 * HH:mm. The first group may hold one part (title), two (title, description) or three (title,
	 * location, description), and a description of # becomes empty. Example [Lunch|Cafe|#][S|E][1]
	 * gives title Lunch, location Cafe, an empty description and all-day true. When a ][ separator
	 * is missing, an empty message is returned.
	 */
	private String openCalendarEvent(String taskParameterBytes) {
		String returnMessage = "";
		
		if(taskParameterBytes.startsWith("[") && taskParameterBytes.endsWith("]")) {
			String taskTitle = "";
			String taskLocation = "";
			String taskDescription = "";
			String taskStartDate = "";
			String taskEndDate = "";
			int taskAllDay = 0; //boolean
			
			// Calendar
			Calendar startTime = Calendar.getInstance();
			Calendar endTime = Calendar.getInstance();
			
			// Parse the params : [title|location|description][start|end][allDay]
			int firstPlacePos = taskParameterBytes.indexOf("][", 1);
			if(firstPlacePos == -1) {
				return returnMessage;
			}
			// The search starts just past the first separator, so the second ][ is found rather
			// than the first one again.
			int secondPlacePos = taskParameterBytes.indexOf("][", firstPlacePos+1);
			if(secondPlacePos == -1) {
				return returnMessage;
			}
			
			// The slices skip the brackets: from index 1 to the first separator, between the
			// separators (+2 skips the two characters of ][), and from after the second separator
			// to just before the closing bracket.
			String arg1 = taskParameterBytes.substring(1, firstPlacePos);
			String arg2 = taskParameterBytes.substring(firstPlacePos+2, secondPlacePos);
			String arg3 = taskParameterBytes.substring(secondPlacePos+2, taskParameterBytes.length()-1);
			
			String[] params1 = arg1.split("\\|");
			String[] params2 = arg2.split("\\|");
			
			taskTitle = params1[0];
			switch(params1.length) {
				case 2:
					taskDescription = params1[1];
					break;
				case 3:
					taskLocation = params1[1];
					taskDescription = params1[2];
					break;
				default:
					break;
			}
			if(taskDescription.equals("#")) {
				taskDescription = "";
			}
			
			taskStartDate = params2[0];
			taskEndDate = params2[1];
			
			// Start date
			startTime = CalendarUtils.parseDate(taskStartDate, "yyyy-MM-dd HH:mm");
			// End date
			endTime = CalendarUtils.parseDate(taskEndDate, "yyyy-MM-dd HH:mm");
			
			// Any value other than 1 in the last group, an empty one included, means not all-day.
			taskAllDay = arg3.equals("1") ? 1 : 0;
			
			try {
				// Title, location and description get placeholders; the dates do not.
				CalendarUtils.openEvent(startTime, endTime,
						replacePlaceholders(taskTitle),
						replacePlaceholders(taskLocation),
						replacePlaceholders(taskDescription),
						null, (taskAllDay == 1) ? true : false,
						2,
						0);
				returnMessage = getString(R.string.task_open_event);
				
			} catch(Exception e) {
				
			}
		}
		
		return returnMessage;
	}

	/**
	 * Parses the same bracketed format as openCalendarEvent, field for field, but calls
	 * CalendarUtils.insertEvent instead of openEvent. An exception from the insert leaves the
	 * message empty, so a failed insert is neither shown nor counted.
	 */
	private String insertCalendarEvent(String taskParameterBytes) {
		String returnMessage = "";
		
		if(taskParameterBytes.startsWith("[") && taskParameterBytes.endsWith("]")) {
			String taskTitle = "";
			String taskLocation = "";
			String taskDescription = "";
			String taskStartDate = "";
			String taskEndDate = "";
			int taskAllDay = 0; //boolean
			
			// Calendar
			Calendar startTime = Calendar.getInstance();
			Calendar endTime = Calendar.getInstance();
			
			// Parse the params : [title|location|description][start|end][allDay]
			int firstPlacePos = taskParameterBytes.indexOf("][", 1);
			if(firstPlacePos == -1) {
				return returnMessage;
			}
			int secondPlacePos = taskParameterBytes.indexOf("][", firstPlacePos+1);
			if(secondPlacePos == -1) {
				return returnMessage;
			}
			
			String arg1 = taskParameterBytes.substring(1, firstPlacePos);
			String arg2 = taskParameterBytes.substring(firstPlacePos+2, secondPlacePos);
			String arg3 = taskParameterBytes.substring(secondPlacePos+2, taskParameterBytes.length()-1);
			
			String[] params1 = arg1.split("\\|");
			String[] params2 = arg2.split("\\|");
			
			taskTitle = params1[0];
			switch(params1.length) {
				case 2:
					taskDescription = params1[1];
					break;
				case 3:
					taskLocation = params1[1];
					taskDescription = params1[2];
					break;
				default:
					break;
			}
			if(taskDescription.equals("#")) {
				taskDescription = "";
			}
			
			taskStartDate = params2[0];
			taskEndDate = params2[1];
			
			// Start date
			startTime = CalendarUtils.parseDate(taskStartDate, "yyyy-MM-dd HH:mm");
			// End date
			endTime = CalendarUtils.parseDate(taskEndDate, "yyyy-MM-dd HH:mm");
			
			taskAllDay = arg3.equals("1") ? 1 : 0;
			
			try {
				// Insert the event
				CalendarUtils.insertEvent(startTime, endTime,
						replacePlaceholders(taskTitle),
						replacePlaceholders(taskLocation),
						replacePlaceholders(taskDescription),
						null, (taskAllDay == 1) ? true : false,
						2,
						0);
				returnMessage = getString(R.string.task_insert_event);
				
			} catch(Exception e) {
				
			}
		}
		
		return returnMessage;
	}


	/**
	 * Parameter path|mode|text, with mode 0, 1 or 2 passed on to FileSizeFormatter.writeFile.
	 * Pipes in the text survive because the parts from index 2 on are joined back with |, so
	 * out.txt|1|a|b writes a|b. Placeholders are expanded in the path and in the text. Too few
	 * parts, a mode outside 0 to 2, or a failed write all reach the catch, which shows the generic
	 * error toast and returns empty.
	 */
	private String writeFile(String taskParameterBytes) {
		String returnMessage = "";
		
		try {
			String[] paramsWriteFile = taskParameterBytes.split("\\|");
			if(paramsWriteFile.length < 3) {
				throw new Exception();
			}
			String fullFilePath = paramsWriteFile[0];
			fullFilePath = replacePlaceholders(fullFilePath);
			int taskWriteFileModeType = Integer.valueOf(paramsWriteFile[1]);
			if(taskWriteFileModeType <0 || taskWriteFileModeType >2) {
				throw new Exception();
			}
			String taskWriteFileToWrite = paramsWriteFile[2];
			if(paramsWriteFile.length > 3) {
				for(int i=3;i<paramsWriteFile.length;i++) {
					taskWriteFileToWrite = taskWriteFileToWrite + "|" + paramsWriteFile[i];
				}
			}
			
			// Check the file destination,
			// the parent folder need to exist
			boolean destinationResult = FileSizeFormatter.exists(FileSizeFormatter.getParentPath(fullFilePath));
			// The parent folder must already exist. When it does not, only the folder toast is
			// shown and the message stays empty.
			if(destinationResult) {
				// Write file
				boolean writeFileResult = FileSizeFormatter.writeFile(fullFilePath, replacePlaceholders(taskWriteFileToWrite), taskWriteFileModeType);
				if(writeFileResult) {
					returnMessage = getString(R.string.task_write_file);
				} else {
					throw new Exception();
				}
			} else {
				DialogUtils.showToast(this, getString(R.string.task_write_file_error_folder_not_found));
			}
		
		} catch(Exception e) {
			DialogUtils.showToast(this, getString(R.string.task_write_file_error));
			returnMessage = "";
		}
		
		return returnMessage;
	}


	/**
	 * Below API 19 a fixed notice is returned, and it is non-empty, so it is reported. Otherwise
	 * the parameter is a number of seconds up to 86400: 90 sets a 90-second timer, while 0, which
	 * is also what unparseable text leaves, sets nothing.
	 */
	private String setTimer(String taskParameterBytes) {
		String returnMessage = "";
		if(Build.VERSION.SDK_INT<19) {
			returnMessage = "Need Android 4.4 for this task !";
		} else {
			int taskTimerSeconds = 0;
			try {
				taskTimerSeconds = Integer.valueOf(taskParameterBytes);
			} catch(Exception e) {
				
			}
			
			if (taskTimerSeconds != 0 && taskTimerSeconds <= 86400) {
				int seconds = taskTimerSeconds;
				CalendarUtils.setTimer(seconds);
				returnMessage = getString(R.string.task_timer_set);
			}
		}
		
		return returnMessage;
	}



	/**
	 * A false return from SoundUtils.playSoundFile shows the generic error toast and reports the
	 * ignored message.
	 */
	private String playSoundFile(String taskParameterBytes) {
		String returnMessage = "";
		
		boolean playSoundFile = SoundUtils.playSoundFile(taskParameterBytes);
		if(playSoundFile) {
			returnMessage = getString(R.string.task_play_sound);
		} else {
			DialogUtils.showToast(this, getString(R.string.error));
			returnMessage = getString(R.string.task_play_sound_ignored);
		}
		
		return returnMessage;
	}



	/**
	 * 1 turns it on, 0 off, and 2 flips the value from SystemUtils.isCarMode.
	 */
	private String setCarMode(String taskParameterBytes) {
		String returnMessage = "";
		
		if (taskParameterBytes.equals("1")) {
			SystemUtils.setCarMode(true);
			returnMessage = getString(R.string.task_car_mode_on);
		}
		if (taskParameterBytes.equals("0")) {
			SystemUtils.setCarMode(false);
			returnMessage = getString(R.string.task_car_mode_off);
		}
		if (taskParameterBytes.equals("2")) {
			SystemUtils.setCarMode(!SystemUtils.isCarMode());
			returnMessage = getString(R.string.task_car_mode_toggle);
		}

		return returnMessage;
	}

	
	/**
	 * The parameter is unused. Success and failure each return a message, so both outcomes appear
	 * in the results.
	 */
	private String startOkGoogle(String taskParameterBytes) {
		String returnMessage = "";
		
		boolean launchIntent = LaunchUtils.startVoiceSearch();
		
		if(launchIntent) {
			returnMessage = getString(R.string.task_ok_google);
		} else {
			returnMessage = getString(R.string.task_ok_google_error);
		}
			
		return returnMessage;
	}


	/**
	 * Launches a fixed package through LaunchUtils.launchPackage; the parameter is unused, and a
	 * failed launch returns the error text.
	 */
	private String startSVoice(String taskParameterBytes) {
		String returnMessage = "";
		
		boolean launchSVoice = LaunchUtils.launchPackage("com.vlingo.midas");
		
		if(launchSVoice) {
			returnMessage = getString(R.string.task_svoice);
		} else {
			returnMessage = getString(R.string.task_svoice_error);
		}
		
		return returnMessage;
	}


	/**
	 * Same as startSVoice, for a different fixed package.
	 */
	private String startSPlanner(String taskParameterBytes) {
		String returnMessage = "";
		
		boolean launchSPlanner = LaunchUtils.launchPackage("com.android.calendar");
		
		if(launchSPlanner) {
			returnMessage = getString(R.string.task_splanner);
		} else {
			returnMessage = getString(R.string.task_splanner_error);
		}
		
		return returnMessage;
	}


	/**
	 * The number is passed without placeholder expansion, and the message does not depend on the
	 * outcome.
	 */
	private String dial(String taskParameterBytes) {
		String returnMessage = getString(R.string.task_dial);
		
		IntentUtils.dial(taskParameterBytes);
		
		return returnMessage;
	}

	/**
	 * Reached only when the call preference allows it. A false return from PhoneUtils.call shows a
	 * toast and returns an empty message, so the failed call is neither reported nor counted.
	 */
	private String phoneCall(String taskParameterBytes) {
		String returnMessage = "";
		boolean result = PhoneUtils.call(taskParameterBytes);
		if(result) {
			returnMessage = getString(R.string.task_phone_call);
		} else {
			DialogUtils.showToast(this, getString(R.string.error));
		}
		
		return returnMessage;
	}
	

	/**
	 * The whole parameter gets placeholders expanded before IntentUtils.composeSms receives it.
	 */
	private String composeSms(String taskParameterBytes) {
		String returnMessage = getString(R.string.task_sms);

		String textToSend = taskParameterBytes;
		textToSend = replacePlaceholders(textToSend);
		
		IntentUtils.composeSms(textToSend);

		return returnMessage;
	}



	/**
	 * Same expansion as composeSms, but the text goes to PhoneUtils.sendSms. A failure shows a
	 * toast and returns empty.
	 */
	private String sendSms(String taskParameterBytes) {
		String returnMessage = "";

		String textToSend = taskParameterBytes;
		textToSend = replacePlaceholders(textToSend);
		
		boolean result = PhoneUtils.sendSms(textToSend);
		if(result) {
			returnMessage = getString(R.string.task_send_sms);
		} else {
			DialogUtils.showToast(this, getString(R.string.error));
		}
		
		return returnMessage;
	}


	/**
	 * The parameter is treated as a URI and opened through IntentUtils.openUri after placeholder
	 * expansion.
	 */
	private String composeMail(String taskParameterBytes) {
		String returnMessage = getString(R.string.task_mail);

		IntentUtils.openUri(replacePlaceholders(taskParameterBytes));

		return returnMessage;
	}


	/**
	 * Opens the parameter as a URI as given, without placeholders.
	 */
	private String openGeo(String taskParameterBytes) {
		String returnMessage = getString(R.string.task_geo);
		
		IntentUtils.openUri(taskParameterBytes);

		return returnMessage;
	}



	/**
	 * Same as openGeo: the parameter is opened unchanged as a URI.
	 */
	private String openAddress(String taskParameterBytes) {
		String returnMessage = getString(R.string.task_address);
		
		IntentUtils.openUri(taskParameterBytes);

		return returnMessage;
	}


	/**
	 * Uses the same 1, 0 and 2 scheme as the other switches. Any exception from ConnectivityUtils
	 * is reported with the root-required text, which replaces whatever message had been set.
	 */
	private String setAirplaneMode(String taskParameterBytes) {
		String returnMessage = "";
		
		try {
			if (taskParameterBytes.equals("1")) {
				ConnectivityUtils.setAirplaneMode(true);
				returnMessage = getString(R.string.task_plane_mode_on);
			}
			if (taskParameterBytes.equals("0")) {
				ConnectivityUtils.setAirplaneMode(false);
				returnMessage = getString(R.string.task_plane_mode_off);
			}
			if (taskParameterBytes.equals("2")) {
				ConnectivityUtils.setAirplaneMode(!ConnectivityUtils.isAirplaneMode());
				returnMessage = getString(R.string.task_plane_mode_toggle);
			}
		} catch(Exception e) {
			returnMessage = getString(R.string.task_need_root);
		}
		
		return returnMessage;
	}

	
	/**
	 * Same 1, 0 and 2 scheme and the same root-required fallback as setAirplaneMode; 2 reads
	 * isGpsEnabled and sets the opposite.
	 */
	private String setGpsMode(String taskParameterBytes) {
		String returnMessage = "";
		
		try {
			if (taskParameterBytes.equals("1")) {
				ConnectivityUtils.setGpsEnabled(true);
				returnMessage = getString(R.string.task_gps_on);
			}
			if (taskParameterBytes.equals("0")) {
				ConnectivityUtils.setGpsEnabled(false);
				returnMessage = getString(R.string.task_gps_off);
			}
			if (taskParameterBytes.equals("2")) {
				boolean mode = ConnectivityUtils.isGpsEnabled();
				if (mode == true) {
					ConnectivityUtils.setGpsEnabled(false);
				} else {
					ConnectivityUtils.setGpsEnabled(true);
				}
				returnMessage = getString(R.string.task_gps_toggle);
			}
		} catch(Exception e) {
			returnMessage = getString(R.string.task_need_root);
		}
		
		return returnMessage;
	}


	/**
	 * Each TaskerResult value maps to its own text, and NoReceiver shares task_run_tasker_err0
	 * with any unlisted value. The error texts are non-empty, so they appear in the results too.
	 */
	private String runTasker(String taskParameterBytes) {
		TaskerResult result = LaunchUtils.runTaskerTask(taskParameterBytes);
		if (result.equals(TaskerResult.OK)) {
			return getString(R.string.task_run_tasker_task);
		} else if (result.equals(TaskerResult.NotInstalled)) {
			return getString(R.string.task_run_tasker_err1);
		} else if (result.equals(TaskerResult.NoPermission)) {
			return getString(R.string.task_run_tasker_err2);
		} else if (result.equals(TaskerResult.NotEnabled)) {
			return getString(R.string.task_run_tasker_err3);
		} else if (result.equals(TaskerResult.AccessBlocked)) {
			return getString(R.string.task_run_tasker_err4);
		} else if (result.equals(TaskerResult.NoReceiver)) {
			return getString(R.string.task_run_tasker_err0);
		}
		return getString(R.string.task_run_tasker_err0);
	}


	/**
	 * The number indexes SystemUtils.settingsActions. Non-numeric text or an index outside the
	 * array is caught and returns empty.
	 */
	private String openSettings(String taskParameterBytes) {
		String returnMessage = "";

		try {
			int settingsIndex = Integer.valueOf(taskParameterBytes);
			SystemUtils.openSettings(SystemUtils.settingsActions[settingsIndex]);
			returnMessage = getString(R.string.task_open_settings);
		} catch(Exception e) {

		}

		return returnMessage;
	}


	/**
	 * Inserts a calendar event at the current instant, titled with the parameter after placeholder
	 * expansion, so Arrived {HOUR}:{MINUTES} gives a title with the current time. The description
	 * records the tag id when one is known.
	 */
	private String addTimestamp(String taskParameterBytes) {
		String returnMessage = "";
		
		String dateFormat = taskParameterBytes;
		dateFormat = replacePlaceholders(dateFormat);

		String description = "";
		if (tagId != null && !tagId.isEmpty()) {
			description = "Tag ID : "+tagId;
		}

		// Same instant for start and end
		Calendar startTime = Calendar.getInstance();
		Calendar endTime = startTime;
		
		try {
			CalendarUtils.insertEvent(startTime, endTime,
					dateFormat, null, description, null, false,
					2,
					0);
			returnMessage = getString(R.string.task_timestamping);
		} catch(Exception e) {

		}
		
		return returnMessage;
	}


	/**
	 * Accepts 1 to 10 seconds. A wait is opened before the timer is posted, so every later task is
	 * queued until SleepTimerRunnable runs with the same id; 3 posts it 3000 ms ahead. Values
	 * outside the range or non-numeric text open no wait and return empty.
	 */
	private String startSleepTimer(String taskParameterBytes) {
		String returnMessage = "";
		
		try {
			int timerSec = Integer.valueOf(taskParameterBytes);
			// We set a maximum of 10 secondes
			if((timerSec > 0) && (timerSec <= 10)) {
				final String id = UuidUtils.randomUuid();
				pendingId = id;
				waitingAsync = true;
				// Start the timer
				new Handler().postDelayed(new SleepTimerRunnable(this, id), (timerSec*1000));
				DialogUtils.showToast(this, getString(R.string.task_sleep_timer)+" : "+taskParameterBytes+"s");
				returnMessage = getString(R.string.task_sleep_timer);
			}
		} catch(Exception e) {
			
		}

		return returnMessage;
	}


	/**
	 * The copied text is the parameter after placeholder expansion, so {CLIP} copies the current
	 * clipboard back into itself.
	 */
	private String copyToClipboard(String taskParameterBytes) {
		String returnMessage = getString(R.string.task_copy_clipboard);
		
		String textToCopy = taskParameterBytes;
		textToCopy = replacePlaceholders(textToCopy);
		
		FileSizeFormatter.copyToClipboard(textToCopy);
		
		return returnMessage;
	}

	/**
	 * The parameter is unused, and the message is returned regardless.
	 */
	private String goHome(String taskParameterBytes) {
		String returnMessage = getString(R.string.task_go_home);
		
		IntentUtils.goHome();
		
		return returnMessage;
	}

	/**
	 * The parameter is unused, and the message is returned regardless.
	 */
	private String expandNotifications(String taskParameterBytes) {
		String returnMessage = getString(R.string.task_expand_notifications);
		
		IntentUtils.expandNotifications();
		
		return returnMessage;
	}

	/**
	 * Takes a whole number from 1 to 10, multiplied by 1000 before SystemUtils.vibrate, so 2 gives
	 * 2000. Out-of-range or non-numeric input returns empty.
	 */
	private String vibrate(String taskParameterBytes) {
		String returnMessage = "";
		
		try {
			int vibrateDurationMs = Integer.valueOf(taskParameterBytes);
			// We set a maximum of 10 secondes
			if((vibrateDurationMs > 0) && (vibrateDurationMs <= 10)) {
				SystemUtils.vibrate(vibrateDurationMs*1000);
				returnMessage = getString(R.string.task_vibrate);
			}
		} catch(Exception e) {
		
		}
		
		return returnMessage;
	}


	/**
	 * 1 enables sync, 0 disables it, and 2 flips the value from SystemUtils.isSyncEnabled.
	 */
	private String setSyncState(String taskParameterBytes) {
		String returnMessage = "";

		if (taskParameterBytes.equals("1")) {
			SystemUtils.setSyncEnabled(true);
			returnMessage = getString(R.string.task_sync_on);
		}
		if (taskParameterBytes.equals("0")) {
			SystemUtils.setSyncEnabled(false);
			returnMessage = getString(R.string.task_sync_off);
		}
		if (taskParameterBytes.equals("2")) {
			SystemUtils.setSyncEnabled(!SystemUtils.isSyncEnabled());
			returnMessage = getString(R.string.task_sync_toggle);
		}
		
		return returnMessage;
	}


	/**
	 * Same 1, 0 and 2 scheme, on SystemUtils haptic feedback.
	 */
	private String setHapticFeedback(String taskParameterBytes) {
		String returnMessage = "";

		if (taskParameterBytes.equals("1")) {
			SystemUtils.setHapticFeedback(true);
			returnMessage = getString(R.string.task_haptic_feedback_on);
		}
		if (taskParameterBytes.equals("0")) {
			SystemUtils.setHapticFeedback(false);
			returnMessage = getString(R.string.task_haptic_feedback_off);
		}
		if (taskParameterBytes.equals("2")) {
			SystemUtils.setHapticFeedback(!SystemUtils.isHapticFeedback());
			returnMessage = getString(R.string.task_haptic_feedback_toggle);
		}
		
		return returnMessage;
	}


	/**
	 * Same 1, 0 and 2 scheme, on SystemUtils driving mode.
	 */
	private String setDrivingMode(String taskParameterBytes) {
		String returnMessage = "";

		if (taskParameterBytes.equals("1")) {
			SystemUtils.setDrivingMode(true);
			returnMessage = getString(R.string.task_driving_mode_on);
		}
		if (taskParameterBytes.equals("0")) {
			SystemUtils.setDrivingMode(false);
			returnMessage = getString(R.string.task_driving_mode_off);
		}
		if (taskParameterBytes.equals("2")) {
			SystemUtils.setDrivingMode(!SystemUtils.isDrivingMode());
			returnMessage = getString(R.string.task_driving_mode_toggle);
		}
		
		return returnMessage;
	}


	/**
	 * Same 1, 0 and 2 scheme, on SystemUtils power saving mode.
	 */
	private String setPowerSavingMode(String taskParameterBytes) {
		String returnMessage = "";

		if (taskParameterBytes.equals("1")) {
			SystemUtils.setPowerSavingMode(true);
			returnMessage = getString(R.string.task_power_saving_mode_on);
		}
		if (taskParameterBytes.equals("0")) {
			SystemUtils.setPowerSavingMode(false);
			returnMessage = getString(R.string.task_power_saving_mode_off);
		}
		if (taskParameterBytes.equals("2")) {
			SystemUtils.setPowerSavingMode(!SystemUtils.isPowerSavingMode());
			returnMessage = getString(R.string.task_power_saving_mode_toggle);
		}
		
		return returnMessage;
	}


	/**
	 * Same 1, 0 and 2 scheme, on SystemUtils blocking mode.
	 */
	private String setBlockingMode(String taskParameterBytes) {
		String returnMessage = "";
		
		if (taskParameterBytes.equals("1")) {
			SystemUtils.setBlockingMode(true);
			returnMessage = getString(R.string.task_blocking_mode_on);
		}
		if (taskParameterBytes.equals("0")) {
			SystemUtils.setBlockingMode(false);
			returnMessage = getString(R.string.task_blocking_mode_off);
		}
		if (taskParameterBytes.equals("2")) {
			SystemUtils.setBlockingMode(!SystemUtils.isBlockingMode());
			returnMessage = getString(R.string.task_blocking_mode_toggle);
		}
		
		return returnMessage;
	}


	/**
	 * Same 1, 0 and 2 scheme, on SystemUtils multi window.
	 */
	private String setMultiWindow(String taskParameterBytes) {
		String returnMessage = "";
		
		if (taskParameterBytes.equals("1")) {
			SystemUtils.setMultiWindow(true);
			returnMessage = getString(R.string.task_multi_window_on);
		}
		if (taskParameterBytes.equals("0")) {
			SystemUtils.setMultiWindow(false);
			returnMessage = getString(R.string.task_multi_window_off);
		}
		if (taskParameterBytes.equals("2")) {
			SystemUtils.setMultiWindow(!SystemUtils.isMultiWindow());
			returnMessage = getString(R.string.task_multi_window_toggle);
		}
		
		return returnMessage;
	}


	/**
	 * Same 1, 0 and 2 scheme, on SystemUtils toolbox.
	 */
	private String setToolbox(String taskParameterBytes) {
		String returnMessage = "";
		
		if (taskParameterBytes.equals("1")) {
			SystemUtils.setToolbox(true);
			returnMessage = getString(R.string.task_toolbox_on);
		}
		if (taskParameterBytes.equals("0")) {
			SystemUtils.setToolbox(false);
			returnMessage = getString(R.string.task_toolbox_off);
		}
		if (taskParameterBytes.equals("2")) {
			SystemUtils.setToolbox(!SystemUtils.isToolbox());
			returnMessage = getString(R.string.task_toolbox_toggle);
		}
		
		return returnMessage;
	}


	/**
	 * Same 1, 0 and 2 scheme, on SystemUtils air view.
	 */
	private String setAirView(String taskParameterBytes) {
		String returnMessage = "";
		
		if (taskParameterBytes.equals("1")) {
			SystemUtils.setAirView(true);
			returnMessage = getString(R.string.task_airview_on);
		}
		if (taskParameterBytes.equals("0")) {
			SystemUtils.setAirView(false);
			returnMessage = getString(R.string.task_airview_off);
		}
		if (taskParameterBytes.equals("2")) {
			SystemUtils.setAirView(!SystemUtils.isAirView());
			returnMessage = getString(R.string.task_airview_toggle);
		}
		
		return returnMessage;
	}


	/**
	 * Same 1, 0 and 2 scheme, on the Wi-Fi radio; other values do nothing and return empty.
	 */
	private String setWifi(String taskParameterBytes) {
		String returnMessage = "";
		
		if (taskParameterBytes.equals("1")) {
			ConnectivityUtils.setWifiEnabled(true);
			returnMessage = getString(R.string.task_wifi_on);
		}
		if (taskParameterBytes.equals("0")) {
			ConnectivityUtils.setWifiEnabled(false);
			returnMessage = getString(R.string.task_wifi_off);
		}
		if (taskParameterBytes.equals("2")) {
			ConnectivityUtils.setWifiEnabled(!ConnectivityUtils.isWifiEnabled());
			returnMessage = getString(R.string.task_wifi_toggle);
		}
		
		return returnMessage;
	}


	/**
	 * Switches the hotspot on or off with a null first argument; 2 reads isHotspotEnabled and sets
	 * the opposite.
	 */
	private String setHotspot(String taskParameterBytes) {
		String returnMessage = "";

		if (taskParameterBytes.equals("1")) {
			ConnectivityUtils.setHotspot(null, true);
			returnMessage = getString(R.string.task_wifi_hotspot_on);
		}
		if (taskParameterBytes.equals("0")) {
			ConnectivityUtils.setHotspot(null, false);
			returnMessage = getString(R.string.task_wifi_hotspot_off);
		}
		if (taskParameterBytes.equals("2")) {
			if(ConnectivityUtils.isHotspotEnabled()) {
				ConnectivityUtils.setHotspot(null, false);
			} else {
				ConnectivityUtils.setHotspot(null, true);
			}
			returnMessage = getString(R.string.task_wifi_hotspot_toggle);
		}

		return returnMessage;
	}

	
	/**
	 * The whole parameter is the network name. Wi-Fi is switched on before the network is added
	 * with cipher type 0 and an empty password.
	 */
	private String openWifiNetwork(String taskParameterBytes) {
		String returnMessage = "";
		
		ConnectivityUtils.setWifiEnabled(true);
		
		// Cipher type 0 : open network
		boolean result = ConnectivityUtils.addWifiNetwork(taskParameterBytes, 0, "");
		
		if(result) {
			returnMessage = getString(R.string.task_wifi_network_open);
		} else {
			returnMessage = getString(R.string.task_wifi_network_open_err);
		}
		
		return returnMessage;
	}

	
	/**
	 * Parameter name/password, split at the first slash only, so the password may contain slashes:
	 * Cafe/a/b gives name Cafe and password a/b. Without a slash nothing changes and the message
	 * stays empty.
	 */
	private String connectWep(String taskParameterBytes) {
		String returnMessage = "";
		
		String[] paramsTaskWifiWep = taskParameterBytes.split("/", 2);
		if(paramsTaskWifiWep.length == 2) {
			String ssid = paramsTaskWifiWep[0]; // SSID
			String password = paramsTaskWifiWep[1]; // Password
			// Enable Wifi radio
			ConnectivityUtils.setWifiEnabled(true);
			// Try to add network with WEP cipher type
			boolean result = ConnectivityUtils.addWifiNetwork(ssid, 1, password);
			if(result) {
				returnMessage = getString(R.string.task_wifi_network_wep);
			} else {
				returnMessage = getString(R.string.task_wifi_network_wep_err);
			}
		}
		
		return returnMessage;
	}

	
	/**
	 * Same name/password split as connectWep, but the network is added with cipher type 2.
	 */
	private String connectWpa(String taskParameterBytes) {
		String returnMessage = "";
		
		String[] paramsTaskWifiWpa = taskParameterBytes.split("/", 2);
		if(paramsTaskWifiWpa.length == 2) {
			String ssid = paramsTaskWifiWpa[0]; // SSID
			String password = paramsTaskWifiWpa[1]; // Password
			// Enable Wifi radio
			ConnectivityUtils.setWifiEnabled(true);
			// Try to add network with WPA cipher type
			boolean result = ConnectivityUtils.addWifiNetwork(ssid, 2, password);
			if(result) {
				returnMessage = getString(R.string.task_wifi_network_wpa);
			} else {
				returnMessage = getString(R.string.task_wifi_network_wpa_err);
			}
		}

		return returnMessage;
	}


	/**
	 * Same 1, 0 and 2 scheme as the other switches, on the Bluetooth adapter.
	 */
	private String setBluetooth(String taskParameterBytes) {
		String returnMessage = "";
		
		if (taskParameterBytes.equals("1")) {
			ConnectivityUtils.setBluetoothEnabled(true);
			returnMessage = getString(R.string.task_bluetooth_on);
		}
		if (taskParameterBytes.equals("0")) {
			ConnectivityUtils.setBluetoothEnabled(false);
			returnMessage = getString(R.string.task_bluetooth_off);
		}
		if (taskParameterBytes.equals("2")) {
			ConnectivityUtils.setBluetoothEnabled(!ConnectivityUtils.isBluetoothEnabled());
			returnMessage = getString(R.string.task_bluetooth_toggle);
		}
		
		return returnMessage;
	}


	/**
	 * Needs an address that MacAddressUtils accepts. Bluetooth is switched on first, then
	 * BluetoothConnectCallback gets the address through requestBluetoothProfile. The message is
	 * returned right away and no wait is opened, so later tasks keep running.
	 */
	private String connectBluetoothDevice(String taskParameterBytes) {
		String returnMessage = "";
		
		if(MacAddressUtils.isValid(taskParameterBytes)) {
			// Enable Bluetooth
			ConnectivityUtils.setBluetoothEnabled(true);
			
			ConnectivityUtils.requestBluetoothProfile(new BluetoothConnectCallback(this, taskParameterBytes));

			returnMessage = getString(R.string.task_bluetooth_connect);
		}
		
		return returnMessage;
	}


	/**
	 * Acts only when the address is valid and Bluetooth is already on. Like the connect task, it
	 * returns at once without opening a wait.
	 */
	private String disconnectBluetoothDevice(String taskParameterBytes) {
		String returnMessage = "";

		if(MacAddressUtils.isValid(taskParameterBytes) && ConnectivityUtils.isBluetoothEnabled()) {
			ConnectivityUtils.requestBluetoothProfile(new BluetoothDisconnectCallback(this, taskParameterBytes));

			returnMessage = getString(R.string.task_bluetooth_disconnect);
		}

		return returnMessage;
	}


	/**
	 * A value of 120 is passed on as is; 0, negative values, values above 3600 and non-numeric
	 * text return empty.
	 */
	private String setDiscoverable(String taskParameterBytes) {
		String returnMessage = "";
		
		try {
			int timerSec = Integer.valueOf(taskParameterBytes);
			// We set a maximum of 1 hour
			if((timerSec > 0) && (timerSec <= 3600)) {
				ConnectivityUtils.setDiscoverable(timerSec);
				returnMessage = getString(R.string.task_bluetooth_discoverable);
			}
		} catch(Exception e) {

		}
		
		return returnMessage;
	}


	/**
	 * The toggle reads getMobileDataState on every API level, whereas checkMobileData uses
	 * isMobileDataEnabled from API 21 on.
	 */
	private String setMobileData(String taskParameterBytes) {
		String returnMessage = "";
		
		if (taskParameterBytes.equals("1")) {
			ConnectivityUtils.setMobileData(true);
			returnMessage = getString(R.string.task_mobile_data_on);
		}
		if (taskParameterBytes.equals("0")) {
			ConnectivityUtils.setMobileData(false);
			returnMessage = getString(R.string.task_mobile_data_off);
		}
		if (taskParameterBytes.equals("2")) {
			ConnectivityUtils.setMobileData(!ConnectivityUtils.getMobileDataState());
			returnMessage = getString(R.string.task_mobile_data_toggle);
		}

		return returnMessage;
	}


	/**
	 * The message is returned whether or not a call was active.
	 */
	private String endCall(String taskParameterBytes) {
		String returnMessage = getString(R.string.task_end_call);
		
		PhoneUtils.endCall();
		
		return returnMessage;
	}



	/**
	 * Values 0 to 2 set a mode directly, while 3, 4 and 5 toggle between two modes. Example: 4 in
	 * vibrate mode (2) switches to normal (3), and 4 from any other mode switches to vibrate.
	 * Other values return empty.
	 */
	private String setSoundMode(String taskParameterBytes) {
		String returnMessage = "";
		
		// Ringer modes : 1 silent, 2 vibrate, 3 normal
		if (taskParameterBytes.equals("0")) {
			SoundUtils.setRingerMode(1);
			returnMessage = getString(R.string.task_sound_profile_mute);
		}
		if (taskParameterBytes.equals("1")) {
			SoundUtils.setRingerMode(2);
			returnMessage = getString(R.string.task_sound_profile_vibrate);
		}
		if (taskParameterBytes.equals("2")) {
			SoundUtils.setRingerMode(3);
			returnMessage = getString(R.string.task_sound_profile_normal);
		}
		if (taskParameterBytes.equals("3")) {
			// Get the current sound profile
			int profile = SoundUtils.getRingerMode();
			if(profile == 1) {
				SoundUtils.setRingerMode(3);
				returnMessage = getString(R.string.task_sound_profile_normal);
			} else {
				SoundUtils.setRingerMode(1);
				returnMessage = getString(R.string.task_sound_profile_mute);
			}
		}
		if (taskParameterBytes.equals("4")) {
			// Get the current sound profile
			int profile = SoundUtils.getRingerMode();
			if(profile == 2) {
				SoundUtils.setRingerMode(3);
				returnMessage = getString(R.string.task_sound_profile_normal);
			} else {
				SoundUtils.setRingerMode(2);
				returnMessage = getString(R.string.task_sound_profile_vibrate);
			}
		}
		if (taskParameterBytes.equals("5")) {
			int profile = SoundUtils.getRingerMode();
			if(profile == 1) {
				SoundUtils.setRingerMode(2);
				returnMessage = getString(R.string.task_sound_profile_vibrate);
			} else {
				SoundUtils.setRingerMode(1);
				returnMessage = getString(R.string.task_sound_profile_mute);
			}
		}

		return returnMessage;
	}


	/**
	 * Parameter HH:mm or HH:mm;message. With a semicolon, the text after the first semicolon is
	 * the alarm message and the time is read from before it, so 7:30;Wake up sets hour 7, minute
	 * 30. The message gets placeholders. Without a colon nothing is set and the message is empty.
	 */
	private String setAlarm(String taskParameterBytes) {
		String returnMessage = "";
		
		// Check if time separator is present
		if (taskParameterBytes.contains(":")) {
			
			int checkHour = 0;
			int checkMin = 0;
			
			String alarmMessage = "";
			// Check if message separator is present
			if (taskParameterBytes.contains(";")) {

				alarmMessage = taskParameterBytes.substring(taskParameterBytes
						.indexOf(";") + 1);
				String timeOnly = taskParameterBytes.substring(0,
						taskParameterBytes.indexOf(";"));
				String[] timeOnlyParams = timeOnly.split(":");
				if (timeOnlyParams[0] != null && timeOnlyParams[1] != null) {
					checkHour = Integer.parseInt(timeOnlyParams[0]);
					checkMin = Integer.parseInt(timeOnlyParams[1]);
				}
			} else {
				String[] paramsSetAlarm = taskParameterBytes.split(":");
				if (paramsSetAlarm[0] != null && paramsSetAlarm[1] != null) {
					checkHour = Integer.parseInt(paramsSetAlarm[0]);
					checkMin = Integer.parseInt(paramsSetAlarm[1]);
				}
			}
			
			alarmMessage = replacePlaceholders(alarmMessage);
			
			CalendarUtils.setAlarm(alarmMessage, checkHour, checkMin);
			
			returnMessage = getString(R.string.task_alarm_set);
		}
		
		return returnMessage;
	}


	/**
	 * Parameter [title]message: the title runs up to the first ] and everything after it is the
	 * message. Without a leading [ the whole parameter is the message and the title stays empty.
	 * Both get placeholders before DialogActivity starts with request code 1, and no wait is
	 * opened.
	 */
	private String showDialog(String taskParameterBytes) {
		String returnMessage = "";
		
		String dialogTitle = "";
		String dialogMessage = taskParameterBytes;
		
		// Parse the title if exists
		if(dialogMessage.startsWith("[") && dialogMessage.contains("]")) {
			int posDialogTitleEnd = dialogMessage.indexOf("]");
			dialogTitle = dialogMessage.substring(1, posDialogTitleEnd);
			dialogMessage = dialogMessage.substring(posDialogTitleEnd + 1);
		}
		
		dialogTitle = replacePlaceholders(dialogTitle);
		dialogMessage = replacePlaceholders(dialogMessage);
		
		Intent dialogIntent = new Intent(this, DialogActivity.class);
		dialogIntent.putExtra("DialogTitle", dialogTitle);
		dialogIntent.putExtra("DialogMessage", dialogMessage);
		startActivityForResult(dialogIntent, 1);
		
		returnMessage = getString(R.string.task_dialog);
		
		return returnMessage;
	}

	/**
	 * Parameter NdM, where the second character must be d, so only a single-digit count fits. 2d6
	 * rolls two values from 1 to 6 and lists them one per line in a dialog; the returned message
	 * does not contain them. With a count of 0 the list is empty, trimming it throws, and the
	 * catch leaves no dialog and no message.
	 */
	private String rollDice(String taskParameterBytes) {
		String returnMessage = "";
		
		if(taskParameterBytes.substring(1, 2).equals("d")) { // Example : 1d6
			
			String[] separatedTaskDiceParams;
			separatedTaskDiceParams = taskParameterBytes.split("d");
			
			try {
				int countRollDice = Integer.valueOf(separatedTaskDiceParams[0]);
				int countRollDiceMax = Integer.valueOf(separatedTaskDiceParams[1]);
				
				String listResult = "";
				
				for(int i=0;i<countRollDice;i++) {
					Random rd = new Random();
					// nextInt(M) gives 0 to M-1; adding one shifts it to 1 to M.
					int rollNumber = rd.nextInt(countRollDiceMax)+1;
					listResult = listResult
							+ getString(R.string.task_rollnumber) + String.valueOf(i+1)
							+ " : "
							+ String.valueOf(rollNumber) + "\n";
				}
				
				// Remove last CR
				listResult = listResult.substring(0, listResult.length() - 1);
				
				// Display a dialog to user
				Intent dialogIntent = new Intent(this, DialogActivity.class);
				dialogIntent.putExtra("DialogIcon", R.drawable.icon_roll_dice);
				dialogIntent.putExtra("DialogTitle", getString(R.string.task_rolldice_title));
				dialogIntent.putExtra("DialogMessage", listResult);
				startActivityForResult(dialogIntent, 1);
				
				returnMessage = getString(R.string.task_rolldice);
			} catch(Exception e) {
				
			}
		}

		return returnMessage;
	}



	/**
	 * Parameter [{VAR_name}]value. The name lies between the leading [ and the first ], stripped
	 * of {VAR_ and of every }; [{VAR_count}]5 stores count as 5. The value gets placeholders, so
	 * with count at 5, [{VAR_count}]{VAR_count}1 stores 51. Saving is the same call whether the
	 * name exists or not; only the message differs.
	 */
	private String editVariable(String taskParameterBytes) {
		String returnMessage = "";
		
		if(taskParameterBytes.startsWith("[") && taskParameterBytes.contains("]")) { // Vars
			String taskVariableName = "";
			String taskVariableValue = "";
			
			int posVariableEndName = taskParameterBytes.indexOf("]");
			
			taskVariableName = taskParameterBytes.substring(1, posVariableEndName);
			taskVariableValue = taskParameterBytes.substring(posVariableEndName+1);
			
			// Check variable name it's how {VAR_
			if(!taskVariableName.contains("{VAR_")) {
				DialogUtils.showToast(this, getString(R.string.task_editvar_err_var_bad_format));
			} else {
				taskVariableName = taskVariableName.replace("{VAR_", "");
				taskVariableName = taskVariableName.replace("}", "");
				
				taskVariableValue = replacePlaceholders(taskVariableValue);
				
				// If variable already exist we edit it
				boolean variableExist = VariableStore.getInstance().exists(taskVariableName);
				
				if(variableExist) {
					// Edit variable
					VariableStore.getInstance().save(taskVariableName, taskVariableValue);
					returnMessage = getString(R.string.task_editvar_edit) + " : "+taskVariableName;
				} else {
					// Save variable
					VariableStore.getInstance().save(taskVariableName, taskVariableValue);
					returnMessage = getString(R.string.task_editvar_save) + " : "+taskVariableName;
				}
			}
		}
		
		return returnMessage;
	}

	/**
	 * Works with or without the {VAR_...} wrapper, since both pieces are removed, so {VAR_count}
	 * and count target the same name. For a missing name the message shows the not-found text in
	 * place of the name, so it is non-empty either way.
	 */
	private String deleteVariable(String taskParameterBytes) {
		String returnMessage = "";

		// Strip the {VAR_...} wrapper
		String variableNameToDelete = taskParameterBytes.replace("{VAR_", "");
		variableNameToDelete = variableNameToDelete.replace("}", "");

		// If variable already exist we delete it
		boolean variableExist = VariableStore.getInstance().exists(variableNameToDelete);
		if(variableExist) {
			// Delete variable
			VariableStore.getInstance().delete(variableNameToDelete);
		} else {
			variableNameToDelete = getString(R.string.task_delvar_var_not_found);
		}
		returnMessage = getString(R.string.task_delvar) + " : "+variableNameToDelete;

		return returnMessage;
	}


	/**
	 * Only when the required package is installed, starts a fixed RUN_PROFILE action with
	 * FLAG_ACTIVITY_NEW_TASK and the profile name as PROFILE_NAME. The message naming the profile
	 * is returned in every case, including after the error toasts.
	 */
	private String runProfile(String taskParameterBytes) {
		String returnMessage = "";
		
		if(AppUtils.isInstalled("com.zendeno.nfctools.pro")) {
			try {
				Intent runProfileIntent = new Intent();
				runProfileIntent.setAction("com.zendeno.nfctools.pro.action.RUN_PROFILE");
				runProfileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				runProfileIntent.putExtra("PROFILE_NAME", taskParameterBytes);
				startActivity(runProfileIntent);
			} catch(Exception e) {
				DialogUtils.showToast(this, "Error : You need to update NFC Tools Pro Edition");
			}
		} else {
			DialogUtils.showToast(this, "Error : You need NFC Tools Pro Edition");
		}
		
		returnMessage = getString(R.string.task_run_profile) + " : "+taskParameterBytes;
		
		return returnMessage;
	}
	/**
	 * Parameter [title]content, split as in showDialog. The expanded title is passed twice, as
	 * title and as the last argument of DialogUtils.showNotification, the same way showResults
	 * passes its title.
	 */
	private String showNotification(String taskParameterBytes) {
		String returnMessage = "";
		
		
		String notificationTitle = "";
		String notificationContent = taskParameterBytes;
		
		// Ensuite on parse le titre si il existe
		if(notificationContent.startsWith("[") && notificationContent.contains("]")) {
			int posNotificationTitleEnd = notificationContent.indexOf("]");
			notificationTitle = notificationContent.substring(1, posNotificationTitleEnd);
			notificationContent = notificationContent.substring(posNotificationTitleEnd + 1);
		}

		notificationTitle = replacePlaceholders(notificationTitle);
		
		DialogUtils.showNotification(R.drawable.ic_notification,
									notificationTitle,
									replacePlaceholders(notificationContent),
									notificationTitle);
		
		returnMessage = getString(R.string.task_notification_alert);
		
		return returnMessage;
	}

	/**
	 * Same [title]content split and expansion as showNotification, with the wear_background
	 * drawable decoded as the background image.
	 */
	private String showWearNotification(String taskParameterBytes) {
		String returnMessage = "";
		
		String notificationTitle = "";
		String notificationContent = taskParameterBytes;
		
		// Ensuite on parse le titre si il existe
		if(notificationContent.startsWith("[") && notificationContent.contains("]")) {
			int posNotificationTitleEnd = notificationContent.indexOf("]");
			notificationTitle = notificationContent.substring(1, posNotificationTitleEnd);
			notificationContent = notificationContent.substring(posNotificationTitleEnd + 1);
		}
		
		notificationTitle = replacePlaceholders(notificationTitle);
		notificationContent = replacePlaceholders(notificationContent);
		
		Bitmap backgroundShow;
		backgroundShow = BitmapFactory.
				decodeResource(getResources(), R.drawable.wear_background);

		DialogUtils.showWearNotification(R.drawable.ic_notification,
									notificationTitle,
									notificationContent,
									backgroundShow);
		
		returnMessage = getString(R.string.task_wear_notification);
		
		return returnMessage;
	}
	
	/**
	 * Placeholders are expanded in the URL before LaunchUtils.openUrl, and the message is returned
	 * without checking the outcome.
	 */
	private String openUrl(String taskParameterBytes) {
		String returnMessage = getString(R.string.task_launch_url);
		
		String urlToOpen = taskParameterBytes;
		
		urlToOpen = replacePlaceholders(urlToOpen);
		
		LaunchUtils.openUrl(urlToOpen);
		
		return returnMessage;
	}
	
	/**
	 * Values 1 to 4 each launch a fixed package through LaunchUtils.launchTool; other values
	 * launch nothing and return empty. executeTask opens its one-second wait before calling this,
	 * whatever the value.
	 */
	private String runTool(String taskParameterBytes) {
		String returnMessage = "";
		
		if("1".equals(taskParameterBytes)) {
			LaunchUtils.launchTool("com.zendeno.infinitelight");
			returnMessage = getString(R.string.task_run_tool);
		}
		if("2".equals(taskParameterBytes)) {
			LaunchUtils.launchTool("com.zendeno.heartmonitor");
			returnMessage = getString(R.string.task_run_tool);
		}
		if("3".equals(taskParameterBytes)) {
			LaunchUtils.launchTool("com.zendeno.infinitecompass");
			returnMessage = getString(R.string.task_run_tool);
		}
		if("4".equals(taskParameterBytes)) {
			LaunchUtils.launchTool("com.zendeno.infiniteweather");
			returnMessage = getString(R.string.task_run_tool);
		}
		
		return returnMessage;
	}

	/**
	 * Any exception from the picker is swallowed, and the message is returned regardless.
	 */
	private String openInputMethodPicker(String taskParameterBytes) {
		String returnMessage = "";
		
		try {
			SystemUtils.showInputMethodPicker();
		} catch(Exception e) {
				
		}
		
		returnMessage = getString(R.string.task_input_method);
		
		return returnMessage;
	}
	
	/**
	 * Any exception from SystemUtils.reboot is swallowed, and the message is returned regardless.
	 */
	private String rebootDevice(String taskParameterBytes) {
		String returnMessage = "";
		
		try {
			SystemUtils.reboot();
		} catch(Exception e) {
				
		}
		
		returnMessage = getString(R.string.task_reboot_device);
		
		return returnMessage;
	}
	
	/**
	 * Any exception from SystemUtils.shutdown is swallowed, and the message is returned
	 * regardless.
	 */
	private String shutdownDevice(String taskParameterBytes) {
		String returnMessage = "";
		
		try {
			SystemUtils.shutdown();
		} catch(Exception e) {
				
		}
		
		returnMessage = getString(R.string.task_shutdown_device);
		
		return returnMessage;
	}
	
	/**
	 * An installed package opens its details screen; a missing one shows a toast and returns the
	 * ignored text. An exception after the check still returns the task_show_app_details message.
	 */
	private String showAppDetails(String taskParameterBytes) {
		try {
			if(!AppUtils.isInstalled(taskParameterBytes)) {
				DialogUtils.showToast(this, getString(R.string.task_show_app_details_error));
				return getString(R.string.task_show_app_details_ignored);
			}
			IntentUtils.showAppDetails(taskParameterBytes);
		} catch(Exception e) {
				
		}
		
		return getString(R.string.task_show_app_details);
	}
	
	/**
	 * Needs a fixed package to be installed. The text gets placeholders and is sent to that
	 * package as a text/plain SEND intent. Any exception is swallowed, and the task_twitter
	 * message is returned.
	 */
	private String postTwitter(String taskParameterBytes) {
		try {
			// Check if app is installed
			if(!AppUtils.isInstalled("com.twitter.android")) {
				DialogUtils.showToast(this, getString(R.string.task_twitter_error));
				return getString(R.string.task_twitter_ignored);
			}
			String twitterMessage = taskParameterBytes;
			
			twitterMessage = replacePlaceholders(twitterMessage);
			
			IntentUtils.sendIntent(0,
					"android.intent.action.SEND", null, null,
					"com.twitter.android",
					null, "text/plain",
					"android.intent.extra.TEXT", twitterMessage,
					null, null);
		} catch(Exception e) {
				
		}
		
		return getString(R.string.task_twitter);
	}
	
	/**
	 * Opens the file through IntentUtils.openFile; a false return is reported as file not found
	 * and returns the ignored text.
	 */
	private String showImage(String taskParameterBytes) {
		String returnMessage = "";
		
		boolean result = IntentUtils.openFile(taskParameterBytes);
		if(result) {
			returnMessage = getString(R.string.task_show_image);
		} else {
			DialogUtils.showToast(this, getString(R.string.fm_err_file_not_found));
			returnMessage = getString(R.string.task_show_image_ignored);
		}
		
		return returnMessage;
	}
	
	/**
	 * Same handling as showImage, with the open-file messages.
	 */
	private String openFile(String taskParameterBytes) {
		String returnMessage = "";
		
		boolean result = IntentUtils.openFile(taskParameterBytes);
		if(result) {
			returnMessage = getString(R.string.task_open_file);
		} else {
			DialogUtils.showToast(this, getString(R.string.fm_err_file_not_found));
			returnMessage = getString(R.string.task_open_file_ignored);
		}
		
		return returnMessage;
	}
	
	/**
	 * A false return from SystemUtils.setWallpaper is reported as file not found and returns the
	 * ignored text.
	 */
	private String changeWallpaper(String taskParameterBytes) {
		String returnMessage = "";
		
		boolean result = SystemUtils.setWallpaper(taskParameterBytes);
		if(result) {
			returnMessage = getString(R.string.task_change_wallpaper);
		} else {
			DialogUtils.showToast(this, getString(R.string.fm_err_file_not_found));
			returnMessage = getString(R.string.task_change_wallpaper_ignored);
		}
		
		return returnMessage;
	}
	
	/**
	 * An invalid address returns empty without a toast. A valid one whose unpairing fails shows
	 * the generic error and returns the ignored text.
	 */
	private String unpairBluetooth(String taskParameterBytes) {
		String returnMessage = "";
		
		if(MacAddressUtils.isValid(taskParameterBytes)) {
			boolean result = ConnectivityUtils.unpairDevice(taskParameterBytes);
			if(result) {
				returnMessage = getString(R.string.task_remove_bluetooth);
			} else {
				DialogUtils.showToast(this, getString(R.string.error));
				returnMessage = getString(R.string.task_remove_bluetooth_ignored);
			}
		}
		
		return returnMessage;
	}

	/**
	 * The parameter goes to forgetWifiNetwork; any failure is swallowed, and the message is
	 * returned regardless.
	 */
	private String forgetWifi(String taskParameterBytes) {
		try {
			ConnectivityUtils.forgetWifiNetwork(taskParameterBytes);
		} catch(Exception e) {

		}

		return getString(R.string.task_forgot_wifi);
	}
	
	/**
	 * Values are inserted through SettingsUtils.resolveQuoted, which receives replacePlaceholders
	 * as its resolver. The resolved string goes to SystemUtils.runCommand after -c, and the
	 * message is returned without checking the command's outcome.
	 */
	private String executeCommand(String taskParameterBytes) {
		String returnMessage = "";
		
		// Replace placeholders with values, each quoted as plain text for the shell
		String cmdToReplace = taskParameterBytes;
		cmdToReplace = SettingsUtils.resolveQuoted(cmdToReplace, this::replacePlaceholders);
		
		SystemUtils.runCommand("-c", cmdToReplace);
		
		returnMessage = getString(R.string.task_exe_cmd);
		
		return returnMessage;
	}
	
	/**
	 * Any exception from AppUtils.enableApp is swallowed, and the message is returned regardless.
	 */
	private String enableApp(String taskParameterBytes) {
		String returnMessage = "";
		
		try {
			AppUtils.enableApp(taskParameterBytes);
		} catch(Exception e) {
				
		}
		
		returnMessage = getString(R.string.task_enable_app);
		
		return returnMessage;
	}
	
	/**
	 * Any exception from AppUtils.disableApp is swallowed, and the message is returned regardless.
	 */
	private String disableApp(String taskParameterBytes) {
		String returnMessage = "";
		
		try {
			AppUtils.disableApp(taskParameterBytes);
		} catch(Exception e) {
				
		}
		
		returnMessage = getString(R.string.task_disable_app);
		
		return returnMessage;
	}
	
	/**
	 * 0, 1 and 2 call the three SystemUtils zen setters; other values return empty.
	 */
	private String setZenMode(String taskParameterBytes) {
		String returnMessage = "";
		
		if(taskParameterBytes.equals("0")) {
			SystemUtils.setZenModeAll();
			returnMessage = getString(R.string.task_zen_mode_all);
		}
		if(taskParameterBytes.equals("1")) {
			SystemUtils.setZenModePriority();
			returnMessage = getString(R.string.task_zen_mode_priority);
		}
		if(taskParameterBytes.equals("2")) {
			SystemUtils.setZenModeNone();
			returnMessage = getString(R.string.task_zen_mode_none);
		}
		
		return returnMessage;
	}
	
	/**
	 * Parameter profile|action for a fixed VPN client package. Action 0 sends a VIEW intent to its
	 * client class with the profile name as AUTOSTART_PROFILE_NAME; any other action sends VIEW to
	 * its disconnect class. A missing package shows a toast and returns the ignored text, and a
	 * part count other than two returns empty.
	 */
	private String openVpn(String taskParameterBytes) {
		String returnMessage = "";
		
		try {
			String[] paramsOpenVpn = taskParameterBytes.split("\\|");

			// Check if app is installed
			if(!AppUtils.isInstalled("net.openvpn.openvpn")) {
				DialogUtils.showToast(this, getString(R.string.task_openvpn_error));
				returnMessage = getString(R.string.task_openvpn_ignored);
			} else {
				if(paramsOpenVpn.length == 2) {
					// Connect
					if(paramsOpenVpn[1].equals("0")) {
						IntentUtils.sendIntent(0,
								"android.intent.action.VIEW", null, null,
								"net.openvpn.openvpn",
								"net.openvpn.openvpn.OpenVPNClient",
								null,
								"net.openvpn.openvpn.AUTOSTART_PROFILE_NAME",
								paramsOpenVpn[0],
								null, null);
						
						returnMessage = getString(R.string.task_openvpn_connect);
						// Disconnect
					} else {
						IntentUtils.sendIntent(0,
								"android.intent.action.VIEW", null, null,
								"net.openvpn.openvpn",
								"net.openvpn.openvpn.OpenVPNDisconnect",
								null,
								null, null,
								null, null);
						
						returnMessage = getString(R.string.task_openvpn_disconnect);
					}
				}
			}
		} catch(Exception e) {
				
		}
		
		return returnMessage;
	}
	
	/**
	 * Fields in order: type|action|data URI|MIME type|package|class|flag|extra key|extra
	 * value|extra URI|extra type. Type must be 0, 1 or 2 and becomes the first argument of
	 * IntentUtils.sendIntent. A field written as the literal null is treated as absent, as is any
	 * field past the end. Example 1|ACTION|null|null|pkg gives type 1, action ACTION and package
	 * pkg, with all other fields absent.
	 */
	private String sendIntent(String taskParameterBytes) {

		String returnMessage = "";
		
		try {

			// split drops trailing empty fields, so a|b|| yields two parts, not four.
			String[] paramsSendIntent = taskParameterBytes.split("\\|");
			
			// At least the type and the action field are required.
			if(paramsSendIntent == null || paramsSendIntent.length < 2) {
				throw new Exception();
			}
			
			String intentType = paramsSendIntent[0];
			String intentAction = null;
			String intentDataUri = null;
			String intentDataMimeType = null;
			String intentComponentPackage = null;
			String intentComponentClass = null;
			String intentFlag = null;
			String intentExtraKey = null;
			String intentExtraValue = null;
			String intentExtraUri = null;
			String intentExtraType = null;
			
			if(paramsSendIntent.length > 1) {
				intentAction = paramsSendIntent[1];
				if(intentAction.equals("null")) {
					intentAction = null;
				}
			}
			
			if(paramsSendIntent.length > 2) {
				intentDataUri = paramsSendIntent[2];
				if(intentDataUri.equals("null")) {
					intentDataUri = null;
				}
			}
			
			if(paramsSendIntent.length > 3) {
				intentDataMimeType = paramsSendIntent[3];
				if(intentDataMimeType.equals("null")) {
					intentDataMimeType = null;
				}
			}
			
			if(paramsSendIntent.length > 4) {
				intentComponentPackage = paramsSendIntent[4];
				if(intentComponentPackage.equals("null")) {
					intentComponentPackage = null;
				}
			}
			
			if(paramsSendIntent.length > 5) {
				intentComponentClass = paramsSendIntent[5];
				if(intentComponentClass.equals("null")) {
					intentComponentClass = null;
				}
			}
			
			if(paramsSendIntent.length > 6) {
				intentFlag = paramsSendIntent[6];
				if(intentFlag.equals("null")) {
					intentFlag = null;
				}
			}
			
			if(paramsSendIntent.length > 7) {
				intentExtraKey = paramsSendIntent[7];
				if(intentExtraKey.equals("null")) {
					intentExtraKey = null;
				}
			}
			
			if(paramsSendIntent.length > 8) {
				intentExtraValue = paramsSendIntent[8];
				if(intentExtraValue.equals("null")) {
					intentExtraValue = null;
				}
				// Only the extra value and the extra type get placeholders; URIs, names and flags
				// are used literally.
				if(intentExtraValue != null) {
					intentExtraValue = replacePlaceholders(intentExtraValue);
				}
			}
			
			if(paramsSendIntent.length > 9) {
				intentExtraUri = paramsSendIntent[9];
				if(intentExtraUri.equals("null")) {
					intentExtraUri = null;
				}
			}
			
			if(paramsSendIntent.length > 10) {
				intentExtraType = paramsSendIntent[10];
				if(intentExtraType.equals("null")) {
					intentExtraType = null;
				}
				if(intentExtraType != null) {
					intentExtraType = replacePlaceholders(intentExtraType);
				}
			}
			
			switch(intentType) {
				case "0": {
					boolean result = IntentUtils.
							sendIntent(0,
									intentAction,
									intentDataUri,
									intentDataMimeType,
									intentComponentPackage,
									intentComponentClass,
									intentFlag,
									intentExtraKey,
									intentExtraValue,
									intentExtraUri,
									intentExtraType);
					
					if(result) {
						returnMessage = getString(R.string.task_send_intent);
					} else {
						throw new Exception();
					}
					
					break;
				}
				case "1": {
					boolean result = IntentUtils.
							sendIntent(1,
									intentAction,
									intentDataUri,
									intentDataMimeType,
									intentComponentPackage,
									intentComponentClass,
									intentFlag,
									intentExtraKey,
									intentExtraValue,
									intentExtraUri,
									intentExtraType);
					
					if(result) {
						returnMessage = getString(R.string.task_send_intent);
					} else {
						throw new Exception();
					}
					
					break;
				}
				case "2": {

					boolean result = IntentUtils.
							sendIntent(2,
									intentAction,
									intentDataUri,
									intentDataMimeType,
									intentComponentPackage,
									intentComponentClass,
									intentFlag,
									intentExtraKey,
									intentExtraValue,
									intentExtraUri,
									intentExtraType);
					
					if(result) {
						returnMessage = getString(R.string.task_send_intent);
					} else {
						throw new Exception();
					}
					
					break;
				}
				// An unknown type, like a false return from sendIntent, ends in the catch, which
				// shows the error toast and empties the message.
				default: {
					throw new Exception();
				}
			}
		} catch(Exception e) {
			returnMessage = "";
			DialogUtils.showToast(this, getString(R.string.task_send_intent_error));
		}
		
		return returnMessage;
	}

	/**
	 * 0 shows missed calls and 1 the last call; the message is the matching entry of the
	 * task_call_log string array. Other numbers or non-numeric text return empty.
	 */
	private String readCallLog(String taskParameterBytes) {
		String returnMessage = "";

		try {
			String[] optionList = getResources().getStringArray(R.array.task_call_log);
			int taskParameterCL = Integer.valueOf(taskParameterBytes);
			switch(taskParameterCL) {
				case 0: {
					SystemUtils.showMissedCalls();
					returnMessage = optionList[0];
					break;
				}
				case 1: {
					SystemUtils.showLastCall();
					returnMessage = optionList[1];
					break;
				}
			}
		} catch(Exception e) {

		}

		return returnMessage;
	}


	/**
	 * Any exception from AppUtils.killApp is swallowed, and the message is returned whether or not
	 * the kill worked.
	 */
	private String killApp(String taskParameterBytes) {
		String returnMessage = "";
		
		try {
			AppUtils.killApp(taskParameterBytes);
		} catch(Exception e) {
				
		}
		
		returnMessage = getString(R.string.task_kill_app);
		
		return returnMessage;
	}


	/**
	 * Same as killApp, through AppUtils.killAppRoot and with the same message.
	 */
	private String killAppRoot(String taskParameterBytes) {
		String returnMessage = "";
		
		try {
			AppUtils.killAppRoot(taskParameterBytes);
		} catch(Exception e) {
				
		}
		
		returnMessage = getString(R.string.task_kill_app);
		
		return returnMessage;
	}


	/**
	 * Placeholders are expanded before MorseCodeUtils.play, so {HOUR} plays the current hour.
	 */
	private String sendMorseCode(String taskParameterBytes) {
		String returnMessage = "";

		try {
			MorseCodeUtils.play(replacePlaceholders(taskParameterBytes));
		} catch(Exception e) {
				
		}
		
		returnMessage = getString(R.string.task_morse_code);
		
		return returnMessage;
	}


	/**
	 * 1 selects the French format and locale, 2 the Spanish ones, anything else English. Hour and
	 * minute are inserted as plain numbers, so 9:05 is passed as 9 and 5, and the localised format
	 * string decides the wording.
	 */
	private String speakTime(String taskParameterBytes) {
		Calendar now = Calendar.getInstance();
		String timeFormat;
		Locale locale;
		switch (taskParameterBytes) {
			case "1":
				timeFormat = getString(R.string.task_speak_time_fr);
				locale = new Locale("fr");
				break;
			case "2":
				timeFormat = getString(R.string.task_speak_time_es);
				locale = new Locale("es");
				break;
			default:
				timeFormat = getString(R.string.task_speak_time_en);
				locale = new Locale("en");
				break;
		}
		String textToSpeak = String.format(timeFormat, String.valueOf(now.get(Calendar.HOUR_OF_DAY)), String.valueOf(now.get(Calendar.MINUTE)));
		tts = new TextToSpeech(getApplicationContext(), new SpeakTimeInitListener(this, locale, textToSpeak));
		return getString(R.string.task_speak_time);
	}


	/**
	 * Needs exactly two pipe-separated parts, passed in order to WakeOnLanUtils.send; any
	 * exception leaves the message empty.
	 */
	private String sendWol(String taskParameterBytes) {
		String returnMessage = "";

		try {
			String[] params = taskParameterBytes.split("\\|");
			if (params.length == 2) {
				WakeOnLanUtils.send(params[0], params[1]);
				returnMessage = getString(R.string.task_wol);
			}
		} catch(Exception e) {

		}

		return returnMessage;
	}


	/**
	 * Runs PingRunnable on a new thread without opening a wait. The returned message says only
	 * that the ping started, followed by the target text.
	 */
	private String ping(String taskParameterBytes) {
		new Thread(new PingRunnable(this, taskParameterBytes)).start();
		return getString(R.string.task_ping) + " " + taskParameterBytes;
	}


	/**
	 * Placeholders in the URL are expanded on the calling thread before HttpGetRunnable runs on a
	 * new one; no wait is opened.
	 */
	private String httpGet(String taskParameterBytes) {
		String url = replacePlaceholders(taskParameterBytes);
		new Thread(new HttpGetRunnable(this, url)).start();
		return getString(R.string.task_http_get);
	}


	/**
	 * Expands {NAME} tokens in three stages: {IMEI} first, then device, date, state, location,
	 * volume and sensor tokens, then user variables. Null input returns null. A failure in the
	 * first stage returns the input unchanged. A failure in the second returns what was replaced
	 * so far and skips the variables, and a failure in the variable stage returns the result
	 * without variables. Most tokens whose value is null become UNKNOWN.
	 */
	private String replacePlaceholders(String stringToReplace) {
		if (stringToReplace == null) {
			return (null);
		}

		// Checks are done on the original string, replacements on the result
		String result;
		try {
			if (stringToReplace.contains("{IMEI}")) { // Phone IMEI
				String tmpImei = PhoneUtils.getImei();
				if(tmpImei!=null) { // Rescue
					result = stringToReplace.replace("{IMEI}", tmpImei);
				} else {
					result = stringToReplace.replace("{IMEI}", "UNKNOWN");
				}
			} else {
				result = stringToReplace;
			}
		} catch(Exception e) {
			e.printStackTrace();
			return (stringToReplace);
		}

		try {
			// The checks read stringToReplace, so a token that appears only inside an inserted
			// value stays as text. With the clipboard holding {DATE} and a template of just
			// {CLIP}, the result is the literal {DATE}. User variables are the exception, since
			// the third stage works on the result.
			if (stringToReplace.contains("{BRAND}")) { // Phone brand
				result = result.replace("{BRAND}", Build.BRAND);
			}

			if (stringToReplace.contains("{DEVICE}")) { // Phone model
				result = result.replace("{DEVICE}", Build.MODEL);
			}

			if (stringToReplace.contains("{VERSION}")) { // Android version
				result = result.replace("{VERSION}", Build.VERSION.RELEASE);
			}

			if (stringToReplace.contains("{SDK}")) { // Android API
				result = result.replace("{SDK}",
						String.valueOf(Build.VERSION.SDK_INT));
			}

			if (stringToReplace.contains("{BUILD}")) { // Phone build
				result = result.replace("{BUILD}", Build.ID);
			}

			if (stringToReplace.contains("{SERIAL}")) { // Phone serial
				result = result.replace("{SERIAL}", Build.SERIAL);
			}

			if (stringToReplace.contains("{PHONENO}")) { // Phone number
				String tmpPhone = PhoneUtils.getPhoneNumber();
				if(tmpPhone!=null) { // Rescue
					result = result.replace("{PHONENO}", tmpPhone);
				} else {
					result = result.replace("{PHONENO}", "UNKNOWN");
				}
			}

			if (stringToReplace.contains("{SIM}")) { // Phone SIM code
				String tmpSim = PhoneUtils.getSimSerial();
				if(tmpSim!=null) { // Rescue
					result = result.replace("{SIM}", tmpSim);
				} else {
					result = result.replace("{SIM}", "UNKNOWN");
				}
			}

			if (stringToReplace.contains("{SIMLOC}")) { // Phone SIM Location
				String tmpSimLoc = PhoneUtils.getSimCountry();
				if(tmpSimLoc!=null) { // Rescue
					result = result.replace("{SIMLOC}", tmpSimLoc);
				} else {
					result = result.replace("{SIMLOC}", "UNKNOWN");
				}
			}

			if (stringToReplace.contains("{OPERATOR}")) {
				String tmpOperator = PhoneUtils.getOperatorName();
				if(tmpOperator!=null) { // Rescue
					result = result.replace("{OPERATOR}", tmpOperator);
				} else {
					result = result.replace("{OPERATOR}", "UNKNOWN");
				}
			}

			if (stringToReplace.contains("{CLIP}")) {
				String tmpClip = FileSizeFormatter.getClipboard();
				if(tmpClip!=null) { // Rescue
					result = result.replace("{CLIP}", tmpClip);
				} else {
					result = result.replace("{CLIP}", "UNKNOWN");
				}
			}


			// The closing brace keeps tokens apart, so {DATE} does not match inside {DATEUS} or
			// {DATEEU}. Likewise {HOUR} does not match {HOUR12}, {WIFI} does not match {WIFIMAC}
			// or {WIFIHOTSPOT}, and {LAT} does not match {LATNET}.
			if (stringToReplace.contains("{DATEUS}")) { // Date US
				result = result.replace("{DATEUS}", DateUtils.formatNow("MM-dd-yyyy"));
			}

			if (stringToReplace.contains("{DATEEU}")) { // Date EU
				result = result.replace("{DATEEU}", DateUtils.formatNow("dd-MM-yyyy"));
			}

			if (stringToReplace.contains("{DATE}")) { // Date
				result = result.replace("{DATE}", DateUtils.formatNow("yyyy-MM-dd"));
			}

			if (stringToReplace.contains("{MONTH}")) { // Date month
				result = result.replace("{MONTH}", DateUtils.formatNow("MM"));
			}

			if (stringToReplace.contains("{MONTHNAME}")) { // Date month name
				result = result.replace("{MONTHNAME}", DateUtils.formatNow("MMMM"));
			}

			if (stringToReplace.contains("{DAY}")) { // Date day
				result = result.replace("{DAY}", DateUtils.formatNow("dd"));
			}

			if (stringToReplace.contains("{DAYNAME}")) { // Date day name
				result = result.replace("{DAYNAME}", DateUtils.formatNow("EEEE"));
			}

			if (stringToReplace.contains("{HOUR}")) { // Date hour 24H
				result = result.replace("{HOUR}", DateUtils.formatNow("HH"));
			}

			if (stringToReplace.contains("{HOUR12}")) { // Date hour 12H
				result = result.replace("{HOUR12}", DateUtils.formatNow("hh a"));
			}

			if (stringToReplace.contains("{MINUTES}")) { // Date minutes
				result = result.replace("{MINUTES}", DateUtils.formatNow("mm"));
			}

			if (stringToReplace.contains("{SECONDS}")) { // Date seconds
				result = result.replace("{SECONDS}", DateUtils.formatNow("ss"));
			}

			// Tag id needed
			if (stringToReplace.contains("{TAGID}")) { // Tag ID
				if(tagId != null) { // Rescue
					result = result.replace("{TAGID}", tagId);
				} else {
					result = result.replace("{TAGID}", "UNKNOWN");
				}
			}


			if (stringToReplace.contains("{SSID}")) { // WIFI SSID
				String tmpSSID = ConnectivityUtils.getSsid();
				if(tmpSSID!=null) { // Rescue
					result = result.replace("{SSID}", tmpSSID);
				} else {
					result = result.replace("{SSID}", "UNKNOWN");
				}
			}

			if (stringToReplace.contains("{IPV4}")) { // IPv4
				String IPv4 = ConnectivityUtils.getIpAddress(true);
				if(IPv4!=null) { // Rescue
					result = result.replace("{IPV4}", IPv4);
				} else {
					result = result.replace("{IPV4}", "UNKNOWN");
				}
			}

			if (stringToReplace.contains("{IPV6}")) { // IPv6
				String IPv6 = ConnectivityUtils.getIpAddress(false);
				if(IPv6!=null) { // Rescue
					result = result.replace("{IPV6}", IPv6);
				} else {
					result = result.replace("{IPV6}", "UNKNOWN");
				}
			}


			if (stringToReplace.contains("{WIFIMAC}")) { // Local MAC address
				String localMac = ConnectivityUtils.getMacAddress("wlan0");
				result = result.replace("{WIFIMAC}", localMac);
			}


			// Scaled by 100 and truncated by the int cast, so a reading of 0.456 gives 45 here,
			// while checkBatteryLevel rounds the same reading to 46.
			if (stringToReplace.contains("{POWERLEVEL}")) { // PowerLevel
				result = result.replace("{POWERLEVEL}",
						String.valueOf((int)(SystemUtils.getBatteryLevel() * 100.0F)));
			}

			if (stringToReplace.contains("{WIFI}")) { // WIFI state
				if(ConnectivityUtils.isWifiEnabled()) {
					result = result.replace("{WIFI}", "ON");
				} else {
					result = result.replace("{WIFI}", "OFF");
				}
			}

			if (stringToReplace.contains("{WIFIHOTSPOT}")) { // WIFI Hotspot
				if(ConnectivityUtils.isHotspotEnabled()) {
					result = result.replace("{WIFIHOTSPOT}", "ON");
				} else {
					result = result.replace("{WIFIHOTSPOT}", "OFF");
				}
			}

			if (stringToReplace.contains("{BLUETOOTH}")) { // Bluetooth state
				if(ConnectivityUtils.isBluetoothEnabled()) {
					result = result.replace("{BLUETOOTH}", "ON");
				} else {
					result = result.replace("{BLUETOOTH}", "OFF");
				}
			}

			if (stringToReplace.contains("{INTERNET}")) { // Internet state
				if(ConnectivityUtils.isInternetAvailable()) {
					result = result.replace("{INTERNET}", "ON");
				} else {
					result = result.replace("{INTERNET}", "OFF");
				}
			}

			if (stringToReplace.contains("{POWER}")) { // Power state
				if(SystemUtils.isPluggedIn()) {
					result = result.replace("{POWER}", "ON");
				} else {
					result = result.replace("{POWER}", "OFF");
				}
			}

			if (stringToReplace.contains("{AIRPLANE}")) { // Plane state
				if(ConnectivityUtils.isAirplaneMode()) {
					result = result.replace("{AIRPLANE}", "ON");
				} else {
					result = result.replace("{AIRPLANE}", "OFF");
				}
			}

			if (stringToReplace.contains("{GPS}")) { // GPS State
				if(ConnectivityUtils.isGpsEnabled()) {
					result = result.replace("{GPS}", "ON");
				} else {
					result = result.replace("{GPS}", "OFF");
				}
			}

			if (stringToReplace.contains("{CARMODE}")) { // Car mode
				if(SystemUtils.isCarMode()) {
					result = result.replace("{CARMODE}", "ON");
				} else {
					result = result.replace("{CARMODE}", "OFF");
				}
			}

			// getMobileDataState returns a Boolean that may be null, which gives UNKNOWN.
			if (stringToReplace.contains("{MOBILEDATA}")) { // Mobile Data State
				Boolean mobileState = ConnectivityUtils.getMobileDataState();
				if(mobileState != null) { // Rescue
					if(mobileState) {
						result = result.replace("{MOBILEDATA}", "ON");
					} else {
						result = result.replace("{MOBILEDATA}", "OFF");
					}
				} else {
					result = result.replace("{MOBILEDATA}", "UNKNOWN");
				}
			}

			if (stringToReplace.contains("{SYNC}")) { // Sync state
				if(SystemUtils.isSyncEnabled()) {
					result = result.replace("{SYNC}", "ON");
				} else {
					result = result.replace("{SYNC}", "OFF");
				}
			}

			if (stringToReplace.contains("{NOTIFLIGHT}")) { // Notification light state
				if(ScreenUtils.isNotificationLight()) {
					result = result.replace("{NOTIFLIGHT}", "ON");
				} else {
					result = result.replace("{NOTIFLIGHT}", "OFF");
				}
			}

			if (stringToReplace.contains("{HAPTIC}")) { // Haptic feedback state
				if(SystemUtils.isHapticFeedback()) {
					result = result.replace("{HAPTIC}", "ON");
				} else {
					result = result.replace("{HAPTIC}", "OFF");
				}
			}

			if (stringToReplace.contains("{AUTOROTATE}")) { // Auto-rotate screen state
				if(ScreenUtils.isAutoRotate()) {
					result = result.replace("{AUTOROTATE}", "ON");
				} else {
					result = result.replace("{AUTOROTATE}", "OFF");
				}
			}

			if (stringToReplace.contains("{HEADSET}")) { // Headset state
				if(SoundUtils.isWiredHeadsetOn()) {
					result = result.replace("{HEADSET}", "ON");
				} else {
					result = result.replace("{HEADSET}", "OFF");
				}
			}

			if (stringToReplace.contains("{LAT}")) { // GPS latitude
				String latitude = LocationUtils.getLatitude("gps");
				if(latitude != null) {
					result = result.replace("{LAT}", latitude);
				} else {
					result = result.replace("{LAT}", "UNKNOWN");
				}
			}

			if (stringToReplace.contains("{LNG}")) { // GPS longitude
				String longitude = LocationUtils.getLongitude("gps");
				if(longitude != null) {
					result = result.replace("{LNG}", longitude);
				} else {
					result = result.replace("{LNG}", "UNKNOWN");
				}
			}

			if (stringToReplace.contains("{LATNET}")) { // Network latitude
				String latitude = LocationUtils.getLatitude("network");
				if(latitude != null) {
					result = result.replace("{LATNET}", latitude);
				} else {
					result = result.replace("{LATNET}", "UNKNOWN");
				}
			}

			if (stringToReplace.contains("{LNGNET}")) { // Network longitude
				String longitude = LocationUtils.getLongitude("network");
				if(longitude != null) {
					result = result.replace("{LNGNET}", longitude);
				} else {
					result = result.replace("{LNGNET}", "UNKNOWN");
				}
			}

			// These stream indices match the volume setters: 2 ring, 3 media, 4 alarm, 1 system, 5
			// notification, 8 DTMF, 0 call.
			if (stringToReplace.contains("{VOLRING}")) {
				result = result.replace("{VOLRING}", String.valueOf(SoundUtils.getVolume(2)));
			}

			if (stringToReplace.contains("{VOLMEDIA}")) {
				result = result.replace("{VOLMEDIA}", String.valueOf(SoundUtils.getVolume(3)));
			}

			if (stringToReplace.contains("{VOLALARM}")) {
				result = result.replace("{VOLALARM}", String.valueOf(SoundUtils.getVolume(4)));
			}

			if (stringToReplace.contains("{VOLSYSTEM}")) {
				result = result.replace("{VOLSYSTEM}", String.valueOf(SoundUtils.getVolume(1)));
			}

			if (stringToReplace.contains("{VOLNOTIF}")) {
				result = result.replace("{VOLNOTIF}", String.valueOf(SoundUtils.getVolume(5)));
			}

			if (stringToReplace.contains("{VOLDTMF}")) {
				result = result.replace("{VOLDTMF}", String.valueOf(SoundUtils.getVolume(8)));
			}

			if (stringToReplace.contains("{VOLCALL}")) {
				result = result.replace("{VOLCALL}", String.valueOf(SoundUtils.getVolume(0)));
			}

			if (stringToReplace.contains("{BRIGHTNESS}")) { // Screen brightness
				result = result.replace("{BRIGHTNESS}", String.valueOf(ScreenUtils.getBrightness()));
			}

			if (stringToReplace.contains("{FREERAM}")) { // Free RAM
				result = result.replace("{FREERAM}", String.valueOf(SystemUtils.getFreeRam()));
			}

			if (stringToReplace.contains("{CPUFREQ}")) { // CPU rate
				result = result.replace("{CPUFREQ}", String.valueOf(SystemUtils.getCpuFrequency()));
			}

			// Every occurrence in one string gets the same value, while each call generates a
			// fresh one, so two tasks using {UUID} differ.
			if (stringToReplace.contains("{UUID}")) { // UUID
				result = result.replace("{UUID}", String.valueOf(UuidUtils.randomUuid()));
			}

			if (stringToReplace.contains("{UPTIME}")) { // Uptime
				result = result.replace("{UPTIME}", String.valueOf(SystemUtils.getUptime()));
			}

			if (stringToReplace.contains("{SCREENWIDTH}")) { // Screen width
				result = result.replace("{SCREENWIDTH}", String.valueOf(ScreenUtils.getScreenWidth()));
			}

			if (stringToReplace.contains("{SCREENHEIGHT}")) { // Screen height
				result = result.replace("{SCREENHEIGHT}", String.valueOf(ScreenUtils.getScreenHeight()));
			}

			// sensorReader exists only when hasSensorTask found {SENSOR in the scanned tasks. When
			// it is null this call throws, and the catch below returns the partly replaced string
			// without user variables. A non-null but empty reading gives UNKNOWN.
			if (stringToReplace.contains("{SENSORLIGHT}")) { // Light sensor
				String tmpSensor = sensorReader.getLight();
				if(tmpSensor!=null && !tmpSensor.isEmpty()) { // Rescue
					result = result.replace("{SENSORLIGHT}", tmpSensor);
				} else {
					result = result.replace("{SENSORLIGHT}", "UNKNOWN");
				}
			}

			if (stringToReplace.contains("{SENSORPRESS}")) { // Pressure sensor
				String tmpSensor = sensorReader.getPressure();
				if(tmpSensor!=null && !tmpSensor.isEmpty()) { // Rescue
					result = result.replace("{SENSORPRESS}", tmpSensor);
				} else {
					result = result.replace("{SENSORPRESS}", "UNKNOWN");
				}
			}

			if (stringToReplace.contains("{SENSORHUMI}")) { // Humidity sensor
				String tmpSensor = sensorReader.getHumidity();
				if(tmpSensor!=null && !tmpSensor.isEmpty()) { // Rescue
					result = result.replace("{SENSORHUMI}", tmpSensor);
				} else {
					result = result.replace("{SENSORHUMI}", "UNKNOWN");
				}
			}

			if (stringToReplace.contains("{SENSORTEMP}")) { // Temperature sensor
				String tmpSensor = sensorReader.getTemperature();
				if(tmpSensor!=null && !tmpSensor.isEmpty()) { // Rescue
					result = result.replace("{SENSORTEMP}", tmpSensor);
				} else {
					result = result.replace("{SENSORTEMP}", "UNKNOWN");
				}
			}

			if (stringToReplace.contains("{SENSORPROX}")) { // Proximity sensor
				String tmpSensor = sensorReader.getProximity();
				if(tmpSensor!=null && !tmpSensor.isEmpty()) { // Rescue
					result = result.replace("{SENSORPROX}", tmpSensor);
				} else {
					result = result.replace("{SENSORPROX}", "UNKNOWN");
				}
			}

			if (stringToReplace.contains("{SENSORMAGNX}")) { // Magnetic field X
				String tmpSensor = sensorReader.getMagneticX();
				if(tmpSensor!=null && !tmpSensor.isEmpty()) { // Rescue
					result = result.replace("{SENSORMAGNX}", tmpSensor);
				} else {
					result = result.replace("{SENSORMAGNX}", "UNKNOWN");
				}
			}

			if (stringToReplace.contains("{SENSORMAGNY}")) { // Magnetic field Y
				String tmpSensor = sensorReader.getMagneticY();
				if(tmpSensor!=null && !tmpSensor.isEmpty()) { // Rescue
					result = result.replace("{SENSORMAGNY}", tmpSensor);
				} else {
					result = result.replace("{SENSORMAGNY}", "UNKNOWN");
				}
			}

			if (stringToReplace.contains("{SENSORMAGNZ}")) { // Magnetic field Z
				String tmpSensor = sensorReader.getMagneticZ();
				if(tmpSensor!=null && !tmpSensor.isEmpty()) { // Rescue
					result = result.replace("{SENSORMAGNZ}", tmpSensor);
				} else {
					result = result.replace("{SENSORMAGNZ}", "UNKNOWN");
				}
			}

			if (stringToReplace.contains("{SENSORGRAVX}")) { // Gravity X
				String tmpSensor = sensorReader.getGravityX();
				if(tmpSensor!=null && !tmpSensor.isEmpty()) { // Rescue
					result = result.replace("{SENSORGRAVX}", tmpSensor);
				} else {
					result = result.replace("{SENSORGRAVX}", "UNKNOWN");
				}
			}

			if (stringToReplace.contains("{SENSORGRAVY}")) { // Gravity Y
				String tmpSensor = sensorReader.getGravityY();
				if(tmpSensor!=null && !tmpSensor.isEmpty()) { // Rescue
					result = result.replace("{SENSORGRAVY}", tmpSensor);
				} else {
					result = result.replace("{SENSORGRAVY}", "UNKNOWN");
				}
			}

			if (stringToReplace.contains("{SENSORGRAVZ}")) { // Gravity Z
				String tmpSensor = sensorReader.getGravityZ();
				if(tmpSensor!=null && !tmpSensor.isEmpty()) { // Rescue
					result = result.replace("{SENSORGRAVZ}", tmpSensor);
				} else {
					result = result.replace("{SENSORGRAVZ}", "UNKNOWN");
				}
			}

			if (stringToReplace.contains("{SENSORCOMP}")) { // Compass
				String tmpSensor = sensorReader.getCompass();
				if(tmpSensor!=null && !tmpSensor.isEmpty()) { // Rescue
					result = result.replace("{SENSORCOMP}", tmpSensor);
				} else {
					result = result.replace("{SENSORCOMP}", "UNKNOWN");
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			return (result);
		}

		try {
			// User variables
			return replaceVariablePlaceholders(result);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return (result);
	}


	/**
	 * Replaces {VAR_name} with each stored value, walking VariableStore.getAll in list order and
	 * reading each entry's NAME and VALUE keys. Order matters for values that mention other
	 * variables: with a stored as {VAR_b} and b as 1 in that order, {VAR_a} becomes {VAR_b} and
	 * then 1. In the reverse order {VAR_b} stays literal. Unknown {VAR_...} tokens are left as
	 * they are.
	 */
	private String replaceVariablePlaceholders(String stringToReplace) {
		if (stringToReplace == null) {
			return (null);
		}
		
		// Save result
		String stringReplaced;
		
		stringReplaced = stringToReplace;
		
		ArrayList<HashMap> savedVars = VariableStore.getInstance().getAll();
		for(HashMap var : savedVars) {
			
			String savedVarName = "{VAR_"+(String)var.get("NAME")+"}";
			String savedVarValue = (String)var.get("VALUE");
			
			// The contains check skips variables that do not occur, and replace swaps every
			// occurrence of the ones that do.
			if(stringReplaced.contains(savedVarName)) {
				stringReplaced = stringReplaced.replace(savedVarName, savedVarValue);
			}
		}
		
		return stringReplaced;
	}
}
