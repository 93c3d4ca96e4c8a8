/*
 * Reads and writes rows of the memodetail table for MemoDetail objects, following the same pattern
 * as MemoDao: each database method takes a database from its own DatabaseOpenHelper and closes it
 * in finally. setValue maps fields to column names for insert and update, getRecord maps a full
 * cursor row back by position, and save reloads what it wrote. Rows can be removed one at a time
 * by _id, or all at once by memoid for a given Memo. Lists are ordered by seq with _id breaking
 * ties, unless the caller passes an order.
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
//   詳細用データアクセスクラス
//
//////////////////////////////////////////////////
public class MemoDetailDao {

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
    public MemoDetailDao(Context context) {
        // The helper is this DAO's only state; each method opens a database from it and closes
        // that database before returning.
        helper = new DatabaseOpenHelper(context);
    }

    //////////////////////////////////////////////////
    //
    //   ■■■追加・更新用格納域のセット
    //
    //////////////////////////////////////////////////
    // ***** 追加・変更処理用の値をセットする
    public ContentValues setValue(MemoDetail tmp){
        // _id is left out, so an update never changes the key and an insert leaves it to the
        // database. memoid links the row to its Memo; a memoid still at its default 0 is stored as
        // 0.
        ContentValues values = new ContentValues();
        values.put("memoid", tmp.getMemoid());         // メモ
        values.put("seq", tmp.getSeq());       //  順
        values.put("resid", tmp.getResid());       //  ＲｅｓＩＤ
        values.put("currentx", tmp.getCurrentx());       //  Ｘの位置
        values.put("currenty", tmp.getCurrenty());       //  Ｙの位置
        values.put("rotate", tmp.getRotate());       //  角度
        values.put("scale", tmp.getScale());       //  大きさ

        return values;
    }

    //////////////////////////////////////////////////
    //
    //   ■■■追加・更新
    //
    //////////////////////////////////////////////////
    // ***** 追加・変更
    public MemoDetail save(MemoDetail tmp) {
        // Same flow as MemoDao.save: a null rowid inserts and uses the id that insert returns,
        // otherwise the row is updated by _id. The row is reloaded before db closes. A failed
        // insert returns -1, so load finds nothing and save returns null.
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = this.setValue(tmp);
            Long rowid = tmp.getRowid();
            if (rowid == null) {
                //新規登録の場合
                rowid = db.insert("memodetail", null, values);
            } else {
                //更新の場合
                db.update("memodetail", values, "_id=?", new String[]{String.valueOf(rowid)});
            }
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
    public void delete(MemoDetail tmp){
        // Removes rows whose _id equals the detail's rowid; other details of the same memo stay.
        SQLiteDatabase db = helper.getWritableDatabase();
        try{
            //DELETE文を発行します。
            db.delete("memodetail", "_id=?", new String[]{String.valueOf(tmp.getRowid())});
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
    // ***** メモに属する詳細をまとめて削除
    public void delete(Memo tmp){
        // Deletes every detail whose memoid equals the given Memo's rowid, for example all details
        // of memo 5. The memo table itself is not touched. A Memo with no matching details deletes
        // nothing.
        SQLiteDatabase db = helper.getWritableDatabase();
        try{
            //DELETE文を発行します。
            db.delete("memodetail", "memoid=?", new String[]{String.valueOf(tmp.getRowid())});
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
    public MemoDetail load(Long rowid){
        // Returns null when no row has this _id; otherwise it reads only the first row, since the
        // loop breaks after one getRecord.
        SQLiteDatabase db = helper.getReadableDatabase();
        MemoDetail ret = null;
        try{
            //カーソルを定義してください。
            Cursor cursor = db.query("memodetail", null,"_id=?", new String[]{String.valueOf(rowid)}, null, null, null);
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
    public MemoDetail load(String where,String[] param){
        // A miss and a logged exception both return a fresh MemoDetail with the ini defaults and a
        // null rowid, which save would treat as a new row to insert.
        SQLiteDatabase db = helper.getReadableDatabase();
        MemoDetail ret = new MemoDetail();
        try{
            //カーソルを定義してください。
            Cursor cursor = db.query("memodetail", null, where, param, null, null, null);
            //rowを移動させてください。
            cursor.moveToFirst();
            //先頭の1件だけを取り出します。
            while (!cursor.isAfterLast()) {
                ret = getRecord(cursor);
                break;
            }
            cursor.close();

        } catch (Exception e) {
            // The exception is logged with its stack trace and not rethrown, so the empty default
            // object is returned.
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
    public List<MemoDetail> list(){
        SQLiteDatabase db = helper.getReadableDatabase();
        List<MemoDetail> list = new ArrayList<MemoDetail>();
        try{
            //カーソルを定義してください。
            Cursor cursor = db.query("memodetail", null, null, null, null, null, "seq,_id");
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
    public List<MemoDetail> list(String where,String[]param){
        SQLiteDatabase db = helper.getReadableDatabase();
        List<MemoDetail> list = new ArrayList<MemoDetail>();
        try{
            //カーソルを定義してください。
            Cursor cursor = db.query("memodetail", null, where, param, null, null, "seq,_id");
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
    public List<MemoDetail> list(String where,String[]param,String order){
        SQLiteDatabase db = helper.getReadableDatabase();
        // A null order sorts by seq alone, without the _id tie-break the other two list methods
        // use, so rows with equal seq may come back in any order.
        if (order == null) order = "seq";
        List<MemoDetail> list = new ArrayList<MemoDetail>();
        try{
            //カーソルを定義してください。
            Cursor cursor = db.query("memodetail", null, where, param, null, null, order);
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
    //   ■■■レコード情報
    //
    //////////////////////////////////////////////////
    private MemoDetail getRecord(Cursor cursor){
        // Column positions must match the table order _id, memoid, seq, resid, currentx, currenty,
        // rotate, scale. Callers query with a null column list, which returns all columns in table
        // order. row ends at 8 after the eight reads.
        MemoDetail item = new MemoDetail();
        int row = 0;
        item.setRowid(cursor.getLong(row++));         // ＩＤ
        item.setMemoid(cursor.getLong(row++));       // メモ
        item.setSeq(cursor.getInt(row++));            // 順
        item.setResid(cursor.getInt(row++));         // ＲｅｓＩＤ
        item.setCurrentx(cursor.getFloat(row++));     // Ｘの位置
        item.setCurrenty(cursor.getFloat(row++));     // Ｙの位置
        item.setRotate(cursor.getInt(row++));         // 角度
        item.setScale(cursor.getFloat(row++));        // 大きさ

        return item;
    }


}
