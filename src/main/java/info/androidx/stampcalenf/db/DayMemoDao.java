/*
 * Reads and writes daymemo rows through DatabaseOpenHelper. DayMemo objects are turned into
 * ContentValues by setValue and rebuilt from cursors by getRecord and its two grouped variants.
 * Each query method opens a database, walks the cursor into DayMemo objects and closes the
 * database in finally, so no connection outlives a call. save writes a row and then calls load to
 * return it as stored.
 */
package info.androidx.stampcalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DayMemoDao {
	/**
	 * One helper is shared by every method. Each call opens its own database from it and closes it
	 * before returning.
	 */
	private DatabaseOpenHelper helper = null;

	public DayMemoDao(Context context) {
		helper = new DatabaseOpenHelper(context);
	}

	/**
	 * Leaves _id out so that an insert lets autoincrement choose the id. A null title or checka
	 * goes in as SQL NULL, while the other getters supply "" instead of null.
	 */
	public ContentValues setValue(DayMemo row) {
		ContentValues cv = new ContentValues();

		cv.put(DayMemo.COLUMN_TITLE, row.getTitle());
		cv.put(DayMemo.COLUMN_CONTENT, row.getContent());
		cv.put(DayMemo.COLUMN_HIDUKE, row.getHiduke());
		cv.put(DayMemo.COLUMN_CHECK, row.getChecka());
		cv.put(DayMemo.COLUMN_MARK, row.getMark());
		cv.put(DayMemo.COLUMN_MARK2, row.getMark2());
		cv.put(DayMemo.COLUMN_MARKID, row.getMarkid());
		cv.put(DayMemo.COLUMN_MARK2ID, row.getMark2id());

		return cv;
	}

	public String getDirectInsert(DayMemo row) {
		final StringBuilder sb = new StringBuilder();
		sb.append("insert into " + DayMemo.TABLE_NAME + "(");
		sb.append(DayMemo.COLUMN_ID + ",");
		sb.append(DayMemo.COLUMN_TITLE + ",");
		sb.append(DayMemo.COLUMN_CONTENT + ",");
		sb.append(DayMemo.COLUMN_HIDUKE + ",");

		sb.append(DayMemo.COLUMN_MARK + ",");
		sb.append(DayMemo.COLUMN_CHECK + ",");
		sb.append(DayMemo.COLUMN_MARK2 + ",");
		sb.append(DayMemo.COLUMN_MARKID + ",");
		sb.append(DayMemo.COLUMN_MARK2ID);
		sb.append(") VALUES (");

		sb.append(row.getRowid() + ",");
		sb.append("'" + row.getTitle() + "',");
		sb.append("'" + row.getContent() + "',");
		sb.append("'" + row.getHiduke() + "',");

		sb.append("'" + row.getChecka() + "',");
		sb.append("'" + row.getMark() + "',");
		sb.append("'" + row.getMark2() + "',");
		sb.append("'" + row.getMarkid() + "',");
		sb.append("'" + row.getMark2id() + "'");

		sb.append(")");

		return "insert into dayMemoder (_id,title) values (99,'aaa')";

	}

	public DayMemo save(DayMemo row) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {

			final ContentValues cv = setValue(row);

			// db.insert returns the new row id, or -1 if the insert fails. In that case load(-1)
			// finds no row and save returns null. The returned object is read back from the table
			// rather than being the argument itself.
			Long key = row.getRowid();
			if (key == null) {
				key = db.insert(DayMemo.TABLE_NAME, null, cv);
			} else {
				db.update(DayMemo.TABLE_NAME, cv, DayMemo.COLUMN_ID + "=?", new String[]{String.valueOf(key)});
			}
			return load(key);
		} finally {
			db.close();
		}
	}

	public void delete(DayMemo row) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// A null rowid becomes the string "null" here, which matches no _id, so nothing is
			// deleted.
			db.delete(DayMemo.TABLE_NAME, DayMemo.COLUMN_ID + "=?", new String[]{String.valueOf(row.getRowid())});
		} finally {
			db.close();
		}
	}

	/**
	 * Returns null when no row has this id.
	 */
	public DayMemo load(Long key) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			Cursor cursor = db.query(DayMemo.TABLE_NAME, null, DayMemo.COLUMN_ID + "=?", new String[]{String.valueOf(key)},
					null, null, null);
			cursor.moveToFirst();
			DayMemo row = null;
			if (!cursor.isAfterLast()) {
				row = getRecord(cursor);
			}
			cursor.close();
			return row;
		} finally {
			db.close();
		}
	}

	/**
	 * Unlike load(Long), this returns a new empty DayMemo with a null rowid when nothing matches
	 * or the query throws. Passing that object to save inserts a new row.
	 */
	public DayMemo load(String selection, String[] selectionArgs) {
		SQLiteDatabase db = helper.getReadableDatabase();
		DayMemo ichi = new DayMemo();
		try {
			Cursor cursor = db.query(DayMemo.TABLE_NAME, null, selection, selectionArgs,
					null, null, null);
			cursor.moveToFirst();

			if (!cursor.isAfterLast()) {
				ichi = getRecord(cursor);
			}
			cursor.close();
			return ichi;

		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		} finally {
			db.close();
		}
		return ichi;
	}

	public List<DayMemo> list() {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// Ordered by _id, so rows come back in insertion order.
			Cursor cursor = db.query(DayMemo.TABLE_NAME, null, null, null, null, null, DayMemo.COLUMN_ID);
			List<DayMemo> list = new ArrayList<DayMemo>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				list.add(getRecord(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return list;
		} finally {
			db.close();
		}
	}

	public List<DayMemo> list(String selection, String[] selectionArgs) {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<DayMemo> list = new ArrayList<DayMemo>();
		try {
			// Ordered by hiduke. If the query or the cursor walk throws, the error is logged and
			// the rows collected so far are returned, because list is declared outside the try.
			Cursor cursor = db.query(DayMemo.TABLE_NAME, null, selection, selectionArgs,
					null, null, DayMemo.COLUMN_HIDUKE);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				list.add(getRecord(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return list;
		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		} finally {
			db.close();
		}
		return list;

	}

	public List<DayMemo> list(String selection, String[] selectionArgs, String sort) {
		SQLiteDatabase db = helper.getReadableDatabase();

		// A null sort falls back to hiduke, which matches the two-argument list.
		if (sort == null) {
			sort = DayMemo.COLUMN_HIDUKE;
		}
		List<DayMemo> list = new ArrayList<DayMemo>();
		try {
			Cursor cursor = db.query(DayMemo.TABLE_NAME, null, selection, selectionArgs,
					null, null, sort);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				list.add(getRecord(cursor));
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		} finally {
			db.close();
		}
		return list;

	}

	public List<DayMemo> listTitleGroup(String selection) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// Groups by title and sorts by it. count(*) is selected, but getRecTitle reads only
			// column 0. selection is passed with no arguments, so any values must already be in
			// the string.
			String[] colstr = new String[]{DayMemo.COLUMN_TITLE, "count(*)"};
			Cursor cursor = db.query(DayMemo.TABLE_NAME, colstr, selection, null, DayMemo.COLUMN_TITLE, null, DayMemo.COLUMN_TITLE);
			List<DayMemo> list = new ArrayList<DayMemo>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				list.add(getRecTitle(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return list;
		} finally {
			db.close();
		}
	}

	public List<DayMemo> listHidukeGroup(String selection) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			String[] colstr = new String[]{DayMemo.COLUMN_HIDUKE, "count(*)"};

			// Same grouping pattern by hiduke. getRecHiduke goes through setHiduke, so each result
			// also has its from year, month and day parsed.
			Cursor cursor = db.query(DayMemo.TABLE_NAME, colstr, selection, null, DayMemo.COLUMN_HIDUKE, null, DayMemo
					.COLUMN_HIDUKE);
			List<DayMemo> list = new ArrayList<DayMemo>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				list.add(getRecHiduke(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return list;
		} finally {
			db.close();
		}
	}

	private DayMemo getRecTitle(Cursor cursor) {
		DayMemo row = new DayMemo();
		row.setTitle(cursor.getString(0));
		return row;
	}

	private DayMemo getRecHiduke(Cursor cursor) {
		DayMemo row = new DayMemo();
		row.setHiduke(cursor.getString(0));
		return row;
	}

	/**
	 * Reads columns by position, because the query asked for all columns and they come back in the
	 * order onCreate declared them: _id, title, content, hiduke, checka, mark, mark2, markid,
	 * mark2id. Changing that order without changing this method puts values into the wrong fields.
	 */
	private DayMemo getRecord(Cursor cursor) {
		DayMemo row = new DayMemo();
		int cntcol = 0;
		row.setRowid(cursor.getLong(cntcol++));
		row.setTitle(cursor.getString(cntcol++));
		row.setContent(cursor.getString(cntcol++));
		row.setHiduke(cursor.getString(cntcol++));
		row.setChecka(cursor.getString(cntcol++));
		row.setMark(cursor.getString(cntcol++));
		row.setMark2(cursor.getString(cntcol++));
		row.setMarkid(cursor.getString(cntcol++));
		row.setMark2id(cursor.getString(cntcol++));

		return row;
	}

}
