/*
 * Runs a bound service that gives each client an ISmartOSServicePool binder, through which the
 * client requests sub-services by name. onCreate initializes PreferenceUtil with the service
 * context so that the dispatchers it creates can read the toast setting.
 */
package com.smart.osservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.smart.aidl.osservice.ISmartOSServicePool;

public class OSService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("Smart OSService", "onBind success");
        return new OSServicePoolImpl();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceUtil.getInstance().init(this);
    }

    private class OSServicePoolImpl extends ISmartOSServicePool.Stub {

        /**
         * Each matching request builds a new dispatcher, so every caller gets its own
         * click-tracking maps; any other name returns null.
         */
        @Override
        public IBinder getService(String serviceName) {
            // Services are looked up by their simple class name
            return serviceName.equals(SmartGlobalKeyDispatcher.class.getSimpleName())
                    ? new SmartGlobalKeyDispatcher(OSService.this).onBind() : null;
        }
    }
}
