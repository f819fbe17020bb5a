/*
 * Wraps one SQLite table of favourite recipes. isFavourite and removeFavourite match rows by exact
 * name, and addFavourite always inserts a new row, even when that name is already stored.
 * getFavourites hands back an open cursor, which the caller must close.
 */
package com.dorlavia.healthybreakfastrecipes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores favourite recipes, keyed by name. Columns, in order: id, name, image, video id,
 * description; FavouriteFragment reads them by index.
 */
public class FavouriteDatabase extends SQLiteOpenHelper
{
    private static final String TABLE = "favourites";

    public FavouriteDatabase(Context context)
    {
        // Version 1 with the default cursor factory; SQLiteOpenHelper opens the file lazily, on
        // the first getReadableDatabase or getWritableDatabase call.
        super(context, "favourites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Runs only when favourites.db does not exist yet; id is AUTOINCREMENT, so it grows with
        // each insert.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, image TEXT, videoId TEXT, description TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    public boolean isFavourite(String name)
    {
        // A null column list selects every column, and the name is bound as an argument rather
        // than concatenated into the SQL.
        Cursor cursor = getReadableDatabase().query(TABLE, null, "name = ?", new String[]{name}, null, null, null);
        // True if at least one row matches, so duplicate rows for one name still count as a single
        // favourite.
        boolean favourite = cursor.moveToFirst();
        cursor.close();
        return favourite;
    }

    public void addFavourite(String name, String image, String videoId, String description)
    {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("image", image);
        values.put("videoId", videoId);
        values.put("description", description);
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void removeFavourite(String name)
    {
        // Deletes every row with this name, duplicates included; an unknown name deletes nothing.
        getWritableDatabase().delete(TABLE, "name = ?", new String[]{name});
    }

    /** All rows in the order they were added. */
    public Cursor getFavourites()
    {
        // Ordered by ascending id, so oldest first; the returned cursor stays open until the
        // caller closes it.
        return getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
    }
}
