/*
 * Tests that ModuleFolder unpacks only the current ABI's library, detects changed or corrupt
 * contents, and moves a staged update into place. Each test builds a module APK with
 * InstalledRuntime.writeModuleApk. The library's text names the APK's label and ABI, which shows
 * where an extracted file came from.
 */
package com.htc.vr.sdk;

import com.htc.vr.client.InstalledRuntime;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith( RobolectricTestRunner.class )
public class ModuleFolderTest
{
  @Rule
  public TemporaryFolder mTemp = new TemporaryFolder();

  private static String otherABI()
  {
    // Picks an ABI that is not the current one, so the APK carries a library that extraction has
    // to skip.
    return NativeHelper.currentABI().equals( "x86" ) ? "arm64-v8a" : "x86";
  }

  private static String library( final File moduleDir ) throws Exception
  {
    // The library's content is "<label> <abi>", for example "runtime x86".
    return Files.readString( new File( moduleDir, "lib/" + InstalledRuntime.LIBRARY ).toPath() );
  }

  @Test
  public void populateExtractsOnlyTheCurrentABIAndStampsIt() throws Exception
  {
    // The APK holds libraries for two ABIs, with the other ABI listed first.
    final File apk = InstalledRuntime.writeModuleApk( mTemp.newFile( "module.apk" ), "runtime", otherABI(), NativeHelper.currentABI() );
    final File moduleDir = mTemp.newFolder( "module" );
    final ModuleFolder folder = new ModuleFolder( moduleDir );

    try( InputStream apkStream = new FileInputStream( apk ) )
    {
      folder.populate( apkStream );
    }

    // The lib folder holds exactly one file: the other ABI's copy was skipped, and the current one
    // lands directly in lib/.
    assertArrayEquals( new String[] { InstalledRuntime.LIBRARY }, new File( moduleDir, "lib" ).list() );
    assertEquals( "runtime " + NativeHelper.currentABI(), library( moduleDir ) );
    assertTrue( folder.checkIntegrity() );

    // Rewriting the library changes its length and time, so the stored stamp no longer matches.
    Files.writeString( new File( moduleDir, "lib/" + InstalledRuntime.LIBRARY ).toPath(), "changed" );
    assertFalse( folder.checkIntegrity() );
  }

  @Test
  public void checkIntegrityFailsWithoutAReadableMarker() throws Exception
  {
    final File apk = InstalledRuntime.writeModuleApk( mTemp.newFile( "module.apk" ), "runtime" );
    final File moduleDir = mTemp.newFolder( "module" );
    final ModuleFolder folder = new ModuleFolder( moduleDir );

    try( InputStream apkStream = new FileInputStream( apk ) )
    {
      folder.populate( apkStream );
    }
    // "garbled" does not split into three parts, so the record reads as empty and the check fails.
    Files.writeString( new File( moduleDir, ".last_modified" ).toPath(), "garbled" );
    assertFalse( folder.checkIntegrity() );

    // After invalidate, the folder still fails, so the next load will repopulate it.
    folder.invalidate();
    assertFalse( folder.checkIntegrity() );
  }

  @Test
  public void processUpdateMovesThePendingApkIntoPlace() throws Exception
  {
    final File moduleDir = mTemp.newFolder( "module" );
    // A staged update sits at update/client-module.apk inside the module folder.
    final File update = InstalledRuntime.writeModuleApk( new File( moduleDir, "update/client-module.apk" ), "update" );
    final ModuleFolder folder = new ModuleFolder( moduleDir );

    assertTrue( folder.processUpdate() );

    assertFalse( update.exists() );
    assertTrue( new File( moduleDir, "client-module.apk" ).isFile() );
    assertEquals( "update " + NativeHelper.currentABI(), library( moduleDir ) );
    assertTrue( folder.checkIntegrity() );
    // Nothing is staged any more, so a second call reports no update.
    assertFalse( folder.processUpdate() );
  }
}
