package app.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.base.BaseAction;
import di.AppContainer;

@RunWith(RobolectricTestRunner.class)
public class ConditionsTest {

    private static boolean holds(BaseAction condition, String label) {
        assertEquals("", TaskRun.run(condition, label));
        return condition.getState().isEnabled();
    }

    @Test
    public void stateConditionsReadTheDevice() {
        // Hex label, two bits: the wanted state, then whether a match makes the condition true.
        assertFalse(holds(new ToggleStateCondition(), "3"));
        BluetoothAdapter.getDefaultAdapter().enable();
        assertTrue(holds(new ToggleStateCondition(), "3"));
        assertFalse(holds(new ToggleStateCondition(), "2"));
        assertTrue(holds(new ToggleStateCondition(), "0"));

        AppContainer.getInstance().variableRepository.updateValue("door", "open");
        assertTrue(holds(new ValueEqualsCondition(), "{VAR_door}|open|1"));
        assertFalse(holds(new ValueEqualsCondition(), "{VAR_door}|closed|1"));
    }

    @Test
    public void comparisonsAreStrictAndTheFlagInvertsThem() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(holds(new SoundLevelCondition(), "0|6|1"));
        assertFalse(holds(new SoundLevelCondition(), "1|6|1"));
        assertFalse(holds(new SoundLevelCondition(), "1|5|1"));
        assertTrue(holds(new SoundLevelCondition(), "0|5|0"));
    }

    @Test
    public void malformedLabelsStillReport() {
        assertFalse(holds(new HttpGetCondition(), "http://localhost/only-a-url"));
        assertFalse(holds(new WebsiteReachableCondition(), "http://localhost/only-a-url"));
        assertFalse(holds(new SoundLevelCondition(), "loud"));
    }
}
