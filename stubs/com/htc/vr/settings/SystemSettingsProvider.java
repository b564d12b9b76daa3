package com.htc.vr.settings;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Stand-in for the VR runtime's system settings providers, which these machines lack. One provider
 * serves both authorities: vr_data2 (tables Role, Arena and Auth, rows of name and value) and
 * com.htc.vr.irrelevantsetting (table sw_ipd: component, pkg_name, enable, value); the table is the
 * URI's last path segment. Rows live in an in-memory SQLite database, which applies the callers'
 * selections and their arguments, and a table holds a row once something inserts it.
 */
public class SystemSettingsProvider extends ContentProvider
{
  public static final String AUTHORITIES = "vr_data2;com.htc.vr.irrelevantsetting";

  /** The latest provider's database; registering a new provider closes the one it replaces. */
  private static SQLiteDatabase mDatabase;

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

  @Override
  public boolean onCreate()
  {
    if( mDatabase != null )
      mDatabase.close();

    mDatabase = SQLiteDatabase.create( null );

    for( final String table : new String[] { "Role", "Arena", "Auth" } )
      mDatabase.execSQL( "CREATE TABLE " + table + " (name TEXT, value TEXT)" );

    mDatabase.execSQL( "CREATE TABLE sw_ipd (component TEXT, pkg_name TEXT, enable TEXT, value TEXT)" );

    return true;
  }

  @Override
  public Cursor query( final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder )
  {
    return mDatabase.query( uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder );
  }

  @Override
  public Uri insert( final Uri uri, final ContentValues values )
  {
    return ContentUris.withAppendedId( uri, mDatabase.insert( uri.getLastPathSegment(), null, values ) );
  }

  @Override
  public int update( final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs )
  {
    return mDatabase.update( uri.getLastPathSegment(), values, selection, selectionArgs );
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
