package com.htc.vr.client;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the VR runtime installed on a device: writes a module APK and registers the runtime
 * package with Robolectric's package manager, its sourceDir pointing at that APK.
 */
public final class InstalledRuntime
{
  public static final String PACKAGE = "com.htc.vr.client";

  public static final String[] ABIS = { "arm64-v8a", "armeabi-v7a", "x86_64", "x86" };

  public static final String LIBRARY = "libclient_module.so";

  public static File install( final Context context ) throws IOException
  {
    final File apk = writeModuleApk( new File( context.getCacheDir(), "runtime.apk" ), "runtime" );
    final PackageInfo packageInfo = new PackageInfo();

    packageInfo.packageName = PACKAGE;
    packageInfo.applicationInfo = new ApplicationInfo();
    packageInfo.applicationInfo.packageName = PACKAGE;
    packageInfo.applicationInfo.sourceDir = apk.getAbsolutePath();
    shadowOf( context.getPackageManager() ).installPackage( packageInfo );

    return apk;
  }

  /**
   * A zip holding lib/<abi>/libclient_module.so for the given ABIs, each reading "<origin> <abi>".
   */
  public static File writeModuleApk( final File apk, final String origin, final String... abis ) throws IOException
  {
    apk.getParentFile().mkdirs();

    try( ZipOutputStream zip = new ZipOutputStream( new FileOutputStream( apk ) ) )
    {
      for( final String abi : abis.length > 0 ? abis : ABIS )
      {
        zip.putNextEntry( new ZipEntry( "lib/" + abi + "/" + LIBRARY ) );
        zip.write( ( origin + " " + abi ).getBytes( StandardCharsets.UTF_8 ) );
        zip.closeEntry();
      }
    }

    return apk;
  }
}
