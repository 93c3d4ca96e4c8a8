/*
 * Holds one holiday table row, keyed by locale and date string, together with the table and column
 * names that DatabaseOpenHelper uses to create the table. It is Serializable, so instances can be
 * passed whole between components.
 */
package info.androidx.stampcalenf.db;

import java.io.Serializable;

public class Holiday implements Serializable {
	public static final String TABLE_NAME = "holiday";// テーブル名

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ID_NAME = "calenid";
	public static final String COLUMN_LOCALE = "locale";
	public static final String COLUMN_LOCALE_NAME = "locale";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_CONTENT_NAME = "content";
	public static final String COLUMN_HIDUKE = "hiduke";
	public static final String COLUMN_HIDUKE_NAME = "date";

	private Long rowid = null;
	private String locale = null;
	private String content = null;
	private String hiduke = null;

	public Holiday() {
		ini();
	}

	/**
	 * Sets the three strings to "" and leaves rowid as it is.
	 */
	public void ini() {
		this.locale = "";
		this.content = "";
		this.hiduke = "";
	}

	public Long getRowid() {
		return rowid;
	}

	public void setRowid(Long rowid) {
		this.rowid = rowid;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	/**
	 * getContent and getHiduke replace a null with "" and keep it, while getLocale returns null
	 * unchanged. Unlike DayMemo, setHiduke here only stores the string.
	 */
	public String getContent() {

		if (this.content == null) {
			this.content = "";
		}
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHiduke() {

		if (this.hiduke == null) {
			this.hiduke = "";
		}
		return this.hiduke;
	}

	public void setHiduke(String hiduke) {
		this.hiduke = hiduke;
	}

	/**
	 * Joins locale, content and hiduke with no separator. For example, "ja", "X" and "2015-01-01"
	 * give "jaX2015-01-01".
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();

		sb.append(getLocale());
		sb.append(getContent());
		sb.append(getHiduke());

		return sb.toString();
	}

}
