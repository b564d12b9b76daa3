/*
 * The entry point of the client module, which reports its version and creates one ActivityDelegate
 * per activity.
 */
package com.htc.vr.client.abi;

import android.app.Activity;

/**
 * Entry point of the client module that the VR runtime ships in its APK.
 */
public interface ClientModule
{
  String getVersionName();

  ActivityDelegate createActivityDelegate( Activity activity );
}
