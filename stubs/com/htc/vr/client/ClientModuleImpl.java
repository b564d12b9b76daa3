package com.htc.vr.client;

import android.app.Activity;
import android.util.Log;

import com.htc.vr.client.abi.ActivityDelegate;
import com.htc.vr.client.abi.ClientModule;

import java.lang.reflect.Proxy;
import java.util.concurrent.CompletableFuture;

/**
 * Stand-in for the client module that the VR runtime ships in its APK. Its delegate logs each call
 * it receives by the method's name, answers false where a boolean is asked, so that the Activity's
 * own handling runs, and does the little that a call asks of it here; no VR rendering happens.
 */
public final class ClientModuleImpl implements ClientModule
{
  public static final String TAG = "ClientModuleImpl";

  @Override
  public String getVersionName()
  {
    return "stand-in 1.0";
  }

  @Override
  public ActivityDelegate createActivityDelegate( final Activity activity )
  {
    return (ActivityDelegate) Proxy.newProxyInstance( ActivityDelegate.class.getClassLoader(), new Class<?>[] { ActivityDelegate.class }, ( proxy, method, args ) -> {
      Log.i( TAG, method.getName() );

      switch( method.getName() )
      {
        case "doVRStartActivity":
          ( (Runnable) args[ 0 ] ).run();
          return null;
        case "closeVrActivity":
          activity.finish();
          return null;
        case "getConfigData":
          return activity.getIntent().getStringExtra( (String) args[ 0 ] );
        case "getConfigBundle":
          return activity.getIntent().getBundleExtra( (String) args[ 0 ] );
        case "supportExternalDisplay":
          return CompletableFuture.completedFuture( false );
        default:
          return method.getReturnType() == boolean.class ? false : null;
      }
    } );
  }
}
