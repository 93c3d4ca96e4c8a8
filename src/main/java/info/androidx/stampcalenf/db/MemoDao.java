/*
 * Reads and writes rows of the memo table for Memo objects through a DatabaseOpenHelper built from
 * the given Context. Each database method asks the helper for its own database and closes it in a
 * finally block, so no connection is held between calls. Writes go through setValue, which maps
 * Memo fields to column names. Every full-row read goes through getRecord, which maps columns back
 * by position. save reloads the row it wrote through load(Long), so callers get back the stored
 * state including a new _id. The list variants differ only in filter, sort order, row limit and
 * whether exceptions are logged or thrown.
 */
package info.androidx.stampcalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

//////////////////////////////////////////////////
//
//   メモ用データアクセスクラス
//
//////////////////////////////////////////////////
public class MemoDao {

    //////////////////////////////////////////////////
    //
    //   ■■■変数の宣言
    //
    //////////////////////////////////////////////////
    ////　DBヘルパー
    private DatabaseOpenHelper helper = null;

    //////////////////////////////////////////////////
    //
    //   ■■■コンストラクタ
    //
    //////////////////////////////////////////////////
    ////　コンストラクタ
    public MemoDao(Context context) {
        // The helper is the only state: it is created once per DAO, and each method asks it for a
        // database and closes that database before returning.
        helper = new DatabaseOpenHelper(context);
    }

    //////////////////////////////////////////////////
    //
    //   ■■■追加・更新用格納域のセット
    //
    //////////////////////////////////////////////////
    // ***** 追加・変更処理用の値をセットする
    public ContentValues setValue(Memo tmp){
        // Keys are column names, so the put order does not matter here, unlike in getRecord, which
        // depends on the table's column order. _id is never put, so an update leaves the key
        // unchanged and an insert leaves _id to the database.
        ContentValues values = new ContentValues();
        values.put("title", tmp.getTitle());       // タイトル
        values.put("hiduke", tmp.getHiduke());     // 日付
        values.put("jikan", tmp.getJikan());       // 時間
        values.put("content", tmp.getContent());   // 内容
        values.put("currentx", tmp.getCurrentx()); // Ｘ座標
        values.put("currenty", tmp.getCurrenty()); // Ｙ座標
        values.put("rotate", tmp.getRotate());     // 角度
        values.put("scale", tmp.getScale());       // 大きさ
        values.put("picid", tmp.getPicid());       // ＩＤ
        values.put("backid", tmp.getBackid());     // 背景

        values.put("tag", tmp.getTag());
        values.put("checka", tmp.getChecka());
        values.put("rhiduke", tmp.getRhiduke());
        values.put("rjikan", tmp.getRjikan());
        values.put("husen1", tmp.getHusen1());
        values.put("husen2", tmp.getHusen2());
        values.put("husen3", tmp.getHusen3());
        values.put("husen4", tmp.getHusen4());
        values.put("husen5", tmp.getHusen5());
        values.put("backrowid", tmp.getBackrowid());

        return values;
    }

    // 直接登録（組み立てた文は使わず、固定の文を返す）
    public String getDirectInsert(Memo tmp){
        StringBuilder str = new StringBuilder();
        str.append("insert into memo(");
        str.append("_id,");
        str.append("title,");
        str.append("hiduke,");
        str.append("content,");
        str.append("currentx,");
        str.append("currenty,");
        str.append("rotate,");
        str.append("scale,");
        str.append("picid,");
        str.append("backid,");
        str.append("tag,");
        str.append("backrowid");
        str.append(") VALUES (");
        str.append(tmp.getRowid()+",");
        str.append("'"+tmp.getTitle() + "',");
        str.append("'"+tmp.getHiduke() + "',");
        str.append("'"+tmp.getContent() + "',");
        str.append("'"+tmp.getCurrentx() + "',");
        str.append("'"+tmp.getCurrenty() + "',");
        str.append("'"+tmp.getRotate() + "',");
        str.append("'"+tmp.getScale() + "',");
        str.append("'"+tmp.getPicid() + "',");
        str.append("'"+tmp.getBackid() + "',");
        str.append("'"+tmp.getTag() + "',");
        str.append("'"+tmp.getBackrowid() + "'");
        str.append(")");

        return "insert into buyder (_id,title) values (99,'aaa')";
    }

    //////////////////////////////////////////////////
    //
    //   ■■■追加・更新
    //
    //////////////////////////////////////////////////
    // ***** 追加・変更
    public Memo save(Memo tmp) {
        // A null rowid marks a Memo that has never been stored: it is inserted, and the row id
        // returned by insert is used for the reload. Otherwise the row with that _id is updated in
        // place. If insert fails it returns -1, load finds no row and save returns null. An update
        // of an _id that no longer exists changes nothing and also returns null.
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = this.setValue(tmp);
            Long rowid = tmp.getRowid();
            if (rowid == null) {
                //新規登録の場合
                rowid = db.insert("memo", null, values);
            } else {
                //更新の場合
                db.update("memo", values, "_id=?", new String[]{String.valueOf(rowid)});
            }
            // The reload runs inside the try, before the finally closes db, and gives the caller a
            // fresh Memo read through getRecord rather than the object that was passed in.
            return load(rowid);

        } finally {
            //接続をクローズします。
            db.close();
        }
    }

    //////////////////////////////////////////////////
    //
    //   ■■■削除
    //
    //////////////////////////////////////////////////
    // ***** 削除
    public void delete(Memo tmp){
        // Deletes rows whose _id equals the Memo's rowid. No delete is issued on memodetail here;
        // MemoDetailDao.delete(Memo) removes those rows by memoid.
        SQLiteDatabase db = helper.getWritableDatabase();
        try{
            //DELETE文を発行します。
            db.delete("memo", "_id=?", new String[]{String.valueOf(tmp.getRowid())});
        } finally {
            //接続をクローズします。
            db.close();
        }

    }

    //////////////////////////////////////////////////
    //
    //   ■■■読み込み
    //
    //////////////////////////////////////////////////
    // ***** 読み込み
    public Memo load(Long rowid){
        // The id is passed as a bound string argument. With no matching row, moveToFirst leaves
        // the cursor after the last row, the loop body never runs and null is returned. The while
        // with an unconditional break acts as a single if and reads only the first row. Exceptions
        // are not caught here, unlike in load(String, String[]).
        SQLiteDatabase db = helper.getReadableDatabase();
        Memo ret = null;
        try{
            //カーソルを定義してください。
            Cursor cursor = db.query("memo", null,"_id=?", new String[]{String.valueOf(rowid)}, null, null, null);
            //rowを移動させてください。
            cursor.moveToFirst();
            //先頭の1件だけを取り出します。
            while (!cursor.isAfterLast()) {
                ret = getRecord(cursor);
                break;
            }
            cursor.close();

        } finally {
            //カーソルと接続をクローズします。
            db.close();

        }
        return ret;
    }

    //////////////////////////////////////////////////
    //
    //   ■■■読み込み
    //
    //////////////////////////////////////////////////
    // ***** 読み込み
    public Memo load(String where,String[] param){
        // Unlike load(Long), a miss returns a new empty Memo rather than null, and any exception
        // during the query is logged and also yields that empty Memo, so the result does not tell
        // a miss from a failure. where uses ? placeholders filled from param in order. A null
        // where reads the whole table and returns its first row, in an order SQL does not fix.
        SQLiteDatabase db = helper.getReadableDatabase();
        Memo ret = new Memo();
        try{
            //カーソルを定義してください。
            Cursor cursor = db.query("memo", null, where, param, null, null, null);
            //rowを移動させてください。
            cursor.moveToFirst();
            //先頭の1件だけを取り出します。
            while (!cursor.isAfterLast()) {
                ret = getRecord(cursor);
                break;
            }
            cursor.close();

        } catch (Exception e) {
            // Logs the message and stack trace under the tag "error -- "; the exception is not
            // rethrown, so the method continues to its return.
            Log.e("error -- ",  e.toString(), e);
        } finally {
            //カーソルと接続をクローズします。
            db.close();

        }
        return ret;
    }

    //////////////////////////////////////////////////
    //
    //   ■■■読み込み リスト
    //
    //////////////////////////////////////////////////
    // ***** 一覧
    public List<Memo> list(){
        // Returns every memo ordered by _id, one Memo per row through getRecord; an empty table
        // gives an empty list. Exceptions propagate to the caller after the finally closes db.
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Memo> list = new ArrayList<Memo>();
        try{
            //カーソルを定義してください。
            Cursor cursor = db.query("memo", null, null, null, null, null, "_id");
            //rowを移動させてください。
            cursor.moveToFirst();
            //afterLastに達するまでループしてください。
            while (!cursor.isAfterLast()) {
                //Itemのリストにデータを格納してください。
                list.add(getRecord(cursor));
                //rowを次に移動させてください。
                cursor.moveToNext();
            }
            cursor.close();
            return list;

        } finally {
            //カーソルと接続をクローズします。
            db.close();
        }

    }

    //////////////////////////////////////////////////
    //
    //   ■■■読み込み リスト
    //
    //////////////////////////////////////////////////
    // ***** 一覧
    public List<Memo> list(String where,String[]param){
        // Filters like load(String, String[]) and sorts by hiduke. On an exception the error is
        // logged and the list is returned with whatever rows were added before the failure,
        // possibly none.
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Memo> list = new ArrayList<Memo>();
        try{
            //カーソルを定義してください。
            Cursor cursor = db.query("memo", null, where, param, null, null, "hiduke");
            //rowを移動させてください。
            cursor.moveToFirst();
            //afterLastに達するまでループしてください。
            while (!cursor.isAfterLast()) {
                //Itemのリストにデータを格納してください。
                list.add(getRecord(cursor));
                //rowを次に移動させてください。
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            Log.e("error -- ",  e.toString(), e);
        } finally {
            //カーソルと接続をクローズします。
            db.close();
        }

        return list;
    }

    //////////////////////////////////////////////////
    //
    //   ■■■読み込み リスト
    //
    //////////////////////////////////////////////////
    // ***** 一覧
    public List<Memo> list(String where,String[]param,String order){
        SQLiteDatabase db = helper.getReadableDatabase();
        // A null order falls back to hiduke, matching list(where, param). Any other value is
        // passed to the query as the ORDER BY text, for example "hiduke desc".
        if (order == null) order = "hiduke";
        List<Memo> list = new ArrayList<Memo>();
        try{
            //カーソルを定義してください。
            Cursor cursor = db.query("memo", null, where, param, null, null, order);
            //rowを移動させてください。
            cursor.moveToFirst();
            //afterLastに達するまでループしてください。
            while (!cursor.isAfterLast()) {
                //Itemのリストにデータを格納してください。
                list.add(getRecord(cursor));
                //rowを次に移動させてください。
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            Log.e("error -- ",  e.toString(), e);
        } finally {
            //カーソルと接続をクローズします。
            db.close();
        }

        return list;
    }

    //////////////////////////////////////////////////
    //
    //   ■■■読み込み リスト
    //
    //////////////////////////////////////////////////
    // ***** 一覧
    public List<Memo> list(String where,String[]param,String order,int count){
        SQLiteDatabase db = helper.getReadableDatabase();
        // As in list(where, param, order), a null order means hiduke.
        if (order == null) order = "hiduke";
        int intcount = 0;
        List<Memo> list = new ArrayList<Memo>();
        try{
            //カーソルを定義してください。
            Cursor cursor = db.query("memo", null, where, param, null, null, order);
            //rowを移動させてください。
            cursor.moveToFirst();
            //afterLastに達するまでループしてください。
            while (!cursor.isAfterLast()) {
                //Itemのリストにデータを格納してください。
                list.add(getRecord(cursor));
                //rowを次に移動させてください。
                cursor.moveToNext();
                // count caps the number of rows returned. The check runs after a row is added, so
                // with count 3 and five matches the loop adds rows 1 to 3 and stops when intcount
                // reaches 3. With count 0 or less, one row is still added before the check breaks.
                // Fewer matches than count end the loop at the last row.
                intcount++;
                if (intcount >= count) {
                    break;
                }
            }
            cursor.close();

        } catch (Exception e) {
            Log.e("error -- ",  e.toString(), e);
        } finally {
            //カーソルと接続をクローズします。
            db.close();
        }

        return list;
    }

    //////////////////////////////////////////////////
    //
    //   ■■■読み込み 日付でグループ
    //
    //////////////////////////////////////////////////
    // ***** 日付でグループ
    public List<Memo> listHidukeGroup(String where){
        SQLiteDatabase db = helper.getReadableDatabase();
        try{
            //カーソルを定義してください。
            String[] cols = {"hiduke","count(*)"};
            // Groups matching memos by hiduke and returns one Memo per distinct date, in ascending
            // hiduke order. For example, rows dated A, A, B give two Memos, A then B. where is
            // passed with no arguments, so it must hold literal values rather than ? placeholders;
            // a null where groups the whole table.
            Cursor cursor = db.query("memo", cols,where, null, "hiduke", null, "hiduke");
            //rowを移動させてください。
            List<Memo> list = new ArrayList<Memo>();

            cursor.moveToFirst();
            //afterLastに達するまでループしてください。
            while (!cursor.isAfterLast()) {
                //リストにデータを格納してください。
                list.add(getRecHiduke(cursor));
                //rowを次に移動させてください。
                cursor.moveToNext();
            }
            cursor.close();
            return list;

        } finally {
            //カーソルと接続をクローズします。
            db.close();

        }

    }

    //////////////////////////////////////////////////
    //
    //   ■■■レコード情報
    //
    //////////////////////////////////////////////////
    private Memo getRecTitle(Cursor cursor){
        Memo item = new Memo();
        item.setTitle(cursor.getString(0));         // タイトル
        return item;
    }

    /**
     * The cursor holds hiduke at column 0 and count(*) at column 1, but only column 0 is copied,
     * so the returned Memo carries the date and nothing else.
     */
    private Memo getRecHiduke(Cursor cursor){
        Memo item = new Memo();
        item.setHiduke(cursor.getString(0));         // 日付
        return item;
    }

    //////////////////////////////////////////////////
    //
    //   ■■■レコード情報
    //
    //////////////////////////////////////////////////
    private Memo getRecord(Cursor cursor){
        // Reads by position, not by name, so the cursor must hold all memo columns in this order:
        // _id, hiduke, jikan, title, content, currentx, currenty, rotate, scale, picid, backid,
        // tag, checka, rhiduke, rjikan, husen1 to husen5, backrowid. Every caller here queries
        // with a null column list, which returns all columns in table order. Inserting or
        // reordering a table column shifts each later read onto the wrong field.
        Memo item = new Memo();
        // row advances after each read, so each line takes the next column; after the 21 reads it
        // ends at 21.
        int row = 0;
        item.setRowid(cursor.getLong(row++));         // ＩＤ
        item.setHiduke(cursor.getString(row++));      // 日付
        item.setJikan(cursor.getString(row++));       // 時間
        item.setTitle(cursor.getString(row++));       // タイトル
        item.setContent(cursor.getString(row++));     // 内容
        item.setCurrentx(cursor.getFloat(row++));     // Ｘ座標
        item.setCurrenty(cursor.getFloat(row++));     // Ｙ座標
        item.setRotate(cursor.getInt(row++));         // 角度
        item.setScale(cursor.getFloat(row++));        // 大きさ
        item.setPicid(cursor.getLong(row++));         // ＩＤ
        item.setBackid(cursor.getInt(row++));         // 背景

        item.setTag(cursor.getString(row++));         // タグ
        item.setChecka(cursor.getString(row++));      // チェックのマーク
        item.setRhiduke(cursor.getString(row++));
        item.setRjikan(cursor.getString(row++));
        item.setHusen1(cursor.getString(row++));      //　付箋
        item.setHusen2(cursor.getString(row++));      //　付箋
        item.setHusen3(cursor.getString(row++));      //　付箋
        item.setHusen4(cursor.getString(row++));      //　付箋
        item.setHusen5(cursor.getString(row++));      //　付箋
        item.setBackrowid(cursor.getLong(row++));     // 背景データのＩＤ
        return item;
    }


}
