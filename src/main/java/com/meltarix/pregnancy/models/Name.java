/*
 * Maps one row of the SQLite "names" table to an object and back. save writes the fields as
 * content values, inserting while _id is still -1 and updating the row with that id otherwise;
 * getFromCursor rebuilds an object from the current row of a query. init seeds the table from the
 * baby_names.txt asset, a JSON array of groups that each hold a header and an "array" of name and
 * meaning objects, and saves every entry as not favorite. The cursor helpers return rows sorted by
 * name, and getFavorites copies the favorite rows into a list.
 */
package com.meltarix.pregnancy.models;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltarix.pregnancy.StaticMethods;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Name {
	/**
	 * -1 means the object has no row yet. save does not write the generated id back here, so
	 * calling save twice on a fresh object inserts two rows.
	 */
	private int _id = -1;
	private String name;
	private String meaning;
	private boolean isFavorite;
	private String header;

	/**
	 * Opens and closes its own Database around a single write; init calls the SQLiteDatabase
	 * overload so a whole batch shares one open connection.
	 */
	public void save(Context context) {
		Database db = new Database(context);
		SQLiteDatabase sqldb = db.getWritableDatabase();
		save(sqldb);
		db.close();
	}

	public void save(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("name", this.name);
		values.put("meaning", this.meaning);
		values.put("header", this.header);
		// The boolean is stored as 1 or 0 in an INT column; getFromCursor and the favorites query
		// both treat only 1 as favorite.
		values.put("isFavorite", this.isFavorite ? 1 : 0);
		if (this._id == -1) {
			db.insert("names", null, values);
		} else {
			db.update("names", values, "_id=?", new String[] { this._id + "" });
		}
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int get_id() {
		return _id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}

	public String getMeaning() {
		return meaning;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	/**
	 * Column names here must match the keys used in save and getFromCursor, or inserts and reads
	 * fail on an unknown column.
	 */
	public static String getTableCreateString() {
		String stmnt = "";
		stmnt += "CREATE TABLE ";
		stmnt += "names(";
		stmnt += "_id INTEGER PRIMARY KEY AUTOINCREMENT,";
		stmnt += "name TEXT, ";
		stmnt += "meaning TEXT, ";
		stmnt += "header TEXT, ";
		stmnt += "isFavorite INT" + ");";
		return stmnt;
	}

	/**
	 * Reads the row the cursor is already positioned on; header is not read back, so it stays null
	 * on the returned object.
	 */
	public static Name getFromCursor(Cursor c) {
		Name n = new Name();
		n.set_id(c.getInt(c.getColumnIndex("_id")));
		n.setFavorite(c.getInt(c.getColumnIndex("isFavorite")) == 1);
		n.setMeaning(c.getString(c.getColumnIndex("meaning")));
		n.setName(c.getString(c.getColumnIndex("name")));
		return n;
	}

	public static ArrayList<Name> getBaseNames() {
		final ArrayList<Name> list = new ArrayList<Name>();
		return list;
	}

	/**
	 * The caller owns db and it is not closed here. An IOException or JSONException is only
	 * printed and ends the seeding, so rows saved before the failure stay in the table.
	 */
	public static void init(SQLiteDatabase db, Context context) {
		try (InputStream fis = StaticMethods.getAssetFile("baby_names.txt",
		        context)) {
			// The bytes are decoded once at the end, so a character split across reads stays whole.
			final ByteArrayOutputStream content = new ByteArrayOutputStream();
			final byte[] buffer = new byte[124000];
			int read = 0;
			while (true) {
				// Reads until the stream reports -1. A read of 0 bytes appends nothing.
				read = fis.read(buffer, 0, buffer.length);
				if (read >= 0) {
					content.write(buffer, 0, read);
				} else {
					break;
				}
			}

			// toString decodes the collected bytes with the platform default charset; the asset
			// must parse as a top-level JSON array.
			JSONArray object = new JSONArray(content.toString());
			for (int i = 0; i < object.length(); i++) {
				JSONObject item = object.getJSONObject(i);
				final String header = item.getString("header");
				JSONArray array = item.getJSONArray("array");
				for (int k = 0; k < array.length(); k++) {
					JSONObject nameObj = array.getJSONObject(k);
					Name name = new Name();
					name.setMeaning(nameObj.getString("meaning"));
					name.setName(nameObj.getString("name"));
					name.setFavorite(false);
					name.setHeader(header);
					name.save(db);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getHeader() {
		return header;
	}

	public static Cursor getNamesCursor(SQLiteDatabase db) {
		return db.query("names", null, null, null, null, null, "name ASC");
	}

	public static Cursor getFavoritesCursor(SQLiteDatabase db) {
		return db.query("names", null, "isFavorite=1", null, null, null,
		        "name ASC");
	}

	/**
	 * Walks the favorites cursor by position from 0 to getCount() - 1, so an empty result gives an
	 * empty list; the cursor and the SQLiteDatabase are closed before returning.
	 */
	public static ArrayList<Name> getFavorites(Activity a) {
		Database db = new Database(a);
		SQLiteDatabase sql = db.getWritableDatabase();
		Cursor c = getFavoritesCursor(sql);
		ArrayList<Name> list = new ArrayList<Name>();
		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);
			list.add(getFromCursor(c));
		}
		c.close();
		sql.close();
		return list;
	}
}
