package com.quanenia.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quanenia.api.DataStore;
import com.quanenia.model.DownloadedVideo;
import com.quanenia.model.ScoreRange;

import java.util.ArrayList;

import lorritra.note.Note;

/**
 * Most methods swallow exceptions and return false or an empty or partial list, so a caller cannot
 * tell a failed query from no data.
 */
public class ContentDatabase implements DataStore {

    Context context;
    final boolean readOnly;

    @Override
    public boolean updateIfNewer(String productcontentCode, long playResumePosition, int playResumeWindow) {
        SQLiteDatabase db = null;
        try {
            db = openDatabase(1);
            ContentValues contentValues = new ContentValues();
            // Stored as text; getLabelList parses it back with Long.parseLong.
            contentValues.put("ProductContentVidPlayResumePos", playResumePosition + "");
            contentValues.put("ProductContentVidPlayResumeWindow", playResumeWindow);
            db.updateWithOnConflict(
                    "ContentStructure",
                    contentValues,
                    "ProductContentCode = ?",
                    new String[]{String.valueOf(productcontentCode)}, SQLiteDatabase.CONFLICT_IGNORE
            );
            // True only means no exception was thrown; an unknown content code changes no row and
            // still returns true.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDatabase();
        }
    }

    /**
     * Lists a subject's items in download state 1 or 2, with module name, this user's summed
     * access count, notes and chapter lock state. Any exception yields the rows read so far.
     */
    @Override
    public ArrayList<DownloadedVideo> getLabelList(String uCode, String subjectCode) {

        // Grouping the subquery by ProductContentCode gives at most one summary row per content,
        // so an item is not repeated for each activity row.
        String query = "Select c.*,s.ContentAccessCount,s.VNotesData ,"
                + "ca.status,m.ModuleDisplayName from " + "ContentStructure c " +
                " inner join Module m on m.ModuleCode = c.ModuleCode  " +
                "  left join ChapterActivation ca on ca.ChapterCode = c.ChapterCode " +
                " and ca.UserCode = ? " +
                "left outer join ( select ProductContentCode, sum(ContentAccessCount) 'ContentAccessCount',  Rating, VNotesData,StudentUserCode from StudentContentActivitySummaryDetails where StudentuserCode = ? group by ProductContentCode) s " +
                "on c.ProductContentCode = s.ProductContentCode " +
                " where c.SubjectCode = ? and c.ProductContentDownloadState in(1,2)";
        // The three values must follow the order of the ? marks: the user for the chapter
        // activation join, the user again for the activity subquery, then the subject.
        String[] selectionArgs = new String[]{String.valueOf(uCode), String.valueOf(uCode), String.valueOf(subjectCode)};

        ArrayList<DownloadedVideo> videoList = new ArrayList<>();

        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(2);

            cursor = db.rawQuery(query, selectionArgs);
            if (cursor.moveToFirst()) {
                do {
                    DownloadedVideo video = new DownloadedVideo();
                    video.setSavedVideoName(cursor.getString(cursor.getColumnIndex("ModuleDisplayName")));
                    video.setProductContentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    video.setSubjectCode(cursor.getString(cursor.getColumnIndex("SubjectCode")));
                    video.setAccessCount(cursor.getString(cursor.getColumnIndex("ContentAccessCount")));
                    video.setModuleCode(cursor.getString(cursor.getColumnIndex("ModuleCode")));
                    video.setProductContentFileUrl(cursor.getString(cursor.getColumnIndex("ProductContentFileUrl")));
                    video.setDimension2(cursor.getString(cursor.getColumnIndex("Dimension2")));
                    video.setDimension2Value(cursor.getString(cursor.getColumnIndex("Dimension2Value")));
                    video.setDimension2Unit(cursor.getString(cursor.getColumnIndex("Dimension2Unit")));
                    video.setDimension3(cursor.getString(cursor.getColumnIndex("Dimension3")));
                    video.setDimension3Value(cursor.getString(cursor.getColumnIndex("Dimension3Value")));
                    video.setDimension3Unit(cursor.getString(cursor.getColumnIndex("Dimension3Unit")));

                    video.setAvChanged(intToBoolean(cursor.getInt(cursor.getColumnIndex("ProductContentAVChanged"))));
                    video.setVidDownloadStatus(cursor.getInt(cursor.getColumnIndex("ProductContentDownloadState")));
                    // The resume position is stored as text and must parse as a long. A null or
                    // non-numeric value throws here, the catch below ends the loop, and only the
                    // rows read before it are returned.
                    video.setVideoPlayedResumePosition(
                            Long.parseLong(cursor.getString(cursor.getColumnIndex("ProductContentVidPlayResumePos")))
                    );
                    video.setVideoPlayedResumeWindow(
                            cursor.getInt(cursor.getColumnIndex("ProductContentVidPlayResumeWindow"))
                    );

                    ArrayList<Note> vNotesList = getVNotes(video.getProductContentCode(), uCode);
                    video.setVNotesList(vNotesList);
                    video.setRevisionAdded(hasRevision(video.getProductContentCode(), false));
                    // Column 2 holds the chapter activation status; no row means unlocked
                    if (TextUtils.isEmpty(cursor.getString(2))) {
                        video.setLocked(false);
                    } else {
                        // Only a status of exactly 1 locks the item.
                        video.setLocked(intToBoolean(cursor.getInt(cursor.getColumnIndex("Status"))));
                    }

                    videoList.add(video);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return videoList;
    }

    /**
     * Applies one note change to VNote by its mode: "del", "upd", or anything else as an upsert.
     * Returns false when the change touched no row. getMode() must not be null, and nothing here
     * catches exceptions.
     */
    @Override
    public boolean applyRule(Note note, String uCode, String contentCode) {

        ContentValues vNoteCntValue = new ContentValues();
        boolean success = true;
        SQLiteDatabase vNoteDb = openDatabase(1);
        vNoteCntValue.put("VnoteMode", note.getMode());
        vNoteCntValue.put("VNoteID", note.getID());
        vNoteCntValue.put("VnoteUserCode", uCode);
        vNoteCntValue.put("VNoteText", note.getNoteText());
        vNoteCntValue.put("VnoteDatetime", note.getCreatedDate());
        // The boolean is stored as 1 or 0 and read back as important only when it equals 1.
        vNoteCntValue.put("VnoteImportant", note.isImportant());
        vNoteCntValue.put("VnoteProductContentCode", note.getProductContentCode());
        // Numeric fields are stored as text and read back with Double.parseDouble, so they must
        // stay decimal strings, e.g. 12.5 becomes "12.5".
        vNoteCntValue.put("VNoteTotalDuraton", note.getTotalDuration() + "");
        vNoteCntValue.put("VnotePosition", note.getPosition() + "");
        vNoteCntValue.put("VnoteSeekBarProgress", note.getSeekBarProgress() + "");
        String[] whereArgs = new String[]{String.valueOf(note.getID())};
        // A deleted note that was already synced is kept and flagged for sync; otherwise it is removed
        if (note.getMode().equalsIgnoreCase("del")) {
            if (getVNoteById(note.getID()).isSynced()) {
                vNoteCntValue.put("VnoteIsSynced", 0);
                String whereClause = "VNoteID = ? ";
                long rowNumber = vNoteDb.updateWithOnConflict("VNote",
                        vNoteCntValue,
                        whereClause, whereArgs,
                        SQLiteDatabase.CONFLICT_IGNORE);
                if (rowNumber <= 0) {
                    success = false;
                }
            } else {
                long rowNumber = vNoteDb.delete("VNote",
                        "VNoteID = ? ", whereArgs);
                if (rowNumber <= 0) {
                    success = false;
                }
            }
        } else if (note.getMode().equalsIgnoreCase("upd")) {
            vNoteCntValue.put("VnoteIsSynced", 0);
            Note noteN = getVNoteById(note.getID());
            if(!noteN.isSynced()){
                // A note never synced keeps mode "add", so the pending change is still a creation,
                // not an update of a note that was never sent.
                vNoteCntValue.put("VnoteMode", "add");
            }
            String whereClause = "VNoteID = ? ";
            long rowNumber = vNoteDb.updateWithOnConflict("VNote",
                    vNoteCntValue,
                    whereClause, whereArgs,
                    SQLiteDatabase.CONFLICT_IGNORE);
            if (rowNumber <= 0) {
                success = false;
            }
        }else {
            // Any other mode is an upsert: insert when no row has this ID, otherwise overwrite it.
            // rowExists reports false on a query error, so an error leads to an insert attempt.
            long rowNumber;
            String whereClause = "VNoteID = ? ";
            if (!rowExists(vNoteDb, "VNote", whereClause, whereArgs)) {
                rowNumber = vNoteDb.insertWithOnConflict("VNote",
                        null,
                        vNoteCntValue,
                        SQLiteDatabase.CONFLICT_IGNORE);
            } else {

                rowNumber = vNoteDb.updateWithOnConflict("VNote",
                        vNoteCntValue,
                        "VNoteID = ? ", whereArgs,
                        SQLiteDatabase.CONFLICT_IGNORE);
            }
            // insertWithOnConflict returns -1 when the insert is ignored or fails. Update and
            // delete return the number of rows changed, so zero rows changed also counts as
            // failure.
            if (rowNumber <= 0) {
                success = false;
            }
        }

        return success;
    }

    /**
     * Returns this user's notes not yet synced, for one content code or, when the code is empty or
     * null, for all content. Any exception yields the rows read so far.
     */
    @Override
    public ArrayList<Note> getTopicsByCode(String lessonPlanCode, String uCode) {

        String query;
        String[] selectionArgs;
        if (!TextUtils.isEmpty(lessonPlanCode)) {
            query = "SELECT * FROM VNote"
                    + " WHERE VnoteProductContentCode = ? AND "
                    + "VnoteUserCode = ? AND "
                    + "VnoteIsSynced = 0 ;";
            selectionArgs = new String[]{lessonPlanCode, String.valueOf(uCode)};
        } else {
            query = "SELECT * FROM VNote"
                    + " WHERE "
                    + "VnoteUserCode = ? AND "
                    + "VnoteIsSynced = 0 ;";
            selectionArgs = new String[]{String.valueOf(uCode)};
        }
        ArrayList<Note> noteList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(2);

            cursor = database.rawQuery(query, selectionArgs);

            if (cursor.moveToFirst()) {
                do {
                    Note note = new Note();
                    note.setID(cursor.getString(cursor.getColumnIndex("VNoteID")));
                    note.setNoteText(cursor.getString(cursor.getColumnIndex("VNoteText")));
                    note.setCreatedDate(cursor.getString(cursor.getColumnIndex("VnoteDatetime")));
                    note.setSeekBarProgress(Double.parseDouble(cursor.getString(cursor.getColumnIndex("VnoteSeekBarProgress"))));
                    note.setProductContentCode(cursor.getString(cursor.getColumnIndex("VnoteProductContentCode")));
                    note.setImportant(cursor.getInt(cursor.getColumnIndex("VnoteImportant")) == 1 ? true : false);
                    note.setPosition(Double.parseDouble(cursor.getString(cursor.getColumnIndex("VnotePosition"))));
                    note.setTotalDuration(Double.parseDouble(cursor.getString(cursor.getColumnIndex("VNoteTotalDuraton"))));
                    note.setMode(cursor.getString(cursor.getColumnIndex("VnoteMode")));
                    note.setSynced(cursor.getInt(cursor.getColumnIndex("VnoteIsSynced")) == 1);
                    noteList.add(note);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return noteList;
    }

    /**
     * The argument is matched against VNoteID. When no row matches, a new empty Note is returned
     * rather than null; if several match, the last row wins.
     */
    public Note getVNoteById(String lessonPlanCode) {
        String query;

        query = "SELECT * FROM VNote"
                + " WHERE VNoteID = ? ;";

        Note note = new Note();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(2);

            cursor = database.rawQuery(query, new String[]{String.valueOf(lessonPlanCode)});

            if (cursor.moveToFirst()) {
                do {
                    note.setID(cursor.getString(cursor.getColumnIndex("VNoteID")));
                    note.setNoteText(cursor.getString(cursor.getColumnIndex("VNoteText")));
                    note.setCreatedDate(cursor.getString(cursor.getColumnIndex("VnoteDatetime")));
                    note.setSeekBarProgress(Double.parseDouble(cursor.getString(cursor.getColumnIndex("VnoteSeekBarProgress"))));
                    note.setProductContentCode(cursor.getString(cursor.getColumnIndex("VnoteProductContentCode")));
                    note.setImportant(cursor.getInt(cursor.getColumnIndex("VnoteImportant")) == 1 ? true : false);
                    note.setPosition(Double.parseDouble(cursor.getString(cursor.getColumnIndex("VnotePosition"))));
                    note.setTotalDuration(Double.parseDouble(cursor.getString(cursor.getColumnIndex("VNoteTotalDuraton"))));
                    note.setMode(cursor.getString(cursor.getColumnIndex("VnoteMode")));
                    note.setSynced(cursor.getInt(cursor.getColumnIndex("VnoteIsSynced")) == 1);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return note;
    }

    /**
     * Marks one note as synced. The argument is bound as a single value, so it must be exactly one
     * note ID. Errors are swallowed.
     */
    @Override
    public void clearData(String vNoteIds) {
        String updateQuery = "Update VNote set VnoteIsSynced = 1 WHERE VNoteID" + " = ?";
        try {
            SQLiteDatabase mDatabase = openDatabase(1);
            mDatabase.execSQL(updateQuery, new Object[]{String.valueOf(vNoteIds)});
        } catch (Exception e){

        }
        finally {
            closeDatabase();
        }
    }

    public ArrayList<ScoreRange> getChapterPerformance(String subjectCode, String chapterCode, String uCode, String from, String to) {
        ArrayList<ScoreRange> scoreList = new ArrayList<>();
        String query;
        String[] selectionArgs;
        // Both bounds empty means all time. If only one is given, the other is bound as the text
        // "null".
        if(TextUtils.isEmpty(from) && TextUtils.isEmpty(to)){
            // count() over the left-joined column skips NULLs, so "performed" counts only content
            // with a matching row for this user, while totalCount counts every item of that type
            // in the chapter.
            query = "select  'av' as type , count(c.ProductContentCode) as totalCount , count(s.ProductContentCode) as performed  from ContentStructure c "+
                    "left join StudentContentActivitySummaryDetails s on s.ProductContentCode = c.ProductContentCode and s.StudentUserCode = ? " +
                    "where c.ContentTypeCode = '01' and c.SubjectCode = ?  and c.ChapterCode = ? " +
                    " union select 'test' as type ,count(c.ProductContentCode) as totalCount , count(s.ProductContentCode) as performed  from ContentStructure c "+
                    "left join TestScoreSummaryDetails s on s.ProductContentCode = c.ProductContentCode and s.StudentUserCode = ? " +
                    "where c.ContentTypeCode in ('02','04','05','06') and c.SubjectCode = ?  " +
                    " and c.ChapterCode = ? ";
            selectionArgs = new String[]{String.valueOf(uCode), String.valueOf(subjectCode), String.valueOf(chapterCode),
                    String.valueOf(uCode), String.valueOf(subjectCode), String.valueOf(chapterCode)};
        }else {
            // BETWEEN is inclusive at both ends and compares the bounds with the stored values as
            // they are, so from and to must use the stored date format.
            query = "select  'av' as type , count(c.ProductContentCode) as totalCount , count(sca.ProductContentCode) as performed "+
                    " from ContentStructure c left join StudentContentActivityIndividualDetails sca on sca.ProductContentCode = c.ProductContentCode "+
                    "and sca.studentusercode = ? and sca.AccessDateTime between ? and ? " +
                    "where c.ContentTypeCode = '01' and c.SubjectCode = ?  and c.ChapterCode = ?  union "+
                    "select 'test' as type ,count(c.ProductContentCode) as totalCount , count(tsc.ProductContentCode) as performed  "+
                    "from ContentStructure c left join TestScoreSummaryDetails tsc on tsc.ProductContentCode = c.ProductContentCode "+
                    "and tsc.studentusercode = ? left join TestScoreIndividualDetails tsi "+
                    "on tsi.TestScoreIndividualDetailsId = tsc.FirstTestScoreIndividualDetailsId "+
                    " and tsi.AttemptedTestDate between  ? and ?"+
                    " where c.ContentTypeCode in ('02','04','05','06') and c.SubjectCode = ?  and c.ChapterCode = ? ";
            // Ten values in placeholder order: user, from, to, subject, chapter for the AV half,
            // then the same five for the test half.
            selectionArgs = new String[]{String.valueOf(uCode), String.valueOf(from), String.valueOf(to),
                    String.valueOf(subjectCode), String.valueOf(chapterCode),
                    String.valueOf(uCode), String.valueOf(from), String.valueOf(to),
                    String.valueOf(subjectCode), String.valueOf(chapterCode)};

        }

        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(2);
            cursor = database.rawQuery(query, selectionArgs);
            if(cursor.moveToFirst()){
                do {
                    ScoreRange range = new ScoreRange();
                    range.setName(cursor.getString(0));
                    // Columns are type, totalCount, performed. Min marks carries the total and max
                    // marks the performed count, e.g. 10 AV items with 4 opened gives "av", 10.0,
                    // 4.0.
                    range.setMinMarks(Float.valueOf(cursor.getString(1)));
                    range.setMaxMarks(Float.valueOf(cursor.getString(2)));
                    scoreList.add(range);
                }while (cursor.moveToNext());
            }
        }catch (Exception e){

        }
        finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
            closeDatabase();
        }
        return scoreList;
    }

    /**
     * The order is fixed and read by position: [0] type 02, [1] type 04, [2] types 05 or 06, each
     * true when a non-deleted row exists for the chapter. A query error reads as false.
     */
    @Override
    public ArrayList<Boolean> getBooleanListFor(String chapterCode) {
        ArrayList<Boolean> contentAvailabilityList = new ArrayList<>();
        String whereClause = "ChapterCode = ? and ContentTypeCode = '02' and IsDeleted ='0'";
        String whereClause1 = "ChapterCode = ? and ContentTypeCode = '04' and IsDeleted ='0'";
        String whereClause2 = "ChapterCode = ? and ContentTypeCode in('05','06') and IsDeleted ='0'";
        String[] whereArgs = new String[]{String.valueOf(chapterCode)};
        SQLiteDatabase db = openDatabase(2);
        boolean testContentAvailability = rowExists(db, "ContentStructure",
                whereClause, whereArgs);
        boolean webContentAvailability = rowExists(db, "ContentStructure",
                whereClause1, whereArgs);
        boolean pdfContentAvailability = rowExists(db, "ContentStructure",
                whereClause2, whereArgs);
        contentAvailabilityList.add(testContentAvailability);
        contentAvailabilityList.add(webContentAvailability);
        contentAvailabilityList.add(pdfContentAvailability);

        return contentAvailabilityList;
    }

    /**
     * Any exception is reported as false, the same as no matching row.
     */
    private boolean rowExists(SQLiteDatabase db, String table, String selection, String[] selectionArgs) {
        try {
            return DatabaseUtils.queryNumEntries(db, table, selection, selectionArgs) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private int booleanToInt(boolean value) {
        int val = value ? 1 : 0;
        return val;
    }

    /**
     * Only exactly 1 is true; 0, 2 or -1 give false.
     */
    private boolean intToBoolean(int value) {
        boolean val = (value == 1) ? true : false ;
        return val;
    }

}
