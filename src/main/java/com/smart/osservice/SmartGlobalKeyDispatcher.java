/*
 * Handles key events passed in through an ISmartGlobalKeyDispatcher binder, logging each one and,
 * while the toast switch is on, toasting every key-down on the main thread. Key code 5000 also
 * feeds a per-device power-click tracker: reaching the device's repeat threshold fires one long
 * click, and a release below it broadcasts a backlight toggle. Every event returns false.
 */
package com.smart.osservice;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.hisilicon.android.tvapi.HitvManager;
import com.smart.aidl.osservice.ISmartGlobalKeyDispatcher;

import java.util.HashMap;
import java.util.Map;

public class SmartGlobalKeyDispatcher {
    private static final String TAG = "SmartGlobalKeyDispatcher";
    private static final String TYPE_POWER_BUTTON = "Hi Keypad";
    private static final int POWER_LONG_CLICK_COUNT_OF_REMOTE_POWER_BUTTON = 30;
    private static final int POWER_LONG_CLICK_COUNT_OF_POWER_BUTTON = 80;
    private static final int KEYCODE_SMART_POWER = 5000;
    /**
     * Both maps are keyed by input device name, so presses on different devices are tracked apart;
     * the flag stops a long click from firing again on later repeats of the same press.
     */
    private Map<String, Boolean> mIsPowerLongClickedMap = new HashMap<>();
    private Map<String, Integer> mClickRepeatCountMap = new HashMap<>();

    private Context context;
    /**
     * Bound to the main looper so that toasts posted from binder threads run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public SmartGlobalKeyDispatcher(Context context) {
        this.context = context;
    }

    public Binder onBind() {
        return new GlobalKeyBinder();
    }

    private String getActionName(int action) {
        return action == KeyEvent.ACTION_DOWN ? "KeyEvent.ACTION_DOWN" :
                action == KeyEvent.ACTION_UP ? "KeyEvent.ACTION_UP" : "KeyEvent.ELSE";
    }

    public class GlobalKeyBinder extends ISmartGlobalKeyDispatcher.Stub {

        @Override
        public boolean handleKeyEvents(KeyEvent keyEvent) {
            int keyCode = keyEvent.getKeyCode();
            if (keyCode == KEYCODE_SMART_POWER) {
                // Accept power key event
                processPowerEvent(keyEvent);
            }
            final String toast = "HandleKeyEvents: " + keyCode + " action: " + getActionName(keyEvent.getAction());
            Log.d(TAG, toast);
            if (PreferenceUtil.getInstance().getToastSwitch() && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                // Calling the context at the UI thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return false;
        }

        private void processPowerEvent(KeyEvent keyEvent) {
            String deviceName = keyEvent.getDevice().getName();
            Log.i(TAG, "processPowerEvent deviceName: " + deviceName);
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                // Overwritten on every key-down, so at key-up it holds the repeat count of the
                // press's last down event.
                mClickRepeatCountMap.put(deviceName, keyEvent.getRepeatCount());
                if (keyEvent.getRepeatCount() >= getLongClickCountFromButtonType(deviceName)) {
                    // Only the first down at or past the threshold fires; on a remote, repeats 31,
                    // 32 and onward find the flag already set.
                    if (!mIsPowerLongClickedMap.getOrDefault(deviceName, false)) {
                        mIsPowerLongClickedMap.put(deviceName, true);
                        processLongPowerClick();
                    }
                }
            } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                // Cleared on release so the next press on this device can fire a long click again.
                mIsPowerLongClickedMap.put(deviceName, false);
                // A short click fires when the last repeat count stayed below the threshold,
                // for example 29 on a remote.
                if (mClickRepeatCountMap.getOrDefault(deviceName, 0) < getLongClickCountFromButtonType(deviceName)) {
                    processShortPowerClick();
                }
            }
        }

        /**
         * Returns 80 for the device named "Hi Keypad" and 30 for any other name; both checks use
         * it, so a remote press that fired a long click at repeat 30 leaves 30 recorded, and its
         * release sends no short click.
         */
        private int getLongClickCountFromButtonType(String name) {
            return TYPE_POWER_BUTTON.equals(name)
                    ? POWER_LONG_CLICK_COUNT_OF_POWER_BUTTON
                    : POWER_LONG_CLICK_COUNT_OF_REMOTE_POWER_BUTTON;
        }

        private void processShortPowerClick() {
            Log.e(TAG, "processShortPowerClick, currentBackLight: " + HitvManager.getInstance().getPicture().isBacklightEnable());
            context.sendBroadcast(new Intent("com.smart.power.ACTION_POWER_TOGGLE_BACKLIGHT"));
        }

        private void processLongPowerClick() {
            Log.e(TAG, "processLongPowerClick: ");
            // Power-off is requested only while the backlight is on; with it off, a long press
            // only logs.
            boolean currentBackLight = HitvManager.getInstance().getPicture().isBacklightEnable();
            if (currentBackLight) {
                context.sendBroadcast(new Intent("com.smart.power.ACTION_POWER_OFF"));
            }
        }
    }
}
