/*
 * Tests OSService through its binder interface. bind() creates the service, calls onBind directly
 * and asks the returned pool for the key dispatcher by name. The tests then send KeyEvents to the
 * dispatcher and check what it did: toasts are counted through ShadowToast, and broadcasts are
 * read back from the application's recorded broadcast intents. press and send turn each power-key
 * hold into a run of repeated DOWN events followed by one UP, so that different hold lengths can
 * be compared.
 */
package com.smart.osservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.view.KeyEvent;

import com.hisilicon.android.tvapi.HitvManager;
import com.smart.aidl.osservice.ISmartGlobalKeyDispatcher;
import com.smart.aidl.osservice.ISmartOSServicePool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OSServiceTest {
    /**
     * Broadcast actions that the power-key tests expect the service to send.
     */
    private static final String TOGGLE = "com.smart.power.ACTION_POWER_TOGGLE_BACKLIGHT";
    private static final String OFF = "com.smart.power.ACTION_POWER_OFF";
    private final Application app = RuntimeEnvironment.getApplication();
    private ISmartOSServicePool pool;
    private ISmartGlobalKeyDispatcher dispatcher;

    @Before
    public void bind() throws Exception {
        Intent intent = new Intent().setClassName(app, OSService.class.getName());
        // resolveService gives null when the manifest does not declare the service, which would
        // end this line with a NullPointerException. The assertion also requires the service to be
        // exported.
        assertTrue(app.getPackageManager().resolveService(intent, 0).serviceInfo.exported);
        OSService service = Robolectric.buildService(OSService.class, intent).create().get();
        pool = ISmartOSServicePool.Stub.asInterface(service.onBind(intent));
        // Any other name returns null from the pool, as poolGivesDispatcherByNameOnly checks.
        dispatcher = ISmartGlobalKeyDispatcher.Stub.asInterface(pool.getService("SmartGlobalKeyDispatcher"));
    }

    @Test
    public void poolGivesDispatcherByNameOnly() throws Exception {
        IBinder binder = pool.getService("SmartGlobalKeyDispatcher");
        assertEquals(ISmartGlobalKeyDispatcher.class.getName(), binder.getInterfaceDescriptor());
        assertNull(pool.getService("OSService"));
    }

    @Test
    public void toastOnKeyDownOnlyWhileSwitchIsOn() throws Exception {
        PreferenceUtil.getInstance().setToastSwitch(true);
        // The dispatcher reports neither the DOWN nor the UP as consumed.
        assertFalse(dispatcher.handleKeyEvents(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(dispatcher.handleKeyEvents(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        // The toast appears only after the main looper runs, so it must be idled before counting.
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        // Only the DOWN event shows a toast. 29 is the value of KEYCODE_A.
        assertEquals("HandleKeyEvents: 29 action: KeyEvent.ACTION_DOWN", ShadowToast.getTextOfLatestToast());

        PreferenceUtil.getInstance().setToastSwitch(false);
        dispatcher.handleKeyEvents(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shortPressTogglesBacklight() throws Exception {
        // lastRepeat 0 sends one DOWN with repeat 0, then an UP.
        assertEquals(Collections.singletonList(TOGGLE), press("IR remote", 0));
    }

    @Test
    public void longPressPowersOffOnceByDeviceThreshold() throws Exception {
        // Each hold sends exactly one broadcast. The IR remote already powers off at repeat 30,
        // while the Hi Keypad still toggles at 30 and powers off at 80, so its threshold lies
        // above 30.
        assertEquals(Arrays.asList(OFF, OFF), press("IR remote", 30, 31));
        assertEquals(Arrays.asList(TOGGLE, OFF), press("Hi Keypad", 30, 80));
    }

    @Test
    public void longPressDoesNothingWithBacklightOff() throws Exception {
        // The service reads this vendor backlight state. The finally block turns it back on so
        // that later tests start with the backlight on.
        HitvManager.getInstance().getPicture().setBacklightEnable(false);
        try {
            assertEquals(Collections.emptyList(), press("IR remote", 30));
        } finally {
            HitvManager.getInstance().getPicture().setBacklightEnable(true);
        }
    }

    /** Holds the power key to each last repeat count in turn and returns what that broadcast. */
    private List<String> press(String device, int... lastRepeats) throws Exception {
        // Broadcasts build up over the whole test, so only those after this count are returned.
        int before = shadowOf(app).getBroadcastIntents().size();
        for (int lastRepeat : lastRepeats) {
            // Sends DOWN events with repeat 0 through lastRepeat inclusive. For example, 30 gives
            // 31 DOWN events.
            for (int repeat = 0; repeat <= lastRepeat; repeat++) {
                send(device, KeyEvent.ACTION_DOWN, repeat);
            }
            send(device, KeyEvent.ACTION_UP, 0);
        }
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        List<String> actions = new ArrayList<>();
        for (Intent intent : sent.subList(before, sent.size())) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    private void send(String device, int action, int repeat) throws Exception {
        // Both times are 0, so the hold length reaches the service only through the repeat count.
        // The device name set next decides which threshold applies.
        KeyEvent event = new KeyEvent(0, 0, action, 5000, repeat);
        ((ShadowInputEvent) Shadow.extract(event)).setDevice(ShadowInputDevice.makeInputDeviceNamed(device));
        dispatcher.handleKeyEvents(event);
    }
}
