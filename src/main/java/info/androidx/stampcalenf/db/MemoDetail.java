/*
 * Holds one memodetail row as a Serializable value object: its own row id, the memoid of the Memo
 * it belongs to, a seq number, a resid, an x/y position, a rotation and a scale. The string
 * constants give the table and column names. MemoDetailDao fills and reads the object through its
 * getters and setters. A null rowid marks an object not yet stored, which MemoDetailDao.save turns
 * into an insert.
 */
package info.androidx.stampcalenf.db;

import java.io.Serializable;

//////////////////////////////////////////////////
//
//   詳細用Entityクラス
//
//////////////////////////////////////////////////
public class MemoDetail implements Serializable {
    //////////////////////////////////////////////////
    //
    //   ■■■変数の宣言
    //
    //////////////////////////////////////////////////
    //////カラム名
    public static final String COLUMN_ID_NAME   = "memoid";
    public static final String COLUMN_MEMOID_NAME   = "memoid";
    public static final String COLUMN_SEQ_NAME      = "seq";
    public static final String COLUMN_RESID_NAME   = "resid";
    public static final String COLUMN_CURRENTX_NAME = "currentx";
    public static final String COLUMN_CURRENTY_NAME = "currenty";
    public static final String COLUMN_ROTATE_NAME   = "rotate";
    public static final String COLUMN_SCALE_NAME    = "scale";
    /////テーブル情報
    public static final String TABLE_NAME = "memodetail";
    // カラム
    public static final String COLUMN_ID    = "_id";
    /**
     * COLUMN_MEMOID copies COLUMN_ID_NAME, whose text is the same as COLUMN_MEMOID_NAME, so both
     * resolve to "memoid". The primary key name is COLUMN_ID, "_id".
     */
    public static final String COLUMN_MEMOID = COLUMN_ID_NAME;
    public static final String COLUMN_SEQ   = COLUMN_SEQ_NAME;
    public static final String COLUMN_RESID = COLUMN_RESID_NAME;
    public static final String COLUMN_CURRENTX = COLUMN_CURRENTX_NAME;
    public static final String COLUMN_CURRENTY = COLUMN_CURRENTY_NAME;
    public static final String COLUMN_ROTATE = COLUMN_ROTATE_NAME;
    public static final String COLUMN_SCALE = COLUMN_SCALE_NAME;
    // *** データ ***
    private Long rowid  = null;   // プライマリ
    /**
     * rowid, declared above, starts null and is not reset by ini, so resetting a stored object
     * keeps its row id. memoid defaults to 0L, not null.
     */
    private Long memoid  = 0L;   // メモ
    private int seq = 0;          // 順
    private int resid = 0;        // ResID
    private float currentx = 0;   // Ｘの位置
    private float currenty = 0;   // Ｙの位置
    private int rotate = 0;       // 角度
    /**
     * scale starts at 1 while every other number starts at 0; ini restores the same values.
     */
    private float scale = 1;      //　大きさ

    private String hiduke  = null;   // 日付

    //////////////////////////////////////////////////
    //
    //   ■■■コンストラクタ
    //
    //////////////////////////////////////////////////
    public MemoDetail() {
        super();
        // The call repeats the field initializers, so a new object has all numbers at 0, scale at
        // 1, and rowid and hiduke null.
        ini(); // 初期化を行う
    }
    //////////////////////////////////////////////////
    //
    //   ■■■初期化
    //
    //////////////////////////////////////////////////
    public void ini(){
        // Resets every placement field to its default but leaves rowid and hiduke as they are.
        // Calling ini on a loaded object therefore clears its values while keeping the row it will
        // update on save.
        memoid =0L; // メモ
        seq = 0;      // 順
        resid = 0; // ResID
        currentx = 0; // Ｘの位置
        currenty = 0; // Ｙの位置
        rotate = 0; // 角度
        scale = 1; // 大きさ
    }

    //////////////////////////////////////////////////
    //
    //   ■■■ＩＤ
    //
    //////////////////////////////////////////////////
    public Long getRowid() {
        return rowid;
    }
    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }

    //////////////////////////////////////////////////
    //
    //   ■■■メモＩＤ
    //
    //////////////////////////////////////////////////
    public Long getMemoid() {
        return memoid;
    }
    public void setMemoid(Long memoid) {
        this.memoid = memoid;
    }

    //////////////////////////////////////////////////
    //
    //   ■■■順
    //
    //////////////////////////////////////////////////
    public int getSeq() {
        return seq;
    }
    public void setSeq(int seq) {
        this.seq = seq;
    }

    //////////////////////////////////////////////////
    //
    //   ■■■ＲｅｓＩＤ
    //
    //////////////////////////////////////////////////
    public int getResid() {
        return resid;
    }
    public void setResid(int resid) {
        this.resid = resid;
    }

    //////////////////////////////////////////////////
    //
    //   ■■■Ｘの位置
    //
    //////////////////////////////////////////////////
    public float getCurrentx() {
        return currentx;
    }
    public void setCurrentx(float currentx) {
        this.currentx = currentx;
    }

    //////////////////////////////////////////////////
    //
    //   ■■■Ｙの位置
    //
    //////////////////////////////////////////////////
    public float getCurrenty() {
        return currenty;
    }
    public void setCurrenty(float currenty) {
        this.currenty = currenty;
    }

    //////////////////////////////////////////////////
    //
    //   ■■■角度
    //
    //////////////////////////////////////////////////
    public int getRotate() {
        return rotate;
    }
    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    //////////////////////////////////////////////////
    //
    //   ■■■大きさ
    //
    //////////////////////////////////////////////////
    public float getScale() {
        return scale;
    }
    public void setScale(float scale) {
        this.scale = scale;
    }

    // 表示用の文字列を返す
    public String toString() {
        // Shows only the Y position as text: a currenty of 12.5 gives "12.5". The leading empty
        // string makes the float concatenate into a String.
        return(""+getCurrenty());
    }

}
