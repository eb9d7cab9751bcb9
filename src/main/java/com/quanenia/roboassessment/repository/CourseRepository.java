package com.quanenia.roboassessment.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quanenia.database.DatabaseHelper2;
import com.quanenia.model.TestAttempt;
import com.quanenia.roboassessment.R;
import com.quanenia.roboassessment.model.CourseGroup;
import com.quanenia.roboassessment.model.DynamicTestItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

/**
 * Parses the dynamic-test replies of the server and keeps what they carry in the assessment
 * database (the file named by string roboasses_db_name):
 * <ul>
 * <li>product course list {@code {"Products":[{ProductCode, ProductName, SubscriptionType, ValidityEndDate}]}}
 * replaces the user's rows of UserProductDetails;</li>
 * <li>series details {@code {"Groups":[{Name, Title, Series:[{ProductCode, TestSeriesName, StoreId}]}]}}
 * are only parsed;</li>
 * <li>test tiles {@code {"Key":…, "Tests":[{<DynamicTestDetails column>: value, …}], "Deleted":[OnlineStudentAssignmentId, …]}}
 * update the user's rows of DynamicTestDetails by OnlineStudentAssignmentId; the key is kept for
 * the next request;</li>
 * <li>existing attempts {@code {"Attempts":[{"Attempt":{TestAttempt}, …}]}} name the device of an
 * unfinished attempt.</li>
 * </ul>
 * An empty or malformed reply changes nothing.
 */
public class CourseRepository {

    public void fetchProductCourses(Context context, String json) {
        if (TextUtils.isEmpty(json))
            return;
        String userCode = AppUtils.getUserCode(context);
        DatabaseHelper2 helper = new DatabaseHelper2(context, context.getString(R.string.roboasses_db_name));
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            JSONArray products = new JSONObject(json).getJSONArray("Products");
            db.beginTransaction();
            try {
                db.delete("UserProductDetails", "UserCode = ?", new String[]{userCode});
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put("UserCode", userCode);
                    values.put("ProductCode", product.optString("ProductCode"));
                    values.put("ProductName", product.optString("ProductName"));
                    values.put("ProductType", product.optString("SubscriptionType", "1"));
                    values.put("ProductValidity", product.optString("ValidityEndDate"));
                    db.insert("UserProductDetails", null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
    }

    public ArrayList<CourseGroup> getCourseGroups(Context context, String json) {
        ArrayList<CourseGroup> groups = new ArrayList<>();
        if (TextUtils.isEmpty(json))
            return groups;
        try {
            JSONArray groupArray = new JSONObject(json).getJSONArray("Groups");
            for (int i = 0; i < groupArray.length(); i++) {
                JSONObject groupObject = groupArray.getJSONObject(i);
                CourseGroup group = new CourseGroup();
                group.setName(groupObject.optString("Name"));
                group.setTitle(groupObject.optString("Title", group.getName()));
                JSONArray series = groupObject.optJSONArray("Series");
                for (int j = 0; series != null && j < series.length(); j++) {
                    JSONObject seriesObject = series.getJSONObject(j);
                    DynamicTestItem item = new DynamicTestItem();
                    item.setProductCode(seriesObject.optString("ProductCode"));
                    item.setTestSeriesName(seriesObject.optString("TestSeriesName"));
                    item.setStoreId(seriesObject.optString("StoreId"));
                    group.getCourses().add(item);
                }
                groups.add(group);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groups;
    }

    public void saveDynamicTestTiles(Context context, String json, String productCode) {
        if (TextUtils.isEmpty(json))
            return;
        String userCode = AppUtils.getUserCode(context);
        DatabaseHelper2 helper = new DatabaseHelper2(context, context.getString(R.string.roboasses_db_name));
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            JSONObject reply = new JSONObject(json);
            HashSet<String> columns = new HashSet<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(DynamicTestDetails)", null);
            try {
                while (cursor.moveToNext())
                    columns.add(cursor.getString(cursor.getColumnIndex("name")));
            } finally {
                cursor.close();
            }
            db.beginTransaction();
            try {
                JSONArray tests = reply.optJSONArray("Tests");
                for (int i = 0; tests != null && i < tests.length(); i++) {
                    JSONObject test = tests.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    Iterator<String> keys = test.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Only the table's own columns are taken; other keys are ignored.
                        if (columns.contains(key) && !test.isNull(key))
                            values.put(key, test.get(key).toString());
                    }
                    values.put("StudentUserCode", userCode);
                    values.put("ProductCode", productCode);
                    String[] where = {test.optString("OnlineStudentAssignmentId"), userCode};
                    if (db.update("DynamicTestDetails", values, "OnlineStudentAssignmentId = ? AND StudentUserCode = ?", where) == 0)
                        db.insert("DynamicTestDetails", null, values);
                }
                JSONArray deleted = reply.optJSONArray("Deleted");
                for (int i = 0; deleted != null && i < deleted.length(); i++) {
                    ContentValues values = new ContentValues();
                    values.put("Isdelete", 1);
                    db.update("DynamicTestDetails", values, "OnlineStudentAssignmentId = ? AND StudentUserCode = ?",
                            new String[]{deleted.getString(i), userCode});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            if (reply.has("Key"))
                SharedPrefs.putString2(String.format("%1$s_%2$s_dynamic_test_tile_key", userCode, productCode), reply.getString("Key"), context);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
    }

    /**
     * "" when the server holds no unfinished attempt of this kind (single-page or not), "WEB" when
     * the unfinished attempt was started on the web (its id names no device), else that attempt's
     * id, whose part after "_" is the device code.
     */
    public String getExistingFirstLastData(Context context, String json, String deviceCode, boolean singlePage) {
        TestAttempt last = null;
        try {
            JSONArray attempts = new JSONObject(json).getJSONArray("Attempts");
            Gson gson = new Gson();
            for (int i = 0; i < attempts.length(); i++) {
                TestAttempt attempt = gson.fromJson(attempts.getJSONObject(i).getJSONObject("Attempt").toString(), TestAttempt.class);
                if (Boolean.TRUE.equals(attempt.getShowQuestionInSinglePage()) == singlePage
                        && (last == null || attempt.getAttemptNumber() > last.getAttemptNumber()))
                    last = attempt;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (last == null || last.isTestSubmitted())
            return "";
        String id = last.getDeviceUniqueID();
        return TextUtils.isEmpty(id) || !id.contains("_") ? "WEB" : id;
    }
}
