/*
 * Keeps the app's local SQLite store of five tables: scrap folders, the poems scrapped into them,
 * reading content, its sub-content items, and authors. Methods here create, check, insert, list,
 * rename and delete rows. onCreate builds every table and seeds a default scrap folder, and
 * onUpgrade reruns that build once, guarded by a version marker kept in app settings. Each public
 * data method opens its own handle from the helper and closes it in a finally block, so an add
 * method runs its existence check, which closes its handle, before it opens a writable one. Most
 * failures are logged and turned into -1, false, an empty string or an empty collection instead of
 * being thrown.
 */
package com.talvolin.app.sisunapp.Common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talvolin.app.sisunapp.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SisunDB extends SQLiteOpenHelper {
    private static final String TAG = "SisunDB";
    private final static String DATABASE_NAME = "SisunDB.db";

    /**
     * Each folder's numindex is the value that scrap poem rows store in their scrapid column;
     * delScrapFolder relies on that link to remove a folder's poems with it.
     */
    private static final String TABLE_NAME_SCRAP_FOLDER="SCRAP_FOLDER_LIST"; 	    //스크랩 폴더 리스트

    private static final String TABLE_NAME_SCRAP_POEM="SCRAP_POEM_LIST";        	//스크랩 작품 리스트

    private static final String TABLE_NAME_CONTENTINFO = "tblCONTENT";              //시선강독 content
    private static final String TABLE_NAME_SUBCONTENTINFO = "tblSUBCONTENT";  		//시선강독 subcontent

    private static final String TABLE_NAME_AUTHOR="tblAuthor";                  //작가

    /**
     * Held for two things: the string resource that names the default scrap folder, and the
     * settings key that onUpgrade reads and writes.
     */
    private Context m_context = null;

    //생성자
    public SisunDB(Context context, SQLiteDatabase.CursorFactory factory, int version) {
        // The file name is fixed, while the caller supplies the version; SQLiteOpenHelper calls
        // onUpgrade when that version is higher than the one stored in the database file.
        super(context, DATABASE_NAME, factory, version);
        m_context = context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 테이블을 생성하는 부분
        createDB(db,TABLE_NAME_SCRAP_FOLDER);
        createDB(db,TABLE_NAME_SCRAP_POEM);
        createDB(db,TABLE_NAME_CONTENTINFO);
        createDB(db,TABLE_NAME_SUBCONTENTINFO);
        createDB(db,TABLE_NAME_AUTHOR);
        // Runs only after the folder table exists, and uses the same db handle, so the default
        // folder row lands in the newly built table.
        setDefaultLabel(db);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // 저장된 DB 버전이 3이 아니면 테이블 생성 후 버전 저장
        String lv_curversion = CommonUtil.getEnv(m_context, "DBVERSIONKEY", "0");
        // The stored marker is compared as text, so any value other than "3", including the
        // fallback "0" on a first upgrade, leads to a rebuild.
        if (lv_curversion.compareTo(String.valueOf(3)) != 0) {
            // Reruns the whole build: CREATE TABLE on a table that already exists throws inside
            // createDB and is discarded there, so only missing tables are added and existing rows
            // stay. setDefaultLabel then adds the default folder only if no matching name is
            // found.
            onCreate(db);
            // Written after the rebuild so later upgrades with the marker already at "3" skip it.
            CommonUtil.putEnv(m_context, "DBVERSIONKEY",String.valueOf(3));
        }
    }

    //테이블 생성 함수
    public void createDB(SQLiteDatabase db, String tblname){
        // Every exception, including "table already exists", is discarded without logging; callers
        // cannot tell whether a table was created. A name matching none of the five constants does
        // nothing.
        try {
            if(tblname.equals(TABLE_NAME_SCRAP_FOLDER)==true) {
                db.execSQL(new StringBuffer("")
                        .append("	CREATE TABLE " + TABLE_NAME_SCRAP_FOLDER + "(	            ")
                        .append("		numindex INTEGER PRIMARY KEY AUTOINCREMENT, 			")
                        .append("		scrapname	            VARCHAR(255),		            ")
                        .append("		str1                    VARCHAR(255),   	        ")
                        .append("		str2                    VARCHAR(255),		        ")
                        .append("		n1                      INTEGER,	    	            ")
                        .append("		n2                      INTEGER		                ")
                        .append("	)											            ")
                        .toString());
            }else if(tblname.equals(TABLE_NAME_SCRAP_POEM)==true) {
                // Besides the folder link in scrapid, each scrap row copies the titles, author,
                // publisher and date, so the scrap lists can be shown from this table alone.
                db.execSQL(new StringBuffer("")
                        .append("	CREATE TABLE " + TABLE_NAME_SCRAP_POEM + "(	            ")
                        .append("		numindex INTEGER PRIMARY KEY AUTOINCREMENT, 			")
                        .append("		scrapid		            INTEGER,               			")
                        .append("		content_id	            INTEGER,			            ")
                        .append("		subcontent_id           INTEGER,			            ")
                        .append("		content_title	        VARCHAR(255),       		    ")
                        .append("		subcontent_title        VARCHAR(255),       		    ")
                        .append("		content_author	        VARCHAR(255),       		    ")
                        .append("		content_publisher	    VARCHAR(255),       		    ")
                        .append("		content_publish_date	VARCHAR(255),       		    ")
                        .append("		str1                    VARCHAR(255),			   		")
                        .append("		str2                    VARCHAR(255),			   		")
                        .append("		n1                      INTEGER,		       			")
                        .append("		n2                      INTEGER				        ")
                        .append("	)														    ")
                        .toString());
            }else if(tblname.equals(TABLE_NAME_CONTENTINFO)==true) {
                // content_id is supplied by the caller rather than generated, and is the key that
                // addContent checks before inserting.
                db.execSQL(new StringBuffer("")
                        .append("	CREATE TABLE " + tblname + "(		            ")
                        .append("		content_id          int       PRIMARY KEY NOT NULL,")
                        .append("		content_subject     VARCHAR(255) not null,	")
                        .append("		content_author      VARCHAR(100),	                ")
                        .append("		content_publishdate VARCHAR(20),	              ")
                        .append("		content_seriesnum   Int,	     ")
                        .append("		content_publisher varchar(255)      ")
                        .append("	)															            ")
                        .toString());
            }else if(tblname.equals(TABLE_NAME_SUBCONTENTINFO)==true) {
                // The key is the pair, so the same subcontent_id may appear under several
                // content_id values; every lookup here passes both ids.
                db.execSQL(new StringBuffer("")
                        .append("	CREATE TABLE " + tblname + "(		            ")
                        .append("		subcontent_id       int NOT NULL,        	")
                        .append("		content_id          int NOT NULL,               ")
                        .append("     subcontent_subject  VARCHAR(255) NOT NULL,")
                        .append("	    subcontent_content   TEXT,               ")
                        .append("		PRIMARY KEY (subcontent_id,content_id)	")
                        .append("	)									            ")
                        .toString());
            }else if(tblname.equals(TABLE_NAME_AUTHOR)==true) {
                db.execSQL(new StringBuffer("")
                        .append("	CREATE TABLE " + tblname + "(		        ")
                        .append("		author_id               PRIMARY KEY NOT NULL,   ")
                        .append("		author_info		            TEXT,		        ")
                        .append("		str1                    VARCHAR(255),		    ")
                        .append("		str2                    VARCHAR(255),		    ")
                        .append("		n1                      INTEGER,		       	")
                        .append("		n2                      INTEGER				    ")
                        .append("	)														")
                        .toString());
            }
        }catch(Exception e) {}
    }

    //시선강독 content 체크
    public boolean isContentExist(long pIndex){
        // Opens a handle for this single check and closes it in finally, so the caller may open
        // its own handle right after.
        SQLiteDatabase db = getReadableDatabase();
        boolean retexist = false;
        try {
            // The long id is joined into the SQL as a number; any row with that content_id counts
            // as present.
            Cursor record = db.rawQuery("Select * FROM " + TABLE_NAME_CONTENTINFO + " Where "
                    + " content_id = " + pIndex    , null);

            // moveToFirst returns false on an empty result, so retexist stays false when no row
            // matches.
            if (record != null && record.moveToFirst()) {
                retexist = true;
            }
            if (record != null) {
                record.close();
            }
        } catch (Exception e) {
            // Any query failure is logged and the method reports false, which addContent reads as
            // "not present" and follows with an insert.
            Log.d(TAG, "EXDB: " + e.getMessage());
        } finally {
            if(db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    Log.d(TAG, "EXDB22: " + e.getMessage());
                }
            }
        }
        return retexist;
    }
    //시선강독 content 추가
    public long addContent(long pIndex, String cSubject, String cAuthor, String cPublishdate,String cPublisher,int cSeriesnum){
        long retindex = -1;
        // The existence check opens and closes its own handle before the writable one is opened.
        // If the id is already stored, nothing is written and -1 is returned, the same value a
        // failed insert gives.
        if(isContentExist(pIndex) == false) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("content_id", pIndex);
                values.put("content_subject", cSubject);
                values.put("content_author", cAuthor);
                values.put("content_publishdate", cPublishdate);
                values.put("content_publisher",cPublisher);
                values.put("content_seriesnum", cSeriesnum);

                // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for
                // example on a duplicate content_id or a null subject.
                retindex = db.insert(TABLE_NAME_CONTENTINFO, null, values);
            } catch (Exception e) {
                Log.d(TAG, "EXDB: " + e.getMessage());
            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                        Log.d(TAG, "EXDB22: " + e.getMessage());
                    }
                }
            }
        }
        return retindex;
    }
    //시선강독 subcontent 체크
    public boolean isSubContentExist(long content_id,long subcontent_id){
        SQLiteDatabase db = getReadableDatabase();
        boolean retexist = false;
        try {
            Cursor record = db.rawQuery("Select * FROM " + TABLE_NAME_SUBCONTENTINFO + " Where "
                    + " subcontent_id = " + subcontent_id  + " AND content_id = " + content_id   , null);

            if (record != null && record.moveToFirst()) {
                retexist = true;
            }
            if (record != null) {
                record.close();
            }
        } catch (Exception e) {
            Log.d(TAG, "EXDB: " + e.getMessage());
        } finally {
            if(db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    Log.d(TAG, "EXDB22: " + e.getMessage());
                }
            }
        }
        return retexist;
    }

    //시선강독 subcontent 추가
    public long addSubContent(long content_id,long subcontent_id, String subcontent_subject, String subcontent_content){
        long retindex = -1;
        // Same flow as addContent: -1 both when the pair already exists and when the insert fails,
        // otherwise the new row id.
        if(isSubContentExist(content_id,subcontent_id) == false) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("subcontent_id", subcontent_id);
                values.put("content_id", content_id);
                values.put("subcontent_subject", subcontent_subject);
                values.put("subcontent_content", subcontent_content);
                retindex = db.insert(TABLE_NAME_SUBCONTENTINFO, null, values);
            } catch (Exception e) {
                Log.d(TAG, "EXDB: " + e.getMessage());
            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                        Log.d(TAG, "EXDB22: " + e.getMessage());
                    }
                }
            }
        }
        return retindex;
    }

    //시선강독 Content 리셋
    public int delContentAll() {
        int delrow = -1;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // delete with a null where clause removes every row and returns the number removed; 0
            // on an empty table, -1 only if an exception occurs first.
            delrow = db.delete(TABLE_NAME_CONTENTINFO, null, null);
            // Closes through the helper; the finally block then closes the same handle again, and
            // any exception from that second close is logged, not thrown.
            close();
        }catch(Exception e) {
            Log.d(TAG, "EXDB: " + e.getMessage());
        }finally{
            if(db!=null){
                try{
                    db.close();
                }catch(Exception e){
                    Log.d(TAG, "EXDB22: " + e.getMessage());
                }
            }
        }
        return delrow;
    }
    //시선강독 subContent 리셋
    public int delSubContentAll() {
        int delrow = -1;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // Same pattern as delContentAll, on the sub-content table; content rows are left
            // untouched.
            delrow = db.delete(TABLE_NAME_SUBCONTENTINFO, null, null);
            close();
        }catch(Exception e) {
            Log.d(TAG, "EXDB: " + e.getMessage());
        }finally{
            if(db!=null){
                try{
                    db.close();
                }catch(Exception e){
                    Log.d(TAG, "EXDB22: " + e.getMessage());
                }
            }
        }
        return delrow;
    }
    //시선강독 content 내용 가져오기
    public Map<String,Object> getContentAndSubContentInfo(long content_id,long subcontent_id){
        SQLiteDatabase db = getReadableDatabase();
        Map<String,Object> retmap = new LinkedHashMap<String,Object>();
        try {
            String sql = new StringBuilder().append("Select a.content_subject AS content_subject, a.content_author AS content_author, a.content_publishdate AS content_publishdate, a.content_publisher AS content_publisher, ")
                    .append("a.content_seriesnum AS content_seriesnum, b.subcontent_subject AS subcontent_subject, b.subcontent_content AS subcontent_content")
                    .append(" FROM " + TABLE_NAME_CONTENTINFO + " a Inner Join " + TABLE_NAME_SUBCONTENTINFO + " b on a.content_id = b.content_id and b.subcontent_id = " + subcontent_id)
                    .append(" Where b.content_id = " + content_id + "")
                    .toString();
            Log.d(TAG,sql);
            Cursor cursor = db.rawQuery(sql, null);
            // With no matching content plus sub-content pair, the map comes back empty rather than
            // holding null values; callers should check for missing keys.
            if (cursor != null && cursor.moveToFirst()) {
                retmap.put("content_subject",cursor.getString(cursor.getColumnIndex("content_subject")));
                retmap.put("content_author",cursor.getString(cursor.getColumnIndex("content_author")));
                retmap.put("content_publishdate",cursor.getString(cursor.getColumnIndex("content_publishdate")));
                retmap.put("content_publisher",cursor.getString(cursor.getColumnIndex("content_publisher")));
                // Read with getString, so the integer series number arrives as text, for example
                // "3"; a SQL NULL gives a null value under the key.
                retmap.put("content_seriesnum",cursor.getString(cursor.getColumnIndex("content_seriesnum")));
                retmap.put("subcontent_subject",cursor.getString(cursor.getColumnIndex("subcontent_subject")));
                retmap.put("subcontent_content",cursor.getString(cursor.getColumnIndex("subcontent_content")));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.d(TAG, "EXDB: " + e.getMessage());
        } finally {
            if(db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    Log.d(TAG, "EXDB22: " + e.getMessage());
                }
            }
        }
        return retmap;
    }

    //시선강독 content 타이틀 가져오기
    public String getContentTitle(long ncontent_index){
        // Stays "" when the id is not stored or the query fails, so an empty title also stands for
        // "not found".
        String tblTitle = "";
        SQLiteDatabase db = getReadableDatabase();
        Map<String,Object> retmap = new LinkedHashMap<String,Object>();
        try {
            Cursor cursor = db.rawQuery("Select content_subject FROM " + TABLE_NAME_CONTENTINFO + " Where "
                    + "content_id = " + ncontent_index, null);
            if (cursor != null && cursor.moveToFirst()) {
                tblTitle = cursor.getString(cursor.getColumnIndex("content_subject"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.d(TAG, "EXDB: " + e.getMessage());
        } finally {
            if(db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    Log.d(TAG, "EXDB22: " + e.getMessage());
                }
            }
        }
        return tblTitle;
    }
    //시선강독 content 내용 가져오기
    public Map<String,Object> getContentInfo(long ncontent_index){
        SQLiteDatabase db = getReadableDatabase();
        Map<String,Object> retmap = new LinkedHashMap<String,Object>();
        try {
            // Reads five named columns of one row; the map is empty when the id is absent.
            Cursor cursor = db.rawQuery("Select content_subject, content_author, content_publishdate, content_publisher, content_seriesnum FROM " + TABLE_NAME_CONTENTINFO + " Where "
                    + "content_id = " + ncontent_index, null);
            if (cursor != null && cursor.moveToFirst()) {
                retmap.put("content_subject",cursor.getString(cursor.getColumnIndex("content_subject")));
                retmap.put("content_author",cursor.getString(cursor.getColumnIndex("content_author")));
                retmap.put("content_publishdate",cursor.getString(cursor.getColumnIndex("content_publishdate")));
                retmap.put("content_publisher", cursor.getString(cursor.getColumnIndex("content_publisher")));
                retmap.put("content_seriesnum", cursor.getString(cursor.getColumnIndex("content_seriesnum")));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.d(TAG, "EXDB: " + e.getMessage());
        } finally {
            if(db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    Log.d(TAG, "EXDB22: " + e.getMessage());
                }
            }
        }
        return retmap;
    }
    //시선강독 리스트 가져오기
    public List<Map<String,Object>> getContent(){
        // Returns one map per content row, keyed by column name in table order, with every value
        // read as a String; an empty table or a failed query gives an empty list.
        List<Map<String,Object>> retlist = new ArrayList<Map<String,Object>>();
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            Cursor cursor = db.rawQuery("Select * FROM " + TABLE_NAME_CONTENTINFO, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Map<String,Object> item = new LinkedHashMap<String,Object>();
                    int colCnt = cursor.getColumnCount();
                    for (int i = 0; i < colCnt; i++) {
                        // getString on integer columns returns their text, so content_id 12 is
                        // stored in the map as "12".
                        item.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    retlist.add(item);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.d(TAG, "EXDB: " + e.getMessage());
        } finally {
            if(db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    Log.d(TAG, "EXDB22: " + e.getMessage());
                }
            }
        }
        return retlist;
    }
    //시선강독 subContent 리스트 가져오기
    public List<Map<String,Object>> getSubContent(){
        List<Map<String,Object>> retlist = new ArrayList<Map<String,Object>>();
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            Cursor cursor = db.rawQuery("Select * FROM " + TABLE_NAME_SUBCONTENTINFO, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Map<String,Object> item = new LinkedHashMap<String,Object>();
                    int colCnt = cursor.getColumnCount();
                    for (int i = 0; i < colCnt; i++) {
                        // Same column-by-name copy as getContent, applied to sub-content rows;
                        // subcontent_content text is carried in full.
                        item.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    retlist.add(item);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.d(TAG, "EXDB: " + e.getMessage());
        } finally {
            if(db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    Log.d(TAG, "EXDB22: " + e.getMessage());
                }
            }
        }
        return retlist;
    }

    //DEFAULT LABEL
    public void setDefaultLabel(SQLiteDatabase db) {
        // Works on the handle passed in from onCreate and does not close it; that handle belongs
        // to the helper while it runs onCreate or onUpgrade.
        try {
            boolean retexist = false;
            Cursor record = db.rawQuery("Select * FROM " + TABLE_NAME_SCRAP_FOLDER + " Where "
                    + " scrapname like '" + m_context.getResources().getString(R.string.dialog_default_scarpfolder) + "' "   , null);
            if (record != null && record.moveToFirst()) {
                retexist = true;
            }
            if (record != null) {
                record.close();
            }
            // Inserts only the name; the other folder columns stay NULL, and numindex is assigned
            // by AUTOINCREMENT.
            if(retexist==false) {
                ContentValues values = new ContentValues();
                values.put("scrapname", m_context.getResources().getString(R.string.dialog_default_scarpfolder));
                db.insert(TABLE_NAME_SCRAP_FOLDER, null, values);
            }
        } catch (Exception e) {
            Log.d(TAG, "EXDB: " + e.getMessage());
        }
    }

    //존재하는 스크랩명인지 확인
    public boolean ScrapFolderExist(String foldername){
        SQLiteDatabase db = null;
        boolean retexist = false;
        try {
            db = getReadableDatabase();
            // LIKE is used with an escape character so that % and _ in a folder name match
            // literally. The match still ignores ASCII case, so "Poems" finds "poems".
            Cursor record = db.rawQuery("Select * FROM " + TABLE_NAME_SCRAP_FOLDER + " Where "
                    + " scrapname like ? escape '\\' "   , new String[]{foldername.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")});
            if (record != null && record.moveToFirst()) {
                retexist = true;
            }
            if (record != null) {
                record.close();
            }
        } catch (Exception e) {
            Log.d(TAG, "EXDB: " + e.getMessage());
        } finally {
            if(db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    Log.d(TAG, "EXDB22: " + e.getMessage());
                }
            }
        }
        return retexist;
    }

    
    //스크랩 ADD
    public long addScrapFolder(String strname){
        // Inserts without checking for a duplicate name; ScrapFolderExist is the check available
        // for that.
        long retindex = -1;
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("scrapname", strname);
            // numindex is an INTEGER PRIMARY KEY, an alias for the SQLite rowid, so the returned
            // id is the new folder's numindex, or -1 on failure.
            retindex = db.insert(TABLE_NAME_SCRAP_FOLDER, null, values);
        } catch (Exception e) {
            Log.d(TAG, "EXDB: " + e.getMessage());
        } finally {
            if(db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    Log.d(TAG, "EXDB22: " + e.getMessage());
                }
            }
        }
        return retindex;
    }

    //스크랩한 작품
    public long addScrapPoem(int scrapid,int content_id,int subcontent_id,
                             String content_title,String subcontent_title,String content_author,String content_publisher, String content_publish_date){
        long retindex = -1;
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("scrapid", scrapid);
            values.put("content_id", content_id);
            values.put("subcontent_id", subcontent_id);
            values.put("content_title", content_title);
            values.put("subcontent_title", subcontent_title);
            values.put("content_author", content_author);
            values.put("content_publisher", content_publisher);
            values.put("content_publish_date", content_publish_date);
            // No check for an existing scrap of the same poem in the same folder; getIsScrap can
            // be asked first. The return value is the new row's numindex, or -1.
            retindex = db.insert(TABLE_NAME_SCRAP_POEM, null, values);
        } catch (Exception e) {
            Log.d(TAG, "EXDB: " + e.getMessage());
        } finally {
            if(db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    Log.d(TAG, "EXDB22: " + e.getMessage());
                }
            }
        }
        return retindex;
    }

    //ADD SCRAP END//




    //스크랩 DEL
    public int delScrapFolder(int mIndex) {
        int delrow = -1;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // The folder's poems are deleted first, matched by scrapid equal to the folder's
            // numindex, so no scrap rows are left pointing at a removed folder. This count is
            // overwritten by the next delete.
            delrow = db.delete(TABLE_NAME_SCRAP_POEM, "scrapid="+mIndex, null);
            // Closing and reopening between the two deletes means they run as separate statements;
            // if the second fails, the poems stay deleted.
            close();
            db = getWritableDatabase();
            // The final return value is the number of folder rows removed, 1 or 0; it is -1 if an
            // exception occurs before this delete finishes.
            delrow = db.delete(TABLE_NAME_SCRAP_FOLDER, "numindex="+mIndex, null);
            close();
        }catch(Exception e) {
            Log.d(TAG, "EXDB: " + e.getMessage());
        }finally{
            if(db!=null){
                try{
                    db.close();
                }catch(Exception e){
                    Log.d(TAG, "EXDB22: " + e.getMessage());
                }
            }
        }
        return delrow;
    }

    //스크랩 아이템 DEL
    public int delScrapPoem(int mIndex) {
        int delrow = -1;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // Removes one scrapped poem by its own numindex, not by folder; returns 1, 0 when the
            // index is unknown, or -1 on an exception.
            delrow = db.delete(TABLE_NAME_SCRAP_POEM, "numindex="+mIndex, null);
            close();
        }catch(Exception e) {
            Log.d(TAG, "EXDB: " + e.getMessage());
        }finally{
            if(db!=null){
                try{
                    db.close();
                }catch(Exception e){
                    Log.d(TAG, "EXDB22: " + e.getMessage());
                }
            }
        }
        return delrow;
    }
    //DEL END

    //UPDATE REC
    public int updataScrapFolder(int mIndex,String strname) {
        int delrow = -1;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("scrapname", strname);
            // update returns the number of rows changed, so 0 means no folder has that numindex;
            // the variable holds an update count despite its name.
            delrow = db.update(TABLE_NAME_SCRAP_FOLDER, values, "numindex="+mIndex, null);
            // The handle is closed here and again in finally, where any exception from the second
            // close is logged.
            db.close();
        }catch(Exception e) {
            Log.d(TAG, "EXDB: " + e.getMessage());
        }finally{
            if(db!=null){
                try{
                    db.close();
                }catch(Exception e){
                    Log.d(TAG, "EXDB22: " + e.getMessage());
                }
            }
        }
        return delrow;
    }
    //리스트 가져오기
    public List<Map<String,Object>> getScrapList(){
        List<Map<String,Object>> retlist = new ArrayList<Map<String,Object>>();
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            Cursor cursor = db.rawQuery("Select * FROM " + TABLE_NAME_SCRAP_FOLDER, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Map<String,Object> item = new LinkedHashMap<String,Object>();
                    // Both values are read as Strings, so numindex 4 becomes "4"; callers must
                    // parse it back to an int before passing it to delScrapFolder or
                    // updataScrapFolder.
                    item.put("numindex", cursor.getString(cursor.getColumnIndex("numindex")));
                    item.put("scrapname", cursor.getString(cursor.getColumnIndex("scrapname")));
                    retlist.add(item);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.d(TAG, "EXDB: " + e.getMessage());
        } finally {
            if(db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    Log.d(TAG, "EXDB22: " + e.getMessage());
                }
            }
        }
        return retlist;
    }

    //해당 작품의 스크랩 여부 확인
    public Boolean getIsScrap(int content_id,int poem_id){
        SQLiteDatabase db = null;
        boolean retexist = false;
        // Matches on the content_id and subcontent_id pair, since subcontent ids are unique only
        // within a content; a scrap of that poem in any folder makes this return true.
        String strSql = "Select * FROM " + TABLE_NAME_SCRAP_POEM + " WHERE content_id=? AND subcontent_id=?";
        try {
            db = getReadableDatabase();
            // The ids are bound as string arguments, and SQLite compares them with the INTEGER
            // columns by numeric value.
            Cursor record = db.rawQuery(strSql, new String[]{String.valueOf(content_id), String.valueOf(poem_id)});
            if (record != null && record.moveToFirst()) {
                // Every row sets the same flag, so the result simply records whether at least one
                // row matched.
                do {
                    retexist = true;
                } while (record.moveToNext());
            }
            if (record != null) {
                record.close();
            }
        } catch (Exception e) {
            Log.d(TAG, "EXDB: " + e.getMessage());
        } finally {
            if(db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    Log.d(TAG, "EXDB22: " + e.getMessage());
                }
            }
        }
        return retexist;
    }

    //스크랩 작품
    public Map<String,List<Map<String,Object>>> getScrapListPoem(){
        // Groups every scrapped poem by the scrapid text, with keys in the order each folder is
        // first met in the scan. For example, rows in folders 1, 2, 1 give {"1": [first, third],
        // "2": [second]}.
        Map<String,List<Map<String,Object>>> retMap = new LinkedHashMap<String,List<Map<String,Object>>>();
        List<Map<String,Object>> retlist = new ArrayList<Map<String,Object>>();
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            Cursor cursor = db.rawQuery("Select * FROM " + TABLE_NAME_SCRAP_POEM, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The folder id is kept as a String key, so callers look it up with "1", not
                    // 1.
                    String strtempid = cursor.getString(cursor.getColumnIndex("scrapid"));
                    // The first row of a folder creates its list; later rows take the else branch
                    // and are added to that list. Both branches build the same nine fields.
                    if(retMap.containsKey(strtempid)== false) {
                        List<Map<String,Object>> templist = new ArrayList<Map<String,Object>>();
                        Map<String,Object> item = new LinkedHashMap<String,Object>();
                        item.put("numindex", cursor.getString(cursor.getColumnIndex("numindex")));
                        item.put("scrapid", cursor.getString(cursor.getColumnIndex("scrapid")));
                        item.put("content_id", cursor.getString(cursor.getColumnIndex("content_id")));
                        item.put("subcontent_id", cursor.getString(cursor.getColumnIndex("subcontent_id")));
                        item.put("content_title", cursor.getString(cursor.getColumnIndex("content_title")));
                        item.put("subcontent_title", cursor.getString(cursor.getColumnIndex("subcontent_title")));
                        item.put("content_author", cursor.getString(cursor.getColumnIndex("content_author")));
                        item.put("content_publisher", cursor.getString(cursor.getColumnIndex("content_publisher")));
                        item.put("content_publish_date", cursor.getString(cursor.getColumnIndex("content_publish_date")));
                        templist.add(item);
                        retMap.put(strtempid,templist);
                    }else{
                        Map<String,Object> item = new LinkedHashMap<String,Object>();
                        item.put("numindex", cursor.getString(cursor.getColumnIndex("numindex")));
                        item.put("scrapid", cursor.getString(cursor.getColumnIndex("scrapid")));
                        item.put("content_id", cursor.getString(cursor.getColumnIndex("content_id")));
                        item.put("subcontent_id", cursor.getString(cursor.getColumnIndex("subcontent_id")));
                        item.put("content_title", cursor.getString(cursor.getColumnIndex("content_title")));
                        item.put("subcontent_title", cursor.getString(cursor.getColumnIndex("subcontent_title")));
                        item.put("content_author", cursor.getString(cursor.getColumnIndex("content_author")));
                        item.put("content_publisher", cursor.getString(cursor.getColumnIndex("content_publisher")));
                        item.put("content_publish_date", cursor.getString(cursor.getColumnIndex("content_publish_date")));
                        retMap.get(strtempid).add(item);
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            Log.d(TAG, "EXDB: " + e.getMessage());
        } finally {
            if(db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    Log.d(TAG, "EXDB22: " + e.getMessage());
                }
            }
        }
        // Only folders holding at least one poem appear as keys; an empty folder from getScrapList
        // has no entry here.
        return retMap;
    }
    //AUTHOR
    //해당 작가 여부 확인
    public boolean isAuthorExist(long pIndex){
        SQLiteDatabase db = getReadableDatabase();
        boolean retexist = false;
        try {
            // Any row whose author_id equals the number counts as present; on a query failure the
            // method logs and returns false.
            Cursor record = db.rawQuery("Select * FROM " + TABLE_NAME_AUTHOR + " Where "
                    + " author_id = " + pIndex    , null);

            if (record != null && record.moveToFirst()) {
                retexist = true;
            }
            if (record != null) {
                record.close();
            }
        } catch (Exception e) {
            Log.d(TAG, "EXDB: " + e.getMessage());
        } finally {
            if(db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    Log.d(TAG, "EXDB22: " + e.getMessage());
                }
            }
        }
        return retexist;
    }
}
