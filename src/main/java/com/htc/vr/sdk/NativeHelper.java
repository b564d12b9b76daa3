/*
 * Loads the wvr_client_bootstrap native library once at class initialization, caches the ABI
 * string it reports, and forwards a context handle to native code.
 */
package com.htc.vr.sdk;

final class NativeHelper
{
  static
  {
    System.loadLibrary( "wvr_client_bootstrap" );
    sCurrentABI = nativeCurrentABI();
  }

  static String currentABI()
  {
    return sCurrentABI;
  }

  static void runtimeReady( final long contextHandle )
  {
    nativeRuntimeReady( contextHandle );
  }

  private static String sCurrentABI;

  private static native String nativeCurrentABI();

  private static native void nativeRuntimeReady( long contextHandle );
}
