/*
 * Records each file's last-modified time and length so that a later check can tell whether any of
 * them changed. A caller scans files, writes the record to a marker file, and later reads it back
 * and calls check. An unreadable or malformed marker, or one with no entries, makes check fail.
 */
package com.htc.vr.sdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The last-modified time and length of a set of files, stored as text, one line per file:
 * "<lastModified> <length> <path>".
 */
final class ModificationRecord
{
  /**
   * Maps each absolute path to "<lastModified> <length>". LinkedHashMap keeps the scan order, so
   * writeTo lists files in that order.
   */
  private final Map<String, String> mEntries = new LinkedHashMap<>();

  /**
   * Records the file, or every file below the folder; a missing file records nothing.
   */
  void scan( final File file )
  {
    if( file.isDirectory() )
    {
      for( final File child : file.listFiles() )
        scan( child );
    }
    else if( file.exists() )
    {
      mEntries.put( file.getAbsolutePath(), stamp( file ) );
    }
  }

  /**
   * True only when the record holds entries and each recorded file still has its time and length.
   */
  boolean check()
  {
    // An empty record fails, so a missing, empty or garbled marker never passes.
    if( mEntries.isEmpty() )
      return false;

    for( final Map.Entry<String, String> entry : mEntries.entrySet() )
    {
      final File file = new File( entry.getKey() );

      // A file that was deleted, replaced by a folder, or rewritten with a new time or length
      // fails the whole check.
      if( !file.isFile() || !stamp( file ).equals( entry.getValue() ) )
        return false;
    }

    return true;
  }

  void writeTo( final File file )
  {
    try( Writer writer = new FileWriter( file ) )
    {
      for( final Map.Entry<String, String> entry : mEntries.entrySet() )
        writer.write( entry.getValue() + " " + entry.getKey() + "\n" );
    }
    catch( final IOException ex )
    {
      throw new RuntimeException( ex );
    }
  }

  /**
   * A file that can't be read, or a line that isn't shaped as written, leaves the record empty.
   */
  void readFrom( final File file )
  {
    mEntries.clear();

    try( BufferedReader reader = new BufferedReader( new FileReader( file ) ) )
    {
      for( String line = reader.readLine(); line != null; line = reader.readLine() )
      {
        // The limit of 3 keeps spaces inside the path: "1000 12 /a b/lib.so" splits into "1000",
        // "12" and "/a b/lib.so".
        final String[] parts = line.split( " ", 3 );

        if( parts.length != 3 )
        {
          // One malformed line discards every entry read so far, so a partial record can never
          // pass check.
          mEntries.clear();
          return;
        }

        mEntries.put( parts[ 2 ], parts[ 0 ] + " " + parts[ 1 ] );
      }
    }
    catch( final IOException ex )
    {
      mEntries.clear();
    }
  }

  private static String stamp( final File file )
  {
    return file.lastModified() + " " + file.length();
  }
}
