/*
 * Tests that VRActivity loads the client module from the installed runtime and forwards callbacks,
 * input and VR calls to it. Each test installs the runtime through InstalledRuntime and drives the
 * activity with Robolectric. It then checks which delegate methods ClientModuleImpl logged and
 * which library ended up in the module folder. Further tests cover a staged update applied at
 * first start and a missing runtime.
 */
package com.htc.vr.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.htc.vr.client.ClientModuleImpl;
import com.htc.vr.client.InstalledRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith( RobolectricTestRunner.class )
public class VRActivityTest
{
  private final Application mApplication = RuntimeEnvironment.getApplication();

  /**
   * The calls that the client module's delegate received, by method name.
   */
  private static List<String> moduleCalls()
  {
    // ClientModuleImpl logs each delegate call under its TAG with the method name as the message,
    // so these messages are the calls received.
    return ShadowLog.getLogsForTag( ClientModuleImpl.TAG ).stream().map( item -> item.msg ).collect( Collectors.toList() );
  }

  private static void assertModuleReceived( final String... calls )
  {
    // containsAll ignores order and repeats. On failure, the message lists every call that was
    // received.
    assertTrue( moduleCalls().toString(), moduleCalls().containsAll( Arrays.asList( calls ) ) );
  }

  private String moduleLibrary() throws Exception
  {
    final File moduleDir = mApplication.getDir( "client_module", Context.MODE_PRIVATE );

    return Files.readString( new File( moduleDir, "lib/" + InstalledRuntime.LIBRARY ).toPath() );
  }

  private ActivityController<VRActivity> startActivity() throws Exception
  {
    InstalledRuntime.install( mApplication );

    // Installs the runtime first, because create loads the module.
    return Robolectric.buildActivity( VRActivity.class ).create().start().postCreate( null ).resume();
  }

  @Test
  public void everyLifecycleCallbackReachesTheModuleLoadedFromTheRuntime() throws Exception
  {
    final ActivityController<VRActivity> controller = startActivity();
    final VRActivity activity = controller.get();
    final Bundle state = new Bundle();

    // Saves and restores with the same Bundle, so both instance-state callbacks fire.
    controller.saveInstanceState( state ).restoreInstanceState( state );
    controller.configurationChange( new Configuration() );
    controller.newIntent( new Intent() );
    // visible() attaches the window, which produces onAttachedToWindow; destroy later detaches it.
    controller.visible().windowFocusChanged( true );
    activity.onLowMemory();
    activity.onTrimMemory( 0 );
    controller.pause().stop().restart().destroy();

    assertModuleReceived( "onCreate", "onPostCreate", "onStart", "onResume", "onPostResume", "onPause", "onStop",
        "onRestart", "onDestroy", "onSaveInstanceState", "onRestoreInstanceState", "onConfigurationChanged",
        "onNewIntent", "onWindowFocusChanged", "onAttachedToWindow", "onDetachedFromWindow", "onLowMemory",
        "onTrimMemory" );
    // The "runtime" label shows that the folder was populated from the runtime APK.
    assertEquals( "runtime " + NativeHelper.currentABI(), moduleLibrary() );
  }

  @Test
  public void inputGoesToTheModuleFirstThenToTheActivity() throws Exception
  {
    final VRActivity activity = startActivity().get();
    final long now = SystemClock.uptimeMillis();
    final AccessibilityEvent accessibilityEvent = AccessibilityEvent.obtain();
    // A hover move from a mouse source is dispatched as a generic motion event and reaches
    // onGenericMotionEvent.
    final MotionEvent genericMotion = MotionEvent.obtain( now, now, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0 );

    genericMotion.setSource( InputDevice.SOURCE_MOUSE );
    activity.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER ) );
    // Ctrl+A is a key shortcut, so the fallback reaches onKeyShortcut.
    activity.dispatchKeyShortcutEvent( new KeyEvent( now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, KeyEvent.META_CTRL_ON ) );
    activity.dispatchTouchEvent( MotionEvent.obtain( now, now, MotionEvent.ACTION_DOWN, 1, 1, 0 ) );
    activity.dispatchTrackballEvent( MotionEvent.obtain( now, now, MotionEvent.ACTION_MOVE, 1, 1, 0 ) );
    activity.dispatchGenericMotionEvent( genericMotion );
    activity.dispatchPopulateAccessibilityEvent( accessibilityEvent );

    // The module answers false, so the Activity's own handling runs and calls the on... methods.
    assertModuleReceived( "dispatchKeyEvent", "onKeyDown", "dispatchKeyShortcutEvent", "onKeyShortcut",
        "dispatchTouchEvent", "onTouchEvent", "dispatchTrackballEvent", "onTrackballEvent",
        "dispatchGenericMotionEvent", "onGenericMotionEvent", "dispatchPopulateAccessibilityEvent" );
    // The Activity's own accessibility handling filled in the class name, which shows that the
    // fallback after the module's false ran.
    assertEquals( VRActivity.class.getName(), accessibilityEvent.getClassName() );
  }

  @Test
  public void vrCallsReachTheModule() throws Exception
  {
    InstalledRuntime.install( mApplication );
    final Intent intent = new Intent().putExtra( "mode", "stereo" ).putExtra( "display", new Bundle() );
    // get() without create: the activity exists, but its lifecycle has not started.
    final VRActivity activity = Robolectric.buildActivity( VRActivity.class, intent ).get();
    // A delegate of its own over the uncreated activity; its calls load the module themselves.
    final VRActivityDelegate delegate = new VRActivityDelegate( activity );
    final boolean[] started = { false };

    // Valid before onCreate: it loads the module itself.
    delegate.setCustomContextSurfaceType( 1 );
    // The intent's "mode" extra comes back as the config data for that key.
    assertEquals( "stereo", delegate.getConfigData( "mode" ) );
    assertNotNull( delegate.getConfigBundle( "display" ) );
    assertFalse( delegate.supportExternalDisplay().get() );
    assertFalse( delegate.hookRequestedOrientation( 0 ) );
    delegate.informStop();
    delegate.resyncWindow();
    delegate.postPause();
    delegate.setVRPresentView( new View( activity ) );

    // A second, fully started activity that receives the surface and start calls.
    final VRActivity created = startActivity().get();

    created.hookNativeSurface( new SurfaceView( created ) );
    created.doVRStartActivity( () -> started[ 0 ] = true );
    created.closeVrActivity();

    assertModuleReceived( "setCustomContextSurfaceType", "informStop", "resyncWindow", "postPause", "setVRPresentView",
        "hookSurface", "doVRStartActivity", "closeVrActivity" );
    // The module ran the callback passed to doVRStartActivity.
    assertTrue( started[ 0 ] );
    assertTrue( created.isFinishing() );
  }

  @Test
  public void aStagedUpdateIsAppliedOnTheFirstStart() throws Exception
  {
    final File moduleDir = mApplication.getDir( "client_module", Context.MODE_PRIVATE );

    // Stages an update before anything has loaded, so the first start's processUpdate moves it in
    // instead of populating from the runtime.
    InstalledRuntime.writeModuleApk( new File( moduleDir, "update/client-module.apk" ), "update" );
    startActivity();

    assertEquals( "update " + NativeHelper.currentABI(), moduleLibrary() );
  }

  @Test
  public void withoutTheRuntimeTheActivityFailsToStart()
  {
    // Nothing is installed, so create fails. The wrapped NameNotFoundException comes from
    // ClientModuleLoader.populateFromRuntime.
    final RuntimeException error = assertThrows( RuntimeException.class, () -> Robolectric.buildActivity( VRActivity.class ).create() );

    assertTrue( error.getCause() instanceof PackageManager.NameNotFoundException );
  }
}
