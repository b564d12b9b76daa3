/*
 * Reads and writes VR settings kept as name/value rows in other apps' content providers, using a
 * ContentResolver taken from the Context passed to setContext. Most settings live in the Arena
 * table under a fixed name key. Each write sends an update that selects "name = ?". Each read
 * queries that row and scans the cursor for a row whose name, up to the first space, equals the
 * key. The software IPD setting is keyed instead by a component name that readComponentName
 * fetches from the Auth table, and readSoftwareIpdValue records whether a row exists so
 * writeSoftwareIpdValue can choose between update and insert.
 */
package com.htc.vr.unity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class ContentProvider {
    private static String LOG_TAG = "ContentProvider";

    /**
     * Shared instance handed out by getInstance. The constructor is public, so separate instances
     * can also be built; they share the static mContext but each holds its own resolver.
     */
    private static ContentProvider mInstance = null;

    /**
     * Static, so a setContext call on any instance replaces this for all instances, while resolver
     * is set only on the instance that was called.
     */
    private static Context mContext = null;
    private ContentResolver resolver = null;

    private static String name_Role = "role_default";
    private static String name_arena = "arena_visible";
    /**
     * Public and set by readComponentName from the Auth table; writeSoftwareIpdValue uses it both
     * as the selection argument and as the source of pkg_name. isEnable and value below are
     * overwritten by every writeSoftwareIpdValue call.
     */
    public String mComponentName;
    private static String name_selectHMD   = "auth_hmd";
    public String isEnable;
    public String value;
    /**
     * Overwritten by every read method: reset to null, then set to each scanned row's value. After
     * a read that finds no matching row, it holds the last scanned row's value even though the
     * method returns null.
     */
    private String readvalue = null;
    private static String name_setPassengerMode  = "arena_developer";
    /**
     * Passenger mode, free wall and the generic arena URI below name the same Arena table as
     * uriString_Arena, so their rows differ only by name key.
     */
    private static String uriString_Role  = "content://vr_data2/Role";
    private static String uriString_Arena = "content://vr_data2/Arena";
    private static String uriString_setPassengerMode = "content://vr_data2/Arena";
    private static String uriString_setSoftwareIpd = "content://com.htc.vr.irrelevantsetting/sw_ipd";
    private static String uriString_selectHMD  = "content://vr_data2/Auth";
    private Uri uri_Role = Uri.parse(uriString_Role);
    private Uri uri_Arena = Uri.parse(uriString_Arena);
    private Uri uri_setPassengerMode = Uri.parse(uriString_setPassengerMode);
    private Uri uri_setSoftwareIpd = Uri.parse(uriString_setSoftwareIpd);
    /**
     * Name keys for play-area centre, yaw and floor rows, all written through uri_arenaContent.
     */
    private static String name_playAreaCenterX = "arena_ground_x";
    private static String name_playAreaCenterZ = "arena_ground_z";
    private static String name_yawOfGround     = "arena_ground_yaw";
    private static String name_yawOfHead       = "arena_head_yaw";
    private static String name_setFloorHeight  = "arena_ground_y";

    /**
     * Set only on the update path of writeSoftwareIpdValue, to the enable and value strings last
     * sent.
     */
    private String current_isEnable;
    private String current_value;
    private Uri uri_selectHMD = Uri.parse(uriString_selectHMD);

    private static String uriString_arena = "content://vr_data2/Arena";
    private Uri uri_arenaContent = Uri.parse(uriString_arena);

    private static String name_arenaFreeWall = "arena_freewall";
    private static String uriString_arenaFreeWall = "content://vr_data2/Arena";
    private Uri uri_arenaFreeWall = Uri.parse(uriString_arenaFreeWall);

    private static String name_arenaRangeShape = "arena_range_shape";
    private static String name_arenaRangeWidth = "arena_range_width";

    /**
     * True once a row for mComponentName is known to exist in the software IPD table.
     * readSoftwareIpdValue sets it true on a match and false otherwise, and a successful insert
     * sets it true; writeSoftwareIpdValue reads it to choose update over insert.
     */
    private boolean softwareIpdhasValue;

    /**
     * constructor
     */
    public ContentProvider() {
        Log.i(LOG_TAG, "constructor");
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static ContentProvider getInstance() {
        if (mInstance == null) {
            mInstance = new ContentProvider();
        }
        return mInstance;
    }

    /**
     * Must run before any read or write, because every other method dereferences resolver, which
     * stays null until this assigns it.
     */
    public void setContext(Context context) {
        mContext = context;
        resolver = mContext.getContentResolver();
    }

    /**
     * Sends the role string as the value of the row whose name is name_Role, through update rather
     * than insert; the count of updated rows is not checked.
     */
    public void writeControllerRoleValue(String role) {
        String selection="name = ?";
        String[] arg={name_Role};
        ContentValues values = new ContentValues();
        values.put("name", name_Role);
        values.put("value", role);

        resolver.update(uri_Role, values, selection, arg);
        Log.d(LOG_TAG, "writeControllerRoleValue() " + role);
    }

    /**
     * The int is put as an Integer; readVirtualWallValue reads the same row back with getString,
     * so callers get it as a string.
     */
    public void writeVirtualWallValue(int value) {
        String selection="name = ?";
        String[] arg={name_arena};
        ContentValues values = new ContentValues();
        values.put("name", name_arena);
        values.put("value", value);

        resolver.update(uri_Arena, values, selection, arg);
        Log.d(LOG_TAG, "writeVirtualWallValue() " + value);
    }

    public String readVirtualWallValue() {
        String selection="name = ?";
        String[] arg={name_arena};
        readvalue = null;
        String[] projection = new String[]{"name", "value"};
        Cursor cursor = resolver.query(uri_Arena, projection, selection, arg, null);

        // A null cursor means the query failed; the method then logs and returns null.
        if (cursor != null) {
            int index_name  = cursor.getColumnIndex("name");
            int index_value = cursor.getColumnIndex("value");

            while (cursor.moveToNext()) {
                String temp_name = cursor.getString(index_name);
                readvalue = cursor.getString(index_value);
                // Only the text before the first space is compared with the key, so a stored name
                // such as "arena_visible x" still matches. The first matching row wins, and the
                // cursor is closed before returning.
                String[] name = temp_name.split(" ");
                Log.d(LOG_TAG, "getString: (name , value) = (" +name[0] + " , " + readvalue + ")");
                if(name[0].equals(name_arena)) {
                    cursor.close();
                    return readvalue;
                }
            }
            cursor.close();
            Log.e(LOG_TAG, "Cannot found assinged key");
        } else {
            Log.e(LOG_TAG, "Cannot found query value");
        }

        return null;
    }

    /**
     * Writes to the same Arena table as the virtual wall, under the arena_developer key.
     */
    public void writePassengerModeValue(int value) {
        String selection="name = ?";
        String[] arg={name_setPassengerMode};
        ContentValues values = new ContentValues();
        values.put("name", name_setPassengerMode);
        values.put("value", value);

        resolver.update(uri_setPassengerMode, values, selection, arg);
        Log.d(LOG_TAG, "writePassengerModeValue() " + value);
    }

    public String readPassengerModeValue() {
        String selection="name = ?";
        String[] arg={name_setPassengerMode};
        readvalue = null;
        String[] projection = new String[]{"name", "value"};
        Cursor cursor = resolver.query(uri_setPassengerMode, projection, selection, arg, null);

        if (cursor != null) {
            int index_name  = cursor.getColumnIndex("name");
            int index_value = cursor.getColumnIndex("value");

            // Unlike readVirtualWallValue, this loop logs an error for each non-matching row
            // rather than once after the loop.
            while (cursor.moveToNext()) {
                String temp_name = cursor.getString(index_name);
                readvalue = cursor.getString(index_value);

                String[] name = temp_name.split(" ");
                Log.d(LOG_TAG, "getString: (name , value) = (" +name[0] + " , " + readvalue + ")");

                if(name[0].equals(name_setPassengerMode)) {
                    Log.d(LOG_TAG, " nameValue.equals(name_setPassengerMode): getString: (name , value) = (" +name[0] + " , " + readvalue + ")");
                    cursor.close();
                    return readvalue;
                } else {
                    Log.e(LOG_TAG, "Cannot found assinged key");
                }
            }
            cursor.close();
        } else {
            Log.e(LOG_TAG, "Cannot found query value");
        }

        return null;
    }

    /**
     * mComponentName must already be set, normally by readSoftwareIpdValue calling
     * readComponentName, and value must hold "enable/value". For example, "1/64" gives isEnable
     * "1" and value "64", and a component "a.b/.C" gives pkg_name "a.b". A value without a slash
     * makes enable_value[1] throw ArrayIndexOutOfBoundsException.
     */
    public void writeSoftwareIpdValue(String value) {

        String selection="component = ?";
        String[] arg={mComponentName};

        String[] component = mComponentName.split("/");
        String pkg_name = component[0];

        String[] enable_value = value.split("/");
        isEnable = enable_value[0];
        this.value = enable_value[1];

        ContentValues values = new ContentValues();

        // If a row was found by the last readSoftwareIpdValue or inserted earlier, only enable and
        // value are updated for the row whose component equals mComponentName. Otherwise a full
        // row is inserted and the flag is set, so later calls update that row instead.
        if(softwareIpdhasValue) {
            if(isEnable!=null) {
                values.put("enable", isEnable);
                current_isEnable = isEnable;
            }
            if(this.value!=null) {
                values.put("value", this.value);
                current_value = this.value;
            }
            resolver.update(uri_setSoftwareIpd, values, selection, arg);

        } else {
            values.put("component", mComponentName);
            values.put("pkg_name", pkg_name);
            values.put("enable", isEnable);
            values.put("value", this.value);

            resolver.insert(uri_setSoftwareIpd, values);
            softwareIpdhasValue = true;
        }
        Log.d(LOG_TAG, "writeSoftwareIpdValue() " + this.value);
    }

    /**
     * Refreshes mComponentName first, then scans every row of the IPD table (there is no
     * selection) for one whose component, up to the first space, equals it. It returns that row's
     * value, or null if none matches. softwareIpdhasValue is set to match the outcome, so calling
     * this before writeSoftwareIpdValue decides between insert and update.
     */
    public String readSoftwareIpdValue() {

        readComponentName();

        Log.d(LOG_TAG, "mComponentName " + mComponentName);

        readvalue = null;
        String[] projection = new String[]{"component", "enable", "value"};
        Cursor cursor = resolver.query(uri_setSoftwareIpd, projection, null, null, null);

        if (cursor != null) {
            int index_component  = cursor.getColumnIndex("component");
            int index_enable  = cursor.getColumnIndex("enable");
            int index_value = cursor.getColumnIndex("value");

            while (cursor.moveToNext()) {

                String temp_name = cursor.getString(index_component);
                String temp_enable = cursor.getString(index_enable);
                readvalue = cursor.getString(index_value);

                String[] name = temp_name.split(" ");
                Log.d(LOG_TAG, "getString: (component, enable , value) = (" +name[0] + " , " + temp_enable +" , " + readvalue + ")");

                if(name[0].equals(mComponentName)) {
                    softwareIpdhasValue = true;
                    Log.d(LOG_TAG, " nameValue.equals(mComponentName): getString: (component, enable, value) = (" +name[0] + " , " + readvalue + ")");
                    cursor.close();
                    return readvalue;
                } else {
                    Log.e(LOG_TAG, "Cannot found assinged key");
                }

            }
            cursor.close();
        } else {
            Log.e(LOG_TAG, "Cannot found query value");
        }

        softwareIpdhasValue = false;

        return null;
    }

    /**
     * Takes the value column of the auth_hmd rows in the Auth table. If several rows come back,
     * the last one wins; if none do, mComponentName keeps its previous value. Exceptions while
     * reading are printed and swallowed, and the finally block closes the cursor in every case.
     */
    private void readComponentName() {

        String[] projection = new String[]{"name", "value"};
        String selection = "name = ?";
        String[] arg = {name_selectHMD};
        Cursor cursor = resolver.query(uri_selectHMD, projection, selection, arg, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    int index_value = cursor.getColumnIndex("value");
                    mComponentName = cursor.getString(index_value);
                    Log.d(LOG_TAG, "readComponentName = " + mComponentName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else {
            Log.e(LOG_TAG, "cursor is null");
        }
    }

    /**
     * Stores the string as given under arena_ground_y, with no format check.
     */
    public void writeFloorHeightValue(String value) {
        Log.d(LOG_TAG, "writeFloorHeightValue() " + value);

        String selection="name = ?";
        String[] arg={name_setFloorHeight};
        ContentValues values = new ContentValues();
        values.put("name", name_setFloorHeight);

        values.put("value", value);
        resolver.update(uri_arenaContent, values, selection, arg);
        Log.d(LOG_TAG, "writeFloorHeightValue() done");
    }

    /**
     * Expects "x,z". For example, "1.5,-2" writes "1.5" to arena_ground_x and "-2" to
     * arena_ground_z. Input without a comma throws ArrayIndexOutOfBoundsException at the log line,
     * before any update is sent.
     */
    public void writePlayAreaCenterValue(String arenaCenter) {
        String[] splited = arenaCenter.split(",");

        Log.d(LOG_TAG, "writePlayAreaCenterValue() x: "+ splited[0] + ", z: " + splited[1]);

        String selection="name = ?";
        String[] arg_X={name_playAreaCenterX};
        String[] arg_Z={name_playAreaCenterZ};

        ContentValues values = new ContentValues();
        values.put("name", name_playAreaCenterX);
        values.put("value", splited[0]);
        if(splited[0] instanceof String){
            resolver.update(uri_arenaContent, values, selection, arg_X);

            // Reuses the same ContentValues; put replaces the name and value entries, so the
            // second update carries only the z pair.
            values.put("name", name_playAreaCenterZ);
            values.put("value", splited[1]);
            if(splited[1] instanceof String){
                resolver.update(uri_arenaContent, values, selection, arg_Z);
                Log.d(LOG_TAG, "writePlayAreaCenterValue() done");
            } else {
                Log.e(LOG_TAG, "writePlayAreaCenterValue() z is NOT String datatype, can't update value");
            }
        } else {
            Log.e(LOG_TAG, "writePlayAreaCenterValue() x is NOT String datatype, can't update value");
        }

    }

    /**
     * Writes the ground yaw string as given; the instanceof test is false only for null, in which
     * case nothing is sent and an error is logged.
     */
    public void writeYAWValue(String value) {
        Log.d(LOG_TAG, "writeYawValue() " + value);

        String selection="name = ?";
        String[] arg={name_yawOfGround};
        ContentValues values = new ContentValues();

        values.put("name", name_yawOfGround);
        values.put("value", value);
        if(value instanceof String){
            resolver.update(uri_arenaContent, values, selection, arg);
        } else {
            Log.e(LOG_TAG, "writeYawValue() value is NOT String datatype, can't update value");
        }
    }

    /**
     * Same pattern as writeYAWValue, under the arena_head_yaw key.
     */
    public void writeHeadYAWValue(String value) {
        Log.d(LOG_TAG, "writeHeadYAWValue() " + value);

        String selection="name = ?";
        String[] arg={name_yawOfHead};
        ContentValues values = new ContentValues();

        values.put("name", name_yawOfHead);
        values.put("value", value);
        if(value instanceof String){
            resolver.update(uri_arenaContent, values, selection, arg);
        } else {
            Log.e(LOG_TAG, "writeHeadYAWValue() value is NOT String datatype, can't update value");
        }
    }

    /**
     * Uses the same scan as the other Arena reads and returns the arena_ground_y value as a
     * string, or null. The first log line prints the value field last set by
     * writeSoftwareIpdValue.
     */
    public String readFloorHeightValue() {
        Log.d(LOG_TAG, "readFloorHeightValue() " + value);

        String selection="name = ?";
        String [] arg={name_setFloorHeight};
        readvalue = null;
        String[] projection = new String[]{"name", "value"};
        Cursor cursor = resolver.query(uri_arenaContent, projection, selection, arg, null);

        if (cursor != null) {
            int index_name  = cursor.getColumnIndex("name");
            int index_value = cursor.getColumnIndex("value");

            while (cursor.moveToNext()) {
                String temp_name = cursor.getString(index_name);
                readvalue = cursor.getString(index_value);

                String[] name = temp_name.split(" ");
                Log.d(LOG_TAG, "getString: (name , value) = (" +name[0] + " , " + readvalue + ")");

                if(name[0].equals(name_setFloorHeight)) {
                    Log.d(LOG_TAG, " nameValue.equals(name_setFloorHeight): getString: (name , value) = (" +name[0] + " , " + readvalue + ")");
                    cursor.close();
                    return readvalue;
                } else {
                    Log.e(LOG_TAG, "Cannot found assinged key");
                }
            }
            cursor.close();
        } else {
            Log.e(LOG_TAG, "Cannot found query value");
        }
        return null;
    }

    /**
     * Stores the shape as the string passed in, unlike the width below, which is stored as an
     * integer. A null value skips the update.
     */
    public void writeArenaRangeShapeValue(String value) {
        Log.d(LOG_TAG, "writeArenaRangeShapeValue() " + value);

        String selection = "name = ?";
        String[] arg = {name_arenaRangeShape};
        ContentValues values = new ContentValues();
        values.put("name", name_arenaRangeShape);
        values.put("value", value);

        if (value instanceof String) {
            Log.e(LOG_TAG, "writeArenaRangeShapeValue() value is Integer datatype, update value");
            resolver.update(uri_arenaContent, values, selection, arg);
        } else {
            Log.e(LOG_TAG, "writeArenaRangeShapeValue() value is NOT Integer datatype, can't update value");
        }
    }

    public void writeArenaRangeWidthValue(String value) {
        Log.d(LOG_TAG, "writeArenaRangeWidthValue() " + value);

        String selection = "name = ?";
        String[] arg = {name_arenaRangeWidth};
        ContentValues values = new ContentValues();
        values.put("name", name_arenaRangeWidth);
        // Parses the string before the check below, so "300" is stored as the integer 300, while a
        // non-numeric or null value throws NumberFormatException here.
        values.put("value", Integer.valueOf(value));

        if (value instanceof String) {
            resolver.update(uri_arenaContent, values, selection, arg);
        } else {
            Log.e(LOG_TAG, "writeArenaRangeWitdhValue() value is NOT String datatype, can't update value");
        }
    }

    /* Free wall feature start */
    public void writeArenaFreeWallValue(String value) {
        // Free wall uses the same Arena table through its own URI and writes the string as given,
        // with no null check.
        Log.d(LOG_TAG, "writeArenaFreeWallValue() " + value);

        String selection = "name = ?";
        String[] arg = {name_arenaFreeWall};
        ContentValues values = new ContentValues();
        values.put("name", name_arenaFreeWall);
        values.put("value", value);
        resolver.update(uri_arenaFreeWall, values, selection, arg);

        Log.d(LOG_TAG, "writeArenaFreeWallValue() done");
    }

    /**
     * Returns the arena_freewall value as a string, or null when the cursor is null or no row name
     * matches before its first space.
     */
    public String readArenaFreeWallValue() {
        Log.d(LOG_TAG, "readArenaFreeWallValue()");

        String selection="name = ?";
        String [] arg = {name_arenaFreeWall};
        readvalue = null;
        String[] projection = new String[]{"name", "value"};
        Cursor cursor = resolver.query(uri_arenaFreeWall, projection, selection, arg, null);

        if (cursor != null) {
            int index_name  = cursor.getColumnIndex("name");
            int index_value = cursor.getColumnIndex("value");

            while (cursor.moveToNext()) {
                String temp_name = cursor.getString(index_name);
                readvalue = cursor.getString(index_value);

                String[] name = temp_name.split(" ");
                Log.d(LOG_TAG, "getString: (name , value) = (" +name[0] + " , " + readvalue + ")");

                if(name[0].equals(name_arenaFreeWall)) {
                    Log.d(LOG_TAG, " nameValue.equals(name_arenaFreeWall): getString: (name , value) = (" +name[0] + " , " + readvalue + ")");
                    cursor.close();
                    return readvalue;
                } else {
                    Log.e(LOG_TAG, "Cannot found assinged key");
                }
            }
            cursor.close();
        } else {
            Log.e(LOG_TAG, "Cannot found query value");
        }
        return null;
    }
    /* Free wall feature end */
}
