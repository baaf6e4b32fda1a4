/*
 * Checks that the launcher activity shows a toast switch that starts off and saves each click to
 * PreferenceUtil. Launching again shows whether the saved value comes back as the switch's checked
 * state.
 */
package com.smart.osservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Resolves the package's launch intent and asserts that it targets MainActivity. It then runs
     * the activity through setup() (create, start and resume) and returns the toast switch from
     * its layout.
     */
    private Switch launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get()
                .findViewById(R.id.main_switch_toast);
    }

    @Test
    public void switchShowsAndStoresToastSetting() {
        Switch toastSwitch = launch();
        assertEquals("Show a toast for each key event", toastSwitch.getText().toString());
        // Starts unchecked, so this test relies on the stored toast setting being off at first.
        assertFalse(toastSwitch.isChecked());
        toastSwitch.performClick();
        assertTrue(PreferenceUtil.getInstance().getToastSwitch());

        // A second, new activity instance must show the value the first click stored.
        toastSwitch = launch();
        assertTrue(toastSwitch.isChecked());
        toastSwitch.performClick();
        assertFalse(PreferenceUtil.getInstance().getToastSwitch());
    }
}
