/*
 * Stores and reads Iconhistory rows in the iconhistory table. setValue maps an Iconhistory to
 * ContentValues for save, and getRecord maps the cursor's current row back for every load and list
 * method. Each public method takes a fresh handle from the helper and closes it in a finally
 * block, so no handle is held between calls.
 */
package info.androidx.stampcalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IconhistoryDao {
	
	private DatabaseOpenHelper helper = null;
	
	public IconhistoryDao(Context context){
		helper = new DatabaseOpenHelper(context);
	}

	/**
	 * _id is left out so the same values work for an insert, where SQLite assigns the key, and for
	 * an update keyed by the where clause; the null-safe getters keep nulls out of the row.
	 */
	public  ContentValues setValue(Iconhistory iconhistoryder){
		ContentValues values = new ContentValues();
		values.put("markid", iconhistoryder.getMarkid());
		values.put("hidukei", iconhistoryder.getHidukei());
		values.put("mode", iconhistoryder.getMode());
		return values;
	}

	public String getDirectInsert(Iconhistory iconhistoryder){
		StringBuilder sb = new StringBuilder();
		sb.append("insert into iconhistory(");
		sb.append("_id,");
		sb.append("markid,");
		sb.append("hidukei,");
		sb.append(") VALUES (");
		sb.append(iconhistoryder.getRowid() +",");
		sb.append("'"+ iconhistoryder.getMarkid() +"',");
		sb.append("'"+ iconhistoryder.getHidukei() +"',");
		sb.append(")");
		return "insert into iconhistoryder (_id,title) values (99,'aaa')";
	}
	
	
	/**
	 * A null rowid inserts a new row; insert returns the new key or -1 on failure, and load(-1)
	 * then returns null. Otherwise the row with that _id is updated, and the reload returns null
	 * if no such row exists.
	 */
	public Iconhistory save(Iconhistory iconhistoryder){
		SQLiteDatabase db = helper.getWritableDatabase();
		try{
			ContentValues values = setValue(iconhistoryder);
			Long id = iconhistoryder.getRowid();
			if(id == null){
				id = db.insert("iconhistory", null, values);
			}else{
				db.update("iconhistory", values, "_id=?", new String[]{String.valueOf(id)});
			}
			return load(id);
		}finally{
			db.close();
		}
	}
	
	/**
	 * A null rowid is turned into the text null by String.valueOf, which matches no _id, so an
	 * unsaved object deletes nothing.
	 */
	public void delete(Iconhistory iconhistoryder){
		SQLiteDatabase db = helper.getWritableDatabase();
		try{
			db.delete("iconhistory", "_id=?", new String[]{String.valueOf(iconhistoryder.getRowid())});
		}finally{
			db.close();
		}
	}
	
	/**
	 * Returns null when no row has that _id.
	 */
	public Iconhistory load(Long id){
		SQLiteDatabase db = helper.getReadableDatabase();
		Iconhistory ret = null;
		try{
			Cursor cursor=db.query("iconhistory", null, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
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
	 * Only the first matching row is taken, because the loop breaks after one pass. With no match,
	 * or when the query throws and the error is only logged, a default Iconhistory with hidukei -1
	 * is returned instead of null.
	 */
	public Iconhistory load(String cond, String[] cndk) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Iconhistory record =new Iconhistory();
		try{
			Cursor cursor=db.query("iconhistory", null, cond, cndk, null, null, null);	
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
	 * Ordered by _id; query errors are not caught here and reach the caller.
	 */
	public List<Iconhistory> list(){
		SQLiteDatabase db = helper.getReadableDatabase();
		List<Iconhistory> ret = new ArrayList<Iconhistory>();
		try{
			Cursor cursor=db.query("iconhistory", null, null, null, null, null, "_id");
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
	
	/**
	 * Sorted by hidukei; on an exception the error is logged and the rows gathered so far are
	 * returned.
	 */
	public List<Iconhistory> list(String cond, String[] cndk) {
		
		
	    SQLiteDatabase db = helper.getReadableDatabase();
	    List<Iconhistory> list=new ArrayList<Iconhistory>();
	    String sort = "hidukei";
	   
	    try{ 
			Cursor cursor=db.query("iconhistory", null, cond, cndk, null, null, sort);	
					      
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
	 * asce is used as the whole ORDER BY clause and may carry a direction such as hidukei desc;
	 * null keeps the hidukei default.
	 */
	public List<Iconhistory> list(String cond, String[] cndk,String asce) {
		
		
	    SQLiteDatabase db = helper.getReadableDatabase();
	    List<Iconhistory> list=new ArrayList<Iconhistory>();
	    String sort = "hidukei";
	    if(asce!=null){
	    	sort = asce;
	    }
	   
	    try{ 
			Cursor cursor=db.query("iconhistory", null, cond, cndk, null, null, sort);	
					      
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
	 * Reads columns by position, so this expects the table order _id, markid, hidukei, mode from
	 * the query's null projection.
	 */
	private Iconhistory getRecord(Cursor cursor) {
		Iconhistory record =new Iconhistory();
		record.setRowid(cursor.getLong(0));
		record.setMarkid(cursor.getString(1));
		record.setHidukei(cursor.getLong(2));
		record.setMode(cursor.getString(3));
		return record;
	}
	
}
