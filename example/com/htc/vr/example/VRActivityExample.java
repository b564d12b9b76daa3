package com.htc.vr.example;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.htc.vr.client.InstalledRuntime;
import com.htc.vr.sdk.VRActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Stream;

/**
 * The start: does the host's part for a VR app under Robolectric, against the stand-ins in stubs/,
 * and prints the log. Not part of the test suite; the README's start command runs it.
 */
@RunWith( RobolectricTestRunner.class )
public class VRActivityExample
{
  @Test
  public void run() throws Exception
  {
    ShadowLog.stream = System.out;

    final Application application = RuntimeEnvironment.getApplication();

    InstalledRuntime.install( application );

    final ActivityController<VRActivity> controller = Robolectric.buildActivity( VRActivity.class ).create().start().postCreate( null ).resume();
    final VRActivity activity = controller.get();
    final long now = SystemClock.uptimeMillis();

    activity.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER ) );
    activity.dispatchTouchEvent( MotionEvent.obtain( now, now, MotionEvent.ACTION_DOWN, 10, 10, 0 ) );
    activity.hookNativeSurface( new SurfaceView( activity ) );
    activity.doVRStartActivity( () -> System.out.println( "doVRStartActivity: start complete" ) );
    controller.pause().stop().destroy();

    final File moduleDir = application.getDir( "client_module", Context.MODE_PRIVATE );

    System.out.println( "module folder " + moduleDir + ":" );

    try( Stream<java.nio.file.Path> files = Files.walk( moduleDir.toPath() ) )
    {
      files.filter( Files::isRegularFile ).forEach( file -> System.out.println( "  " + moduleDir.toPath().relativize( file ) ) );
    }
  }
}
