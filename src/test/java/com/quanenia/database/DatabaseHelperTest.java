package com.quanenia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /** A course database of an older app version gains the columns the app reads, with their defaults. */
    @Test
    public void upgradeAddsMissingColumnsWithDefaults() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("course_old.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table ContentStructure (ProductContentCode TEXT, SubjectCode TEXT, ChapterCode TEXT, TopicCode TEXT,"
                + " SubTopicCode TEXT, ModuleCode TEXT, LessonPlanCode TEXT, ContentLocationCode TEXT, ContentTypeCode TEXT, TestCode TEXT, IsDeleted TEXT)");
        old.execSQL("create table Question (QuestionCode TEXT)");
        old.execSQL("create table EOLSubjAnswersheetDetails (SheetCode TEXT)");
        old.execSQL("create table EOCSubAnswersheetDetails (SheetCode TEXT)");
        old.execSQL("create table Test (TestCode TEXT)");
        old.execSQL("create table Subject (SubjectCode TEXT)");
        old.execSQL("create table Module (ModuleCode TEXT)");
        old.execSQL("create table LESSONPLAN (LessonPlanCode TEXT)");
        old.execSQL("create table SubTopic (SubTopicCode TEXT)");
        old.execSQL("create table Topic (TopicCode TEXT)");
        ContentValues row = new ContentValues();
        row.put("ProductContentCode", "PC1");
        old.insert("ContentStructure", null, row);
        old.setVersion(18);
        old.close();

        SQLiteDatabase upgraded = new DatabaseHelper(RuntimeEnvironment.getApplication(), "course_old.db").getWritableDatabase();
        Cursor cursor = upgraded.rawQuery("select ProductContentVidPlayResumePos, ProductContentDownloadState from ContentStructure", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("0", cursor.getString(0));
        assertEquals(0, cursor.getInt(1));
        cursor.close();
        assertEquals(19, upgraded.getVersion());
        Cursor vnote = upgraded.rawQuery("select name from sqlite_master where type='table' and name='VNote'", null);
        assertTrue(vnote.moveToFirst());
        vnote.close();
        upgraded.close();
    }

    /** A user database of an older app version gains the product and UAT columns and the absence reasons. */
    @Test
    public void userDatabaseUpgradeAddsWhatTheStoresRead() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("user_old.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table UserDetails (UserCode TEXT)");
        old.execSQL("create table UserProductDetails (UserCode TEXT, ProductCode TEXT, ProductName TEXT, ProductType TEXT, ProductValidity TEXT)");
        for (String table : new String[]{"DynamicTestDetails", "DynamicTestIndividualDetails", "DynamicTestQuestionDetails", "DynamicQuestionTable"}) {
            old.execSQL("create table " + table + " (Code TEXT)");
        }
        old.execSQL("insert into UserDetails values ('U1001')");
        old.setVersion(8);
        old.close();

        SQLiteDatabase upgraded = new DatabaseHelper2(RuntimeEnvironment.getApplication(), "user_old.db").getWritableDatabase();
        Cursor user = upgraded.rawQuery("select IsUAT from UserDetails", null);
        assertTrue(user.moveToFirst());
        assertEquals(1, user.getInt(0));
        user.close();
        upgraded.rawQuery("select ClassProductCode, IsOnline from UserProductDetails", null).close();
        Cursor reasons = upgraded.rawQuery("select count(*) from AbsenceReason", null);
        assertTrue(reasons.moveToFirst());
        assertTrue(reasons.getInt(0) > 0);
        reasons.close();
        upgraded.close();
    }
}
