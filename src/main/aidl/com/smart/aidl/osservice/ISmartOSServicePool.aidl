package com.smart.aidl.osservice;

interface ISmartOSServicePool {
    IBinder getService(String serviceName);
}
