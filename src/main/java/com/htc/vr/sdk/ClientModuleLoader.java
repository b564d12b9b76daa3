/*
 * Loads and caches the client module for one application. It applies a staged update if there is
 * one. Otherwise it reuses the private module folder if that folder passes its integrity check,
 * and if not, unpacks the runtime APK into it. It then creates the module class through a class
 * loader over that folder. load and getInstance are synchronized, so concurrent activities share
 * one module.
 */
package com.htc.vr.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.htc.vr.client.abi.ClientModule;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the client module that the VR runtime ships in its APK, once per application: later
 * activities share the module, and its native libraries load once.
 */
final class ClientModuleLoader
{
  static final String RUNTIME_PACKAGE = "com.htc.vr.client";

  static final String MODULE_CLASS = "com.htc.vr.client.ClientModuleImpl";

  private static ClientModuleLoader sInstance;

  private final Context mContext;

  private ClientModule mModule;

  private ClientModuleLoader( final Context context )
  {
    mContext = context;
  }

  static synchronized ClientModuleLoader getInstance( final Context context )
  {
    final Context application = context.getApplicationContext();

    // An instance is kept only while the application context stays the same. A new application
    // context gets a fresh loader, so it never receives a module loaded for another context.
    if( sInstance == null || sInstance.mContext != application )
      sInstance = new ClientModuleLoader( application );

    return sInstance;
  }

  /**
   * Errors propagate to the caller; a folder whose module class failed is invalidated, so that the
   * next load populates it again.
   */
  synchronized ClientModule load()
  {
    if( mModule != null )
      return mModule;

    final ModuleFolder folder = new ModuleFolder( mContext.getDir( "client_module", Context.MODE_PRIVATE ) );

    // When processUpdate returns true, a staged update has just been moved in and is used as it
    // is. Otherwise a folder that passes checkIntegrity is reused, and only a failing one is
    // repopulated.
    if( !folder.processUpdate() && !folder.checkIntegrity() )
      populateFromRuntime( folder );

    try
    {
      final ClassLoader classLoader = folder.createClassLoader( ClientModuleLoader.class.getClassLoader() );

      // mModule is set only on success. After a failure the next load repeats the whole sequence
      // against the invalidated folder.
      mModule = (ClientModule) classLoader.loadClass( MODULE_CLASS ).getConstructor().newInstance();
    }
    catch( final Exception e )
    {
      folder.invalidate();

      throw new RuntimeException( "unable to load client module " + MODULE_CLASS, e );
    }

    return mModule;
  }

  private void populateFromRuntime( final ModuleFolder folder )
  {
    try
    {
      // sourceDir is the path of the runtime's installed APK. If the package is missing, the catch
      // below rethrows, keeping NameNotFoundException as the cause.
      final String apk = mContext.getPackageManager().getApplicationInfo( RUNTIME_PACKAGE, 0 ).sourceDir;

      Logger.i( "(ClientModuleLoader) populate from: " + apk );

      try( InputStream apkStream = new FileInputStream( apk ) )
      {
        folder.populate( apkStream );
      }
    }
    catch( final PackageManager.NameNotFoundException e )
    {
      throw new RuntimeException( "VR runtime not installed: " + RUNTIME_PACKAGE, e );
    }
    catch( final IOException e )
    {
      throw new RuntimeException( e );
    }
  }
}
