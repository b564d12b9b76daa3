/*
 * Manages one module folder on disk that holds the client module APK, native libraries unpacked
 * from it for the current ABI, a dexopt directory and a modification record. Both populate (APK
 * from a stream) and processUpdate (APK moved in from the update subdirectory) follow the same
 * order: clear old contents, place the APK, unpack matching lib entries, then write the record.
 * checkIntegrity is false whenever that record is missing, so a half-finished refresh or
 * invalidate() leaves the folder reported as not intact. createClassLoader builds a loader over
 * the APK, dexopt and lib paths.
 */
package com.htc.vr.sdk;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class ModuleFolder
{
  private final File mModuleDir;

  private final File mUpdateDir;

  private final File mApk;

  private final File mLib;

  private final File mDexOpt;

  private final File mLastModified;

  /**
   * Matches zip entry names shaped lib<sep><abi><sep><name>; group 1 is the ABI folder and group 2
   * the file name, e.g. "lib/x86/libfoo.so" gives "x86" and "libfoo.so".
   */
  private Pattern mLibPattern;

  /**
   * Only builds File paths; nothing on disk is created or checked here.
   */
  ModuleFolder( final File moduleDir )
  {
    mLibPattern = Pattern.compile( "lib" + Pattern.quote( File.separator ) + "(.+)" + Pattern.quote( File.separator ) + "(.+)" );

    mModuleDir = moduleDir;
    mApk = new File( mModuleDir, "client-module.apk" );
    mLib = new File( mModuleDir, "lib" );
    mDexOpt = new File( mModuleDir, "dexopt" );
    mLastModified = new File( mModuleDir, ".last_modified" );
    mUpdateDir = new File( mModuleDir, "update" );
  }

  boolean checkIntegrity()
  {
    // A missing record means the folder was never completed or was invalidated, so it counts as
    // not intact without further checks.
    if( !mLastModified.exists() )
      return false;

    final ModificationRecord record = new ModificationRecord();
    record.readFrom( mLastModified );

    return record.check();
  }

  boolean processUpdate()
  {
    // The staged update sits at update/client-module.apk and is moved, not copied, into place.
    final File update = new File( mUpdateDir, "client-module.apk" );

    if( !update.exists() )
      return false;

    Logger.i( "(ClientModuleLoader) found update: " + update );

    try
    {
      // Clearing first also deletes the record, so if the rename or any later step fails,
      // checkIntegrity stays false until a later refresh succeeds.
      clear();

      if( !update.renameTo( mApk ) )
      {
        Logger.w( "(ClientModuleLoader) failed to move update: " + update );
        return false;
      }

      extractApk();
      createTimestamp();

      return true;
    }
    catch( final Exception e )
    {
      Logger.w( "(ClientModuleLoader) failed to process update: " + e );

      return false;
    }
  }

  void populate( final InputStream apkStream )
  {
    // Any failure here propagates as a RuntimeException; the record is written last, so it exists
    // only once the APK and libraries are in place.
    clear();
    copyApk( apkStream );
    extractApk();
    createTimestamp();
  }

  /**
   * The APK and record are deleted outright, while lib and dexopt are emptied but kept; the update
   * directory is left alone.
   */
  private void clear()
  {
    deleteRecursive( mApk );
    deleteChildren( mLib );
    deleteChildren( mDexOpt );
    deleteRecursive( mLastModified );
  }

  /**
   * Depth-first: children are removed before their directory. A missing path is a no-op, and any
   * failed delete throws.
   */
  private void deleteRecursive( final File toDelete )
  {
    if( !toDelete.exists() )
      return;

    deleteChildren( toDelete );

    if( !toDelete.delete() )
      throw new RuntimeException( "unable to delete file: " + toDelete );
  }

  private void deleteChildren( final File dir )
  {
    // Plain files and missing paths have no children to remove.
    if( !dir.isDirectory() )
      return;

    final File[] children = dir.listFiles();

    for( final File file : children )
      deleteRecursive( file );
  }

  private void copyApk( final InputStream apkStream )
  {
    // The module directory may not exist yet on first populate. The caller's stream is not closed
    // here.
    makeDirs( mModuleDir );

    try( FileOutputStream fos = new FileOutputStream( mApk ) )
    {
      try( BufferedOutputStream bos = new BufferedOutputStream( fos ) )
      {
        streamCopy( bos, new BufferedInputStream( apkStream ) );
      }
    }
    catch( final Exception ex )
    {
      throw new RuntimeException( ex );
    }
  }

  private void makeDirs( final File dir )
  {
    // An existing directory is accepted as is, but an existing plain file at that path is an
    // error.
    if( dir.exists() )
    {
      if( !dir.isDirectory() )
        throw new RuntimeException( "not a directory: " + dir );

      return;
    }

    if( !dir.mkdirs() )
      throw new RuntimeException( "unable to create dir: " + dir );
  }

  private void streamCopy( final OutputStream output, final InputStream input ) throws IOException
  {
    // Copies in 8192-byte chunks until read reports no data; e.g. 20000 bytes are written as 8192,
    // 8192 and 3616.
    final byte[] buffer = new byte[ 8192 ];

    while( true )
    {
      final int length = input.read( buffer );

      if( length <= 0 )
        break;

      output.write( buffer, 0, length );
    }
  }

  /**
   * Creates or truncates the target; the input is left open so a ZipInputStream can move on to its
   * next entry.
   */
  private void streamCopy( final File targetFile, final InputStream input ) throws IOException
  {
    try( final FileOutputStream fos = new FileOutputStream( targetFile ) )
    {
      try( final BufferedOutputStream bos = new BufferedOutputStream( fos ) )
      {
        streamCopy( bos, input );
      }
    }
  }

  private void extractApk()
  {
    Logger.d( "(ClientModuleLoader) extract apk: " + mApk );
    Logger.d( "(ClientModuleLoader) current ABI: " + NativeHelper.currentABI() );

    try( final FileInputStream fis = new FileInputStream( mApk ) )
    {
      final BufferedInputStream bis = new BufferedInputStream( fis );
      final ZipInputStream zis = new ZipInputStream( bis );

      while( true )
      {
        // After getNextEntry, reads from zis return only the current entry's bytes, which is why
        // zis itself is handed to streamCopy.
        final ZipEntry entry = zis.getNextEntry();

        if( entry == null )
          break;

        final File output = mapUnzipPath( entry.getName() );

        if( output == null )
          continue;

        Logger.d( "(ClientModuleLoader) unzip: " + output.getPath() );

        // Creates the lib directory if it does not exist yet, as on a first populate.
        makeDirs( output.getParentFile() );
        streamCopy( output, zis );
      }
    }
    catch( final Exception ex )
    {
      throw new RuntimeException( ex );
    }
  }

  // Maps "lib/<abi>/<name>" entries of the current ABI into the local lib dir; other entries are skipped.
  private File mapUnzipPath( final String entryName )
  {
    final Matcher libMatcher = mLibPattern.matcher( entryName );

    if( !libMatcher.matches() )
      return null;

    // Entries for other ABIs are skipped, e.g. "lib/armeabi-v7a/libfoo.so" when the current ABI is
    // "x86".
    if( !libMatcher.group( 1 ).equals( NativeHelper.currentABI() ) )
      return null;

    // The ABI folder is dropped, so "lib/x86/libfoo.so" lands at <moduleDir>/lib/libfoo.so.
    return new File( mModuleDir, "lib" + File.separator + libMatcher.group( 2 ) );
  }

  private void createTimestamp()
  {
    // Runs after extraction, so the record covers the APK and the libraries as just unpacked.
    final ModificationRecord record = new ModificationRecord();

    record.scan( mApk );
    record.scan( mLib );
    record.writeTo( mLastModified );
  }

  ClassLoader createClassLoader( final ClassLoader parent )
  {
    // clear only empties dexopt, but on a fresh folder it may not exist yet.
    makeDirs( mDexOpt );

    return new DelegateLastClassLoader( mApk.getAbsolutePath(), mDexOpt.getAbsolutePath(), mLib.getAbsolutePath(), parent );
  }

  void invalidate()
  {
    // Only the record is removed; the files stay, yet checkIntegrity now returns false.
    deleteRecursive( mLastModified );
  }
}
