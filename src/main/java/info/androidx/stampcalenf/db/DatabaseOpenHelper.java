/*
 * Builds and migrates the SQLite file MEMOCALEN.db that the db package's DAOs read and write. For
 * a new file, onCreate creates five tables (daymemo, memo, holiday, memodetail and iconhistory)
 * and seven indexes inside one transaction. For an existing file with a lower stored version,
 * onUpgrade applies only the steps the file still lacks, so it ends with the same schema onCreate
 * builds. DayMemo and Holiday supply the table and column names for their tables, while the other
 * tables use literal names.
 */
package info.androidx.stampcalenf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "MEMOCALEN.db";

	public DatabaseOpenHelper(Context context) {
		// Schema version 3. SQLiteOpenHelper compares this number with the one stored in the file:
		// it runs onCreate for a new file and onUpgrade when the stored number is lower, so
		// raising it needs a matching step in onUpgrade.
		super(context, DB_NAME, null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// If any statement below throws, setTransactionSuccessful is skipped and endTransaction
		// rolls back every table and index made so far, so the file is never left with part of the
		// schema.
		db.beginTransaction();
		try {
			final StringBuilder sb = new StringBuilder();

			// The column order here is the order DayMemoDao.getRecord reads by position. A new
			// column must be added at the end here and read at the end there.
			sb.append("create table " + DayMemo.TABLE_NAME + " (");
			sb.append(DayMemo.COLUMN_ID + " integer primary key autoincrement not null,");
			sb.append(DayMemo.COLUMN_TITLE_NAME + " text,");
			sb.append(DayMemo.COLUMN_CONTENT_NAME + " text,");
			sb.append(DayMemo.COLUMN_HIDUKE + " text,");
			sb.append(DayMemo.COLUMN_CHECK + " text,");
			sb.append(DayMemo.COLUMN_MARK_NAME + " text,");
			sb.append(DayMemo.COLUMN_MARK2_NAME + " text,");
			sb.append(DayMemo.COLUMN_MARKID_NAME + " text,");
			sb.append(DayMemo.COLUMN_MARK2ID_NAME + " text");
			sb.append(")");
			db.execSQL(sb.toString());

			// The last column, backrowid, is also what onUpgrade adds to memo tables created at
			// version 1, so both places must declare it the same way.
			StringBuilder sb4 = new StringBuilder();
			sb4.append("create table memo (");
			sb4.append("_id integer primary key autoincrement not null,");
			sb4.append("hiduke text,");
			sb4.append("jikan text,");
			sb4.append("title text,");
			sb4.append("content text,");
			sb4.append("currentx real,");
			sb4.append("currenty real,");
			sb4.append("rotate integer,");
			sb4.append("scale real,");
			sb4.append("picid integer,");
			sb4.append("backid integer,");
			sb4.append("tag text,");
			sb4.append("checka text,");
			sb4.append("rhiduke text,");
			sb4.append("rjikan text,");
			sb4.append("husen1 text,");
			sb4.append("husen2 text,");
			sb4.append("husen3 text,");
			sb4.append("husen4 text,");
			sb4.append("husen5 text,");
			sb4.append("backrowid integer");
			sb4.append(")");
			db.execSQL(sb4.toString());

			StringBuilder sb5 = new StringBuilder();
			sb5.append("create table " + Holiday.TABLE_NAME + " (");
			sb5.append(Holiday.COLUMN_ID + " integer primary key autoincrement not null,");
			sb5.append(Holiday.COLUMN_LOCALE_NAME + " text,");
			sb5.append(Holiday.COLUMN_HIDUKE + " text,");
			sb5.append(Holiday.COLUMN_CONTENT_NAME + " text");
			sb5.append(")");
			db.execSQL(sb5.toString());

			StringBuilder sb6 = new StringBuilder();
			sb6.append("create table memodetail (");
			sb6.append("_id integer primary key autoincrement not null,");
			sb6.append("memoid integer,");
			sb6.append("seq integer,");
			sb6.append("resid integer,");
			sb6.append("currentx real,");
			sb6.append("currenty real,");
			sb6.append("rotate integer,");
			sb6.append("scale real");
			sb6.append(")");
			db.execSQL(sb6.toString());

			// The same DDL is repeated in the oldVersion <= 2 step of onUpgrade. The two copies
			// must stay identical, or upgraded and fresh databases will differ.
			StringBuilder sb7 = new StringBuilder();
			sb7.append("create table iconhistory (");
			sb7.append("_id integer primary key autoincrement not null,");
			sb7.append("markid text,");
			sb7.append("hidukei integer,");
			sb7.append("mode text");
			sb7.append(")");
			db.execSQL(sb7.toString());

			final StringBuilder sb8 = new StringBuilder();
			// The index name is the table name followed by the column name: "daymemo" + "hiduke"
			// gives "daymemohiduke".
			sb8.append("create index " + DayMemo.TABLE_NAME + DayMemo.COLUMN_HIDUKE + " on " + DayMemo.TABLE_NAME + " (");
			sb8.append(DayMemo.COLUMN_HIDUKE);
			sb8.append(")");
			db.execSQL(sb8.toString());

			final StringBuilder sb9 = new StringBuilder();
			sb9.append("create index buyhiduke on memo (");
			sb9.append("hiduke");
			sb9.append(")");
			db.execSQL(sb9.toString());

			final StringBuilder sbx9 = new StringBuilder();
			sbx9.append("create index buyrhiduke on memo (");
			sbx9.append("rhiduke");
			sbx9.append(")");
			db.execSQL(sbx9.toString());

			final StringBuilder sb10 = new StringBuilder();
			// A composite index on (locale, hiduke) named "holidayhiduke". It can serve filters on
			// locale alone or on locale plus hiduke, but not on hiduke alone.
			sb10.append("create index " + Holiday.TABLE_NAME + Holiday.COLUMN_HIDUKE + " on " + Holiday.TABLE_NAME + " (");
			sb10.append(Holiday.COLUMN_LOCALE_NAME + ",");
			sb10.append(Holiday.COLUMN_HIDUKE);
			sb10.append(")");
			db.execSQL(sb10.toString());

			final StringBuilder sb11 = new StringBuilder();
			sb11.append("create index buydetailshopid on memodetail (");
			sb11.append("memoid");
			sb11.append(")");
			db.execSQL(sb11.toString());

			final StringBuilder sb12 = new StringBuilder();
			// Together with markhiduke below, this covers both column orders, so a lookup that
			// leads with either hidukei or markid can use an index.
			sb12.append("create index hidukemark on iconhistory (");
			sb12.append("hidukei,");
			sb12.append("markid");
			sb12.append(")");
			db.execSQL(sb12.toString());

			final StringBuilder sb13 = new StringBuilder();
			sb13.append("create index markhiduke on iconhistory (");
			sb13.append("markid,");
			sb13.append("hidukei");
			sb13.append(")");
			db.execSQL(sb13.toString());


			// This is reached only when every execSQL above has succeeded. Without it,
			// endTransaction discards the whole schema.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// 新たに増えたカラムを追加する。

		if (oldVersion <= 1) {
			// The checks are not chained with else, so a version 1 file runs this step and then
			// the next one, in that order, and ends at the version 3 schema.
			db.beginTransaction();
			try {
				final StringBuilder sb = new StringBuilder();

				sb.append("ALTER TABLE memo");
				sb.append(" ADD COLUMN backrowid integer");
				db.execSQL(sb.toString());

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		// A version 2 file has no iconhistory table. This step creates it with the same columns
		// and both indexes that onCreate uses.
		if (oldVersion <= 2) {
			db.beginTransaction();
			try {
				final StringBuilder sb7 = new StringBuilder();
				sb7.append("create table iconhistory (");
				sb7.append("_id integer primary key autoincrement not null,");
				sb7.append("markid text,");
				sb7.append("hidukei integer,");
				sb7.append("mode text");
				sb7.append(")");
				db.execSQL(sb7.toString());

				final StringBuilder sb12 = new StringBuilder();
				sb12.append("create index hidukemark on iconhistory (");
				sb12.append("hidukei,");
				sb12.append("markid");
				sb12.append(")");
				db.execSQL(sb12.toString());

				final StringBuilder sb13 = new StringBuilder();
				sb13.append("create index markhiduke on iconhistory (");
				sb13.append("markid,");
				sb13.append("hidukei");
				sb13.append(")");
				db.execSQL(sb13.toString());

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}

		}
	}


}
