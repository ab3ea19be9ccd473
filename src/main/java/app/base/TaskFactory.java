/*
 * Maps each TaskType constant to a newly constructed action object through one static method,
 * createTask, which returns it as a BaseAction. Control passes through an outer switch that
 * matches only TASK_WIFI_STATE and sends every other value through its default branch into a
 * second switch holding all remaining cases. Task constants and TASK_COND_* constants are both
 * built here, so tasks, conditions and the else and end condition objects share this single entry
 * point. No state is kept between calls; a null or a value with no case yields null.
 */
package app.base;

import app.automation.AdaptiveBrightnessTask;
import app.automation.AddressTask;
import app.automation.AdvSettingTask;
import app.automation.AirViewTask;
import app.automation.AlarmInTask;
import app.automation.AppDetailsTask;
import app.automation.AppInstalledCondition;
import app.automation.AutoRotateTask;
import app.automation.BrightnessLevelCondition;
import app.automation.BatterySaverCondition;
import app.automation.BatterySaverTask;
import app.automation.BatteryTempCondition;
import app.automation.BeepTask;
import app.automation.BluetoothConnectTask;
import app.automation.BluetoothDeviceConnectedCondition;
import app.automation.BluetoothDisconnectTask;
import app.automation.CarModeCondition;
import app.automation.BatteryLevelCondition;
import app.automation.BrightnessLevelTask;
import app.automation.BrightnessModeTask;
import app.automation.NotificationLightCondition;
import app.automation.BlockingModeTask;
import app.automation.CalendarTask;
import app.automation.CallLogTask;
import app.automation.CarModeTask;
import app.automation.CellNetworkCondition;
import app.automation.CellSignalCondition;
import app.automation.ChangeWallpaperTask;
import app.automation.ClipboardCopyTask;
import app.automation.ConditionDayOfMonth;
import app.automation.WifiNetworkCondition;
import app.automation.ConditionWeekDays;
import app.automation.DevicePairedCondition;
import app.automation.ConnectivityPanelTask;
import app.automation.CreateFolderTask;
import app.automation.DateRangeCondition;
import app.automation.DeleteVariableTask;
import app.automation.DestinationTask;
import app.automation.DialTask;
import app.automation.DialogTask;
import app.automation.DirectoryExistsCondition;
import app.automation.DismissAlarmsTask;
import app.automation.DisableAppTask;
import app.automation.AutoRotateCondition;
import app.automation.DisplayTimeoutTask;
import app.automation.DoNotDisturbPlusTask;
import app.automation.DoNotDisturbTask;
import app.automation.DownloadFileTask;
import app.automation.DpadTask;
import app.automation.DrivingModeTask;
import app.automation.EditVariableTask;
import app.automation.ElseCondition;
import app.automation.EnableAppTask;
import app.automation.EndCallTask;
import app.automation.EndCondition;
import app.automation.ClipboardCondition;
import app.automation.ExpandNotificationsTask;
import app.automation.FileContentCondition;
import app.automation.FileCopyTask;
import app.automation.FileDeleteTask;
import app.automation.FileToSpeechTask;
import app.automation.FolderCopyTask;
import app.automation.FolderDeleteTask;
import app.automation.FolderMoveTask;
import app.automation.TaskFunctionVariable;
import app.automation.GeoTask;
import app.automation.GgMusicControlTask;
import app.automation.GamepadTask;
import app.automation.GoHomeTask;
import app.automation.GpsModeTask;
import app.automation.HapticFeedbackTask;
import app.automation.HotspotStateCondition;
import app.automation.HttpAuthTask;
import app.automation.HttpGetCondition;
import app.automation.HttpGetTask;
import app.automation.HttpGetToVarTask;
import app.automation.HttpPostTask;
import app.automation.HttpPostToVarTask;
import app.automation.HttpRestTask;
import app.automation.HttpResponseCodeCondition;
import app.automation.ZenModeCondition;
import app.automation.InputFieldTask;
import app.automation.InputMethodTask;
import app.automation.InsertCalendarEventTask;
import app.automation.InternetCondition;
import app.automation.KeyboardTask;
import app.automation.KillAppTask;
import app.automation.TaskLaunchApp;
import app.automation.LaunchUrlTask;
import app.automation.LockScreenTask;
import app.automation.MailTask;
import app.automation.CallStateCondition;
import app.automation.MediaControlTask;
import app.automation.MobileDataTask;
import app.automation.MobileDataCondition;
import app.automation.MonthCondition;
import app.automation.MoveFileTask;
import app.automation.MorseCodeTask;
import app.automation.MultiWindowTask;
import app.automation.MultipleInputTask;
import app.automation.MusicActiveCondition;
import app.automation.NfcBeamCondition;
import app.automation.NfcStateCondition;
import app.automation.NfcModeTask;
import app.automation.NfcPanelTask;
import app.automation.NotificationAlertTask;
import app.automation.NotificationLightTask;
import app.automation.NotificationVolumeCondition;
import app.automation.NumberCompareCondition;
import app.automation.WifiSignalCondition;
import app.automation.NumpadTask;
import app.automation.OkGoogleTask;
import app.automation.OpenFileTask;
import app.automation.OpenSettingsTask;
import app.automation.OpenVpnTask;
import app.automation.NetworkTypeCondition;
import app.automation.PhoneCallTask;
import app.automation.GpsStateCondition;
import app.automation.PingTask;
import app.automation.TaskPowerSavingMode;
import app.automation.PrintImageTask;
import app.automation.FileExistsCondition;
import app.automation.ProximitySearchTask;
import app.automation.RebootTask;
import app.automation.RemoveBluetoothDeviceTask;
import app.automation.RingtoneTask;
import app.automation.RollDiceTask;
import app.automation.RunProfileTask;
import app.automation.RunShortcutTask;
import app.automation.RunTaskerTask;
import app.automation.RunToolTask;
import app.automation.ScreenshotTask;
import app.automation.ScreensaverTask;
import app.automation.SecondaryRingtoneTask;
import app.automation.SecretCodeTask;
import app.automation.SendIntentTask;
import app.automation.SendSmsTask;
import app.automation.SendUdpTask;
import app.automation.ScanNumberCondition;
import app.automation.SetAlarmTask;
import app.automation.ShowImageTask;
import app.automation.ShutdownTask;
import app.automation.SimulateButtonTask;
import app.automation.RingVolumeCondition;
import app.automation.RingVolumeTask;
import app.automation.MusicVolumeTask;
import app.automation.AlarmVolumeTask;
import app.automation.SystemVolumeTask;
import app.automation.MusicVolumeCondition;
import app.automation.NotificationVolumeTask;
import app.automation.DtmfVolumeTask;
import app.automation.VoiceCallVolumeTask;
import app.automation.SoundProfileCondition;
import app.automation.SoundProfileTask;
import app.automation.AlarmVolumeCondition;
import app.automation.SpeakTimeTask;
import app.automation.SpeakerTask;
import app.automation.StartMicRecordingTask;
import app.automation.StopRecordingTask;
import app.automation.StopSoundTask;
import app.automation.StreetViewTask;
import app.automation.RootCondition;
import app.automation.SyncStateCondition;
import app.automation.SystemVolumeCondition;
import app.automation.DtmfVolumeCondition;
import app.automation.TaskBluetoothDiscoverable;
import app.automation.TaskExecCommand;
import app.automation.TaskForgetWifi;
import app.automation.TaskKillApp;
import app.automation.TaskOpenEvent;
import app.automation.TaskPlaneMode;
import app.automation.TaskPlaySound;
import app.automation.TaskSendSms;
import app.automation.TaskSleepTimer;
import app.automation.TaskToggleBluetooth;
import app.automation.TaskToggleFlashlight;
import app.automation.TaskToggleSync;
import app.automation.TaskUnzipFile;
import app.automation.TaskVoiceAssistant;
import app.automation.TaskZipFolder;
import app.automation.TertiaryRingtoneTask;
import app.automation.TextToSpeechTask;
import app.automation.TimeRangeCondition;
import app.automation.SetTimerTask;
import app.automation.TimestampTask;
import app.automation.TimestampToFileTask;
import app.automation.TimezoneTask;
import app.automation.BluetoothStateCondition;
import app.automation.WifiStateCondition;
import app.automation.PowerConnectedCondition;
import app.automation.AirplaneModeCondition;
import app.automation.ToolboxTask;
import app.automation.TwitterShareTask;
import app.automation.UninstallAppTask;
import app.automation.ValueEqualsCondition;
import app.automation.ImeiCondition;
import app.automation.VariableDefinedCondition;
import app.automation.VibrateTask;
import app.automation.VoiceCallVolumeCondition;
import app.automation.VolumePanelTask;
import app.automation.WakeOnLanTask;
import app.automation.WearNotificationTask;
import app.automation.WebSearchTask;
import app.automation.WebsiteReachableCondition;
import app.automation.WifiHotspotTask;
import app.automation.WifiOpenNetworkTask;
import app.automation.BrightnessModeCondition;
import app.automation.HapticFeedbackCondition;
import app.automation.WifiStateTask;
import app.automation.WifiTask;
import app.automation.WifiWepTask;
import app.automation.WifiWpaTask;
import app.automation.WiredHeadsetCondition;
import app.automation.WriteFileTask;
import app.automation.ConditionYear;
import app.automation.YesNoDialogCondition;
import app.automation.ZenModeTask;
import app.automation.AppUsageCondition;
import app.automation.TaskExit;
import app.permissions.TaskType;

/**
 * Abstract with no fields or instance methods, so it keeps no state between calls and createTask
 * is called on the class itself.
 */
public abstract class TaskFactory {
   /**
    * Returns a fresh object on every call, so two calls with the same constant give two distinct
    * instances; for example, calling it twice with TASK_SOUND_BEEP gives two separate BeepTask
    * objects. Callers must check for null, because a null argument and any constant without a case
    * both fall through to the final return. Every class returned must be a BaseAction subtype, as
    * the return type requires.
    */
   public static BaseAction createTask(TaskType taskType) {
      // A switch over a null enum reference throws NullPointerException in Java, so this guard
      // turns a null argument into a plain null result instead of an exception.
      if (taskType != null) {
         // Outer switch: only TASK_WIFI_STATE is matched directly, giving a WifiStateTask; every
         // other constant lands in the default branch below.
         switch (taskType) {
            case TASK_WIFI_STATE: {
               return new WifiStateTask();
            }
            // The inner switch re-examines the same value and holds every remaining case. It has
            // no default of its own, so a constant missing from both switches leaves both blocks
            // and reaches the return null at the end. A new constant's case belongs in the inner
            // switch; a case for TASK_WIFI_STATE placed here would never run, because the outer
            // switch catches that value first.
            default: {
                switch (taskType) {
                    // Wifi network constants map one to one onto separate classes: open, WEP and
                    // WPA each build their own type, and the hotspot constant builds
                    // WifiHotspotTask, so changing one of these classes does not touch the others.
                    case TASK_HOTSPOT_STATE: {
                        return new WifiHotspotTask();
                    }
                    case TASK_WIFI_NETWORK_OPEN: {
                        return new WifiOpenNetworkTask();
                    }
                    case TASK_WIFI_NETWORK_WEP: {
                        return new WifiWepTask();
                    }
                    case TASK_WIFI_NETWORK_WPA: {
                        return new WifiWpaTask();
                    }
                    // Network tools: wake-on-LAN and ping each have a dedicated class, as does the
                    // plain HTTP GET that follows.
                    case TASK_NETWORK_WOL: {
                        return new WakeOnLanTask();
                    }
                    case TASK_NETWORK_PING: {
                        return new PingTask();
                    }
                    case TASK_NETWORK_HTTP_GET: {
                        return new HttpGetTask();
                    }
                    // Forgetting a wifi network is built by TaskForgetWifi, whose name does not
                    // follow the constant, so search by constant rather than class name when
                    // tracing it.
                    case TASK_WIFI_FORGOT_NETWORK: {
                        return new TaskForgetWifi();
                    }
                    case TASK_OPENVPN: {
                        return new OpenVpnTask();
                    }
                    // The _TO_VAR constants build classes distinct from their plain counterparts:
                    // TASK_NETWORK_HTTP_GET gives HttpGetTask while TASK_NETWORK_HTTP_GET_TO_VAR
                    // gives HttpGetToVarTask, and POST follows the same split, so a change to one
                    // HTTP class does not reach its _TO_VAR twin.
                    case TASK_NETWORK_HTTP_GET_TO_VAR: {
                        return new HttpGetToVarTask();
                    }
                    case TASK_NETWORK_HTTP_POST: {
                        return new HttpPostTask();
                    }
                    case TASK_NETWORK_HTTP_POST_TO_VAR: {
                        return new HttpPostToVarTask();
                    }
                    // File download, HTTP auth, REST and UDP sending each map to their own class,
                    // one per constant.
                    case TASK_DOWNLOAD_FILE: {
                        return new DownloadFileTask();
                    }
                    case TASK_NETWORK_HTTP_AUTH: {
                        return new HttpAuthTask();
                    }
                    case TASK_NETWORK_HTTP_REST: {
                        return new HttpRestTask();
                    }
                    case TASK_NETWORK_SEND_UDP: {
                        return new SendUdpTask();
                    }
                    // The wifi settings panel builds WifiTask, not WifiStateTask; the latter
                    // belongs to TASK_WIFI_STATE in the outer switch, so the two wifi task classes
                    // are reached by different paths.
                    case TASK_SETTINGS_PANEL_WIFI: {
                        return new WifiTask();
                    }
                    // Bluetooth constants: the state constant builds TaskToggleBluetooth and
                    // discoverable builds TaskBluetoothDiscoverable, while connect, unpair and
                    // disconnect build BluetoothConnectTask, RemoveBluetoothDeviceTask and
                    // BluetoothDisconnectTask.
                    case TASK_BLUETOOTH_STATE: {
                        return new TaskToggleBluetooth();
                    }
                    case TASK_BLUETOOTH_DEVICE_CONNECT: {
                        return new BluetoothConnectTask();
                    }
                    case TASK_BLUETOOTH_DISCOVERABLE: {
                        return new TaskBluetoothDiscoverable();
                    }
                    case TASK_BLUETOOTH_DEVICE_UNPAIR: {
                        return new RemoveBluetoothDeviceTask();
                    }
                    case TASK_BLUETOOTH_DEVICE_DISCONNECT: {
                        return new BluetoothDisconnectTask();
                    }
                    // Mobile data, call log, ending a call and the speakerphone each map to a
                    // single class.
                    case TASK_MOBILE_DATA_STATE: {
                        return new MobileDataTask();
                    }
                    case TASK_MOBILE_CALL_LOG: {
                        return new CallLogTask();
                    }
                    case TASK_END_CALL: {
                        return new EndCallTask();
                    }
                    case TASK_SPEAKER_PHONE: {
                        return new SpeakerTask();
                    }
                    // The connectivity settings panel is a separate constant and class from the
                    // wifi, volume and NFC panels.
                    case TASK_SETTINGS_PANEL_CONNECTIVITY: {
                        return new ConnectivityPanelTask();
                    }
                    // Alarm and timer constants: setting an alarm, setting a timer, dismissing all
                    // alarms and the ALARM_IN constant each construct their own class.
                    case TASK_ALARM_SET: {
                        return new SetAlarmTask();
                    }
                    case TASK_TIMER_SET: {
                        return new SetTimerTask();
                    }
                    case TASK_ALARM_DISMISS_ALL: {
                        return new DismissAlarmsTask();
                    }
                    case TASK_ALARM_IN: {
                        return new AlarmInTask();
                    }
                    // File and folder operations are split by target kind: TASK_FILE_COPY builds
                    // FileCopyTask while TASK_FOLDER_COPY builds FolderCopyTask, and the same
                    // split holds for move and delete. Zip takes the folder constant and unzip the
                    // file constant, as TASK_FOLDER_ZIP and TASK_FILE_UNZIP.
                    case TASK_FOLDER_CREATE: {
                        return new CreateFolderTask();
                    }
                    case TASK_FILE_COPY: {
                        return new FileCopyTask();
                    }
                    case TASK_FOLDER_COPY: {
                        return new FolderCopyTask();
                    }
                    // The file move case builds MoveFileTask, whose word order differs from
                    // FileCopyTask and FileDeleteTask; the constant, not the class name, is the
                    // reliable key.
                    case TASK_FILE_MOVE: {
                        return new MoveFileTask();
                    }
                    case TASK_FOLDER_MOVE: {
                        return new FolderMoveTask();
                    }
                    case TASK_FILE_DELETE: {
                        return new FileDeleteTask();
                    }
                    case TASK_FOLDER_DELETE: {
                        return new FolderDeleteTask();
                    }
                    case TASK_FOLDER_ZIP: {
                        return new TaskZipFolder();
                    }
                    case TASK_FILE_UNZIP: {
                        return new TaskUnzipFile();
                    }
                    // Sound mode builds SoundProfileTask; its check counterpart is
                    // TASK_COND_IS_SOUND_PROFILE further down, which builds SoundProfileCondition.
                    case TASK_SOUND_MODE: {
                        return new SoundProfileTask();
                    }
                    // Numbered sound levels map to volume classes by position: 1 ring, 2 music, 3
                    // alarm, 4 system, 5 notification, 6 DTMF, 7 voice call. The
                    // TASK_COND_IS_SOUND_LEVEL_1 to _7 cases further down use the same numbering,
                    // so TASK_SOUND_LEVEL_3 builds AlarmVolumeTask and TASK_COND_IS_SOUND_LEVEL_3
                    // builds AlarmVolumeCondition; keep the two lists aligned when changing
                    // either.
                    case TASK_SOUND_LEVEL_1: {
                        return new RingVolumeTask();
                    }
                    case TASK_SOUND_LEVEL_2: {
                        return new MusicVolumeTask();
                    }
                    case TASK_SOUND_LEVEL_3: {
                        return new AlarmVolumeTask();
                    }
                    case TASK_SOUND_LEVEL_4: {
                        return new SystemVolumeTask();
                    }
                    case TASK_SOUND_LEVEL_5: {
                        return new NotificationVolumeTask();
                    }
                    case TASK_SOUND_LEVEL_6: {
                        return new DtmfVolumeTask();
                    }
                    case TASK_SOUND_LEVEL_7: {
                        return new VoiceCallVolumeTask();
                    }
                    // Generic media control and the GG_MUSIC variant build different classes,
                    // GG_MUSIC going to GgMusicControlTask.
                    case TASK_SOUND_MEDIA_CONTROL: {
                        return new MediaControlTask();
                    }
                    case TASK_SOUND_MEDIA_CONTROL_GG_MUSIC: {
                        return new GgMusicControlTask();
                    }
                    // Ringtone constants 1, 2 and 3 build RingtoneTask, SecondaryRingtoneTask and
                    // TertiaryRingtoneTask in that order.
                    case TASK_SOUND_RINGTONE1: {
                        return new RingtoneTask();
                    }
                    case TASK_SOUND_RINGTONE2: {
                        return new SecondaryRingtoneTask();
                    }
                    case TASK_SOUND_RINGTONE3: {
                        return new TertiaryRingtoneTask();
                    }
                    // Playing a sound file builds TaskPlaySound, and a beep builds BeepTask.
                    case TASK_SOUND_PLAY_FILE: {
                        return new TaskPlaySound();
                    }
                    case TASK_SOUND_BEEP: {
                        return new BeepTask();
                    }
                    // Do Not Disturb and its PLUS variant build two separate classes,
                    // DoNotDisturbTask and DoNotDisturbPlusTask, with the stop-media case placed
                    // between them.
                    case TASK_SOUND_DO_NOT_DISTURB: {
                        return new DoNotDisturbTask();
                    }
                    case TASK_SOUND_STOP_MEDIA: {
                        return new StopSoundTask();
                    }
                    case TASK_SOUND_DO_NOT_DISTURB_PLUS: {
                        return new DoNotDisturbPlusTask();
                    }
                    // Microphone recording start and stop are two constants with two classes, and
                    // each call here makes a new instance, so the stop object is never the same
                    // object as the one built for start.
                    case TASK_SOUND_START_MIC_RECORDING: {
                        return new StartMicRecordingTask();
                    }
                    case TASK_SOUND_STOP_MIC_RECORDING: {
                        return new StopRecordingTask();
                    }
                    // Volume settings panel; like the other panel constants it gets its own class.
                    case TASK_SETTINGS_PANEL_VOLUME: {
                        return new VolumePanelTask();
                    }
                    // Screen constants: brightness mode and brightness level are separate classes,
                    // as are auto-rotate, notification light, display sleep, wallpaper, image
                    // display, adaptive brightness, screensaver and image printing.
                    case TASK_SCREEN_BRIGHTNESS_MODE: {
                        return new BrightnessModeTask();
                    }
                    case TASK_SCREEN_BRIGHTNESS: {
                        return new BrightnessLevelTask();
                    }
                    case TASK_SCREEN_AUTO_ROTATE: {
                        return new AutoRotateTask();
                    }
                    case TASK_SCREEN_NOTIFICATION_LIGHT: {
                        return new NotificationLightTask();
                    }
                    // Display sleep builds DisplayTimeoutTask; the constant says sleep while the
                    // class says timeout.
                    case TASK_SCREEN_DISPLAY_SLEEP: {
                        return new DisplayTimeoutTask();
                    }
                    case TASK_SCREEN_CHANGE_WALLPAPER: {
                        return new ChangeWallpaperTask();
                    }
                    case TASK_SCREEN_SHOW_IMAGE: {
                        return new ShowImageTask();
                    }
                    case TASK_SCREEN_ADAPTIVE_BRIGHTNESS: {
                        return new AdaptiveBrightnessTask();
                    }
                    case TASK_SCREEN_START_SCREENSAVER: {
                        return new ScreensaverTask();
                    }
                    case TASK_SCREEN_PRINT_IMAGE: {
                        return new PrintImageTask();
                    }
                    // Flashlight toggle builds TaskToggleFlashlight.
                    case TASK_TOGGLE_FLASHLIGHT: {
                        return new TaskToggleFlashlight();
                    }
                    // Configuration constants: car mode, opening settings, sync, input method,
                    // haptic feedback, driving mode, power saving, blocking mode, multi-window,
                    // toolbox and air view each build one class.
                    case TASK_CONFIG_CAR_MODE: {
                        return new CarModeTask();
                    }
                    case TASK_CONFIG_OPEN_SETTINGS: {
                        return new OpenSettingsTask();
                    }
                    // Sync state builds TaskToggleSync, while its check counterpart
                    // TASK_COND_IS_SYNC builds SyncStateCondition.
                    case TASK_CONFIG_SYNC_STATE: {
                        return new TaskToggleSync();
                    }
                    case TASK_CONFIG_INPUT_METHOD: {
                        return new InputMethodTask();
                    }
                    case TASK_CONFIG_HAPTIC_FEEDBACK: {
                        return new HapticFeedbackTask();
                    }
                    case TASK_CONFIG_DRIVING_MODE: {
                        return new DrivingModeTask();
                    }
                    case TASK_CONFIG_POWER_SAVING_MODE: {
                        return new TaskPowerSavingMode();
                    }
                    case TASK_CONFIG_BLOCKING_MODE: {
                        return new BlockingModeTask();
                    }
                    case TASK_CONFIG_MULTI_WINDOW: {
                        return new MultiWindowTask();
                    }
                    case TASK_CONFIG_TOOLBOX: {
                        return new ToolboxTask();
                    }
                    case TASK_CONFIG_AIR_VIEW: {
                        return new AirViewTask();
                    }
                    // Class names here do not echo the constants: SVOICE builds TaskVoiceAssistant
                    // and SPLANNER builds CalendarTask, so search by constant when tracing these.
                    case TASK_CONFIG_SVOICE: {
                        return new TaskVoiceAssistant();
                    }
                    case TASK_CONFIG_SPLANNER: {
                        return new CalendarTask();
                    }
                    // Secret code, timezone and the ADV_SETTING constant each build one class.
                    case TASK_CONFIG_SECRET_CODE: {
                        return new SecretCodeTask();
                    }
                    case TASK_CONFIG_TIMEZONE: {
                        return new TimezoneTask();
                    }
                    case TASK_CONFIG_ADV_SETTING: {
                        return new AdvSettingTask();
                    }
                    // NFC settings panel, kept apart from TASK_NFC_MODE further down, which builds
                    // NfcModeTask.
                    case TASK_SETTINGS_PANEL_NFC: {
                        return new NfcPanelTask();
                    }
                    // Launch and run constants: an app, a URL, a tool and the RUN_TASKER constant
                    // each build one class.
                    case TASK_LAUNCH_APP: {
                        return new TaskLaunchApp();
                    }
                    case TASK_LAUNCH_URL: {
                        return new LaunchUrlTask();
                    }
                    case TASK_RUN_TOOL: {
                        return new RunToolTask();
                    }
                    case TASK_RUN_TASKER: {
                        return new RunTaskerTask();
                    }
                    // TASK_SPEAK_TTS builds TextToSpeechTask, distinct from TASK_MISC_SPEAK_TIME
                    // and TASK_MISC_FILE2TTS below, which build SpeakTimeTask and
                    // FileToSpeechTask.
                    case TASK_SPEAK_TTS: {
                        return new TextToSpeechTask();
                    }
                    case TASK_DIALOG: {
                        return new DialogTask();
                    }
                    case TASK_ROLL_DICE: {
                        return new RollDiceTask();
                    }
                    // TASK_MISC_* constants follow; each builds one class, so adding a misc action
                    // means adding one case that returns the new type.
                    case TASK_MISC_OK_GOOGLE: {
                        return new OkGoogleTask();
                    }
                    case TASK_MISC_NOTIFICATION_ALERT: {
                        return new NotificationAlertTask();
                    }
                    case TASK_MISC_DIAL: {
                        return new DialTask();
                    }
                    case TASK_MISC_MAIL: {
                        return new MailTask();
                    }
                    // Two SMS constants build two different classes: TASK_MISC_SMS gives
                    // TaskSendSms here, while TASK_MISC_SEND_SMS below gives SendSmsTask. Changing
                    // one class leaves the other constant's behaviour untouched.
                    case TASK_MISC_SMS: {
                        return new TaskSendSms();
                    }
                    case TASK_MISC_GEO: {
                        return new GeoTask();
                    }
                    case TASK_MISC_ADDRESS: {
                        return new AddressTask();
                    }
                    // Opening an event builds TaskOpenEvent and inserting one builds
                    // InsertCalendarEventTask, two separate classes.
                    case TASK_MISC_EVENT: {
                        return new TaskOpenEvent();
                    }
                    case TASK_MISC_INSERT_EVENT: {
                        return new InsertCalendarEventTask();
                    }
                    case TASK_MISC_SPEAK_TIME: {
                        return new SpeakTimeTask();
                    }
                    case TASK_MISC_COPYINTO_CLIPBOARD: {
                        return new ClipboardCopyTask();
                    }
                    case TASK_MISC_SLEEP_TIMER: {
                        return new TaskSleepTimer();
                    }
                    // Timestamping builds TimestampTask, and the TO_FILE variant further down
                    // builds TimestampToFileTask.
                    case TASK_MISC_TIMESTAMPING: {
                        return new TimestampTask();
                    }
                    case TASK_MISC_GO_HOME: {
                        return new GoHomeTask();
                    }
                    case TASK_MISC_VIBRATE: {
                        return new VibrateTask();
                    }
                    case TASK_MISC_EXPAND_NOTIFICATIONS: {
                        return new ExpandNotificationsTask();
                    }
                    case TASK_MISC_MORSE_CODE: {
                        return new MorseCodeTask();
                    }
                    case TASK_MISC_UNINSTALL_APP: {
                        return new UninstallAppTask();
                    }
                    // Two kill-app constants: TASK_MISC_KILL_APP builds KillAppTask here, and
                    // TASK_MISC_KILL_APP_ROOT further down builds TaskKillApp, a different class.
                    case TASK_MISC_KILL_APP: {
                        return new KillAppTask();
                    }
                    case TASK_MISC_PHONE_CALL: {
                        return new PhoneCallTask();
                    }
                    // Second SMS constant; see TASK_MISC_SMS above for the other class.
                    case TASK_MISC_SEND_SMS: {
                        return new SendSmsTask();
                    }
                    case TASK_MISC_OPEN_FILE: {
                        return new OpenFileTask();
                    }
                    case TASK_MISC_SEND_INTENT: {
                        return new SendIntentTask();
                    }
                    case TASK_MISC_TWITTER: {
                        return new TwitterShareTask();
                    }
                    case TASK_MISC_WRITE_FILE: {
                        return new WriteFileTask();
                    }
                    case TASK_MISC_WEAR_NOTIFICATION: {
                        return new WearNotificationTask();
                    }
                    case TASK_MISC_SHOW_APP_DETAILS: {
                        return new AppDetailsTask();
                    }
                    // Speech from a file gets its own class, FileToSpeechTask, separate from
                    // TextToSpeechTask.
                    case TASK_MISC_FILE2TTS: {
                        return new FileToSpeechTask();
                    }
                    // Variable constants: EDITVAR builds EditVariableTask and DELVAR builds
                    // DeleteVariableTask; FUNC_VAR further down builds TaskFunctionVariable and
                    // MULTIPLE_INPUT_TO_VAR builds MultipleInputTask.
                    case TASK_MISC_EDITVAR: {
                        return new EditVariableTask();
                    }
                    case TASK_MISC_DELVAR: {
                        return new DeleteVariableTask();
                    }
                    // Running a profile and running a shortcut build RunProfileTask and
                    // RunShortcutTask.
                    case TASK_MISC_RUN_PROFILE: {
                        return new RunProfileTask();
                    }
                    case TASK_MISC_RUN_SHORTCUT: {
                        return new RunShortcutTask();
                    }
                    case TASK_MISC_INPUT_FIELD: {
                        return new InputFieldTask();
                    }
                    // Map-related constants: destination, geo search and street view; GEO_SEARCH
                    // builds ProximitySearchTask, whose name differs from the constant.
                    case TASK_MISC_DESTINATION: {
                        return new DestinationTask();
                    }
                    case TASK_MISC_GEO_SEARCH: {
                        return new ProximitySearchTask();
                    }
                    case TASK_MISC_STREETVIEW: {
                        return new StreetViewTask();
                    }
                    case TASK_MISC_SEARCH: {
                        return new WebSearchTask();
                    }
                    case TASK_MISC_MULTIPLE_INPUT_TO_VAR: {
                        return new MultipleInputTask();
                    }
                    case TASK_MISC_TIMESTAMPING_TO_FILE: {
                        return new TimestampToFileTask();
                    }
                    case TASK_MISC_FUNC_VAR: {
                        return new TaskFunctionVariable();
                    }
                    // Plane mode builds TaskPlaneMode and GPS mode builds GpsModeTask.
                    case TASK_PLANE_MODE: {
                        return new TaskPlaneMode();
                    }
                    case TASK_GPS_MODE: {
                        return new GpsModeTask();
                    }
                    // The root kill-app constant; compare TASK_MISC_KILL_APP above, which builds
                    // KillAppTask.
                    case TASK_MISC_KILL_APP_ROOT: {
                        return new TaskKillApp();
                    }
                    // Device-level constants: reboot, shutdown and command execution, the last
                    // building TaskExecCommand.
                    case TASK_REBOOT_DEVICE: {
                        return new RebootTask();
                    }
                    case TASK_SHUTDOWN_DEVICE: {
                        return new ShutdownTask();
                    }
                    case TASK_EXE_CMD: {
                        return new TaskExecCommand();
                    }
                    // Disabling and enabling an app are separate constants with separate classes.
                    case TASK_DISABLE_APP: {
                        return new DisableAppTask();
                    }
                    case TASK_ENABLE_APP: {
                        return new EnableAppTask();
                    }
                    // Zen mode builds ZenModeTask; TASK_COND_IS_ZEN_MODE below builds the matching
                    // ZenModeCondition.
                    case TASK_ZEN_MODE: {
                        return new ZenModeTask();
                    }
                    case TASK_SCREENSHOT: {
                        return new ScreenshotTask();
                    }
                    // Input simulation constants: button, keyboard, D-pad, numpad and gamepad,
                    // each with its own class.
                    case TASK_BUTTON: {
                        return new SimulateButtonTask();
                    }
                    case TASK_KEYBOARD: {
                        return new KeyboardTask();
                    }
                    case TASK_DPAD: {
                        return new DpadTask();
                    }
                    case TASK_NUMPAD: {
                        return new NumpadTask();
                    }
                    case TASK_GAMEPAD: {
                        return new GamepadTask();
                    }
                    // Lock screen, NFC mode and battery saver close the main run of task cases;
                    // the conditions follow, and one more task, TASK_DEV_EXIT, comes last.
                    case TASK_LOCKSCREEN: {
                        return new LockScreenTask();
                    }
                    case TASK_NFC_MODE: {
                        return new NfcModeTask();
                    }
                    case TASK_BATTERY_SAVER: {
                        return new BatterySaverTask();
                    }
                    // Conditions start here. TASK_COND_END builds EndCondition, and TASK_COND_ELSE
                    // near the end builds ElseCondition, so the end and else objects come from the
                    // same factory as every other condition and task.
                    case TASK_COND_END: {
                        return new EndCondition();
                    }
                    // TASK_COND_WIFI builds WifiStateCondition, while TASK_COND_WIFI_NETWORK
                    // builds WifiNetworkCondition: one constant per class.
                    case TASK_COND_WIFI: {
                        return new WifiStateCondition();
                    }
                    // Time and day checks: TASK_COND_TIME builds TimeRangeCondition and
                    // TASK_COND_DAY builds ConditionWeekDays.
                    case TASK_COND_TIME: {
                        return new TimeRangeCondition();
                    }
                    case TASK_COND_DAY: {
                        return new ConditionWeekDays();
                    }
                    case TASK_COND_WIFI_NETWORK: {
                        return new WifiNetworkCondition();
                    }
                    case TASK_COND_BLUETOOTH: {
                        return new BluetoothStateCondition();
                    }
                    // A yes/no dialog is also a condition here, built as YesNoDialogCondition.
                    case TASK_COND_YES_NO_DIALOG: {
                        return new YesNoDialogCondition();
                    }
                    case TASK_COND_CLIPBOARD: {
                        return new ClipboardCondition();
                    }
                    // HTTP GET as a condition builds HttpGetCondition, a different class from
                    // HttpGetTask above.
                    case TASK_COND_HTTP_GET: {
                        return new HttpGetCondition();
                    }
                    case TASK_COND_INTERNET_AVAILABILITY: {
                        return new InternetCondition();
                    }
                    // IMEI, plugged-in, installed-app and paired-device checks each map to one
                    // condition class.
                    case TASK_COND_IMEI: {
                        return new ImeiCondition();
                    }
                    case TASK_COND_IS_PLUGGED_IN: {
                        return new PowerConnectedCondition();
                    }
                    case TASK_COND_IS_APP_INSTALLED: {
                        return new AppInstalledCondition();
                    }
                    case TASK_COND_IS_DEVICE_PAIRED: {
                        return new DevicePairedCondition();
                    }
                    case TASK_COND_IS_SCAN_NUMBER: {
                        return new ScanNumberCondition();
                    }
                    // TASK_COND_IS_APP_RUNNING builds AppUsageCondition; the class name does not
                    // repeat the constant.
                    case TASK_COND_IS_APP_RUNNING: {
                        return new AppUsageCondition();
                    }
                    // Hardware and settings state checks: hotspot, mobile data, car mode,
                    // brightness mode, auto-rotate, notification light, sync, haptic feedback,
                    // airplane, GPS, wired headset and zen mode, each with its own class.
                    case TASK_COND_IS_HOTSPOT_WIFI: {
                        return new HotspotStateCondition();
                    }
                    case TASK_COND_IS_MOBILE_DATA: {
                        return new MobileDataCondition();
                    }
                    case TASK_COND_IS_CAR_MODE: {
                        return new CarModeCondition();
                    }
                    case TASK_COND_IS_BRIGHTNESS_MODE: {
                        return new BrightnessModeCondition();
                    }
                    case TASK_COND_IS_AUTO_ROTATE: {
                        return new AutoRotateCondition();
                    }
                    case TASK_COND_IS_NOTIFICATION_LIGHT: {
                        return new NotificationLightCondition();
                    }
                    case TASK_COND_IS_SYNC: {
                        return new SyncStateCondition();
                    }
                    case TASK_COND_IS_HAPTIC_FEEDBACK: {
                        return new HapticFeedbackCondition();
                    }
                    case TASK_COND_IS_AIRPLANE: {
                        return new AirplaneModeCondition();
                    }
                    case TASK_COND_IS_GPS: {
                        return new GpsStateCondition();
                    }
                    case TASK_COND_IS_WIRED_HEADSET: {
                        return new WiredHeadsetCondition();
                    }
                    case TASK_COND_IS_ZEN_MODE: {
                        return new ZenModeCondition();
                    }
                    // Existence checks use separate classes: TASK_COND_IS_FILE_EXIST builds
                    // FileExistsCondition and TASK_COND_IS_DIRECTORY_EXIST below builds
                    // DirectoryExistsCondition.
                    case TASK_COND_IS_FILE_EXIST: {
                        return new FileExistsCondition();
                    }
                    // Variable checks: IS_VAR_EQUAL builds ValueEqualsCondition, IS_VAR_EXIST
                    // builds VariableDefinedCondition and IS_VAR_RANGE builds
                    // NumberCompareCondition.
                    case TASK_COND_IS_VAR_EQUAL: {
                        return new ValueEqualsCondition();
                    }
                    case TASK_COND_IS_ROOT: {
                        return new RootCondition();
                    }
                    case TASK_COND_IS_FILE_CONTENT: {
                        return new FileContentCondition();
                    }
                    // Battery level, connected Bluetooth device and brightness level checks.
                    case TASK_COND_IS_BATTERY_LEVEL: {
                        return new BatteryLevelCondition();
                    }
                    case TASK_COND_IS_BLUETOOTH_DEVICE_CONNECTED: {
                        return new BluetoothDeviceConnectedCondition();
                    }
                    case TASK_COND_IS_BRIGHTNESS_LEVEL: {
                        return new BrightnessLevelCondition();
                    }
                    // Sound level conditions 1 to 7 use the same positions as the TASK_SOUND_LEVEL
                    // cases, 1 ring through 7 voice call; for example 5 builds
                    // NotificationVolumeCondition.
                    case TASK_COND_IS_SOUND_LEVEL_1: {
                        return new RingVolumeCondition();
                    }
                    case TASK_COND_IS_SOUND_LEVEL_2: {
                        return new MusicVolumeCondition();
                    }
                    case TASK_COND_IS_SOUND_LEVEL_3: {
                        return new AlarmVolumeCondition();
                    }
                    case TASK_COND_IS_SOUND_LEVEL_4: {
                        return new SystemVolumeCondition();
                    }
                    case TASK_COND_IS_SOUND_LEVEL_5: {
                        return new NotificationVolumeCondition();
                    }
                    case TASK_COND_IS_SOUND_LEVEL_6: {
                        return new DtmfVolumeCondition();
                    }
                    case TASK_COND_IS_SOUND_LEVEL_7: {
                        return new VoiceCallVolumeCondition();
                    }
                    case TASK_COND_IS_DIRECTORY_EXIST: {
                        return new DirectoryExistsCondition();
                    }
                    case TASK_COND_IS_VAR_EXIST: {
                        return new VariableDefinedCondition();
                    }
                    // Sound profile, music playing, battery saver, battery temperature, NFC and
                    // NFC beam checks.
                    case TASK_COND_IS_SOUND_PROFILE: {
                        return new SoundProfileCondition();
                    }
                    case TASK_COND_IS_MUSIC: {
                        return new MusicActiveCondition();
                    }
                    case TASK_COND_IS_BATTERY_SAVER: {
                        return new BatterySaverCondition();
                    }
                    case TASK_COND_IS_BATTERY_TEMP: {
                        return new BatteryTempCondition();
                    }
                    case TASK_COND_IS_NFC: {
                        return new NfcStateCondition();
                    }
                    case TASK_COND_IS_NFC_BEAM: {
                        return new NfcBeamCondition();
                    }
                    case TASK_COND_IS_VAR_RANGE: {
                        return new NumberCompareCondition();
                    }
                    // Calendar checks: day of month, month, year and date range; DAYOFMONTH and
                    // YEAR build ConditionDayOfMonth and ConditionYear, whose names put Condition
                    // first.
                    case TASK_COND_IS_DAYOFMONTH: {
                        return new ConditionDayOfMonth();
                    }
                    case TASK_COND_IS_MONTH: {
                        return new MonthCondition();
                    }
                    case TASK_COND_IS_YEAR: {
                        return new ConditionYear();
                    }
                    case TASK_COND_IS_DATE: {
                        return new DateRangeCondition();
                    }
                    // Website reachability and HTTP status code checks build
                    // WebsiteReachableCondition and HttpResponseCodeCondition.
                    case TASK_COND_IS_WEBSITE_REACHABLE: {
                        return new WebsiteReachableCondition();
                    }
                    case TASK_COND_IS_HTTP_STATUS_CODE: {
                        return new HttpResponseCodeCondition();
                    }
                    // Signal and cellular checks: wifi signal, cell signal, cell network type and
                    // cell network availability.
                    case TASK_COND_IS_WIFI_SIGNAL_LEVEL: {
                        return new WifiSignalCondition();
                    }
                    case TASK_COND_IS_CELL_SIGNAL_LEVEL: {
                        return new CellSignalCondition();
                    }
                    case TASK_COND_IS_CELL_NETWORK_TYPE: {
                        return new NetworkTypeCondition();
                    }
                    case TASK_COND_IS_CELL_NETWORK_AVAILABLE: {
                        return new CellNetworkCondition();
                    }
                    // Phone call state builds CallStateCondition.
                    case TASK_COND_IS_PHONE_CALL_STATE: {
                        return new CallStateCondition();
                    }
                    // ELSE builds ElseCondition; its END counterpart is the first condition case
                    // above.
                    case TASK_COND_ELSE: {
                        return new ElseCondition();
                    }
                    // The last case: TASK_DEV_EXIT builds TaskExit. The inner switch ends after it
                    // without a default, so values with no case drop to the return below.
                    case TASK_DEV_EXIT: {
                        return new TaskExit();
                    }
                }
            }
         }
      }
      // Reached for a null argument and for any value without a case; for example createTask(null)
      // returns null, while createTask(TASK_WIFI_STATE) never gets here.
      return null;
   }
}
