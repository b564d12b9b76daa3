package com.htc.vr.settings;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the VR runtime's system settings providers, which these machines lack. One provider
 * serves both authorities: vr_data2 (tables Role, Arena and Auth, rows of name and value) and
 * com.htc.vr.irrelevantsetting (table sw_ipd: component, pkg_name, enable, value); the table is the
 * URI's last path segment. Rows live in memory, and a table holds a row once something inserts it.
 */
public class SystemSettingsProvider extends ContentProvider
{
  public static final String AUTHORITIES = "vr_data2;com.htc.vr.irrelevantsetting";

  private final Map<String, List<ContentValues>> mTables = new HashMap<>();

  /**
   * Registers a new, empty provider for both authorities with Robolectric's content resolver.
   */
  public static SystemSettingsProvider register()
  {
    return Robolectric.setupContentProvider( SystemSettingsProvider.class, AUTHORITIES );
  }

  /**
   * Inserts, through the resolver, the rows that the system holds: the controller role, the arena
   * settings and the Auth row that names the VR app's component, each valued "0" but the last.
   */
  public static void insertSystemRows( final ContentResolver resolver, final String component )
  {
    insertRow( resolver, "content://vr_data2/Role", "role_default", "0" );

    for( final String name : new String[] { "arena_visible", "arena_developer", "arena_ground_y", "arena_ground_x",
        "arena_ground_z", "arena_ground_yaw", "arena_head_yaw", "arena_range_shape", "arena_range_width", "arena_freewall" } )
      insertRow( resolver, "content://vr_data2/Arena", name, "0" );

    insertRow( resolver, "content://vr_data2/Auth", "auth_hmd", component );
  }

  private static void insertRow( final ContentResolver resolver, final String uri, final String name, final String value )
  {
    final ContentValues row = new ContentValues();

    row.put( "name", name );
    row.put( "value", value );
    resolver.insert( Uri.parse( uri ), row );
  }

  private List<ContentValues> table( final Uri uri )
  {
    return mTables.computeIfAbsent( uri.getLastPathSegment(), name -> new ArrayList<>() );
  }

  @Override
  public boolean onCreate()
  {
    return true;
  }

  /**
   * Every row of the table, with the projection's columns. The selection is left alone: the
   * callers scan the rows for their name themselves.
   */
  @Override
  public Cursor query( final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder )
  {
    final MatrixCursor cursor = new MatrixCursor( projection );

    for( final ContentValues row : table( uri ) )
    {
      final Object[] values = new Object[ projection.length ];

      for( int i = 0; i < projection.length; i++ )
        values[ i ] = row.get( projection[ i ] );

      cursor.addRow( values );
    }

    return cursor;
  }

  @Override
  public Uri insert( final Uri uri, final ContentValues values )
  {
    final List<ContentValues> rows = table( uri );

    rows.add( new ContentValues( values ) );

    return ContentUris.withAppendedId( uri, rows.size() );
  }

  /**
   * Sets the values on each row whose column equals the argument of a "column = ?" selection.
   */
  @Override
  public int update( final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs )
  {
    final String column = selection.substring( 0, selection.indexOf( '=' ) ).trim();
    int changed = 0;

    for( final ContentValues row : table( uri ) )
    {
      if( selectionArgs[ 0 ].equals( row.getAsString( column ) ) )
      {
        row.putAll( values );
        changed++;
      }
    }

    return changed;
  }

  @Override
  public int delete( final Uri uri, final String selection, final String[] selectionArgs )
  {
    throw new UnsupportedOperationException( "delete" );
  }

  @Override
  public String getType( final Uri uri )
  {
    return null;
  }
}
