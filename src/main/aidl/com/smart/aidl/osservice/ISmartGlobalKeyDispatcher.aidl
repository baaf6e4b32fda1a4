package com.smart.aidl.osservice;

import android.view.KeyEvent;

interface ISmartGlobalKeyDispatcher {
    boolean handleKeyEvents(in KeyEvent keyEvent);
}
