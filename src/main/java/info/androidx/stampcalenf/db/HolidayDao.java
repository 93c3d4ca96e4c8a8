/*
 * Stores and reads Holiday rows in the holiday table. setValue maps a Holiday to ContentValues for
 * save, and getRecord maps the cursor's current row back to a Holiday for every load and list
 * method. Each public method takes its own handle from the helper and closes it in a finally
 * block, so no handle stays open between calls.
 */
package info.androidx.stampcalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HolidayDao {
	
	private DatabaseOpenHelper helper = null;
	
	public HolidayDao(Context context){
		helper = new DatabaseOpenHelper(context);
	}

	/**
	 * _id is left out, so the same values serve an insert, where SQLite assigns the key, and an
	 * update, where the key goes in the where clause.
	 */
	public  ContentValues setValue(Holiday holidayder){
		ContentValues values = new ContentValues();
		values.put("locale", holidayder.getLocale());
		values.put("content", holidayder.getContent());
		values.put("hiduke", holidayder.getHiduke());
		return values;
	}

	public String getDirectInsert(Holiday holidayder){
		StringBuilder sb = new StringBuilder();
		sb.append("insert into holiday(");
		sb.append("_id,");
		sb.append("locale,");
		sb.append("content,");
		sb.append("hiduke,");
		sb.append(") VALUES (");
		sb.append(holidayder.getRowid() +",");
		sb.append("'"+ holidayder.getLocale() +"',");
		sb.append("'"+ holidayder.getContent() +"',");
		sb.append("'"+ holidayder.getHiduke() +"',");
		sb.append(")");
		return "insert into holidayder (_id,title) values (99,'aaa')";
	}
	
	
	/**
	 * A null rowid means a new row: insert returns the new key, or -1 on failure, and then
	 * load(-1) finds nothing and null is returned. Otherwise the row with that _id is updated, and
	 * if no such row exists the reload also yields null.
	 */
	public Holiday save(Holiday holidayder){
		SQLiteDatabase db = helper.getWritableDatabase();
		try{
			ContentValues values = setValue(holidayder);
			Long id = holidayder.getRowid();
			if(id == null){
				id = db.insert("holiday", null, values);
			}else{
				db.update("holiday", values, "_id=?", new String[]{String.valueOf(id)});
			}
			return load(id);
		}finally{
			db.close();
		}
	}
	
	/**
	 * For an unsaved Holiday the null rowid becomes the text null through String.valueOf, so no
	 * row matches and nothing is deleted.
	 */
	public void delete(Holiday holidayder){
		SQLiteDatabase db = helper.getWritableDatabase();
		try{
			db.delete("holiday", "_id=?", new String[]{String.valueOf(holidayder.getRowid())});
		}finally{
			db.close();
		}
	}
	
	/**
	 * Returns null, not an empty Holiday, when no row has that _id.
	 */
	public Holiday load(Long id){
		SQLiteDatabase db = helper.getReadableDatabase();
		Holiday ret = null;
		try{
			Cursor cursor=db.query("holiday", null, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
			cursor.moveToFirst();
			if(cursor.isAfterLast()==false){
				ret = getRecord(cursor);
			}
			cursor.close();
		}finally{
			db.close();
		}
		return ret;
	}
	
	/**
	 * The loop breaks after one pass, so only the first matching row is used. With no match, or
	 * when the query throws and the error is only logged, a default Holiday is returned instead of
	 * null.
	 */
	public Holiday load(String cond, String[] cndk) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Holiday record =new Holiday();
		try{
			Cursor cursor=db.query("holiday", null, cond, cndk, null, null, null);	
			cursor.moveToFirst();
			while(cursor.isAfterLast()==false){
				record = getRecord(cursor);
				break;
			}
			cursor.close();		
		}catch (Exception e){
			Log.e("error -- ",e.toString(),e);
		}finally{
			db.close();
		}
	    return record;
	}
	
	/**
	 * Rows come back ordered by _id; unlike the filtered variants, query errors are not caught
	 * here and reach the caller.
	 */
	public List<Holiday> list(){
		SQLiteDatabase db = helper.getReadableDatabase();
		List<Holiday> ret = new ArrayList<Holiday>();
		try{
			Cursor cursor=db.query("holiday", null, null, null, null, null, "_id");
			cursor.moveToFirst();
			while(cursor.isAfterLast()==false){	
				ret.add(getRecord(cursor));
				cursor.moveToNext();
			}
			cursor.close();
		}finally{
			db.close();
		}
		return ret;
	}
	
	public List<Holiday> list(String cond, String[] cndk) {
		
		
	    SQLiteDatabase db = helper.getReadableDatabase();
	    List<Holiday> list=new ArrayList<Holiday>();
	    String sort = "hiduke";
	   
	    try{ 
			Cursor cursor=db.query("holiday", null, cond, cndk, null, null, sort);	
					      
			cursor.moveToFirst();
			while(cursor.isAfterLast()==false){				
				list.add(getRecord(cursor));
				cursor.moveToNext();
			}
	      
		    cursor.close();
		    
	    }catch(Exception e){
	    	Log.e("error -- ",e.toString(),e);
	    	
	    }finally{
		    db.close();
	    }
	    
	    return list;
	}
	
	
	/**
	 * asce is used as the whole ORDER BY clause, so it may carry a direction such as hiduke desc;
	 * null falls back to hiduke. On error the rows read so far are returned.
	 */
	public List<Holiday> list(String cond, String[] cndk,String asce) {
		
		
	    SQLiteDatabase db = helper.getReadableDatabase();
	    List<Holiday> list=new ArrayList<Holiday>();
	    String sort = "hiduke";
	    if(asce!=null){
	    	sort = asce;
	    }
	   
	    try{ 
			Cursor cursor=db.query("holiday", null, cond, cndk, null, null, sort);	
					      
			cursor.moveToFirst();
			while(cursor.isAfterLast()==false){				
				list.add(getRecord(cursor));
				cursor.moveToNext();
			}
	      
		    cursor.close();
		    
	    }catch(Exception e){
	    	Log.e("error -- ",e.toString(),e);
	    	
	    }finally{
		    db.close();
	    }
	    
	    return list;
	}
	
	
	/**
	 * Columns are read by position, so this expects the table order _id, locale, hiduke, content
	 * from the query's null projection; another column order would fill the wrong fields.
	 */
	private Holiday getRecord(Cursor cursor) {
		Holiday record =new Holiday();
		record.setRowid(cursor.getLong(0));
		record.setLocale(cursor.getString(1));
		record.setHiduke(cursor.getString(2));
		record.setContent(cursor.getString(3));
		return record;
	}
	
}
