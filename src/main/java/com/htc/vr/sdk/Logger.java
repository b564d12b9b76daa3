/*
 * Writes the client host's messages under the tag VRClient: version and i both log at info level,
 * w at warn and d at debug.
 */
package com.htc.vr.sdk;

import android.util.Log;

/**
 * Logs the client host's messages under one tag.
 */
final class Logger
{
  private static final String TAG = "VRClient";

  static void version( final String message )
  {
    Log.i( TAG, message );
  }

  static void i( final String message )
  {
    Log.i( TAG, message );
  }

  static void w( final String message )
  {
    Log.w( TAG, message );
  }

  static void d( final String message )
  {
    Log.d( TAG, message );
  }
}
