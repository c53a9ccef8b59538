/*
 * Keeps one SQLite table of document records, document_room in dfmobile.db, behind a lazily built
 * singleton. Batch inserts, updates and deletes each run in one transaction on the helper's
 * writable database. Every lookup builds a WHERE clause and sends it through
 * getDocumentInfoForQuery, which adds a SERVICE_CODE term for the current login unless told to
 * bypass it; getDocumentInfoObject then turns the current cursor row into a DocumentInfo. Counts
 * go through getDocumentCount as raw COUNT(*) queries. The nested open helper creates the table,
 * or upgrades an older document table and copies it into document_room; BIT_FLAG supplies the
 * state values stored in the BIT_FLAG column.
 */
package com.calvarix.dflowslope.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.collection.ArrayMap;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.mobile2.bo.explict.MbDocumentInfoItem;
import com.calvarix.dflowslope.mobile2.exception.MbLoginException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Every public method goes through the single dfDBOpenHelper, so all callers share one database
 * connection set and one schema version.
 */
@Deprecated
public class DfAndroidDatabase {

    /**
     * The log tag is the enum constant's name, so it stays the same string everywhere DLog is
     * called from this class.
     */
    private static final String TAGNAME = TAGNAMES.DfAndroidDatabase.name();

    /**
     * Owns the connection; getWritableDatabase and getReadableDatabase are both taken from it on
     * each call rather than kept in a field.
     */
    private final DfDBOpenHelper dfDBOpenHelper;

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static DfAndroidDatabase instance;


    /**
     * Synchronized so two threads racing on the first call cannot each build an instance with its
     * own open helper. It reads the application context from CalvarixApp, so
     * CalvarixApp.getInstance() must already return a live object when this is first called.
     */
    public static synchronized DfAndroidDatabase getInstance(){

        if(null == instance){
            instance = new DfAndroidDatabase(CalvarixApp.getInstance().getApplicationContext());
        }
        return instance;
    }


    /**
     * Passing version 8 means that opening a file stored with a lower version runs onUpgrade, a
     * higher one runs the empty onDowngrade, and a missing file runs onCreate; a null factory
     * gives the default cursors.
     */
    private DfAndroidDatabase(final Context applicationContext){

        dfDBOpenHelper = new DfDBOpenHelper(applicationContext,
                "dfmobile.db",
                null,
                8);
    }


    /**
     * Saves each object: a negative _id means a new row, anything else updates the row with that
     * _id. The returned list holds only objects the database accepted. Example: ids -1 and 12 give
     * one insert, whose new rowid (say 40) is written back into that object, and one update, kept
     * only if row 12 existed. Any exception from the loop skips setTransactionSuccessful, so
     * endTransaction rolls back every row of the batch and the exception reaches the caller.
     */
    public ArrayList<DocumentInfo> insert_or_update_DocumentInfos(List<DocumentInfo> infoObjects) {

        final ArrayList<DocumentInfo> insertedObjects = new ArrayList<>();

        final SQLiteDatabase db = dfDBOpenHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            for (DocumentInfo info : infoObjects) {
                final ContentValues values = new ContentValues();

                // An _id of 0 takes the update path here, while deleteDocumentInfos treats 0 or
                // less as never stored.
                final boolean isInsertOp = info.get_id() < 0;

                // Every column is written on both insert and update, so an update replaces the
                // whole row with the object's current fields. Most columns are NOT NULL in the
                // table, so a null string here makes the write fail with a constraint error.
                values.put("ASSET_URL", info.getAsset_url());
                values.put("CREATED_DTS", info.getCreated_dts());
                values.put("DOC_SERVER_NAME", info.getDoc_server_name());
                values.put("ERROR_MESSAGE", info.getError_message());
                values.put("ROOT", info.getRoot());
                values.put("ROOT_ID", info.getRoot_id());

                values.put("SCHEDULED", info.getScheduled());
                values.put("SERVER_ID", info.getServer_id());
                values.put("UPLOAD_TRIES", info.getUploadTries());

                values.put("ASSET_SUMMARY", info.getAsset_summary());
                values.put("ASSET_TYPE", info.getAsset_type());
                values.put("UPLOAD_DIR_PATH", info.getUpload_dir_path());
                // UPLOADED and DOWNLOADED are read back in getDocumentInfoObject as true only when
                // the stored value is exactly 1.
                values.put("UPLOADED", info.getUploaded());

                values.put("SERVICE_CODE", info.getService_code());

                values.put("DOWNLOADED", info.getDownloaded());
                values.put("LASTACCESSED_DTS", info.getLast_accessed_dts());

                values.put("BIT_FLAG", info.getBit_flags());
                values.put("CREATED_FOR", info.getCreated_for());

                values.put("ANNOTATION_STATUS", info.getAnnotationStatus());
                values.put("ANNOTATED_TAG", info.getDoc_Tag());

                // Logged once per object, for inserts and updates alike.
                DLog.i(TAGNAME, "Doc Tag: " + info.getDoc_Tag());

                if (isInsertOp) {
                    final long insertedId = db.insertOrThrow("document_room", null, values);
                    // insertOrThrow throws instead of returning -1 on failure, so this test only
                    // filters out non-positive rowids.
                    if (insertedId > 0) {
                        info.set_id((int)insertedId);
                        insertedObjects.add(info);
                    }
                } else {
                    //update api
                    long updatedRows = db.updateWithOnConflict("document_room",
                            values, "_id=" + info.get_id(), null,
                            SQLiteDatabase.CONFLICT_ROLLBACK);

                    // The filter is on the primary key, so at most one row can match; 0 means the
                    // row no longer exists and the object is left out of the result.
                    // CONFLICT_ROLLBACK makes a constraint violation roll back the whole open
                    // transaction, not just this statement.
                    if (updatedRows == 1) {
                        insertedObjects.add(info);
                    }
                }
            }

            // Without this mark, endTransaction would roll back every insert and update made in
            // the loop.
            db.setTransactionSuccessful();

        } finally {
            try {

                // A full disk shows up when the transaction commits here. It is caught only around
                // endTransaction, then logged and shown as a toast instead of being thrown to the
                // caller, and an empty list is returned since nothing was stored.
                db.endTransaction();
            } catch (SQLiteFullException ex) {
                insertedObjects.clear();
                DLog.i(TAGNAME, "SQLite DB is full. Free space on device or " +
                        "clear Calvarix app cache");

                CalvarixApp.showToast("SQLite DB is full. Free space on device or " +
                        "clear Calvarix app cache");
            }
        }

        return insertedObjects;
    }

    /**
     * Does the same mapping as the public version but writes through the database handle it is
     * given and opens no transaction. That lets code inside onUpgrade use it, since
     * SQLiteOpenHelper already runs onUpgrade in a transaction and calling the helper's own
     * getters from there fails as a recursive open.
     */
    private ArrayList<DocumentInfo> insert_or_update_DocumentInfos(List<DocumentInfo> infoObjects, SQLiteDatabase db) {

        final ArrayList<DocumentInfo> insertedObjects = new ArrayList<>();

        for (DocumentInfo info : infoObjects) {
            final ContentValues values = new ContentValues();

            final boolean isInsertOp = info.get_id() < 0;

            values.put("ASSET_URL", info.getAsset_url());
            values.put("CREATED_DTS", info.getCreated_dts());
            values.put("DOC_SERVER_NAME", info.getDoc_server_name());
            values.put("ERROR_MESSAGE", info.getError_message());
            values.put("ROOT", info.getRoot());
            values.put("ROOT_ID", info.getRoot_id());

            values.put("SCHEDULED", info.getScheduled());
            values.put("SERVER_ID", info.getServer_id());
            values.put("UPLOAD_TRIES", info.getUploadTries());

            values.put("ASSET_SUMMARY", info.getAsset_summary());
            values.put("ASSET_TYPE", info.getAsset_type());
            values.put("UPLOAD_DIR_PATH", info.getUpload_dir_path());
            values.put("UPLOADED", info.getUploaded());

            values.put("SERVICE_CODE", info.getService_code());

            values.put("DOWNLOADED", info.getDownloaded());
            values.put("LASTACCESSED_DTS", info.getLast_accessed_dts());

            values.put("BIT_FLAG", info.getBit_flags());
            values.put("CREATED_FOR", info.getCreated_for());

            values.put("ANNOTATED_TAG", info.getDoc_Tag());
            values.put("ANNOTATION_STATUS", info.getAnnotationStatus());

            DLog.i(TAGNAME, "Doc Tag: " + info.getDoc_Tag());

            if (isInsertOp) {

                final long insertedId = db.insertOrThrow("document_room", null, values);
                if (insertedId > 0) {
                    info.set_id((int)insertedId);
                    insertedObjects.add(info);
                }
            } else {
                //update api
                long updatedRows = db.updateWithOnConflict("document_room",
                        values, "_id=" + info.get_id(), null,
                        SQLiteDatabase.CONFLICT_ROLLBACK);

                if (updatedRows == 1) {
                    insertedObjects.add(info);
                }
            }
        }

        return insertedObjects;
    }


    /**
     * Rewrites only LASTACCESSED_DTS for each object's _id, leaving every other column alone. The
     * returned list holds the objects whose row was found. All updates commit or roll back
     * together; unlike insert_or_update_DocumentInfos, a commit failure here is not caught and
     * propagates to the caller.
     */
    public ArrayList<DocumentInfo> update_LastAccessedDts(List<DocumentInfo> infoObjects) {

        final ArrayList<DocumentInfo> updatedObjects = new ArrayList<>();

        final SQLiteDatabase db = dfDBOpenHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            for (DocumentInfo info : infoObjects) {
                final ContentValues values = new ContentValues();
                values.put("LASTACCESSED_DTS", info.getLast_accessed_dts());

                // The value comes from the object as it stands, so callers set the new timestamp
                // on each DocumentInfo before passing the list in.
                long updatedRows = db.updateWithOnConflict("document_room",
                        values, "_id=" + info.get_id(), null,
                        SQLiteDatabase.CONFLICT_ROLLBACK);

                if (updatedRows == 1) {
                    updatedObjects.add(info);
                }

            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }

        return updatedObjects;
    }


    /**
     * Deletes the rows for the given objects in one transaction and returns the objects whose row
     * was actually removed. Objects with an _id of 0 or less are skipped without a query; an _id
     * with no row deletes nothing and is left out of the result.
     */
    public ArrayList<DocumentInfo> deleteDocumentInfos(List<DocumentInfo> infoObjects) {

        final ArrayList<DocumentInfo> affectedObjects = new ArrayList<>();

        final SQLiteDatabase db = dfDBOpenHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            // Counts only for the log line after the loop; the result list carries the same count.
            int rowsDeleted = 0;
            for (DocumentInfo info : infoObjects) {

                final boolean isInsertOp = info.get_id() <= 0;

                if (!isInsertOp) {
                    int localRowsDeleted = db.delete("document_room",
                            "_id=" + info.get_id(), null);
                    if (localRowsDeleted == 1) {
                        rowsDeleted++;
                        affectedObjects.add(info);
                    }
                }
            }

            DLog.i(TAGNAME, "rows deleted: " + rowsDeleted);

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }

        return affectedObjects;
    }


    /**
     * SERVER_ID is joined into the SQL as text, so a null docId becomes SERVER_ID=null, which
     * matches no row and gives null. With several matches, the row SQLite returns first wins,
     * since no order is set.
     */
    public DocumentInfo getDfDocumentByServerDocId(final Integer docId) throws MbLoginException {

        DocumentInfo infoObject = null;
        Cursor cursor = getDocumentInfoForQuery("SERVER_ID=" + docId, null, false);
        infoObject = getDocumentInfoObject(cursor);
        // getDocumentInfoForQuery already moved the cursor to its first row, so
        // getDocumentInfoObject reads that row directly; an empty result yields null.
        cursor.close();

        return infoObject;
    }


    /**
     * The caller's clause is used exactly as given, so it must be a complete condition. With
     * byPassServiceCode false, " AND SERVICE_CODE=..." is appended after it.
     */
    public DocumentInfo getDfDocumentWithWhere(final String whereClause, final boolean byPassServiceCode)
            throws MbLoginException {

        DocumentInfo infoObject = null;
        Cursor cursor = getDocumentInfoForQuery(whereClause, null, byPassServiceCode);
        infoObject = getDocumentInfoObject(cursor);
        cursor.close();

        return infoObject;
    }

    /**
     * Same query as getDfDocumentWithWhere, but every matching row is returned; an empty result
     * gives an empty list, never null.
     */
    public ArrayList<DocumentInfo> getDfDocumentInfosWithWhere(final String whereClause, final boolean byPassServiceCode)
            throws MbLoginException {

        final Cursor cursor = getDocumentInfoForQuery(whereClause, null, byPassServiceCode);
        final ArrayList<DocumentInfo> infoObjects = new ArrayList<DocumentInfo>();

        // moveToFirst is called again even though the query helper already did so; it resets to
        // row 0 and returns false for an empty result, which skips the loop.
        if (cursor.moveToFirst()) {
            do {
                final DocumentInfo docInfo = getDocumentInfoObject(cursor);
                if(null != docInfo){
                    infoObjects.add(docInfo);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        return infoObjects;
    }


    /**
     * The four text values are bound as arguments, so quotes in them cannot change the SQL.
     * String.valueOf turns a null argument into the text "null", which then has to match
     * literally. SCHEDULED is written in as 1 or 0 from the flag.
     */
    public DocumentInfo getDocumentInfoWithServerPath(final String root, final String rootId,
                                                      final String docType, final String serverPath,
                                                      final boolean schedulerEnabled) throws MbLoginException {

        final StringBuilder whereClause = new StringBuilder();
        whereClause.append("ROOT=?");
        whereClause.append(" AND ROOT_ID=?");
        whereClause.append(" AND ASSET_TYPE=?");
        whereClause.append(" AND UPLOAD_DIR_PATH=?");
        whereClause.append(" AND SCHEDULED=" + (schedulerEnabled ? 1 : 0));

        final String[] whereArgs = new String[]{ String.valueOf(root), String.valueOf(rootId),
                String.valueOf(docType), String.valueOf(serverPath) };

        final Cursor cursor = getDocumentInfoForQuery(whereClause.toString(), whereArgs, false);
        DocumentInfo infoObject = getDocumentInfoObject(cursor);
        cursor.close();

        return infoObject;
    }

    /**
     * Same lookup as the overload above but without the SCHEDULED term, so a row matches whatever
     * its scheduling state.
     */
    public DocumentInfo getDocumentInfoWithServerPath(final String root, final String rootId,
                                                      final String docType, final String serverPath)
            throws MbLoginException {

        final StringBuilder whereClause = new StringBuilder();
        whereClause.append("ROOT=?");
        whereClause.append(" AND ROOT_ID=?");
        whereClause.append(" AND ASSET_TYPE=?");
        whereClause.append(" AND UPLOAD_DIR_PATH=?");

        final String[] whereArgs = new String[]{ String.valueOf(root), String.valueOf(rootId),
                String.valueOf(docType), String.valueOf(serverPath) };

        final Cursor cursor = getDocumentInfoForQuery(whereClause.toString(), whereArgs, false);
        DocumentInfo infoObject = getDocumentInfoObject(cursor);
        cursor.close();

        return infoObject;
    }

    /**
     * Lists every record under one ROOT and ROOT_ID for the current service code, in no set order.
     */
    public ArrayList<DocumentInfo> getDocumentInfosWithRoot(final String root, final String rootId)
            throws MbLoginException {

        final StringBuilder whereClause = new StringBuilder();
        whereClause.append("ROOT=?");
        whereClause.append(" AND ROOT_ID=?");

        final String[] whereArgs = new String[]{ String.valueOf(root), String.valueOf(rootId) };

        final Cursor cursor = getDocumentInfoForQuery(whereClause.toString(), whereArgs, false);

        final ArrayList<DocumentInfo> infoObjects = new ArrayList<DocumentInfo>();

        if (cursor.moveToFirst()) {
            do {
                final DocumentInfo docInfo = getDocumentInfoObject(cursor);
                if(null != docInfo){
                    infoObjects.add(docInfo);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        return infoObjects;
    }

    /**
     * Narrows getDocumentInfosWithRoot to one ASSET_TYPE.
     */
    public ArrayList<DocumentInfo> getDocumentInfosWithRoot(final String root, final String rootId, final String docType)
            throws MbLoginException {

        final StringBuilder whereClause = new StringBuilder();
        whereClause.append("ROOT=?");
        whereClause.append(" AND ROOT_ID=?");
        whereClause.append(" AND ASSET_TYPE=?");

        final String[] whereArgs = new String[]{ String.valueOf(root), String.valueOf(rootId),
                String.valueOf(docType) };

        final Cursor cursor = getDocumentInfoForQuery(whereClause.toString(), whereArgs, false);

        final ArrayList<DocumentInfo> infoObjects = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                final DocumentInfo docInfo = getDocumentInfoObject(cursor);
                if(null != docInfo){
                    infoObjects.add(docInfo);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        return infoObjects;
    }


    /**
     * Upload queue: scheduled, upload-type rows not yet uploaded whose tries are below
     * CalvarixApp.MAX_UPLOAD_TRIES, newest first. If that limit were 3, rows with 0, 1 or 2 tries
     * would qualify.
     */
    public List<Integer> getDocumentInfoIDsForUpload() throws MbLoginException, SQLiteDatabaseLockedException {

        final StringBuilder whereClause = new StringBuilder();
        whereClause.append("UPLOADED= 0");
        whereClause.append(" AND SCHEDULED= 1 ");
        whereClause.append(" AND CREATED_FOR= " + DocumentInfo.CREATE_TYPE.UPLOAD.getBitValue());
        whereClause.append(" AND UPLOAD_TRIES < " + CalvarixApp.MAX_UPLOAD_TRIES);

        final String orderbyClause = "CREATED_DTS DESC";

        // No limit is passed, so the whole queue is returned in one call. Only _id values are
        // kept; each can be looked up again with getDocumentInfoWithID.
        // SQLiteDatabaseLockedException is a runtime exception, so declaring it does not force
        // callers to catch it.
        final Cursor cursor = getDocumentInfoForQuery(whereClause.toString(), null,
                orderbyClause, null, false);

        final List<Integer> infoIDs = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                final DocumentInfo docInfo = getDocumentInfoObject(cursor);
                if(null != docInfo){
                    infoIDs.add(docInfo.get_id());
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        return infoIDs;
    }


    /**
     * A null pkID produces _id=null, which matches no row, so the result is null.
     */
    public DocumentInfo getDocumentInfoWithID(final Integer pkID) throws MbLoginException {
        final StringBuilder whereClause = new StringBuilder();
        whereClause.append("_id=" + pkID);

        final Cursor cursor = getDocumentInfoForQuery(whereClause.toString(), null, false);
        DocumentInfo infoObject = getDocumentInfoObject(cursor);
        cursor.close();

        return infoObject;
    }


    /**
     * Returns the ANNOTATED_TAG of the row with this _id, or an empty string when there is no such
     * row for the current service code.
     */
    public String getDocumentTagWithID(final Integer pkID) throws MbLoginException {

        DLog.i(TAGNAME, "PK: " + pkID);

        final StringBuilder whereClause = new StringBuilder();
        whereClause.append("_id=" + pkID);

        final Cursor cursor = getDocumentInfoForQuery(whereClause.toString(), null, false);
        DocumentInfo infoObject = getDocumentInfoObject(cursor);

        String docTag = "";
        if(null != infoObject){
            docTag = infoObject.getDoc_Tag();
        }

        DLog.i(TAGNAME, "Doc Tag: " + docTag);
        cursor.close();

        return docTag;
    }


    /**
     * Returns upload-type records for one root and type that are not marked as uploaded, grouped
     * by tag and oldest first within a tag. The CREATED_FOR and BIT_FLAG values are written as
     * quoted text, but both columns have INTEGER affinity, so SQLite converts the text before
     * comparing and they behave as numbers. The BIT_FLAG test is plain inequality, so a row with
     * any other flag value, such as an error, is still included.
     */
    public ArrayList<DocumentInfo> getUploadTypeDocuments(final String root, final String rootId, final String docType)
            throws MbLoginException {
        final StringBuilder whereClause = new StringBuilder();

        whereClause.append("ROOT = ?");
        whereClause.append(" AND ROOT_ID = ?");
        whereClause.append(" AND ASSET_TYPE = ?");
        whereClause.append(" AND CREATED_FOR = '" +
                DocumentInfo.CREATE_TYPE.UPLOAD.getBitValue() + "'");
        //skip documents already uploaded from the device
        whereClause.append(" AND BIT_FLAG != '" +
                        BIT_FLAG.UPLOADED_FROM_DEVICE.getBitValue() + "'");

        final String[] whereArgs = new String[]{ String.valueOf(root), String.valueOf(rootId),
                String.valueOf(docType) };

        // ASC applies only to CREATED_DTS; ANNOTATED_TAG sorts ascending by default as well.
        final String orderBy = "ANNOTATED_TAG,CREATED_DTS ASC";

        final Cursor cursor = getDocumentInfoForQuery(whereClause.toString(), whereArgs, orderBy, null, false);

        final ArrayList<DocumentInfo> infoObjects = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {

                final DocumentInfo docInfo = getDocumentInfoObject(cursor);
                if (null != docInfo) {
                    infoObjects.add(docInfo);
                }

            } while (cursor.moveToNext());
        }

        cursor.close();

        DLog.i(TAGNAME, "Get upload info list size: " + infoObjects.size());

        return infoObjects;
    }

    /**
     * Returns every download-type record for the root and type, whatever its BIT_FLAG, with the
     * same tag-then-age order as the upload list.
     */
    public ArrayList<DocumentInfo> getDownloadTypeDocuments(final String root, final String rootId, final String docType)
            throws MbLoginException {
        final StringBuilder whereClause = new StringBuilder();

        whereClause.append("ROOT=?");
        whereClause.append(" AND ROOT_ID=?");
        whereClause.append(" AND ASSET_TYPE=?");
        whereClause.append(" AND CREATED_FOR= " +
                DocumentInfo.CREATE_TYPE.DOWNLOAD.getBitValue());

        final String[] whereArgs = new String[]{ String.valueOf(root), String.valueOf(rootId),
                String.valueOf(docType) };

        final String orderBy = "ANNOTATED_TAG,CREATED_DTS ASC";

        final Cursor cursor = getDocumentInfoForQuery(whereClause.toString(), whereArgs, orderBy, null, false);

        final ArrayList<DocumentInfo> infoObjects = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {

                final DocumentInfo docInfo = getDocumentInfoObject(cursor);
                if (null != docInfo) {
                    infoObjects.add(docInfo);
                }

            } while (cursor.moveToNext());
        }

        cursor.close();

        DLog.i(TAGNAME, "Info list size: " + infoObjects.size());

        return infoObjects;

    }

    /**
     * Matches download-type rows of any state plus upload-type rows whose BIT_FLAG equals
     * UPLOADED_FROM_DEVICE (2). The test is equality, not a bit test, so an upload row with any
     * other stored value is excluded. The outer parentheses keep the OR inside, so the ROOT,
     * ASSET_TYPE and SERVICE_CODE terms apply to both branches.
     */
    public ArrayList<DocumentInfo> getAllSyncedDocuments(final String root, final String rootId, final String docType)
            throws MbLoginException {

        final StringBuilder whereClause = new StringBuilder();

        whereClause.append("ROOT=?");
        whereClause.append(" AND ROOT_ID=?");
        whereClause.append(" AND ASSET_TYPE=?");
        whereClause.append(" AND ((CREATED_FOR= " +
                DocumentInfo.CREATE_TYPE.DOWNLOAD.getBitValue() + ") OR " +
                "(CREATED_FOR= " +
                        DocumentInfo.CREATE_TYPE.UPLOAD.getBitValue() + " AND " +
                        "BIT_FLAG= " +
                        BIT_FLAG.UPLOADED_FROM_DEVICE.getBitValue() + "))");

        final String[] whereArgs = new String[]{ String.valueOf(root), String.valueOf(rootId),
                String.valueOf(docType) };

        final String orderBy = "ANNOTATED_TAG,CREATED_DTS ASC";

        final Cursor cursor = getDocumentInfoForQuery(whereClause.toString(), whereArgs, orderBy, null, false);

        final ArrayList<DocumentInfo> infoObjects = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {

                final DocumentInfo docInfo = getDocumentInfoObject(cursor);
                if (null != docInfo) {
                    infoObjects.add(docInfo);
                }

            } while (cursor.moveToNext());
        }

        cursor.close();


        DLog.i(TAGNAME, "Info list size: " + infoObjects.size());

        return infoObjects;
    }

    /**
     * Finds the record for a tag whose ANNOTATION_STATUS is NONE or ORIGINAL_IMAGE, and returns
     * null when none exists. The parentheses around the OR matter: AND binds tighter than OR, so
     * without them the appended SERVICE_CODE term would only restrict the ORIGINAL_IMAGE branch.
     * With several matches, the first row SQLite returns is used.
     */
    public DocumentInfo getTaggedParentDocument(final String tagName) throws MbLoginException {
        final StringBuilder whereClause = new StringBuilder();

        whereClause.append("ANNOTATED_TAG=?");
        whereClause.append(" AND (ANNOTATION_STATUS='" +
                MbDocumentInfoItem.ANNOTATION_STATUS.NONE.getValue() + "'");
        whereClause.append(" OR ANNOTATION_STATUS='" +
                MbDocumentInfoItem.ANNOTATION_STATUS.ORIGINAL_IMAGE.getValue() + "')");

        final String[] whereArgs = new String[]{ String.valueOf(tagName) };

        final Cursor cursor = getDocumentInfoForQuery(whereClause.toString(), whereArgs, null, null, false);

        DocumentInfo infoObject = null;
        if (cursor.moveToFirst()) {

            infoObject = getDocumentInfoObject(cursor);
        }

        cursor.close();
        return infoObject;
    }

    /**
     * Passes byPassServiceCode true, so rows with this tag are returned for every service code,
     * not only the logged-in one.
     */
    public ArrayList<DocumentInfo> getAllTaggedDocuments(final String tagName) throws MbLoginException {

        final ArrayList<DocumentInfo> infoObjects = new ArrayList<>();

        final StringBuilder whereClause = new StringBuilder();

        whereClause.append("ANNOTATED_TAG=?");

        final String[] whereArgs = new String[]{ String.valueOf(tagName) };

        final Cursor cursor = getDocumentInfoForQuery(whereClause.toString(), whereArgs, null, null, true);

        if (cursor.moveToFirst()) {

            do {
                final DocumentInfo infoObject = getDocumentInfoObject(cursor);
                if(null != infoObject ){

                    infoObjects.add(infoObject);
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        return  infoObjects;
    }

    /**
     * Builds a WHERE clause but does not run it. sqlEscapeString wraps each value in single quotes
     * and doubles any quote inside, so O'Neil becomes 'O''Neil'. No SERVICE_CODE term is included;
     * the query helpers add one when byPassServiceCode is false.
     */
    public String getQueryForDocsToBeDownloaded(final String root, final String rootId, final String docType){

        final StringBuilder whereClause = new StringBuilder();
        whereClause.append("ROOT=" + DatabaseUtils.sqlEscapeString(String.valueOf(root)));
        whereClause.append(" AND ROOT_ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(rootId)));
        whereClause.append(" AND ASSET_TYPE=" + DatabaseUtils.sqlEscapeString(String.valueOf(docType)));
        whereClause.append(" AND DOWNLOADED= 0");
        whereClause.append(" AND SCHEDULED= 1 ");
        whereClause.append(" AND BIT_FLAG= " + BIT_FLAG.TOBE_DOWNLOADED_FROM_SERVER.getBitValue());

        return whereClause.toString();
    }

    /**
     * Count clauses start with " WHERE " because getDocumentCount appends them directly after
     * "FROM document_room " and then adds the SERVICE_CODE term with AND.
     */
    public int getCountOfDocumentsUploading() throws MbLoginException {
        final StringBuilder whereClause = new StringBuilder();
        whereClause.append(" WHERE ");
        whereClause.append("SCHEDULED = 1");
        whereClause.append(" AND CREATED_FOR= " + DocumentInfo.CREATE_TYPE.UPLOAD.getBitValue());

        return getDocumentCount(whereClause.toString());
    }

    /**
     * Failed uploads are upload-type rows with SCHEDULED 0 and BIT_FLAG exactly
     * UPLOADED_FROM_DEVICE_ERROR.
     */
    public int getCountOfDocumentsUploadFailed() throws MbLoginException {

        final StringBuilder whereClause = new StringBuilder();
        whereClause.append(" WHERE ");
        whereClause.append("SCHEDULED = 0");
        whereClause.append(" AND BIT_FLAG= " + BIT_FLAG.UPLOADED_FROM_DEVICE_ERROR.getBitValue());
        whereClause.append(" AND CREATED_FOR= " + DocumentInfo.CREATE_TYPE.UPLOAD.getBitValue());

        return getDocumentCount(whereClause.toString());
    }

    /**
     * Counts scheduled download-type rows in any BIT_FLAG state.
     */
    public int getCountOfDocumentsDownloading() throws MbLoginException {

        final StringBuilder whereClause = new StringBuilder();
        whereClause.append(" WHERE ");
        whereClause.append("SCHEDULED = 1");
        whereClause.append(" AND CREATED_FOR= "+ DocumentInfo.CREATE_TYPE.DOWNLOAD.getBitValue());

        return getDocumentCount(whereClause.toString());
    }

    /**
     * Failed downloads are download-type rows with SCHEDULED 0 and BIT_FLAG exactly
     * DOWNLOADED_FROM_SERVER_ERROR.
     */
    public int getCountOfDocumentsDownloadFailed() throws MbLoginException {

        final StringBuilder whereClause = new StringBuilder();
        whereClause.append(" WHERE ");
        whereClause.append("SCHEDULED = 0");
        whereClause.append(" AND BIT_FLAG= "+ BIT_FLAG.DOWNLOADED_FROM_SERVER_ERROR.getBitValue());
        whereClause.append(" AND CREATED_FOR= "+ DocumentInfo.CREATE_TYPE.DOWNLOAD.getBitValue());

        return getDocumentCount(whereClause.toString());
    }

    /**
     * Counts annotated images for one root that are neither scheduled nor uploaded and still have
     * SERVER_ID -1. ROOT_ID is a TEXT column, so the integer is quoted to compare as text: rootID
     * 5 becomes '5', and null becomes 'null', which matches nothing real.
     */
    public int getCountOfPendingAnnotationUploads(final String root, final Integer rootID) throws MbLoginException {

        final StringBuilder whereClause = new StringBuilder();
        whereClause.append(" WHERE ");
        whereClause.append("SCHEDULED = 0");
        whereClause.append(" AND UPLOADED= 0");
        whereClause.append(" AND SERVER_ID= " + "-1"); // not uploaded to server yet
        whereClause.append(" AND ROOT= " + DatabaseUtils.sqlEscapeString(String.valueOf(root)));
        whereClause.append(" AND ROOT_ID= '" + rootID + "'");
        whereClause.append(" AND ANNOTATION_STATUS= " + MbDocumentInfoItem.ANNOTATION_STATUS.ANNOTATED_IMAGE.getValue());

        return getDocumentCount(whereClause.toString());
    }

    /**
     * Counts the same set that getAllSyncedDocuments lists, but inlines the three values through
     * sqlEscapeString because getDocumentCount takes no bound arguments.
     */
    public int getCountOfAllSyncedDocuments(final String root, final String rootId,
                                            final String docType) throws MbLoginException {

        final StringBuilder whereClause = new StringBuilder();
        whereClause.append(" WHERE ");
        whereClause.append("ROOT=" + DatabaseUtils.sqlEscapeString(String.valueOf(root)));
        whereClause.append(" AND ROOT_ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(rootId)));
        whereClause.append(" AND ASSET_TYPE=" + DatabaseUtils.sqlEscapeString(String.valueOf(docType)));

        whereClause.append(" AND ((CREATED_FOR= " +
                DocumentInfo.CREATE_TYPE.DOWNLOAD.getBitValue() + ") OR " +
                "(CREATED_FOR= " +
                    DocumentInfo.CREATE_TYPE.UPLOAD.getBitValue() + " AND " +
                    "BIT_FLAG= " +
                    BIT_FLAG.UPLOADED_FROM_DEVICE.getBitValue() + "))");

        return getDocumentCount(whereClause.toString());
    }

    /**
     * Static, and it builds no SERVICE_CODE or root term, so the clause covers every download-type
     * row of that asset type not yet downloaded, until a query helper adds the service code.
     */
    public static String getQueryForAllDocsToBeDownloaded(final String docType){

        final StringBuilder whereClause = new StringBuilder();
        whereClause.append("ASSET_TYPE=" + DatabaseUtils.sqlEscapeString(String.valueOf(docType)));
        whereClause.append(" AND DOWNLOADED= 0");
        whereClause.append(" AND CREATED_FOR= "+ DocumentInfo.CREATE_TYPE.DOWNLOAD.getBitValue());

        return whereClause.toString();
    }

    /**
     * Builds the statement by plain concatenation and always filters by the current service code.
     * For example, " WHERE SCHEDULED = 1" becomes SELECT COUNT(*) FROM document_room  WHERE
     * SCHEDULED = 1 AND SERVICE_CODE='abc'. COUNT(*) returns one row even when nothing matches, so
     * the usual result is that row's value and 0 is only the starting value.
     */
    private int getDocumentCount(final String whereClause) throws MbLoginException {

        int resultCount = 0;
        final SQLiteDatabase db = dfDBOpenHelper.getReadableDatabase();

        final StringBuilder query = new StringBuilder();
        query.append("SELECT COUNT(*) FROM document_room ");

        // String.valueOf turns a missing service code into the text "null", which is then escaped
        // and compared like any other code.
        final String serviceCode = CalvarixApp.getInstance().LOGIN_DIRECTORY.getCURRENT_SERVICE_CODE();
        final String serviceWhere = "SERVICE_CODE=" + DatabaseUtils.sqlEscapeString(String.valueOf(serviceCode));

        if(null != whereClause && whereClause.trim().length() > 0){
            query.append(whereClause + " AND " + serviceWhere);
        } else {
            query.append(serviceWhere);
        }

        final Cursor cursor = db.rawQuery(query.toString(), null);

        if(cursor.moveToFirst()){
            resultCount = cursor.getInt(0);
            cursor.close();
        }

        return resultCount;
    }


    /**
     * Pages through uploaded rows by key rather than by position: "_id > ?" is bound to offset and
     * rows come back in _id order, capped at limit. Passing the largest _id of the previous chunk
     * continues after it; for example, limit 50 and offset 0 might end at _id 73, and the next
     * call uses 73. Only rows last accessed at or after lastDts are included.
     */
    public ArrayList<DocumentInfo> getAllDocumentsUploadedChunk(final int offset, final int limit,
                                                                final long lastDts) throws MbLoginException {
        final StringBuilder whereClause = new StringBuilder();
        whereClause.append("_id > ?");
        whereClause.append(" AND UPLOADED = 1");
        whereClause.append(" AND BIT_FLAG = " +
                BIT_FLAG.UPLOADED_FROM_DEVICE.getBitValue());
        whereClause.append(" AND LASTACCESSED_DTS >= " +
                lastDts);

        final Cursor cursor = getDocumentInfoForQueryWithLimit(whereClause.toString(),
                new String[]{ offset + "" }, "_id",limit+"", false);

        final ArrayList<DocumentInfo> infoObjects = new ArrayList<DocumentInfo>();

        if (cursor.moveToFirst()) {
            do {
                final DocumentInfo docInfo = getDocumentInfoObject(cursor);
                if(null != docInfo){
                    infoObjects.add(docInfo);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        return infoObjects;
    }


    /**
     * Same keyset paging as getAllDocumentsUploadedChunk, for rows marked downloaded with BIT_FLAG
     * exactly DOWNLOADED_FROM_SERVER.
     */
    public ArrayList<DocumentInfo> getAllDocumentsDownloadedChunk(final int offset, final int limit,
                                                                  final long lastDts) throws MbLoginException {
        final StringBuilder whereClause = new StringBuilder();
        whereClause.append("_id > ?");
        whereClause.append(" AND DOWNLOADED = 1");
        whereClause.append(" AND BIT_FLAG = " +
                BIT_FLAG.DOWNLOADED_FROM_SERVER.getBitValue());
        whereClause.append(" AND LASTACCESSED_DTS >= " +
                lastDts);

        final Cursor cursor = getDocumentInfoForQueryWithLimit(whereClause.toString(),
                new String[]{ offset + "" }, "_id",limit+"", false);

        final ArrayList<DocumentInfo> infoObjects = new ArrayList<DocumentInfo>();

        if (cursor.moveToFirst()) {
            do {
                final DocumentInfo docInfo = getDocumentInfoObject(cursor);
                if(null != docInfo){
                    infoObjects.add(docInfo);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        return infoObjects;
    }

    /**
     * Pages failed downloads by _id with the same "_id > offset" scheme; there is no time filter.
     */
    public ArrayList<DocumentInfo> getAllDocumentsDownloadFailedChunk(final int offset,
                                                                      final int limit) throws MbLoginException {

        final StringBuilder whereClause = new StringBuilder();
        whereClause.append("_id > ?");
        whereClause.append(" AND DOWNLOADED = 0");
        whereClause.append(" AND SCHEDULED= 0");
        whereClause.append(" AND BIT_FLAG = " +
                BIT_FLAG.DOWNLOADED_FROM_SERVER_ERROR.getBitValue());
        whereClause.append(" AND CREATED_FOR = " +
                DocumentInfo.CREATE_TYPE.DOWNLOAD.getBitValue());

        final Cursor cursor = getDocumentInfoForQueryWithLimit(whereClause.toString(),
                new String[]{ offset + "" }, "_id",limit+"", false);

        final ArrayList<DocumentInfo> infoObjects = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                final DocumentInfo docInfo = getDocumentInfoObject(cursor);
                if(null != docInfo){
                    infoObjects.add(docInfo);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        return infoObjects;
    }


    /**
     * Pages failed uploads by _id with the same "_id > offset" scheme; there is no time filter.
     */
    public ArrayList<DocumentInfo> getAllDocumentsUploadFailedChunk(final int offset,
                                                                      final int limit) throws MbLoginException {

        final StringBuilder whereClause = new StringBuilder();
        whereClause.append("_id > ?");
        whereClause.append(" AND UPLOADED= 0");
        whereClause.append(" AND SCHEDULED= 0");
        whereClause.append(" AND BIT_FLAG = " +
                BIT_FLAG.UPLOADED_FROM_DEVICE_ERROR.getBitValue());
        whereClause.append(" AND CREATED_FOR = " +
                DocumentInfo.CREATE_TYPE.UPLOAD.getBitValue());

        final Cursor cursor = getDocumentInfoForQueryWithLimit(whereClause.toString(),
                new String[]{ offset + "" }, "_id",limit+"", false);

        final ArrayList<DocumentInfo> infoObjects = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                final DocumentInfo docInfo = getDocumentInfoObject(cursor);
                if(null != docInfo){
                    infoObjects.add(docInfo);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        return infoObjects;
    }


    /**
     * Only reads; it returns downloaded rows last accessed at or before the cut-off, least
     * recently used first. A cut-off of 1000 includes rows at 1000 and below.
     */
    public ArrayList<DocumentInfo> getDownloadedDocsByLastAccessed(final long lastAccessedDts,
                                                                   final boolean byPassServiceCode)
            throws MbLoginException {

        final StringBuilder whereClause = new StringBuilder();
        whereClause.append("DOWNLOADED= 1");
        whereClause.append(" AND LASTACCESSED_DTS <= " + lastAccessedDts);
        whereClause.append(" AND BIT_FLAG= " +
                            BIT_FLAG.DOWNLOADED_FROM_SERVER.getBitValue());

        DLog.i(TAGNAME, "deleting docs by query: " + whereClause.toString());

        final String orderby = "LASTACCESSED_DTS ASC";
        final Cursor cursor = getDocumentInfoForQuery(whereClause.toString(), null, orderby, null, byPassServiceCode);

        final ArrayList<DocumentInfo> infoObjects = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                final DocumentInfo docInfo = getDocumentInfoObject(cursor);
                if(null != docInfo){
                    infoObjects.add(docInfo);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        return infoObjects;
    }

    /**
     * Tests only DOWNLOADED, with no CREATED_FOR or BIT_FLAG term, so every row not marked
     * downloaded is returned, oldest access first.
     */
    public ArrayList<DocumentInfo> getFailedDownloadDocs(final boolean byPassServiceCode) throws MbLoginException {

        final String whereClause = "DOWNLOADED= 0";

        DLog.i(TAGNAME, "deleting docs by query: " + whereClause);

        final String orderby = "LASTACCESSED_DTS ASC";
        final Cursor cursor = getDocumentInfoForQuery(whereClause, null, orderby, null, byPassServiceCode);

        final ArrayList<DocumentInfo> infoObjects = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                final DocumentInfo docInfo = getDocumentInfoObject(cursor);
                if(null != docInfo){
                    infoObjects.add(docInfo);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        return infoObjects;
    }


    /**
     * Tests only UPLOADED, with no CREATED_FOR or BIT_FLAG term, so every row not marked uploaded
     * is returned, oldest access first.
     */
    public ArrayList<DocumentInfo> getFailedUploadDocs(final boolean byPassServiceCode) throws MbLoginException {

        final String whereClause = "UPLOADED= 0";

        DLog.i(TAGNAME, "deleting docs by query: " + whereClause);

        final String orderby = "LASTACCESSED_DTS ASC";
        final Cursor cursor = getDocumentInfoForQuery(whereClause, null, orderby, null, byPassServiceCode);

        final ArrayList<DocumentInfo> infoObjects = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                final DocumentInfo docInfo = getDocumentInfoObject(cursor);
                if(null != docInfo){
                    infoObjects.add(docInfo);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        return infoObjects;
    }


    /**
     * Maps each download-type asset URL to its _id. No order is set, so when two rows share a URL,
     * whichever is read last overwrites the other in the map. ArrayMap is the compact androidx map
     * and keeps no insertion order.
     */
    public Map<String, Integer> getAllDownloadTypeAssetUrls(final boolean byPassServiceCode) throws MbLoginException {

        final StringBuilder whereClause = new StringBuilder();
        whereClause.append("CREATED_FOR= " +
                DocumentInfo.CREATE_TYPE.DOWNLOAD.getBitValue());

        final Cursor cursor = getDocumentInfoForQuery(whereClause.toString(),
                null, byPassServiceCode);

        final Map<String, Integer> downloadTypeDocs = new ArrayMap<String, Integer>();

        if (cursor.moveToFirst()) {
            do {
                final DocumentInfo docInfo = getDocumentInfoObject(cursor);
                if(null != docInfo){
                    if(null != docInfo.getAsset_url()){
                        downloadTypeDocs.put(docInfo.getAsset_url(),docInfo.get_id());
                    }
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        return downloadTypeDocs;
    }


    /**
     * Reads every row with a positive _id, in _id order, through a database handle the caller
     * supplies, so it can run inside onUpgrade where the helper's own getters cannot be used.
     */
    private ArrayList<DocumentInfo> getAllDocuments(final SQLiteDatabase db,
                                                    final boolean byPassServiceCode) throws MbLoginException {

        final Cursor cursor = getDocumentInfoForQuery(db, "_id> 0", null,
                "_id", null, byPassServiceCode);

        final ArrayList<DocumentInfo> infoObjects = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                final DocumentInfo docInfo = getDocumentInfoObject(cursor);
                if(null != docInfo){
                    infoObjects.add(docInfo);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        return infoObjects;
    }


    /**
     * Shorthand with no ORDER BY and no LIMIT, so the row order is whatever SQLite returns.
     */
    private Cursor getDocumentInfoForQuery(final String where,
                                           final String[] whereParams,
                                           final boolean byPassServiceCode) throws MbLoginException {

        return getDocumentInfoForQuery(where, whereParams, null, null, byPassServiceCode);
    }


    /**
     * Passes through unchanged; limit is a string because SQLiteDatabase.query takes the LIMIT
     * clause as text.
     */
    private Cursor getDocumentInfoForQueryWithLimit(final String where,
                                                    final String[] whereParams,
                                                    final String orderBy,
                                                    final String limit,
                                                    final boolean byPassServiceCode) throws MbLoginException {

        return getDocumentInfoForQuery(where, whereParams, orderBy, limit, byPassServiceCode);
    }

    /**
     * Fetch content from document table. Make sure to call cursor.close() to avoid memory leak
     */
    private Cursor getDocumentInfoForQuery(final String queryWhere,
                                           final String[] dbWhereParams,
                                           final String orderByCols,
                                           final String limit, final boolean byPassServiceCode) throws MbLoginException, SQLiteDatabaseLockedException {

        // Must contain every column getDocumentInfoObject reads, since getColumnIndex gives -1 for
        // a column the cursor lacks and reading index -1 fails.
        final String[] columns = {
                "_id",
                "ASSET_URL",
                "CREATED_DTS",
                "DOC_SERVER_NAME",
                "ERROR_MESSAGE",
                "ROOT",
                "ROOT_ID",
                "SCHEDULED",
                "SERVER_ID",
                "ASSET_SUMMARY",
                "ASSET_TYPE",
                "UPLOAD_DIR_PATH",
                "UPLOADED",
                "SERVICE_CODE",
                "UPLOAD_TRIES",
                "DOWNLOADED",
                "LASTACCESSED_DTS",
                "BIT_FLAG",
                "CREATED_FOR",
                "ANNOTATION_STATUS",
                "ANNOTATED_TAG"

        };

        String finalWhere = "";
        // The service term is joined with a bare " AND ", and AND binds tighter than OR. A caller
        // clause "A OR B" therefore becomes A OR (B AND SERVICE_CODE='x'), which is why callers
        // with OR wrap it in parentheses.
        if(byPassServiceCode){
            //no service code filter
            finalWhere = queryWhere;

        } else {
            final String serviceCode = CalvarixApp.getInstance().LOGIN_DIRECTORY.getCURRENT_SERVICE_CODE();
            final String serviceWhere = "SERVICE_CODE=" + DatabaseUtils.sqlEscapeString(String.valueOf(serviceCode));

            finalWhere = queryWhere + " AND " + serviceWhere;
        }


        // getReadableDatabase normally hands back the same writable connection; it opens read-only
        // only when a writable one cannot be opened.
        final SQLiteDatabase dbWrite = dfDBOpenHelper.getReadableDatabase();

        final Cursor cursor =
                dbWrite.query("document_room", columns, finalWhere, dbWhereParams, null, null, orderByCols, limit);

        // Positions the cursor on its first row so single-row callers can pass it straight to
        // getDocumentInfoObject. For an empty result this returns false and getCount is 0. The
        // caller owns the cursor and must close it.
        cursor.moveToFirst();

        return cursor;
    }

    /**
     * Same query as the overload above, but it runs on a handle passed in instead of asking the
     * helper for one.
     */
    private Cursor getDocumentInfoForQuery(final SQLiteDatabase db,
                                           final String queryWhere,
                                           final String[] dbWhereParams,
                                           final String orderByCols,
                                           final String limit,
                                           final boolean byPassServiceCode) throws MbLoginException {

        final String[] columns = {
                "_id",
                "ASSET_URL",
                "CREATED_DTS",
                "DOC_SERVER_NAME",
                "ERROR_MESSAGE",
                "ROOT",
                "ROOT_ID",
                "SCHEDULED",
                "SERVER_ID",
                "ASSET_SUMMARY",
                "ASSET_TYPE",
                "UPLOAD_DIR_PATH",
                "UPLOADED",
                "SERVICE_CODE",
                "UPLOAD_TRIES",
                "DOWNLOADED",
                "LASTACCESSED_DTS",
                "BIT_FLAG",
                "CREATED_FOR",
                "ANNOTATION_STATUS",
                "ANNOTATED_TAG"

        };

        String finalWhere = "";
        if(byPassServiceCode){
            //no service code filter
            finalWhere = queryWhere;

        } else {
            final String serviceCode = CalvarixApp.getInstance().LOGIN_DIRECTORY.getCURRENT_SERVICE_CODE();
            final String serviceWhere = "SERVICE_CODE=" + DatabaseUtils.sqlEscapeString(String.valueOf(serviceCode));

            finalWhere = queryWhere + " AND " + serviceWhere;
        }

        final Cursor cursor =
                db.query("document_room",
                        columns, finalWhere, dbWhereParams, null, null,
                        orderByCols, limit);

        // Leaves the cursor on its first row, as the other overload does.
        cursor.moveToFirst();

        return cursor;
    }


    /**
     * This method reads data at cursor position
     */
    private DocumentInfo getDocumentInfoObject(final Cursor cursor) throws NullPointerException {

        // A null cursor throws NullPointerException with this message before any column is read.
        Objects.requireNonNull(cursor, "Cursor cannot be null");

        DocumentInfo infoObject = null;

        // This checks that the result has rows, not where the cursor stands, so the caller must
        // already have the cursor on a valid row; an empty result returns null.
        if (cursor.getCount() >= 1) {

            infoObject = new DocumentInfo();
            infoObject.setAsset_url(cursor.getString(cursor
                    .getColumnIndex("ASSET_URL")));

            infoObject.setAsset_summary(cursor.getString(cursor.getColumnIndex(
                    "ASSET_SUMMARY")));
            infoObject.setAsset_type(cursor.getString(cursor.getColumnIndex(
                    "ASSET_TYPE")));

            infoObject.setDoc_server_name(cursor.getString(cursor
                    .getColumnIndex("DOC_SERVER_NAME")));
            infoObject.setError_message(cursor.getString(cursor
                    .getColumnIndex("ERROR_MESSAGE")));
            infoObject.setRoot(cursor.getString(cursor
                    .getColumnIndex("ROOT")));
            infoObject.setRoot_id(cursor.getString(cursor
                    .getColumnIndex("ROOT_ID")));

            infoObject.setService_code(cursor.getString(cursor
                    .getColumnIndex("SERVICE_CODE")));

            infoObject.setUpload_dir_path(cursor.getString(cursor.getColumnIndex(
                    "UPLOAD_DIR_PATH")));

            // Only a stored 1 reads as true; 0, 2 or any other value reads as false. SCHEDULED and
            // DOWNLOADED below use the same test.
            boolean uploaded = cursor.getInt(cursor.getColumnIndex(
                    "UPLOADED")) == 1 ?
                    true : false;
            infoObject.setUploaded(uploaded);

            boolean schedulerEnabled = cursor.getInt(cursor.getColumnIndex(
                    "SCHEDULED")) == 1 ?
                    true : false;
            infoObject.setScheduled(schedulerEnabled);

            // CREATED_DTS and LASTACCESSED_DTS are read as long; the integer fields use getInt,
            // which keeps only 32 bits.
            infoObject.setCreated_dts(cursor.getLong(cursor
                    .getColumnIndex("CREATED_DTS")));

            infoObject.setServer_id(cursor.getInt(cursor
                    .getColumnIndex("SERVER_ID")));

            infoObject.setUploadTries(cursor.getInt(cursor
                    .getColumnIndex("UPLOAD_TRIES")));

            infoObject.set_id(cursor.getInt(cursor
                    .getColumnIndex("_id")));

            boolean downloaded = cursor.getInt(cursor.getColumnIndex(
                    "DOWNLOADED")) == 1 ?
                    true : false;
            infoObject.setDownloaded(downloaded);

            infoObject.setBit_flags(cursor.getInt(cursor.getColumnIndex(
                    "BIT_FLAG")));

            infoObject.setCreated_for(cursor.getInt(cursor.getColumnIndex(
                    "CREATED_FOR")));

            infoObject.setLast_accessed_dts(cursor.getLong(cursor.getColumnIndex(
                    "LASTACCESSED_DTS")));

            infoObject.setAnnotationStatus(cursor.getInt(cursor.getColumnIndex(
                    "ANNOTATION_STATUS")));

            infoObject.setDoc_Tag(cursor.getString(cursor.getColumnIndex(
                    "ANNOTATED_TAG")));


        }


        return infoObject;
    }

    /**
     * This class is DB helper to help in open/create/upgrade DF DB
     */
    private static class DfDBOpenHelper extends SQLiteOpenHelper {

        /**
         * These ALTER scripts target the old document table, not document_room, and are run only
         * while that table still exists. BIT_FLAG defaults to BIT_FLAG.NONE, which is 1.
         */
        private static final String SQL_UPGRADE_SCRIPT1_VER_3 = "ALTER TABLE " +
                "document ADD COLUMN BIT_FLAG" +
                " INTEGER DEFAULT " + BIT_FLAG.NONE.getBitValue() + ";";

        private static final String SQL_UPGRADE_SCRIPT2_VER_3 = "ALTER TABLE " +
                "document ADD COLUMN CREATED_FOR" +
                " INTEGER DEFAULT " + DocumentInfo.CREATE_TYPE.NONE.getBitValue() + ";";

        /**
         * SQLite only allows adding a NOT NULL column when a non-null default is given, so the
         * default is required here and fills every existing row.
         */
        private static final String SQL_UPGRADE_SCRIPT2_VER_7 = "ALTER TABLE " +
                "document ADD COLUMN ANNOTATION_STATUS" +
                " INTEGER NOT NULL DEFAULT " + MbDocumentInfoItem.ANNOTATION_STATUS.NONE.getValue() + ";";


        /**
         * Used both for fresh installs and for the migration. The migration copies rows with
         * INSERT ... SELECT *, which matches columns by position, so the old document table must
         * have the same number of columns in this order, with CREATED_DTS last.
         */
        private static final String DF_CREATE_TABLE_DOCUMENT = "CREATE TABLE " +
                "document_room (" +
                "_id INTEGER PRIMARY KEY NOT NULL, " +

                "ASSET_URL TEXT NOT NULL, " +
                "ASSET_SUMMARY TEXT NOT NULL, " +
                "ASSET_TYPE TEXT NOT NULL, " +

                "DOC_SERVER_NAME TEXT NOT NULL, " +
                "ERROR_MESSAGE TEXT NOT NULL, " +
                "ROOT TEXT NOT NULL, " +
                "ROOT_ID TEXT NOT NULL, " +

                "SERVICE_CODE TEXT NOT NULL, " +

                "UPLOAD_DIR_PATH TEXT NOT NULL, " +
                "SCHEDULED INTEGER NOT NULL, " +
                "UPLOADED INTEGER NOT NULL, " +

                "DOWNLOADED INTEGER NOT NULL, " +
                "BIT_FLAG INTEGER NOT NULL, " +
                "CREATED_FOR INTEGER NOT NULL, " +

                "SERVER_ID INTEGER NOT NULL, " +
                "UPLOAD_TRIES INTEGER NOT NULL, " +

                "LASTACCESSED_DTS INTEGER NOT NULL, " +

                "ANNOTATION_STATUS INTEGER NOT NULL DEFAULT " +
                    MbDocumentInfoItem.ANNOTATION_STATUS.NONE.getValue() + ", " +
                "ANNOTATED_TAG TEXT NOT NULL DEFAULT ''" +
                ", CREATED_DTS INTEGER NOT NULL);";


        public DfDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Runs only when the database file has no schema yet, so fresh installs get
            // document_room directly and none of the upgrade steps apply.
            db.execSQL(DF_CREATE_TABLE_DOCUMENT);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            DLog.w(TAGNAME, "Upgrading from version " + oldVersion + " to " + newVersion + "...");

            // This block runs only while the old document table exists. The column checks
            // inside probe the old document table, not document_room.
            if(hasTable(db, "document")){

                // DOWNLOADED and LASTACCESSED_DTS are added as a pair, keyed on the first one. The
                // UPDATE then sets DOWNLOADED to 1 on every existing row, while LASTACCESSED_DTS
                // starts at 0.
                if(!hasColumn(db, "DOWNLOADED")){

                    DLog.i(TAGNAME, "adding new columns namely: DOWNLOADED" +
                            " LASTACCESSED_DTS");

                    db.execSQL("ALTER TABLE document ADD COLUMN " +
                            "DOWNLOADED INTEGER DEFAULT " +
                            "0;");

                    db.execSQL("ALTER TABLE document ADD COLUMN " +
                            "LASTACCESSED_DTS INTEGER DEFAULT 0" + ";");

                    final String UpdateQuery = "UPDATE document" +
                            " SET DOWNLOADED = " +
                            "1;";

                    db.execSQL(UpdateQuery);
                }

                // Each column is added only when missing, so running this block on a table that
                // already has some of the columns adds just the rest.
                if(!hasColumn(db, "ANNOTATED_TAG")){
                    DLog.i(TAGNAME, "DB Doesn't have tag");
                    db.execSQL("ALTER TABLE document" +
                            " ADD COLUMN ANNOTATED_TAG VARCHAR(255) NOT NULL DEFAULT '';");
                }

                if(!hasColumn(db, "ANNOTATION_STATUS")){
                    DLog.i(TAGNAME, "DB Doesn't have annotation_status");
                    db.execSQL(SQL_UPGRADE_SCRIPT2_VER_7);
                }

                if(newVersion == 3){
                    upgrade_DB_SQL_UPGRADE_VER_3(db);
                }

                // Added with the NONE default values, so existing rows start with BIT_FLAG 1 and
                // CREATED_FOR equal to CREATE_TYPE.NONE.
                if(!hasColumn(db, "BIT_FLAG")){
                    DLog.i(TAGNAME, "adding new columns namely: BIT_FLAG");
                    db.execSQL(SQL_UPGRADE_SCRIPT1_VER_3);
                }

                if(!hasColumn(db, "CREATED_FOR")){
                    DLog.i(TAGNAME, "adding new columns namely: CREATED_FOR");
                    db.execSQL(SQL_UPGRADE_SCRIPT2_VER_3);
                }

            }

            //move the old document table into document_room
            if(!hasTable(db, "document_room")){
                // Runs only when document_room is missing. It creates the table, copies every row
                // of the old table into it by column position, then drops the old document table
                // and the notification table.
                DLog.i(TAGNAME, "Adding new table: document_room");

                db.execSQL(DF_CREATE_TABLE_DOCUMENT);
                db.execSQL("INSERT INTO document_room" +
                         " SELECT * FROM document;");

                db.execSQL("DROP TABLE IF EXISTS document;");
                db.execSQL("DROP TABLE IF EXISTS notification;");
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){

        }

        @Deprecated
        private boolean hasColumn(final SQLiteDatabase db, final String columnName){
            Cursor c = db.rawQuery("SELECT * FROM document LIMIT 0, 1", null);
            if (c != null && c.getColumnIndex(columnName) != -1) {
                c.close();
                return true; //  column exists
            }
            if (c != null)
                c.close();
            return false;
        }

        private boolean hasTable(final SQLiteDatabase db, final String tableName){
            // The name is bound as an argument and compared against sqlite_master rows of type
            // table; any matching row means the table exists.
            Cursor c = db.rawQuery("SELECT * FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{ String.valueOf(tableName) });
            if (c != null && c.getCount() > 0) {
                c.close();
                return true; //  table exists
            }
            if (c != null)
                c.close();
            return false;
        }


        /**
         * Fills BIT_FLAG and CREATED_FOR for rows read through getAllDocuments, sorting them by
         * asset URL: a URL containing ".df_download" is treated as a download, anything else as an
         * upload. Within each kind, not done with an empty error gives the to-be state (32 or 64),
         * done gives the finished state (2 or 8), and anything else gives the error state (4 or
         * 16). For example, a non-download row with uploaded false and error "timeout" gets 4. An
         * MbLoginException is logged and not rethrown, so the rest of onUpgrade still runs.
         */
        private void upgrade_DB_SQL_UPGRADE_VER_3(final SQLiteDatabase db){

            try {
                // Uses the singleton only for its row mapping; every read and write goes through
                // the db handle onUpgrade received, not the helper's getters.
                final DfAndroidDatabase dbHandler = DfAndroidDatabase.getInstance();

                final ArrayList<DocumentInfo> oldInfoList = dbHandler.getAllDocuments(db, true);

                for(final DocumentInfo docInfo : oldInfoList){

                    //this asset can be uploaded or downloaded
                    if(!docInfo.getAsset_url().contains(".df_download")) {

                        if(!docInfo.getUploaded() && docInfo.getError_message().length() == 0){
                            docInfo.setBit_flags(BIT_FLAG.TOBE_UPLOADED_FROM_DEVICE.getBitValue());
                        } else if(docInfo.getUploaded()) {
                            docInfo.setBit_flags(BIT_FLAG.UPLOADED_FROM_DEVICE.getBitValue());
                        } else {
                            docInfo.setBit_flags(BIT_FLAG.UPLOADED_FROM_DEVICE_ERROR.getBitValue());
                        }

                        docInfo.setCreated_for(DocumentInfo.CREATE_TYPE.UPLOAD.getBitValue());

                    } else {

                        if(!docInfo.getDownloaded() && docInfo.getError_message().length() == 0){
                            docInfo.setBit_flags(BIT_FLAG.TOBE_DOWNLOADED_FROM_SERVER.getBitValue());
                        } else if(docInfo.getDownloaded()) {
                            docInfo.setBit_flags(BIT_FLAG.DOWNLOADED_FROM_SERVER.getBitValue());
                        } else {
                            docInfo.setBit_flags(BIT_FLAG.DOWNLOADED_FROM_SERVER_ERROR.getBitValue());
                        }

                        docInfo.setCreated_for(DocumentInfo.CREATE_TYPE.DOWNLOAD.getBitValue());
                    }

                    dbHandler.insert_or_update_DocumentInfos(oldInfoList, db);

                }


            } catch (MbLoginException excp){

                DLog.e(TAGNAME, "failed to run upgrade for DB_SQL_UPGRADE_SCRIPT1_VER_3", excp);

            }
        }

    }

    //internal bit flags
    public static enum BIT_FLAG {

        /**
         * The values are distinct powers of two from 1 to 64, but the queries in this class store
         * one value per row and compare it by equality, never by bit masks. NONE is 1, not 0, and
         * is the column default the upgrade scripts use.
         */
        NONE (1),

        //Uploaded from device to server
        UPLOADED_FROM_DEVICE (2),

        //Upload failed from device to server
        UPLOADED_FROM_DEVICE_ERROR (4),

        //Downloaded to device from server
        DOWNLOADED_FROM_SERVER (8),

        //Download failed to device from server
        DOWNLOADED_FROM_SERVER_ERROR (16),

        //ready to Upload from device to server
        TOBE_UPLOADED_FROM_DEVICE (32),

        //ready to Download to device from server
        TOBE_DOWNLOADED_FROM_SERVER (64);

        /**
         * Kept as Integer so it can be joined straight into SQL strings, where it appears as its
         * decimal digits.
         */
        private final Integer bitValue;

        BIT_FLAG(Integer bitValue) {
            this.bitValue = bitValue;
        }

        public Integer getBitValue() {
            return bitValue;
        }


    }

}
