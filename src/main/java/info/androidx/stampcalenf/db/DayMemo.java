/*
 * Holds one daymemo row in memory as a plain bean, along with the column name constants that
 * DatabaseOpenHelper and DayMemoDao use. The setters for the date string also split it into the
 * numeric from year, month and day fields. Several getters turn a stored null into an empty
 * string, so callers and the DAO's ContentValues mostly see "" rather than null. toString has a
 * short and a long form, chosen by setTostringLong.
 */
package info.androidx.stampcalenf.db;

public class DayMemo {
	public static final String TABLE_NAME = "daymemo";// テーブル名

	/**
	 * DayMemoDao uses the COLUMN_X forms. DatabaseOpenHelper builds the table from a mix of both
	 * forms. Where a pair differs (id, hiduke, check), only the COLUMN_X value is a real column
	 * name.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ID_NAME = "calenid";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_TITLE_NAME = "title";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_CONTENT_NAME = "content";
	public static final String COLUMN_HIDUKE = "hiduke";
	public static final String COLUMN_HIDUKE_NAME = "date";
	public static final String COLUMN_CHECK = "checka";
	public static final String COLUMN_CHECK_NAME = "check";
	public static final String COLUMN_MARK = "mark";
	public static final String COLUMN_MARK_NAME = "mark";
	public static final String COLUMN_MARK2 = "mark2";
	public static final String COLUMN_MARK2_NAME = "mark2";
	public static final String COLUMN_MARKID = "markid";
	public static final String COLUMN_MARKID_NAME = "markid";
	public static final String COLUMN_MARK2ID = "mark2id";
	public static final String COLUMN_MARK2ID_NAME = "mark2id";

	/**
	 * A null rowid means the row has not been stored yet. DayMemoDao.save inserts when it is null
	 * and updates the row with this id otherwise.
	 */
	private Long rowid = null;
	private String title = null;
	private String content = null;
	private String hiduke = null;
	private String checka = null;
	private String mark = null;
	private String mark2 = null;
	private String markid = null;
	private String mark2id = null;
	private String extetion = null;
	/**
	 * The from fields are filled only from hiduke by setHiduke or by their own setters. The to
	 * fields change only through their setters. ini sets all six to 0.
	 */
	private int fromy, fromm, fromd;
	private int toy, tom, tod;
	/**
	 * Selects the toString form and defaults to false. ini does not reset it.
	 */
	private boolean istostringLong;

	public DayMemo() {
		ini();
	}

	/**
	 * Resets every string field to "" and every date number to 0. It leaves rowid and
	 * istostringLong as they are, so a stored row keeps its id.
	 */
	public void ini() {
		this.title = "";
		this.content = "";
		this.hiduke = "";
		this.checka = "";
		this.mark = "";
		this.mark2 = "";
		this.markid = "";
		this.mark2id = "";
		this.extetion = "";
		fromy = fromm = fromd = 0;
		toy = tom = tod = 0;
	}

	public void setTostringLong(boolean isTitlelong) {
		this.istostringLong = isTitlelong;
	}

	public Long getRowid() {
		return rowid;
	}

	public void setRowid(Long rowid) {
		this.rowid = rowid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Like the mark, mark2, markid and mark2id getters, this replaces a null with "" and keeps it.
	 * getTitle and getChecka return null unchanged.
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
			hiduke = "";
		}
		return hiduke;
	}

	/**
	 * For a string longer than 8 characters, it reads fixed positions as yyyy-mm-dd. For example,
	 * "2015-03-07" gives substrings "2015", "03" and "07", so fromy = 2015, fromm = 3 and fromd =
	 * 7. Shorter strings are stored without touching the from fields.
	 */
	public void setHiduke(String hiduke) {
		this.hiduke = hiduke;
		// 1901-01-01
		if (hiduke.length() > 8) {
			String yyyy = hiduke.substring(0, 4);
			String mm = hiduke.substring(5, 7);
			String dd = hiduke.substring(8, 10);
			this.fromy = Integer.parseInt(yyyy);
			this.fromm = Integer.parseInt(mm);
			this.fromd = Integer.parseInt(dd);
		}
	}

	public String getChecka() {
		return checka;
	}

	public void setChecka(String checka) {
		this.checka = checka;
	}

	public String getMark() {
		if (this.mark == null) {
			this.mark = "";
		}
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getMark2() {
		if (this.mark2 == null) {
			this.mark2 = "";
		}
		return mark2;
	}

	public void setMark2(String mark2) {
		this.mark2 = mark2;
	}

	public String getMarkid() {
		if (this.markid == null) {
			this.markid = "";
		}
		return markid;
	}

	public void setMarkid(String markid) {
		this.markid = markid;
	}

	public String getMark2id() {
		if (this.mark2id == null) {
			this.mark2id = "";
		}
		return mark2id;
	}

	public void setMark2id(String mark2id) {
		this.mark2id = mark2id;
	}

	public String getExtetion() {
		return extetion;
	}

	public void setExtetion(String extetion) {
		this.extetion = extetion;
	}

	public int getFromy() {
		return fromy;
	}

	public void setFromy(int fromy) {
		this.fromy = fromy;
	}

	public int getFromm() {
		return fromm;
	}

	public void setFromm(int fromm) {
		this.fromm = fromm;
	}

	public int getFromd() {
		return fromd;
	}

	public void setFromd(int fromd) {
		this.fromd = fromd;
	}

	public int getToy() {
		return toy;
	}

	public void setToy(int toy) {
		this.toy = toy;
	}

	public int getTom() {
		return tom;
	}

	public void setTom(int tom) {
		this.tom = tom;
	}

	public int getTod() {
		return tod;
	}

	public void setTod(int tod) {
		this.tod = tod;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();

		// The long form joins the parts with no separator. For example, title "A", content "B" and
		// hiduke "2015-03-07" give "AB2015-03-07".
		if (istostringLong) {
			sb.append(getTitle());
			sb.append(getContent());
			sb.append(getHiduke());
		} else {
			sb.append(getTitle());
		}

		return sb.toString();
	}

}
