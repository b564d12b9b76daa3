/*
 * Runs a VR app end to end under Robolectric and prints what happens. It installs the runtime,
 * takes a VRActivity through its whole lifecycle while sending input and VR calls, then lists the
 * files that loading the client module unpacked. Last, it writes and reads back the game engine's
 * settings through the content providers. The order matters: the runtime must be installed before
 * the activity is created, and the settings provider must be registered before any settings row is
 * touched.
 */
package com.htc.vr.example;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.htc.vr.client.InstalledRuntime;
import com.htc.vr.sdk.VRActivity;
import com.htc.vr.settings.SystemSettingsProvider;
import com.htc.vr.unity.ContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * The start: does the host's part for a VR app, then the game engine's part with the settings,
 * under Robolectric, against the stand-ins in stubs/, and prints the log. Not part of the test
 * suite; the README's start command runs it.
 */
@RunWith( RobolectricTestRunner.class )
public class VRExample
{
  @Test
  public void run() throws Exception
  {
    // Sends Robolectric's captured android.util.Log output to standard out, so the VRClient
    // messages and the module's messages print in call order.
    ShadowLog.stream = System.out;

    final Application application = RuntimeEnvironment.getApplication();

    // Must come before create(). VRActivityTest shows that without it, create throws a
    // RuntimeException caused by NameNotFoundException.
    InstalledRuntime.install( application );

    // Follows the platform's order: create, start, postCreate, resume. The module is loaded during
    // create.
    final ActivityController<VRActivity> controller = Robolectric.buildActivity( VRActivity.class ).create().start().postCreate( null ).resume();
    final VRActivity activity = controller.get();
    final long now = SystemClock.uptimeMillis();

    activity.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER ) );
    activity.dispatchTouchEvent( MotionEvent.obtain( now, now, MotionEvent.ACTION_DOWN, 10, 10, 0 ) );
    // VRActivityTest shows that this reaches the module's delegate as hookSurface.
    activity.hookNativeSurface( new SurfaceView( activity ) );
    // The module runs the runnable once the start completes, so the message appears in the log.
    activity.doVRStartActivity( () -> System.out.println( "doVRStartActivity: start complete" ) );
    // Ends the lifecycle before the folder is listed, so the listing shows what stays on disk
    // after the activity is gone.
    controller.pause().stop().destroy();

    // Uses the same folder name that ClientModuleLoader.load passes to getDir, so this is the
    // folder the module was populated into.
    final File moduleDir = application.getDir( "client_module", Context.MODE_PRIVATE );

    System.out.println( "module folder " + moduleDir + ":" );

    // Closing the stream releases the directory handles that Files.walk holds open.
    try( Stream<Path> files = Files.walk( moduleDir.toPath() ) )
    {
      // Prints each path relative to the module folder, such as lib/ followed by the library name.
      files.filter( Files::isRegularFile ).forEach( file -> System.out.println( "  " + moduleDir.toPath().relativize( file ) ) );
    }

    // Runs after the activity is destroyed and does not depend on it.
    settings( application );
  }

  private static void settings( final Application application )
  {
    // Registered before the first row is inserted, read or written.
    SystemSettingsProvider.register();
    // Without these rows the writes below have nothing to update: ContentProviderTest shows that a
    // write then reads back as null.
    SystemSettingsProvider.insertSystemRows( application.getContentResolver(), "com.example.vr/.MainActivity" );

    // This is the shared instance. Its context must be set before any read or write.
    final ContentProvider settings = ContentProvider.getInstance();

    settings.setContext( application );
    settings.writeControllerRoleValue( "2" );
    settings.writeVirtualWallValue( 1 );
    settings.writePassengerModeValue( 1 );
    settings.writeFloorHeightValue( "1.6" );
    // The text is split at the comma: 1.5 is stored as arena_ground_x and -2.0 as arena_ground_z.
    settings.writePlayAreaCenterValue( "1.5,-2.0" );
    settings.writeYAWValue( "90" );
    settings.writeHeadYAWValue( "45" );
    settings.writeArenaRangeShapeValue( "round" );
    // The width must parse as a number. ContentProviderTest shows that "wide" throws
    // NumberFormatException and leaves the row at "0".
    settings.writeArenaRangeWidthValue( "300" );
    settings.writeArenaFreeWallValue( "on" );
    System.out.println( "software IPD before any write: " + settings.readSoftwareIpdValue() );
    settings.writeSoftwareIpdValue( "1/63" );
    // Only the part after the slash is read back, so "1/63" reads as 63.
    System.out.println( "software IPD, 1/63 written: " + settings.readSoftwareIpdValue() );
    // Updates this component's one IPD row instead of adding a second, so 65 is read back.
    settings.writeSoftwareIpdValue( "1/65" );
    System.out.println( "software IPD, 1/65 written: " + settings.readSoftwareIpdValue() );
    System.out.println( "virtual wall, 1 written: " + settings.readVirtualWallValue() );
    System.out.println( "passenger mode, 1 written: " + settings.readPassengerModeValue() );
    System.out.println( "floor height, 1.6 written: " + settings.readFloorHeightValue() );
    System.out.println( "free wall, on written: " + settings.readArenaFreeWallValue() );
  }
}
