/*
 * Holds one row of the memo table with its column-name constants and the Y, N and U values for the
 * checka column. Besides the stored columns it keeps integer year, month and day fields: setHiduke
 * fills fromy, fromm and fromd and setRhiduke fills ry, rm and rd by cutting the strings, while
 * the to fields are only set directly. The constructor runs ini, so most strings start empty
 * rather than null, while rowid and backrowid stay null.
 */
package info.androidx.stampcalenf.db;

import java.io.Serializable;

public class Memo implements Serializable {
	
	public static final String TABLE_NAME = "memo";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ID_NAME = "calenid";

	//title (String)(0) M Memo: タイトル
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_TITLE_NAME = "title";

	//content (String)(0) M Memo: 内容
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_CONTENT_NAME = "content";

	public static final String COLUMN_CHECK = "checka";
	public static final String COLUMN_CHECK_NAME = "check";
	/**
	 * Values for checka; besides the yes and no constants, YESNO_UN gives a third state.
	 */
	public static final String YESNO_YES = "Y";
	public static final String YESNO_NO = "N";
	public static final String YESNO_UN = "U";

	public static final String COLUMN_HIDUKE = "hiduke";
	public static final String COLUMN_HIDUKE_NAME = "hiduke";

	public static final String COLUMN_JIKAN = "jikan";
	public static final String COLUMN_JIKAN_NAME = "jikan";

	public static final String COLUMN_RHIDUKE = "rhiduke";
	public static final String COLUMN_RHIDUKE_NAME = "rhiduke";

	public static final String COLUMN_RJIKAN = "rjikan";
	public static final String COLUMN_RJIKAN_NAME = "rjikan";

	public static final String COLUMN_CURRENTX = "currentx";
	public static final String COLUMN_CURRENTX_NAME = "currentx";

	public static final String COLUMN_CURRENTY = "currenty";
	public static final String COLUMN_CURRENTY_NAME = "currenty";

	public static final String COLUMN_ROTATE = "rotate";
	public static final String COLUMN_ROTATE_NAME = "rotate";

	public static final String COLUMN_SCALE = "scale";
	public static final String COLUMN_SCALE_NAME = "scale";

	public static final String COLUMN_PICID = "picid";
	public static final String COLUMN_PICID_NAME = "picid";

	public static final String COLUMN_BACKID = "backid";
	public static final String COLUMN_BACKID_NAME = "backid";

	public static final String COLUMN_TAG = "tag";
	public static final String COLUMN_TAG_NAME = "tag";

	public static final String COLUMN_HUSEN1 = "husen1";
	public static final String COLUMN_HUSEN1_NAME = "husen1";

	public static final String COLUMN_HUSEN2 = "husen2";
	public static final String COLUMN_HUSEN2_NAME = "husen2";

	public static final String COLUMN_HUSEN3 = "husen3";
	public static final String COLUMN_HUSEN3_NAME = "husen3";

	public static final String COLUMN_HUSEN4 = "husen4";
	public static final String COLUMN_HUSEN4_NAME = "husen4";

	public static final String COLUMN_HUSEN5 = "husen5";
	public static final String COLUMN_HUSEN5_NAME = "husen5";

	private Long rowid = null; //(0)ユニークキー
	private String title = null;
	private String hiduke = null; //日付
	private String jikan = null; //時間
	private String content = null;
	private float currentx = 0;
	private float currenty = 0;
	private int rotate = 0;
	private float scale = 0;
	private Long picid = null;
	private int backid = 0;
	private String tag = "";
	private String checka = null;
	private String rhiduke = null;
	private String rjikan = null;
	private String husen1 = null;
	private String husen2 = null;
	private String husen3 = null;
	private String husen4 = null;
	private String husen5 = null;
	/**
	 * Alternate key; getBackrowid falls back to rowid while this is null or 0.
	 */
	private Long backrowid = null;

	/**
	 * Integer date parts: the from fields are derived from hiduke and the r fields from rhiduke,
	 * while the to fields are never derived here and only change through their setters.
	 */
	private int fromy;
	private int fromm;
	private int fromd;
	private int toy;
	private int tom;
	private int tod;
	private int ry;
	private int rm;
	private int rd;
	private boolean istostringLong;

	public Memo(){
		ini();
	}

	/**
	 * Resets fields to defaults but leaves rowid, backrowid and istostringLong as they are, so
	 * calling it on a loaded memo keeps its key. picid becomes 0 here, so a constructed Memo has
	 * picid 0 rather than the null of its declaration.
	 */
	public void ini(){
		title = "";
		content = "";
		hiduke = ""; //日付
		jikan = ""; //時間
		currentx = 0;
		currenty = 0;
		rotate = 0;
		scale = 0;
		picid = 0L;
		backid = 0;
		tag = "";
		checka = ""; //チェック
		rhiduke = "";
		rjikan = "";
		husen1 = "";
		husen2 = "";
		husen3 = "";
		husen4 = "";
		husen5 = "";
		fromy = 0;
		fromm = 0;
		fromd = 0;
		toy = 0;
		tom = 0;
		tod = 0;
		ry = 0;
		rm = 0;
		rd = 0;
	}

	public Long getRowid() {
		return rowid;
	}
	public void setRowid(Long rowid) {
		this.rowid = rowid;
	}

	/**
	 * Unlike most string getters here, getTitle, getChecka and the husen getters do not replace
	 * null, so they return null if null was set.
	 */
	public String getTitle(){
		return title;
	}
	public void setTitle(String title){
		this.title = title;
	}

	public String getHiduke() {
		if(hiduke==null){
			hiduke = "";
		}
		return hiduke;
	}
	/**
	 * When date is longer than 8 characters, characters 0 to 3, 5 to 6 and 8 to 9 are parsed as
	 * year, month and day, skipping the separators at indexes 4 and 7. Such a value must then be
	 * at least 10 characters with digits in those places, or substring or parseInt throws. Shorter
	 * values leave the from fields as they were. Unlike setRhiduke, null is not replaced first, so
	 * date must not be null.
	 */
	public void setHiduke(String date) {
		this.hiduke = date;
		if(date.length() > 8){
			fromy = Integer.parseInt(date.substring(0,4));
			fromm = Integer.parseInt(date.substring(5,7));
			fromd = Integer.parseInt(date.substring(8,10));
		}
	}

	public String getJikan() {
		if(jikan==null){
			jikan = "";
		}
		return jikan;
	}
	public void setJikan(String time) {
		this.jikan = time;
	}

	public String getContent(){
		if(content==null){
			content = "";
		}
		return content;
	}
	public void setContent(String content){
		this.content = content;
	}
	public float getCurrentx(){
		return currentx;
	}
	public void setCurrentx(float currentx){
		this.currentx = currentx;
	}
	public float getCurrenty(){
		return currenty;
	}
	public void setCurrenty(float currenty){
		this.currenty = currenty;
	}
	public int getRotate(){
		return rotate;
	}
	public void setRotate(int rotate){
		this.rotate = rotate;
	}
	public float getScale(){
		return scale;
	}
	public void setScale(float scale){
		this.scale = scale;
	}
	public Long getPicid(){
		return picid;
	}
	public void setPicid(Long picid){
		this.picid = picid;
	}
	public int getBackid(){
		return backid;
	}
	public void setBackid(int backid){
		this.backid = backid;
	}
	public String getTag(){
		if(tag == null){
			tag = "";
		}
		return tag;
	}
	public void setTag(String tag){
		this.tag = tag;
	}
	public String getRhiduke() {
		if(rhiduke==null){
			rhiduke = "";
		}
		return rhiduke;
	}
	/**
	 * Null is first turned into an empty string, which is too short to parse. Longer values are
	 * cut like in setHiduke, filling ry, rm and rd.
	 */
	public void setRhiduke(String rhiduke) {
		if(rhiduke == null){
			rhiduke = "";
		}
		this.rhiduke = rhiduke;
		if(rhiduke.length() > 8) {
			ry = Integer.parseInt(rhiduke.substring(0, 4));
			rm = Integer.parseInt(rhiduke.substring(5, 7));
			rd = Integer.parseInt(rhiduke.substring(8,10));
		}
	}
	public String getChecka() {
		return checka;
	}
	public void setChecka(String checka) {
		this.checka = checka;
	}
	public String getRjikan() {
		if(rjikan==null){
			rjikan = "";
		}
		return rjikan;
	}
	public void setRjikan(String rtime){
		this.rjikan = rtime;
	}
	public String getHusen1(){
		return husen1;
	}
	public void setHusen1(String husen1){
		this.husen1 = husen1;
	}
	public String getHusen2(){
		return husen2;
	}
	public void setHusen2(String husen2){
		this.husen2 = husen2;
	}
	public String getHusen3(){
		return husen3;
	}
	public void setHusen3(String husen3){
		this.husen3 = husen3;
	}
	public String getHusen4(){
		return husen4;
	}
	public void setHusen4(String husen4){
		this.husen4 = husen4;
	}
	public String getHusen5(){
		return husen5;
	}
	public void setHusen5(String husen5){
		this.husen5 = husen5;
	}



	/**
	 * Returns backrowid when it is set and nonzero, otherwise rowid; backrowid 0 with rowid 5
	 * gives 5.
	 */
	public Long getBackrowid(){
		if(backrowid == null || backrowid == 0){
			return rowid;
		}else{
			return backrowid;
		}
	}
	public void setBackrowid(Long backrowid){
		this.backrowid = backrowid;
	}

	public int getFromy(){
		return fromy;
	}
	public void setFromy(int fromy){
		this.fromy = fromy;
	}
	public int getFromm(){
		return fromm;
	}
	public void setFromm(int fromm){
		this.fromm = fromm;
	}
	public int getFromd(){
		return fromd;
	}
	public void setFromd(int fromd){
		this.fromd = fromd;
	}
	public int getRy(){
		return ry;
	}
	public void setRy(int ry){ this.ry = ry; }
	public int getRm(){
		return rm;
	}
	public void setRm(int rm){
		this.rm = rm;
	}
	public int getRd(){
		return rd;
	}
	public void setRd(int rd){
		this.rd = rd;
	}
	public int getToy(){
		return toy;
	}
	public void setToy(int toy){
		this.toy = toy;
	}
	public int getTom(){
		return tom;
	}
	public void setTom(int tom){
		this.tom = tom;
	}
	public int getTod(){
		return tod;
	}
	public void setTod(int tod){
		this.tod = tod;
	}
	public void setTostringLong(boolean istostringLong){
		this.istostringLong = istostringLong;
	}
	/**
	 * Joins hiduke and content through their null-safe getters with no separator, so a fresh Memo
	 * prints as an empty string.
	 */
	@Override
	public String toString() {
		return getHiduke() + getContent();
	}
}
