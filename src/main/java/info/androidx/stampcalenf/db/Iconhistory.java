/*
 * Holds one row of the iconhistory table (key, markid, hidukei, mode) plus its column-name
 * constants. The constructor runs ini, so a new object has empty strings and hidukei -1, while
 * rowid stays null until the row is saved or loaded.
 */
package info.androidx.stampcalenf.db;

import java.io.Serializable;

public class Iconhistory implements Serializable {
	
	public static final String TABLE_NAME = "iconhistory";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ID_NAME = "calenid";

	public static final String COLUMN_MARKID = "markid";
	public static final String COLUMN_MARKID_NAME = "markid";

	public static final String COLUMN_HIDUKEI = "hidukei";
	public static final String COLUMN_HIDUKEI_NAME = "datei";

	//mode (String)(0) M iconhistory: mode
	public static final String COLUMN_MODE = "mode";
	public static final String COLUMN_MODE_NAME = "mode";

	
	private Long rowid = null; //(0)ユニークキー
	private String markid = null;
	private Long hidukei = -1L;
	private String mode = null;
	public Iconhistory(){
		ini();
	}
	
	public void ini(){
		markid = "";
		hidukei = -1L;
		mode = ""; 		
	}
	
	public Long getRowid() {
		return rowid;
	}
	public void setRowid(Long rowid) {
		this.rowid = rowid;
	}
	
	public String getMarkid(){
		if(markid == null){
			markid = "";
		}
		return markid;
	}
	public void setMarkid(String markid){
		this.markid = markid;
	}

	/**
	 * Returns a primitive long, so a null passed to setHidukei becomes -1 here instead of failing
	 * on unboxing.
	 */
	public long getHidukei(){
		if(hidukei == null){
			hidukei = -1L;
		}		
		return hidukei;
	}
	public void setHidukei(Long hidukei){
		this.hidukei = hidukei;
	}

	public String getMode(){
		if(mode == null){
			mode = "";
		}		
		return mode;
	}
	public void setMode(String mode){
		this.mode = mode;
	}

	
	
	
	
	/**
	 * Joins markid and hidukei with no separator; markid a with hidukei -1 gives a-1.
	 */
	@Override
	public String toString() {
		return getMarkid()+ String.valueOf(getHidukei());
	}
}
