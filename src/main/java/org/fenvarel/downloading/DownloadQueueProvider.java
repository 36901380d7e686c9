/*
 * Exposes two SQLite tables through a content provider. mdq holds one row per download, with its
 * state and song tags. mdqchild holds segment rows tied to a download id. The UriMatcher maps each
 * incoming URI to code 1 (all mdq rows), 2 (one mdq row by _id) or 3 (mdqchild), and every
 * operation branches on that code. Writes notify content observers, and inserts or control changes
 * on mdq start DownloadService. insert, query, update and delete catch their own exceptions, so
 * failures reach the caller as null or 0.
 */
package org.fenvarel.downloading;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import org.drarorex.fenvarel.fetch.Logger;

public class DownloadQueueProvider extends ContentProvider {
    /**
     * "mdq/#" matches only a numeric last segment, so code 2 paths always end in digits, which the
     * _id filters and Long.parseLong rely on.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("org.drarorex.fenvarel.mdq", "mdq", 1);
        uriMatcher.addURI("org.drarorex.fenvarel.mdq", "mdq/#", 2);
        uriMatcher.addURI("org.drarorex.fenvarel.mdq", "mdqchild", 3);
    }
    
    /**
     * Set in onCreate. If that failed it stays null, and the operations below then throw inside
     * their try blocks, returning null or 0.
     */
    private SQLiteOpenHelper dbHelper = null;
    
    @Override
    public boolean onCreate() {
        try {
            this.dbHelper = new DatabaseHelper(this);
            
         }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Only the mdq codes have a MIME type; code 3 and unknown URIs throw here, uncaught.
        int matchTag = uriMatcher.match(uri);
        switch(matchTag) {
            case 1:
                return "vnd.android.cursor.dir/vnd.org.drarorex.fenvarel.mdq";
            case 2:
                return "vnd.android.cursor.item/vnd.org.drarorex.fenvarel.mdq";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
            
        }
    }

    /**
     * The mdqchild column names come from DownloadChildColumns, so its layout follows those
     * constants. A failure is logged and rethrown, so the caller sees it.
     */
    final void createTables(SQLiteDatabase db) {
        try {
 
            db.execSQL(
                    "CREATE TABLE mdq("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uri TEXT, "
                    + "method INTEGER, "
                    + "hint TEXT, "
                    + "_data TEXT, "
                    + "mimetype TEXT, "
                    + "visibility INTEGER, "
                    + "control INTEGER, "
                    + "status INTEGER, "
                    + "numfailed INTEGER, "
                    + "lastmod BIGINT, "
                    + "total_bytes INTEGER, "
                    + "current_bytes INTEGER, "
                    + "etag TEXT, "    
                    + "title TEXT, "
                    + "album TEXT, "
                    + "artist TEXT, "
                    + "lyric TEXT, "
                    + "scaned BOOLEAN, "
                    + "remsubtask INTEGER,"                    
                    + "subtask_to_one INTEGER,"
                    + "hand_paused INTEGER,"
                    + "firsturl text"
                    + ");");
            db.execSQL(
                    "CREATE TABLE mdqchild("
                    + DownloadChildColumns.keyColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + DownloadChildColumns.idColumn + " INTEGER,"
                    + DownloadChildColumns.segmentColumn + " INTEGER,"
                    + DownloadChildColumns.rangeStartColumn + " INTEGER,"
                    + DownloadChildColumns.flagsColumn + " INTEGER,"
                    + DownloadChildColumns.rangeEndColumn + " INTEGER,"
                    + DownloadChildColumns.statusColumn + " INTEGER,"
                    + DownloadChildColumns.lastByteColumn + " INTEGER"
                    + ");");
       }
        catch (SQLException ex) {
            Logger.error("alanmusicplayer", "couldn't create table in downloads database");
            
            throw ex;
        }
    }

    final void dropTables(SQLiteDatabase db) {
        try {
            // IF EXISTS lets this run even when a table was never created.
            db.execSQL("DROP TABLE IF EXISTS mdq");
            db.execSQL("DROP TABLE IF EXISTS mdqchild");
        }
        catch (SQLException ex) {
            Logger.error("alanmusicplayer", "couldn't drop table in downloads database");
            
            throw ex;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = null;
        try{
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            // The exception for other URIs is thrown inside the try and caught below, so the
            // caller gets null instead.
            if (uriMatcher.match(uri) != 1 && uriMatcher.match(uri) != 3) {
                Logger.debug("alanmusicplayer", "calling insert on an unknown/invalid URI: " + uri);
                throw new IllegalArgumentException("Unknown/Invalid URI " + uri);
            }
   
            if(uriMatcher.match(uri) == 1){
          
                Context context = getContext();
                context.startService(new Intent(context, DownloadService.class));
                
                long rowID = db.insert("mdq", null, values);
             
            
                // db.insert returns -1 on failure, and result then stays null.
                if (rowID != -1) {
                    Intent intent = new Intent(context, DownloadService.class);
                    context.startService(intent);
                    // The returned address is DownloadStatus.CONTENT_URI with the new row id
                    // appended; id 12 gives ".../12".
                    result = Uri.parse(DownloadStatus.CONTENT_URI + "/" + rowID);
                    
                    context.getContentResolver().notifyChange(uri, null);
                } else {
                    Logger.debug("alanmusicplayer", "couldn't insert into CommentListCache database");
                }
                return result;
            
            } else {
                // A child insert always returns null, even on success. Its notification goes to
                // DownloadStatus.CONTENT_URI, so observers of the download list refresh when a
                // segment row changes.
                long rowID = db.insert("mdqchild", null, values);
            
                if (rowID != -1) {
                    Context context = getContext();
                    context.getContentResolver().notifyChange(DownloadStatus.CONTENT_URI, null);
                }
            
            }
        
        }
        catch(Exception e){
            e.printStackTrace();
        }
        
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        try {
            SQLiteDatabase db = this.dbHelper.getReadableDatabase();
            SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();           
            switch (uriMatcher.match(uri)) {
                
            case 1:
                qBuilder.setTables("mdq");
  
                break;
            case 2:
                qBuilder.setTables("mdq");
                // limit query to one row at most:
                qBuilder.appendWhere("_id=");
                qBuilder.appendWhere(uri.getPathSegments().get(1));
                break;
            
            case 3:
                qBuilder.setTables("mdqchild");
                break;
            default:
                
                Logger.verbose("alanmusicplayer", "querying unknown URI: " + uri);
                throw new IllegalArgumentException("Unknown URI: " + uri);
                
            }
            c = qBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            if (c != null) {
                c = new CursorWrapper(c);
            }
            if (c != null) {
                // Ties the cursor to the request URI, so a notifyChange on it tells holders of
                // this cursor to requery.
                c.setNotificationUri(getContext().getContentResolver(), uri);
                Logger.verbose("alanmusicplayer", "created cursor " + c);
            } else {
                Logger.verbose("alanmusicplayer", "query failed in downloads database");
            }
        }
        catch(Exception e) {
            // Any failure, including an unknown URI, yields a null cursor.
            Logger.error("BBB", "", e);
            c = null;
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues originalValues, String where, String[] whereArgs) {
        int count = 0;
        boolean callDownloadService = false;
        try {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
          
            int match = uriMatcher.match(uri);
            switch (match) {
            case 1:
          
            case 2:
     
                String myWhere;           
                // Only a change to the control column triggers a DownloadService start after the
                // update.
                callDownloadService = originalValues.getAsInteger("control") != null;
      
                // Example with code 2: where "status=?" and uri "mdq/7" build "( status=? ) AND  (
                // _id = 7 ) ". With code 1 the clause is only parenthesized. A null where leaves
                // "", which applies no filter, so every mdq row is updated.
                if(where != null){
                    if(uriMatcher.match(uri) == 1)
                        myWhere = "( " + where + " )";
                    else
                        myWhere = "( "  + where + " ) AND "; 
        
                } else {
                    myWhere = "";
                }
                
                if(uriMatcher.match(uri) == 2){
                    String segment = uri.getPathSegments().get(1).toString();
                    long id = Long.parseLong(segment);
                    myWhere += " ( _id = " + id + " ) ";
                }
      
                // Empty values skip the database call and report 0 rows, because
                // SQLiteDatabase.update rejects an empty set.
                count = originalValues.size() > 0 ? db.update("mdq", originalValues, myWhere, whereArgs) : 0;
                getContext().getContentResolver().notifyChange(uri, null);
                break;

            case 3:
                // mdqchild updates use the caller's where unchanged.
                count = db.update("mdqchild", originalValues, where, whereArgs);                
                getContext().getContentResolver().notifyChange(DownloadStatus.CONTENT_URI, null);
                break;
            default:
                Logger.debug("alanmusicplayer", "updating unknown/invalid URI: " + uri);
                throw new UnsupportedOperationException("Cannot update URI: " + uri);
            }

            if (callDownloadService) {
                Context context = getContext();
                Intent intent = new Intent(context, DownloadService.class);
                context.startService(intent);
            }
        }
        catch (Exception ex){
            // Any failure, including an unknown URI, reports 0 rows. In that case DownloadService
            // is not started.
            count = 0;
        }

        return count;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count = 0;
        
        try {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            String myWhere;
            
            int match = uriMatcher.match(uri);
            switch (match) {
            case 1:

            case 2:
                         
                // Same where building as update: with code 1 and a null where the clause is "", so
                // every mdq row is deleted.
                if(where != null){
                    if(uriMatcher.match(uri) == 1)
                        myWhere = "( " + where + " )";
                    else
                        myWhere = "( "  + where + " ) AND "; 
        
                } else {
                    myWhere = "";
                }
                
                if(uriMatcher.match(uri) == 2){
                    String segment = uri.getPathSegments().get(1).toString();
                    long id = Long.parseLong(segment);
                    myWhere += " ( _id = " + id + " ) ";
                }
      
                count = db.delete("mdq", myWhere, whereArgs);
                break;
                
            case 3:
                // Child rows are deleted only by the caller's where; deleting an mdq row here does
                // not remove its mdqchild rows.
                count = db.delete("mdqchild", where, whereArgs);  
                break;

            default:
                Logger.debug("alanmusicplayer", "deleting unknown/invalid URI: " + uri);
                throw new UnsupportedOperationException("Cannot delete URI: " + uri);
            }
            Context context  = getContext();         
            // Every successful delete, whatever its URI, notifies DownloadStatus.CONTENT_URI.
            context.getContentResolver().notifyChange(DownloadStatus.CONTENT_URI, null);
        }
        catch (Exception ex) {
            count = 0;
        }

        return count;
    }
}
