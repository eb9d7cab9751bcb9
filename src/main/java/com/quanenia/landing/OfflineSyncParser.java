/*
 * Parses JSON sync responses into model objects, writes them into the app's databases, and records
 * sync markers and feature flags in SharedPrefs. When the is_read_offline_json resource is true,
 * several methods ignore the passed text and read a bundled asset file instead. Most save methods
 * share one shape: they collect entries from "add", "upd" and "del" arrays and store the server's
 * "ludt" time under a key scoped to user and product, but only when at least one entry arrived.
 * The database write comes after the JSON try block, so entries parsed before a JSONException are
 * still saved. saveDownloadDiffs later reads those stored times back and compares them with server
 * master dates, so the other save methods must run for its comparisons to have local dates to work
 * with.
 */
package com.quanenia.landing;

import android.content.Context;
import android.text.TextUtils;

import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanenia.data.AppResources;
import com.quanenia.data.db.CourseDataStore;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.RoboAssesDatabaseController;
import com.quanenia.model.AnswerSheet;
import com.quanenia.model.Board;
import com.quanenia.model.Category;
import com.quanenia.model.Chapter;
import com.quanenia.model.ContentSync;
import com.quanenia.model.CorrectionRecord;
import com.quanenia.model.LectureAttendance;
import com.quanenia.model.LectureSchedule;
import com.quanenia.model.LessonPlan;
import com.quanenia.model.ProductInfo;
import com.quanenia.model.Question;
import com.quanenia.model.QuestionImage;
import com.quanenia.model.StudentProfile;
import com.quanenia.model.TestDetail;
import com.quanenia.model.TestResult;
import com.quanenia.model.UserActivity;
import com.quanenia.model.UserBatch;
import lorritra.note.Note;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so every instance behaves the same; all lasting state goes to SharedPrefs or to
 * the databases reached through the Context argument.
 */
public class OfflineSyncParser {
    /**
     * Copies app-wide settings from the "config" object into preferences whose keys carry no user
     * or product code. Each key is written only when AppUtils.hasValue reports it present, so an
     * absent key keeps whatever value an earlier sync stored. A JSONException stops the copying at
     * the failing key, for example a non-boolean "estore_native". Keys handled before that point
     * stay written.
     */
    public void saveAppConfig(String json, Context context) {
        // When the resource flag is true, the json argument is replaced by the bundled config
        // asset. Whatever the caller passed is not read at all.
        if (context.getResources().getBoolean(AppResources.bool.is_read_offline_json)) {
            json = AppUtils.readAssetFile(context, "appjs/config.json");
        }
        try {
            // getJSONObject throws when "config" is absent or is not an object. The catch then
            // skips every preference write below.
            JSONObject config = new JSONObject(json).getJSONObject("config");
            if (AppUtils.hasValue(config, "today")) {
                try {
                    // The value is parsed and formatted again with the same pattern, so it is
                    // stored in one canonical layout. With the default lenient parsing, a
                    // one-digit hour such as 9 is written back as 09. DateFormat.parse(String) may
                    // stop before the end of the text, so trailing characters after a valid date
                    // are dropped.
                    SharedPrefs.putString2("pref_today_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(config.getString("today"))), context);
                } catch (ParseException e) {
                    e.printStackTrace();
                    // An unparseable "today" is replaced by the device's current time in the same
                    // pattern. This keeps the key filled whenever the server sent the field at
                    // all.
                    SharedPrefs.putString2("pref_today_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), context);
                }
            }
            if (AppUtils.hasValue(config, "apirooturl")) {
                // String settings are stored as received, with no format check. An empty string is
                // stored only if AppUtils.hasValue accepts it.
                SharedPrefs.putString2("pref_api_root_url", config.getString("apirooturl"), context);
            }
            if (AppUtils.hasValue(config, "videoencurl")) {
                SharedPrefs.putString2("pref_video_enc_url", config.getString("videoencurl"), context);
            }
            if (AppUtils.hasValue(config, "is_ebook_enable")) {
                SharedPrefs.putBoolean2("pref_is_ebook_enable", config.getBoolean("is_ebook_enable"), context);
            }
            if (AppUtils.hasValue(config, "is_dummy_ebook_enable")) {
                SharedPrefs.putBoolean2("pref_is_dummy_ebook_enable", config.getBoolean("is_dummy_ebook_enable"), context);
            }
            if (AppUtils.hasValue(config, "estore_native")) {
                SharedPrefs.putBoolean2("pref_estore_native", config.getBoolean("estore_native"), context);
            }
            if (AppUtils.hasValue(config, "store_url")) {
                SharedPrefs.putString2("pref_store_url", config.getString("store_url"), context);
            }
            if (AppUtils.hasValue(config, "store_url_renew")) {
                SharedPrefs.putString2("pref_store_url_renew", config.getString("store_url_renew"), context);
            }
            if (AppUtils.hasValue(config, "store_url_dynamic_test")) {
                SharedPrefs.putString2("pref_store_url_dynamic_test", config.getString("store_url_dynamic_test"), context);
            }
            if (AppUtils.hasValue(config, "group_native")) {
                SharedPrefs.putBoolean2("pref_group_native", config.getBoolean("group_native"), context);
            }
            if (AppUtils.hasValue(config, "group_url")) {
                SharedPrefs.putString2("pref_group_url", config.getString("group_url"), context);
            }
            if (AppUtils.hasValue(config, "dynamic_test_url")) {
                SharedPrefs.putString2("pref_dynamic_test_url", config.getString("dynamic_test_url"), context);
            }
            if (AppUtils.hasValue(config, "no_of_days_attendance_allowed")) {
                // The value is read as a string and then converted with Integer.parseInt.
                // Non-numeric text throws NumberFormatException, which this method's JSONException
                // catch does not handle, so it reaches the caller.
                SharedPrefs.putInt2("pref_no_of_days_attendance_allowed", Integer.parseInt(config.getString("no_of_days_attendance_allowed")), context);
            }
            if (AppUtils.hasValue(config, "vnotes_minimum_position")) {
                // Converted the same way as the attendance-days setting. A value such as "12"
                // becomes the int 12.
                SharedPrefs.putInt2("pref_vnotes_minimum_position", Integer.parseInt(config.getString("vnotes_minimum_position")), context);
            }
            if (AppUtils.hasValue(config, "external_test_solution_path")) {
                SharedPrefs.putString2("pref_external_test_solution_path", config.getString("external_test_solution_path"), context);
            }
            if (AppUtils.hasValue(config, "otp_waiting_time")) {
                // Converted with Integer.parseInt as well, so a decimal string such as "30.5"
                // throws NumberFormatException instead of being rounded.
                SharedPrefs.putInt2("pref_otp_waiting_time", Integer.parseInt(config.getString("otp_waiting_time")), context);
            }
            if (AppUtils.hasValue(config, "is_referal_show")) {
                SharedPrefs.putBoolean2("pref_config_is_referal_show", config.getBoolean("is_referal_show"), context);
            }
            if (AppUtils.hasValue(config, "saved_video_played_count")) {
                // Read with getInt rather than parsed from a string. org.json accepts a JSON
                // number or a numeric string here and throws JSONException otherwise. The JSON key
                // and the preference key differ in wording.
                SharedPrefs.putInt2("pref_config_saved_video_total_count", config.getInt("saved_video_played_count"), context);
            }
            if (AppUtils.hasValue(config, "portrait_mode")) {
                SharedPrefs.putBoolean2("pref_portrait_mode_enabled", config.getBoolean("portrait_mode"), context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a category, board and course tree from the response and hands the finished list to
     * CourseDataStore. The raw response is saved first, so it is kept even when parsing fails.
     * Because the catch takes any Exception, a failure at any depth leaves CourseDataStore
     * untouched, since setCourseCategories runs only after the whole loop ends.
     */
    public void saveUserCourses(String json, Context context) {
        // Saved before any parsing. Even text that is not valid JSON overwrites the stored course
        // data.
        SharedPrefs.putString2("pref_key_user_course_data", json, context);
        try {
            JSONObject response = new JSONObject(json);
            // has() is checked here rather than isNull. Without an "add" key, only the raw text
            // above is stored and the method returns.
            if (response.has("add")) {
                JSONArray categories = response.getJSONArray("add");
                // Inside the "add" branch, "ludt" is required. If it is absent, getString throws,
                // no categories are built, and the update time is not written.
                SharedPrefs.putString2("pref_key_user_course_update_time", response.getString("ludt"), context);
                ArrayList<Category> categoryList = new ArrayList<>();
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject categoryJson = categories.getJSONObject(i);
                    Category category = new Category();
                    // "courseCategory" must be an object on every entry, or getJSONObject throws.
                    // Its "id" and "name" are optional and leave the Category fields unset when
                    // absent.
                    if (categoryJson.getJSONObject("courseCategory").has("id")) {
                        category.setCategoryCode(categoryJson.getJSONObject("courseCategory").getString("id"));
                    }
                    if (categoryJson.getJSONObject("courseCategory").has("name")) {
                        category.setCategoryName(categoryJson.getJSONObject("courseCategory").getString("name"));
                    }
                    JSONArray boards = categoryJson.getJSONArray("board");
                    ArrayList<Board> boardList = new ArrayList<>();
                    for (int j = 0; j < boards.length(); j++) {
                        JSONObject boardJson = boards.getJSONObject(j);
                        Board board = new Board();
                        // BoardCode, BoardName and the "course" array are required on each board.
                        // A missing one aborts the whole tree.
                        board.setBoardCode(boardJson.getString("BoardCode"));
                        board.setBoardName(boardJson.getString("BoardName"));
                        JSONArray courses = boardJson.getJSONArray("course");
                        ArrayList<ProductInfo> productList = new ArrayList<>();
                        for (int k = 0; k < courses.length(); k++) {
                            JSONObject courseJson = courses.getJSONObject(k);
                            ProductInfo productInfo = new ProductInfo();
                            // Each course here gets subscription type "1". CourseCode and
                            // CourseName fill both the product fields and the course fields, so
                            // the two pairs hold the same values.
                            productInfo.setSubscriptionType("1");
                            productInfo.setProductCode(courseJson.getString("CourseCode"));
                            productInfo.setProductName(courseJson.getString("CourseName"));
                            productInfo.setCourseCode(courseJson.getString("CourseCode"));
                            productInfo.setCourseDisplayName(courseJson.getString("CourseName"));
                            productList.add(productInfo);
                        }
                        board.setProductList(productList);
                        boardList.add(board);
                    }
                    category.setBoardList(boardList);
                    categoryList.add(category);
                }
                // Reached only after every category has been built, so the store receives all
                // categories or none.
                CourseDataStore.getInstance(context).setCourseCategories(categoryList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deserializes the response into ContentSync, saves the content structure, and returns a
     * status string. The status is the update flag (or "true"), then "#", twelve comma-ended
     * counts, then the database version. For example, flag "true", 2 subjects added, 5 chapters
     * added and 1 deleted, all other counts 0, and version "3" give
     * "true#2,0,5,1,0,0,0,0,0,0,0,0,3".
     */
    public String saveVersionUpdate(String json, Context context) {
        // When the offline flag is set, the argument is replaced by the bundled version-update
        // asset.
        if (context.getResources().getBoolean(AppResources.bool.is_read_offline_json)) {
            json = AppUtils.readAssetFile(context, "appjs/VersionUpdate.json");
        }
        Gson gson = new Gson();
        // The anonymous TypeToken subclass captures the target type. For the non-generic
        // ContentSync this is the same as ContentSync.class.
        Type type = new TypeToken<ContentSync>() {
        }.getType();
        // Starts as "false". It stays that way if the update flag below cannot be read.
        String result = "false";
        String countsSuffix = "";
        ContentSync contentSync;
        try {
            // Gson returns null for empty input. The later calls on contentSync then throw, and
            // the catch returns plain "false".
            contentSync = (ContentSync) gson.fromJson(json, type);
            String dbName = AppUtils.getDatabaseName(context);
            // The structure is saved before the counts are built. If a list inside the add or
            // delete structure is null, the save has already happened, yet the method still
            // returns "false" from the catch.
            DatabaseController.getInstance(context).getSecureDatabase(dbName, true).saveContentStructure(contentSync);
            if (contentSync.getLastUpdatedTime() != null) {
                // Written only when the sync carries a time. The key is built from user code and
                // product code, and saveDownloadDiffs reads it back as the local content-structure
                // date.
                SharedPrefs.putString2(String.format("%1$s_%2$s_content_structure", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), contentSync.getLastUpdatedTime(), context);
            }
            // The suffix is "#" followed by twelve counts, in add/delete pairs for subject,
            // chapter, topic, sub-topic, module and lesson plan. Each count ends with a comma. For
            // example, add 2 / delete 0 subjects and add 5 / delete 1 chapters begin "#2,0,5,1,".
            countsSuffix = "#" + String.valueOf(contentSync.getAddContentStructure().getSubjects().size()) + ","
                    + String.valueOf(contentSync.getDeleteContentStructure().getSubjectCodes().size()) + ","
                    + String.valueOf(contentSync.getAddContentStructure().getChapters().size()) + ","
                    + String.valueOf(contentSync.getDeleteContentStructure().getChapterCodes().size()) + ","
                    + String.valueOf(contentSync.getAddContentStructure().getTopics().size()) + ","
                    + String.valueOf(contentSync.getDeleteContentStructure().getTopicCodes().size()) + ","
                    + String.valueOf(contentSync.getAddContentStructure().getSubTopics().size()) + ","
                    + String.valueOf(contentSync.getDeleteContentStructure().getSubTopicCodes().size()) + ","
                    + String.valueOf(contentSync.getAddContentStructure().getModules().size()) + ","
                    + String.valueOf(contentSync.getDeleteContentStructure().getModuleCodes().size()) + ","
                    + String.valueOf(contentSync.getAddContentStructure().getLessonPlans().size()) + ","
                    + String.valueOf(contentSync.getDeleteContentStructure().getLessonPlanCodes().size()) + ",";
            // The version is appended right after the twelfth comma, with no separator of its own.
            // A null version leaves the suffix ending in a comma.
            countsSuffix = contentSync.getDatabaseVersion() != null ? countsSuffix + contentSync.getDatabaseVersion() : countsSuffix;
        } catch (Exception e) {
            e.printStackTrace();
            // countsSuffix is assigned in a single expression, so on this path it is still "". The result
            // is plain "false".
            return result + countsSuffix;
        }
        try {
            // If getUpdateFlag() returns null, toString throws and the catch keeps result at
            // "false". The counts suffix is still appended, giving for example "false#2,0,...". An
            // empty flag string falls back to "true".
            result = !TextUtils.isEmpty(contentSync.getAddContentStructure().getUpdateFlag().toString()) ? contentSync.getAddContentStructure().getUpdateFlag().toString() : "true";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result + countsSuffix;
    }

    /**
     * Fills a StudentProfile from the user JSON and saves it into the student database. The
     * profile is returned in every case. On a JSONException the fields set before the failing key
     * stay filled, but the save is skipped because it sits at the end of the try.
     */
    public StudentProfile parseUserDetails(String json, Context context) {
        String userJson;
        StudentProfile studentProfile = new StudentProfile();
        // The offline flag makes the bundled user-details asset the input. The json argument is
        // then ignored.
        if (context.getResources().getBoolean(AppResources.bool.is_read_offline_json)) {
            userJson = AppUtils.readAssetFile(context, "appjs/UserDetails.json");
        } else {
            userJson = json;
        }
        try {
            JSONObject user = new JSONObject(userJson);
            if (AppUtils.hasValue(user, "CountryName")) {
                studentProfile.setCountryName(user.getString("CountryName"));
            }
            if (AppUtils.hasValue(user, "UserCode")) {
                studentProfile.setUserCode(user.getString("UserCode"));
            }
            if (AppUtils.hasValue(user, "TotalFees")) {
                studentProfile.setTotalFees(user.getString("TotalFees"));
            }
            if (AppUtils.hasValue(user, "CityName")) {
                studentProfile.setCityName(user.getString("CityName"));
            }
            if (AppUtils.hasValue(user, "CustomerCode")) {
                studentProfile.setCustomerCode(user.getString("CustomerCode"));
            }
            if (AppUtils.hasValue(user, "CityCode")) {
                studentProfile.setCityCode(user.getString("CityCode"));
            }
            if (AppUtils.hasValue(user, "LastName")) {
                // The name keys map onto the short setter names: LastName to setLName, MiddleName
                // to setMName and FirstName to setFName.
                studentProfile.setLName(user.getString("LastName"));
            }
            if (AppUtils.hasValue(user, "CenterName")) {
                studentProfile.setCurrentCenter(user.getString("CenterName"));
            }
            if (AppUtils.hasValue(user, "StudentCode")) {
                studentProfile.setStudentCode(user.getString("StudentCode"));
            }
            if (AppUtils.hasValue(user, "StateCode")) {
                studentProfile.setStateCode(user.getString("StateCode"));
            }
            if (AppUtils.hasValue(user, "StateName")) {
                studentProfile.setStateName(user.getString("StateName"));
            }
            if (AppUtils.hasValue(user, "PaymentPending")) {
                studentProfile.setPaymentPending(user.getString("PaymentPending"));
            }
            if (AppUtils.hasValue(user, "MiddleName")) {
                studentProfile.setMName(user.getString("MiddleName"));
            }
            if (AppUtils.hasValue(user, "DateOfAdmission")) {
                studentProfile.setDateOfAdmission(user.getString("DateOfAdmission"));
            }
            if (AppUtils.hasValue(user, "FirstName")) {
                studentProfile.setFName(user.getString("FirstName"));
            }
            if (AppUtils.hasValue(user, "SBEntryCode")) {
                studentProfile.setSBEntryCode(user.getString("SBEntryCode"));
            }
            if (AppUtils.hasValue(user, "CountryCode")) {
                studentProfile.setCountryCode(user.getString("CountryCode"));
            }
            if (AppUtils.hasValue(user, "PaymentMade")) {
                studentProfile.setPaymentMade(user.getString("PaymentMade"));
            }
            if (AppUtils.hasValue(user, "CenterCode")) {
                studentProfile.setCenterCode(user.getString("CenterCode"));
            }
            if (AppUtils.hasValue(user, "EmailId")) {
                studentProfile.setEmailId(user.getString("EmailId"));
            }
            if (AppUtils.hasValue(user, "ContactNo1")) {
                studentProfile.setContactNo1(user.getString("ContactNo1"));
            }
            if (AppUtils.hasValue(user, "ContactNo2")) {
                studentProfile.setContactNo2(user.getString("ContactNo2"));
            }
            if (AppUtils.hasValue(user, "UserName")) {
                // The server's UserName becomes the profile's login id.
                studentProfile.setLoginId(user.getString("UserName"));
            }
            if (AppUtils.hasValue(user, "InstitutionId")) {
                // The institution id goes to preferences, not to the profile. Its key uses the
                // profile's user code, so it relies on "UserCode" having been read earlier in this
                // method. Moving this block above the UserCode read would change the key.
                SharedPrefs.putInt2(String.format("%1$s_user_institution_id", studentProfile.getUserCode()), user.getInt("InstitutionId"), context);
            }
            if (AppUtils.hasValue(user, "ProfilePic")) {
                studentProfile.setProfilePicUrl(user.getString("ProfilePic"));
            }
            // The password is not in the response. It is copied from preferences, with "" when
            // none is stored, so the saved profile keeps the login password.
            studentProfile.setPassword(SharedPrefs.getString2("pref_key_user_password", "", context));
            // The student database name comes from a string resource, not from
            // AppUtils.getDatabaseName as in the secure-database calls elsewhere.
            DatabaseController.getInstance(context).getDatabase(context.getResources().getString(AppResources.string.student_db_name)).saveStudentProfile(studentProfile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return studentProfile;
    }

    /**
     * Parses "add", "upd" and "del" batch entries with the same field mapping, tags each with a
     * DataMode, and saves them all with one saveUserBatches call for the userCode argument. The
     * "ludt" key is built from AppUtils.getUserCode(context), not from that argument, so the two
     * can name different users if callers pass different values.
     */
    public void saveBatches(String json, String userCode, Context context) {
        ArrayList<UserBatch> batches = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(json);
            // noEntries stays true only while no add, update or delete entry has been seen. "ludt" is
            // stored only when at least one entry arrived.
            boolean noEntries = true;
            // isNull is true both for an absent key and for a JSON null. Either way the section is
            // skipped.
            if (!response.isNull("add")) {
                JSONArray added = response.getJSONArray("add");
                for (int i = 0; i < added.length(); i++) {
                    UserBatch userBatch = new UserBatch();
                    JSONObject entry = added.getJSONObject(i);
                    if (AppUtils.hasValue(entry, "BatchCode")) {
                        userBatch.setUserBatchCode(entry.getString("BatchCode"));
                    }
                    if (AppUtils.hasValue(entry, "ClassRoomProductCode")) {
                        userBatch.setClassRoomProductCode(entry.getString("ClassRoomProductCode"));
                    }
                    if (AppUtils.hasValue(entry, "CenterName")) {
                        userBatch.setCenterName(entry.getString("CenterName"));
                    }
                    if (AppUtils.hasValue(entry, "ProductCode")) {
                        userBatch.setProductCode(entry.getString("ProductCode"));
                    }
                    if (AppUtils.hasValue(entry, "BatchName")) {
                        userBatch.setUserBatchName(entry.getString("BatchName"));
                    }
                    if (AppUtils.hasValue(entry, "CenterCode")) {
                        userBatch.setCenterCode(entry.getString("CenterCode"));
                    }
                    if (AppUtils.hasValue(entry, "UserCode")) {
                        userBatch.setUserCode(entry.getString("UserCode"));
                    }
                    // This mode tag is the only difference between the three loops. The database
                    // layer receives the mode per row.
                    userBatch.setMode(AppConstants.DataMode.ADD);
                    batches.add(userBatch);
                    noEntries = false;
                }
            }
            if (!response.isNull("upd")) {
                JSONArray updated = response.getJSONArray("upd");
                for (int i = 0; i < updated.length(); i++) {
                    UserBatch userBatch = new UserBatch();
                    JSONObject entry = updated.getJSONObject(i);
                    if (AppUtils.hasValue(entry, "BatchCode")) {
                        userBatch.setUserBatchCode(entry.getString("BatchCode"));
                    }
                    if (AppUtils.hasValue(entry, "ClassRoomProductCode")) {
                        userBatch.setClassRoomProductCode(entry.getString("ClassRoomProductCode"));
                    }
                    if (AppUtils.hasValue(entry, "CenterName")) {
                        userBatch.setCenterName(entry.getString("CenterName"));
                    }
                    if (AppUtils.hasValue(entry, "ProductCode")) {
                        userBatch.setProductCode(entry.getString("ProductCode"));
                    }
                    if (AppUtils.hasValue(entry, "BatchName")) {
                        userBatch.setUserBatchName(entry.getString("BatchName"));
                    }
                    if (AppUtils.hasValue(entry, "CenterCode")) {
                        userBatch.setCenterCode(entry.getString("CenterCode"));
                    }
                    if (AppUtils.hasValue(entry, "UserCode")) {
                        userBatch.setUserCode(entry.getString("UserCode"));
                    }
                    userBatch.setMode(AppConstants.DataMode.UPDATE);
                    batches.add(userBatch);
                    noEntries = false;
                }
            }
            if (!response.isNull("del")) {
                // Deleted batches arrive as full objects with the same fields as additions, unlike
                // the plain codes used by schedule and test deletions in this class.
                JSONArray deleted = response.getJSONArray("del");
                for (int i = 0; i < deleted.length(); i++) {
                    UserBatch userBatch = new UserBatch();
                    JSONObject entry = deleted.getJSONObject(i);
                    if (AppUtils.hasValue(entry, "BatchCode")) {
                        userBatch.setUserBatchCode(entry.getString("BatchCode"));
                    }
                    if (AppUtils.hasValue(entry, "ClassRoomProductCode")) {
                        userBatch.setClassRoomProductCode(entry.getString("ClassRoomProductCode"));
                    }
                    if (AppUtils.hasValue(entry, "CenterName")) {
                        userBatch.setCenterName(entry.getString("CenterName"));
                    }
                    if (AppUtils.hasValue(entry, "ProductCode")) {
                        userBatch.setProductCode(entry.getString("ProductCode"));
                    }
                    if (AppUtils.hasValue(entry, "BatchName")) {
                        userBatch.setUserBatchName(entry.getString("BatchName"));
                    }
                    if (AppUtils.hasValue(entry, "CenterCode")) {
                        userBatch.setCenterCode(entry.getString("CenterCode"));
                    }
                    if (AppUtils.hasValue(entry, "UserCode")) {
                        userBatch.setUserCode(entry.getString("UserCode"));
                    }
                    userBatch.setMode(AppConstants.DataMode.DELETE);
                    batches.add(userBatch);
                    noEntries = false;
                }
            }
            // Stored only when some entry was seen. A response with "ludt" but empty arrays keeps
            // the previous batch date.
            if (!response.isNull("ludt") && !noEntries) {
                SharedPrefs.putString2(String.format("%1$s_batch_date", AppUtils.getUserCode(context)), response.getString("ludt"), context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Nothing is written when the list is empty, so an empty response leaves the stored
        // batches in place. Entries parsed before a JSONException are still saved.
        if (batches.size() > 0) {
            getDbManager(context).getDatabase(context.getResources().getString(AppResources.string.student_db_name)).saveUserBatches(batches, userCode);
        }
    }

    /**
     * Rebuilds the user's product list from the "add" array and stores per-product feature flags
     * in preferences. Only "add" is read; there is no update or delete section. Every call
     * replaces or clears the stored products, unless parsing fails before the first product.
     */
    public void saveCourseProducts(String str, Context context) {
        // Collects products from "add". It stays empty when "add" is absent or JSON null, which
        // leads to the clear branch below.
        ArrayList<ProductInfo> arrayList = new ArrayList<>();
        // Set only in the JSONException catch. It is what keeps a failed parse from clearing
        // stored products.
        boolean parseFailed = false;
        // Read once for the database calls. The preference keys below call AppUtils.getUserCode
        // again for each flag.
        String userCode = AppUtils.getUserCode(context);
        try {
            JSONObject jSONObject = new JSONObject(str);
            if (!jSONObject.isNull("add")) {
                JSONArray jSONArray = jSONObject.getJSONArray("add");
                for (int i = 0; i < jSONArray.length(); i++) {
                    ProductInfo productInfo = new ProductInfo();
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                    if (AppUtils.hasValue(jSONObject2, "ClassProductName")) {
                        productInfo.setClassProductName(jSONObject2.getString("ClassProductName"));
                    }
                    if (AppUtils.hasValue(jSONObject2, "ValidityStartDate")) {
                        productInfo.setValidityStartDate(jSONObject2.getString("ValidityStartDate"));
                    }
                    if (AppUtils.hasValue(jSONObject2, "UserCode")) {
                        productInfo.setUserCode(jSONObject2.getString("UserCode"));
                    }
                    if (AppUtils.hasValue(jSONObject2, "ProductCode")) {
                        productInfo.setProductCode(jSONObject2.getString("ProductCode"));
                    }
                    if (AppUtils.hasValue(jSONObject2, "UserProductCode")) {
                        productInfo.setUserProductCode(jSONObject2.getString("UserProductCode"));
                    }
                    if (AppUtils.hasValue(jSONObject2, "CustomerCode")) {
                        productInfo.setCustomerCode(jSONObject2.getString("CustomerCode"));
                    }
                    if (AppUtils.hasValue(jSONObject2, "CourseName")) {
                        productInfo.setCourseName(jSONObject2.getString("CourseName"));
                    }
                    if (AppUtils.hasValue(jSONObject2, "CourseDisplayName")) {
                        productInfo.setCourseDisplayName(jSONObject2.getString("CourseDisplayName"));
                    }
                    if (AppUtils.hasValue(jSONObject2, "IsAssessment")) {
                        // Boolean.parseBoolean is true only for "true" in any letter case. That
                        // matches the equalsIgnoreCase checks used for IsOnline and
                        // IsSubScription.
                        productInfo.setAssessment(Boolean.parseBoolean(jSONObject2.getString("IsAssessment")));
                    }
                    if (AppUtils.hasValue(jSONObject2, "IsOnline")) {
                        productInfo.setOnline(jSONObject2.getString("IsOnline").equalsIgnoreCase("true"));
                    }
                    if (AppUtils.hasValue(jSONObject2, "IsSubScription")) {
                        productInfo.setMonthlySubscription(jSONObject2.getString("IsSubScription").equalsIgnoreCase("true"));
                    }
                    if (AppUtils.hasValue(jSONObject2, "ClassProductCode")) {
                        productInfo.setClassProductCode(jSONObject2.getString("ClassProductCode"));
                    }
                    if (AppUtils.hasValue(jSONObject2, "SubjectCodes")) {
                        // SubjectCodes loses its first and last characters, for example "[S1,S2]"
                        // becomes "S1,S2".
                        productInfo.setSubjectLists(trimEnds(jSONObject2.getString("SubjectCodes")));
                    }
                    if (AppUtils.hasValue(jSONObject2, "ProductPlatformCode")) {
                        productInfo.setProductPlatformCode(jSONObject2.getString("ProductPlatformCode"));
                    }
                    if (AppUtils.hasValue(jSONObject2, "CourseCode")) {
                        productInfo.setCourseCode(jSONObject2.getString("CourseCode"));
                    }
                    if (AppUtils.hasValue(jSONObject2, "ValidityEndDate")) {
                        productInfo.setValidityEndDate(jSONObject2.getString("ValidityEndDate"));
                    }
                    if (AppUtils.hasValue(jSONObject2, "InstallationMedia")) {
                        productInfo.setInstallationMedia(jSONObject2.getString("InstallationMedia"));
                    }
                    if (AppUtils.hasValue(jSONObject2, "ProductName")) {
                        productInfo.setProductName(jSONObject2.getString("ProductName"));
                    }
                    if (AppUtils.hasValue(jSONObject2, "AssignedProductVersionId")) {
                        productInfo.setAssignedProductVersionId(jSONObject2.getString("AssignedProductVersionId"));
                    }
                    if (AppUtils.hasValue(jSONObject2, "ValidityEndDateInitial")) {
                        productInfo.setValidityEndDateInitial(jSONObject2.getString("ValidityEndDateInitial"));
                    }
                    // Defaults to "1" and is replaced only when the response carries
                    // SubscriptionType. Every product therefore has a non-null type for the
                    // comparisons further down.
                    productInfo.setSubscriptionType("1");
                    if (AppUtils.hasValue(jSONObject2, "SubscriptionType")) {
                        productInfo.setSubscriptionType(jSONObject2.getString("SubscriptionType"));
                    }
                    productInfo.setMode(AppConstants.DataMode.ADD);
                    if (AppUtils.hasValue(jSONObject2, "CourseVersion")) {
                        // The server's CourseVersion is stored as the product's database version.
                        productInfo.setDatabaseVersion(jSONObject2.getString("CourseVersion"));
                    }
                    if (AppUtils.hasValue(jSONObject2, "isStoreEnabled")) {
                        // Each per-product flag key joins user code and product code. The product
                        // code comes from productInfo, so these writes rely on "ProductCode"
                        // having been copied earlier in this loop. A flag that is not a boolean
                        // throws JSONException and ends parsing.
                        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_user_isstore_enabled", AppUtils.getUserCode(context), productInfo.getProductCode()), jSONObject2.getBoolean("isStoreEnabled"), context);
                    }
                    if (AppUtils.hasValue(jSONObject2, "isGroupEnabled")) {
                        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_user_isgroup_enabled", AppUtils.getUserCode(context), productInfo.getProductCode()), jSONObject2.getBoolean("isGroupEnabled"), context);
                    }
                    if (AppUtils.hasValue(jSONObject2, "lecture_schedule_type")) {
                        SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_config_lecture_schedule_type", AppUtils.getUserCode(context), productInfo.getProductCode()), jSONObject2.getInt("lecture_schedule_type"), context);
                    }
                    if (AppUtils.hasValue(jSONObject2, "marketing_analytics_enabled")) {
                        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_marketing_analytics_enabled", AppUtils.getUserCode(context), productInfo.getProductCode()), jSONObject2.getBoolean("marketing_analytics_enabled"), context);
                    }
                    if (AppUtils.hasValue(jSONObject2, "marketing_analytics_appsflyer_enabled")) {
                        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_marketing_analytics_appsflyer_enabled", AppUtils.getUserCode(context), productInfo.getProductCode()), jSONObject2.getBoolean("marketing_analytics_appsflyer_enabled"), context);
                    }
                    if (AppUtils.hasValue(jSONObject2, "is_share_show")) {
                        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_config_is_share_show", AppUtils.getUserCode(context), productInfo.getProductCode()), jSONObject2.getBoolean("is_share_show"), context);
                    }
                    if (AppUtils.hasValue(jSONObject2, "is_video_slow_loading_show")) {
                        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_config_is_videoslowloading_show", AppUtils.getUserCode(context), productInfo.getProductCode()), jSONObject2.getBoolean("is_video_slow_loading_show"), context);
                    }
                    if (AppUtils.hasValue(jSONObject2, "isTestNative")) {
                        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_dynamic_test_native", AppUtils.getUserCode(context), productInfo.getProductCode()), jSONObject2.getBoolean("isTestNative"), context);
                    }
                    if (AppUtils.hasValue(jSONObject2, "isDynamicTestEnabled")) {
                        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_config_dynamic_test_show", AppUtils.getUserCode(context), productInfo.getProductCode()), jSONObject2.getBoolean("isDynamicTestEnabled"), context);
                    }
                    if (AppUtils.hasValue(jSONObject2, "isBooksEnabled")) {
                        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_config_book_show", AppUtils.getUserCode(context), productInfo.getProductCode()), jSONObject2.getBoolean("isBooksEnabled"), context);
                    }
                    if (AppUtils.hasValue(jSONObject2, "isPerformanceEnabled")) {
                        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_config_performance_show", AppUtils.getUserCode(context), productInfo.getProductCode()), jSONObject2.getBoolean("isPerformanceEnabled"), context);
                    }
                    if (AppUtils.hasValue(jSONObject2, "isSubjectivePaperUploadEnabled")) {
                        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_config_subjective_paper_upload_show", AppUtils.getUserCode(context), productInfo.getProductCode()), jSONObject2.getBoolean("isSubjectivePaperUploadEnabled"), context);
                    }
                    if (AppUtils.hasValue(jSONObject2, "isMessageEnabled")) {
                        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_is_message_enabled", AppUtils.getUserCode(context), productInfo.getProductCode()), jSONObject2.getBoolean("isMessageEnabled"), context);
                    }
                    if (AppUtils.hasValue(jSONObject2, "is_download_contentstructure")) {
                        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_is_download_contentstructure", AppUtils.getUserCode(context), productInfo.getProductCode()), jSONObject2.getBoolean("is_download_contentstructure"), context);
                    }
                    if (AppUtils.hasValue(jSONObject2, "is_download_test")) {
                        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_is_download_test", AppUtils.getUserCode(context), productInfo.getProductCode()), jSONObject2.getBoolean("is_download_test"), context);
                    }
                    if (AppUtils.hasValue(jSONObject2, "is_download_lecture")) {
                        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_is_download_lecture", AppUtils.getUserCode(context), productInfo.getProductCode()), jSONObject2.getBoolean("is_download_lecture"), context);
                    }
                    if (AppUtils.hasValue(jSONObject2, "is_download_test_activation")) {
                        // Unlike most flags, this one is also written when absent, as false. A
                        // true stored by an earlier sync is therefore reset when the server omits
                        // the key.
                        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_is_download_test_activation", AppUtils.getUserCode(context), productInfo.getProductCode()), jSONObject2.getBoolean("is_download_test_activation"), context);
                    } else {
                        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_is_download_test_activation", AppUtils.getUserCode(context), productInfo.getProductCode()), false, context);
                    }
                    if (AppUtils.hasValue(jSONObject2, "is_testomania_enabled")) {
                        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_is_testomania_enabled", AppUtils.getUserCode(context), productInfo.getProductCode()), jSONObject2.getBoolean("is_testomania_enabled"), context);
                    } else {
                        // When the server omits this key, the stored value falls back to a boolean
                        // resource instead of being left unchanged.
                        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_is_testomania_enabled", AppUtils.getUserCode(context), productInfo.getProductCode()), context.getResources().getBoolean(AppResources.bool.is_testomania_enable), context);
                    }
                    if (AppUtils.hasValue(jSONObject2, "is_referal_show")) {
                        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_is_referral_show_product_wise", AppUtils.getUserCode(context), productInfo.getProductCode()), jSONObject2.getBoolean("is_referal_show"), context);
                    }
                    // The product joins the list only after all its preferences are written. A
                    // JSONException partway through an entry drops that product and every later
                    // one, while the preferences already written stay.
                    arrayList.add(productInfo);
                }
            }
            // Read after the product loop, so a JSONException among the products skips this block.
            // The preference is written only when updateUatFlag reports success, and it stores the
            // same boolean that was turned into 1 or 0.
            if (!jSONObject.isNull("isUATUser")) {
                int uatFlag = jSONObject.getBoolean("isUATUser") ? 1 : 0;
                if (DatabaseController.getInstance(context).getDatabase(context.getResources().getString(AppResources.string.student_db_name)).updateUatFlag(uatFlag, userCode)) {
                    SharedPrefs.putBoolean2("pref_uservo_isuat", jSONObject.getBoolean("isUATUser"), context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            parseFailed = true;
        }
        // Post-processing runs whenever products were parsed, including after a parse failure that
        // came after the first product.
        if (arrayList.size() > 0) {
            boolean hasPremium = false;
            boolean hasPremiumPlus = false;
            boolean hasClassroom = false;
            for (ProductInfo productInfo2 : arrayList) {
                // Each product gets the batches currently stored for this user and product code.
                // Batches saved by saveBatches before this call are the ones attached.
                productInfo2.setUserBatchDetailList(getDbManager(context).getDatabase(context.getResources().getString(AppResources.string.student_db_name)).getUserBatches(userCode, productInfo2.getProductCode()));
                // The three checks are independent, so a user holding several subscription types
                // sets several flags.
                if (productInfo2.getSubscriptionType().equals(AppConstants.SubscriptionType.MTCLASSROOM.toString())) {
                    hasClassroom = true;
                }
                if (productInfo2.getSubscriptionType().equals(AppConstants.SubscriptionType.PRIMIUM.toString())) {
                    hasPremium = true;
                }
                if (productInfo2.getSubscriptionType().equals(AppConstants.SubscriptionType.PRIMIUMPLUS.toString())) {
                    hasPremiumPlus = true;
                }
            }
            // A profile property "Type" is pushed for each subscription type found. The pushes run
            // in the order 2, 3, then 0.
            if (hasPremium) {
                try {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("Type", 2);
                    com.clevertap.android.sdk.CleverTapAPI.getInstance(context).profile.push(hashMap);
                } catch (com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException | CleverTapPermissionsNotSatisfied e2) {
                }
            }
            if (hasPremiumPlus) {
                try {
                    HashMap<String, Object> hashMap2 = new HashMap<>();
                    hashMap2.put("Type", 3);
                    com.clevertap.android.sdk.CleverTapAPI.getInstance(context).profile.push(hashMap2);
                } catch (com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException | CleverTapPermissionsNotSatisfied e3) {
                }
            }
            if (hasClassroom) {
                try {
                    HashMap<String, Object> hashMap3 = new HashMap<>();
                    hashMap3.put("Type", 0);
                    com.clevertap.android.sdk.CleverTapAPI.getInstance(context).profile.push(hashMap3);
                } catch (com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException | CleverTapPermissionsNotSatisfied e4) {
                }
            }
            // The parsed list is handed over whole. Per the method's own comment, this call
            // rebuilds the stored products.
            getDbManager(context).getDatabase(context.getResources().getString(AppResources.string.student_db_name)).saveProducts(arrayList, userCode);
        } else if (!parseFailed) {
            // An empty list clears the user's stored products. This also happens when the "add"
            // key is missing, but not when parsing failed before the first product was added.
            getDbManager(context).getDatabase(context.getResources().getString(AppResources.string.student_db_name)).clearProducts(userCode, true);
        }
    }

    /** Drops the first and the last character, e.g. the brackets around a list. */
    private String trimEnds(String str) {
        // Strings shorter than two characters make substring throw
        // StringIndexOutOfBoundsException, and a two-character string becomes "".
        return str.substring(1, str.length() - 1);
    }

    /**
     * Applies a lecture-schedule sync: it deletes listed lectures at once, collects added and
     * updated schedules plus custom lesson plans, and saves those in one call. It returns true
     * when any section held at least one entry. That says nothing about whether the save
     * succeeded; a failed save shows only through the cleared date preference.
     */
    public boolean saveCustomSchedule(String json, Context context) {
        // With the offline flag set, the bundled custom-schedule asset replaces the argument.
        if (context.getResources().getBoolean(AppResources.bool.is_read_offline_json)) {
            json = AppUtils.readAssetFile(context, "appjs/CustomSchedule.json");
        }
        ArrayList<LectureSchedule> lectureSchedules = new ArrayList<>();
        ArrayList<LessonPlan> lessonPlans = new ArrayList<>();
        // Declared outside the try so that its value survives a JSONException and still decides
        // the return value.
        boolean noEntries = true;
        try {
            JSONObject response = new JSONObject(json);
            if (!response.isNull("add")) {
                JSONArray added = response.getJSONArray("add");
                for (int i = 0; i < added.length(); i++) {
                    // Cleared before parsing, so a malformed entry still counts as received data
                    noEntries = false;
                    LectureSchedule lectureSchedule = new LectureSchedule();
                    JSONObject entry = added.getJSONObject(i);
                    if (AppUtils.hasValue(entry, "LectureDetailsCode")) {
                        lectureSchedule.setLectureCode(entry.getString("LectureDetailsCode"));
                    }
                    if (AppUtils.hasValue(entry, "TeacherCode")) {
                        lectureSchedule.setTeacherCode(entry.getString("TeacherCode"));
                    }
                    if (AppUtils.hasValue(entry, "TeacherName")) {
                        lectureSchedule.setTeacherName(entry.getString("TeacherName"));
                    }
                    if (AppUtils.hasValue(entry, "TopicCode")) {
                        lectureSchedule.setTopicCode(entry.getString("TopicCode"));
                    }
                    if (AppUtils.hasValue(entry, "EndDateTime")) {
                        lectureSchedule.setStopTime(entry.getString("EndDateTime"));
                    }
                    if (AppUtils.hasValue(entry, "ChapterCode")) {
                        lectureSchedule.setChapterCode(entry.getString("ChapterCode"));
                    }
                    // Each schedule gets a fresh LessonPlan holder even without "LessonPlanCode",
                    // so getLessonPlanVo() is non-null on every parsed schedule. Only the code is
                    // filled in on it.
                    lectureSchedule.setLessonPlanVo(new LessonPlan());
                    if (AppUtils.hasValue(entry, "LessonPlanCode")) {
                        lectureSchedule.getLessonPlanVo().setLessonPlanCode(entry.getString("LessonPlanCode"));
                    }
                    if (AppUtils.hasValue(entry, "SubjectCode")) {
                        lectureSchedule.setSubjectCode(entry.getString("SubjectCode"));
                    }
                    if (AppUtils.hasValue(entry, "StartDateTime")) {
                        lectureSchedule.setStartTime(entry.getString("StartDateTime"));
                    }
                    if (AppUtils.hasValue(entry, "SubTopicCode")) {
                        lectureSchedule.setSubTopicCode(entry.getString("SubTopicCode"));
                    }
                    if (AppUtils.hasValue(entry, "IsCancelled")) {
                        // IsCancelled and IsRescheduled use different checks that give the same
                        // result: true only for the text "true" in any letter case.
                        lectureSchedule.setCancelled(entry.getString("IsCancelled").equalsIgnoreCase("true"));
                    }
                    if (AppUtils.hasValue(entry, "IsRescheduled")) {
                        lectureSchedule.setReschedule(Boolean.parseBoolean(entry.getString("IsRescheduled")));
                    }
                    // Added schedules are marked not deleted explicitly. The update loop below
                    // leaves this field at the LectureSchedule default.
                    lectureSchedule.setDeleted(Boolean.parseBoolean("false"));
                    lectureSchedule.setMode(AppConstants.DataMode.ADD);
                    lectureSchedules.add(lectureSchedule);
                }
            }
            if (!response.isNull("upd")) {
                JSONArray updated = response.getJSONArray("upd");
                for (int i = 0; i < updated.length(); i++) {
                    noEntries = false;
                    LectureSchedule lectureSchedule = new LectureSchedule();
                    JSONObject entry = updated.getJSONObject(i);
                    if (AppUtils.hasValue(entry, "LectureDetailsCode")) {
                        lectureSchedule.setLectureCode(entry.getString("LectureDetailsCode"));
                    }
                    if (AppUtils.hasValue(entry, "TeacherCode")) {
                        lectureSchedule.setTeacherCode(entry.getString("TeacherCode"));
                    }
                    if (AppUtils.hasValue(entry, "TeacherName")) {
                        lectureSchedule.setTeacherName(entry.getString("TeacherName"));
                    }
                    if (AppUtils.hasValue(entry, "TopicCode")) {
                        lectureSchedule.setTopicCode(entry.getString("TopicCode"));
                    }
                    if (AppUtils.hasValue(entry, "EndDateTime")) {
                        lectureSchedule.setStopTime(entry.getString("EndDateTime"));
                    }
                    if (AppUtils.hasValue(entry, "ChapterCode")) {
                        lectureSchedule.setChapterCode(entry.getString("ChapterCode"));
                    }
                    lectureSchedule.setLessonPlanVo(new LessonPlan());
                    if (AppUtils.hasValue(entry, "LessonPlanCode")) {
                        lectureSchedule.getLessonPlanVo().setLessonPlanCode(entry.getString("LessonPlanCode"));
                    }
                    if (AppUtils.hasValue(entry, "SubjectCode")) {
                        lectureSchedule.setSubjectCode(entry.getString("SubjectCode"));
                    }
                    if (AppUtils.hasValue(entry, "StartDateTime")) {
                        lectureSchedule.setStartTime(entry.getString("StartDateTime"));
                    }
                    if (AppUtils.hasValue(entry, "SubTopicCode")) {
                        lectureSchedule.setSubTopicCode(entry.getString("SubTopicCode"));
                    }
                    if (AppUtils.hasValue(entry, "IsCancelled")) {
                        lectureSchedule.setCancelled(entry.getString("IsCancelled").equalsIgnoreCase("true"));
                    }
                    if (AppUtils.hasValue(entry, "IsRescheduled")) {
                        lectureSchedule.setReschedule(Boolean.parseBoolean(entry.getString("IsRescheduled")));
                    }
                    lectureSchedule.setMode(AppConstants.DataMode.UPDATE);
                    lectureSchedules.add(lectureSchedule);
                }
            }
            if (!response.isNull("del")) {
                // The secure database name is resolved once for the whole delete loop.
                String dbName = AppUtils.getDatabaseName(context);
                JSONArray deleted = response.getJSONArray("del");
                for (int i = 0; i < deleted.length(); i++) {
                    noEntries = false;
                    // getString coerces the array element, so numeric lecture codes arrive as
                    // their decimal text.
                    String lectureCode = deleted.getString(i);
                    // "del" holds plain lecture codes, not objects. The schedule and its
                    // attendance are deleted immediately, before any added or updated schedule is
                    // saved; the attendance cleanup looks the schedule up, so it goes first.
                    getDbManager(context).getSecureDatabase(dbName, false).deleteLectureAttendance(lectureCode);
                    getDbManager(context).getSecureDatabase(dbName, false).deleteLectureSchedule(lectureCode);
                }
            }
            // Custom lesson plans are parsed into their own list. They count as entries for the
            // return value and the "ludt" write just like schedules.
            if (!response.isNull("CustomLP")) {
                JSONArray customLessonPlans = response.getJSONArray("CustomLP");
                for (int i = 0; i < customLessonPlans.length(); i++) {
                    noEntries = false;
                    LessonPlan lessonPlan = new LessonPlan();
                    JSONObject entry = customLessonPlans.getJSONObject(i);
                    if (AppUtils.hasValue(entry, "LPCode")) {
                        lessonPlan.setLessonPlanCode(entry.getString("LPCode"));
                    }
                    if (AppUtils.hasValue(entry, "LPName")) {
                        lessonPlan.setLessonPlanName(entry.getString("LPName"));
                    }
                    if (AppUtils.hasValue(entry, "LPDisplayName")) {
                        lessonPlan.setLessonPlanDisplayName(entry.getString("LPDisplayName"));
                    }
                    if (AppUtils.hasValue(entry, "LPDescription")) {
                        lessonPlan.setLessonPlanDesc(entry.getString("LPDescription"));
                    }
                    if (AppUtils.hasValue(entry, "Modules")) {
                        // "Modules" is kept as raw text. getString on a JSON array or object
                        // returns its JSON serialization, so the module structure is stored
                        // unparsed.
                        lessonPlan.setModuleJson(entry.getString("Modules"));
                    }
                    lessonPlans.add(lessonPlan);
                }
            }
            // The date is written before the save below. A failed save then overwrites it with "",
            // as the existing comment describes.
            if (!response.isNull("ludt") && !noEntries) {
                String lastUpdated = response.getString("ludt");
                SharedPrefs.putString2(String.format("%1$s_%2$s_lecture_schedule", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), lastUpdated, context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Schedules and lesson plans from "CustomLP" are saved in one call whenever either list
        // has entries.
        // A failed save clears the stored update date, so the next sync asks for every schedule again.
        if ((lectureSchedules.size() > 0 || lessonPlans.size() > 0)
                && !getDbManager(context).getSecureDatabase(AppUtils.getDatabaseName(context), false).saveLectureSchedules(lectureSchedules, lessonPlans)) {
            SharedPrefs.putString2(String.format("%1$s_%2$s_lecture_schedule", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), "", context);
        }
        // true when at least one add, update, delete or custom lesson plan entry was seen, even if
        // parsing failed later.
        return !noEntries;
    }

    /**
     * Turns test-activation entries into seven-element string rows and saves them for the current
     * user and product. Each row holds content code, test status, solution status, two display
     * names looked up from the database, batch code and center code, in that order. All five JSON
     * fields are required; a missing one ends parsing, and rows built before it are still saved
     * and returned.
     */
    public ArrayList<String[]> saveTestActivation(String str, Context context) {
        ArrayList<String[]> arrayList = new ArrayList<>();
        String dbName = AppUtils.getDatabaseName(context);
        try {
            JSONObject jSONObject = new JSONObject(str);
            // true until the first add or update row is built. It gates the "ludt" write the same
            // way noEntries does elsewhere.
            boolean z = true;
            if (!jSONObject.isNull("add")) {
                JSONArray jSONArray = jSONObject.getJSONArray("add");
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                    String[] strArr = new String[7];
                    strArr[0] = jSONObject2.getString("ProductContentCode");
                    strArr[1] = jSONObject2.getString("TestStatus");
                    strArr[2] = jSONObject2.getString("SolutionStatus");
                    // The two display names come from the local database by content code. Only
                    // indexes 0 and 1 are read, so the returned array needs at least two elements.
                    String[] names = getDbManager(context).getSecureDatabase(dbName, false).getContentDisplayNames(strArr[0]);
                    strArr[3] = names[0];
                    strArr[4] = names[1];
                    strArr[5] = jSONObject2.getString("BatchCode");
                    strArr[6] = jSONObject2.getString("CenterCode");
                    arrayList.add(strArr);
                    z = false;
                }
            }
            if (!jSONObject.isNull("upd")) {
                JSONArray jSONArray2 = jSONObject.getJSONArray("upd");
                for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                    JSONObject jSONObject3 = jSONArray2.getJSONObject(i2);
                    String[] strArr2 = new String[7];
                    strArr2[0] = jSONObject3.getString("ProductContentCode");
                    strArr2[1] = jSONObject3.getString("TestStatus");
                    strArr2[2] = jSONObject3.getString("SolutionStatus");
                    String[] names2 = getDbManager(context).getSecureDatabase(dbName, false).getContentDisplayNames(strArr2[0]);
                    strArr2[3] = names2[0];
                    strArr2[4] = names2[1];
                    strArr2[5] = jSONObject3.getString("BatchCode");
                    strArr2[6] = jSONObject3.getString("CenterCode");
                    arrayList.add(strArr2);
                    z = false;
                }
            }
            if (!jSONObject.isNull("del")) {
                // Deleted activations are not processed
            }
            // Deletions do not clear z, so a response with only "del" entries leaves the stored
            // activation date unchanged.
            if (!jSONObject.isNull("ludt") && !z) {
                SharedPrefs.putString2(String.format("%1$s_%2$s_test_activation", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), jSONObject.getString("ludt"), context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (arrayList.size() > 0) {
            // The same rows are returned to the caller whether or not the database write succeeds.
            getDbManager(context).getSecureDatabase(dbName, false).saveTestActivations(arrayList, AppUtils.getUserCode(context), AppUtils.getProductCode(context));
        }
        return arrayList;
    }

    /**
     * Collects test details from "add" and "upd" with identical field mapping, deletes tests
     * listed in "del" at once, and saves the collected details in one call. The returned list
     * holds only the added and updated tests. An entry with a key of the wrong type, such as a
     * non-boolean "IsPPTSolution", ends parsing at that point.
     */
    public ArrayList<TestDetail> saveTemporaryTests(String json, Context context) {
        ArrayList<TestDetail> tests = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(json);
            boolean noEntries = true;
            if (!response.isNull("add")) {
                JSONArray added = response.getJSONArray("add");
                for (int i = 0; i < added.length(); i++) {
                    JSONObject entry = added.getJSONObject(i);
                    TestDetail testDetail = new TestDetail();
                    if (AppUtils.hasValue(entry, "TestTypeCode")) {
                        testDetail.setTestTypeCode(entry.getString("TestTypeCode"));
                    }
                    if (AppUtils.hasValue(entry, "SubjectiveTestHtml")) {
                        testDetail.setSubjectiveTestHtml(entry.getString("SubjectiveTestHtml"));
                    }
                    if (AppUtils.hasValue(entry, "IsPPTSolution")) {
                        // getBoolean accepts a JSON boolean or the strings "true" and "false" in
                        // any case. Anything else throws JSONException.
                        testDetail.setPPTSolution(entry.getBoolean("IsPPTSolution"));
                    }
                    if (AppUtils.hasValue(entry, "PaperQuestionCode")) {
                        testDetail.setPaperQuestionCode(entry.getString("PaperQuestionCode"));
                    }
                    if (AppUtils.hasValue(entry, "TestName")) {
                        testDetail.setTestName(entry.getString("TestName"));
                    }
                    if (AppUtils.hasValue(entry, "PaperTotalMarks")) {
                        testDetail.setPaperTotalMarks(entry.getString("PaperTotalMarks"));
                    }
                    if (AppUtils.hasValue(entry, "PaperName")) {
                        testDetail.setPaperName(entry.getString("PaperName"));
                    }
                    if (AppUtils.hasValue(entry, "TestCode")) {
                        testDetail.setTestCode(entry.getString("TestCode"));
                    }
                    if (AppUtils.hasValue(entry, "TestDirections")) {
                        testDetail.setTestDirections(entry.getString("TestDirections"));
                    }
                    if (AppUtils.hasValue(entry, "PaperTotalQuestion")) {
                        testDetail.setPaperTotalQuestion(entry.getString("PaperTotalQuestion"));
                    }
                    if (AppUtils.hasValue(entry, "TestTypeName")) {
                        testDetail.setTestTypeName(entry.getString("TestTypeName"));
                    }
                    if (AppUtils.hasValue(entry, "IsAVSolution")) {
                        testDetail.setAVSolution(entry.getBoolean("IsAVSolution"));
                    }
                    if (AppUtils.hasValue(entry, "IsTextSolution")) {
                        testDetail.setTextSolution(entry.getBoolean("IsTextSolution"));
                    }
                    if (AppUtils.hasValue(entry, "PaperTotalDuration")) {
                        // The duration must be numeric, or a string org.json can convert to an
                        // int. Text such as "ninety" throws.
                        testDetail.setPaperTotalDuration(entry.getInt("PaperTotalDuration"));
                    }
                    if (AppUtils.hasValue(entry, "Instructions")) {
                        testDetail.setInstructions(entry.getString("Instructions"));
                    }
                    if (AppUtils.hasValue(entry, "DifficultyLevel")) {
                        testDetail.setDifficultyLevel(entry.getString("DifficultyLevel"));
                    }
                    if (AppUtils.hasValue(entry, "TestCategoryCode")) {
                        testDetail.setTestCategoryCode(entry.getString("TestCategoryCode"));
                    }
                    if (AppUtils.hasValue(entry, "PQMarks")) {
                        testDetail.setPQMarks(entry.getString("PQMarks"));
                    }
                    if (AppUtils.hasValue(entry, "PaperCode")) {
                        testDetail.setPaperCode(entry.getString("PaperCode"));
                    }
                    if (AppUtils.hasValue(entry, "QuestionUpdate")) {
                        testDetail.setQuestionUpdate(entry.getBoolean("QuestionUpdate"));
                    }
                    tests.add(testDetail);
                    noEntries = false;
                }
            }
            if (!response.isNull("upd")) {
                JSONArray updated = response.getJSONArray("upd");
                for (int i = 0; i < updated.length(); i++) {
                    JSONObject entry = updated.getJSONObject(i);
                    TestDetail testDetail = new TestDetail();
                    if (AppUtils.hasValue(entry, "TestTypeCode")) {
                        testDetail.setTestTypeCode(entry.getString("TestTypeCode"));
                    }
                    if (AppUtils.hasValue(entry, "SubjectiveTestHtml")) {
                        testDetail.setSubjectiveTestHtml(entry.getString("SubjectiveTestHtml"));
                    }
                    if (AppUtils.hasValue(entry, "IsPPTSolution")) {
                        testDetail.setPPTSolution(entry.getBoolean("IsPPTSolution"));
                    }
                    if (AppUtils.hasValue(entry, "PaperQuestionCode")) {
                        testDetail.setPaperQuestionCode(entry.getString("PaperQuestionCode"));
                    }
                    if (AppUtils.hasValue(entry, "TestName")) {
                        testDetail.setTestName(entry.getString("TestName"));
                    }
                    if (AppUtils.hasValue(entry, "PaperTotalMarks")) {
                        testDetail.setPaperTotalMarks(entry.getString("PaperTotalMarks"));
                    }
                    if (AppUtils.hasValue(entry, "PaperName")) {
                        testDetail.setPaperName(entry.getString("PaperName"));
                    }
                    if (AppUtils.hasValue(entry, "TestCode")) {
                        testDetail.setTestCode(entry.getString("TestCode"));
                    }
                    if (AppUtils.hasValue(entry, "TestDirections")) {
                        testDetail.setTestDirections(entry.getString("TestDirections"));
                    }
                    if (AppUtils.hasValue(entry, "PaperTotalQuestion")) {
                        testDetail.setPaperTotalQuestion(entry.getString("PaperTotalQuestion"));
                    }
                    if (AppUtils.hasValue(entry, "TestTypeName")) {
                        testDetail.setTestTypeName(entry.getString("TestTypeName"));
                    }
                    if (AppUtils.hasValue(entry, "IsAVSolution")) {
                        testDetail.setAVSolution(entry.getBoolean("IsAVSolution"));
                    }
                    if (AppUtils.hasValue(entry, "IsTextSolution")) {
                        testDetail.setTextSolution(entry.getBoolean("IsTextSolution"));
                    }
                    if (AppUtils.hasValue(entry, "PaperTotalDuration")) {
                        testDetail.setPaperTotalDuration(entry.getInt("PaperTotalDuration"));
                    }
                    if (AppUtils.hasValue(entry, "Instructions")) {
                        testDetail.setInstructions(entry.getString("Instructions"));
                    }
                    if (AppUtils.hasValue(entry, "DifficultyLevel")) {
                        testDetail.setDifficultyLevel(entry.getString("DifficultyLevel"));
                    }
                    if (AppUtils.hasValue(entry, "TestCategoryCode")) {
                        testDetail.setTestCategoryCode(entry.getString("TestCategoryCode"));
                    }
                    if (AppUtils.hasValue(entry, "PQMarks")) {
                        testDetail.setPQMarks(entry.getString("PQMarks"));
                    }
                    if (AppUtils.hasValue(entry, "PaperCode")) {
                        testDetail.setPaperCode(entry.getString("PaperCode"));
                    }
                    if (AppUtils.hasValue(entry, "QuestionUpdate")) {
                        testDetail.setQuestionUpdate(entry.getBoolean("QuestionUpdate"));
                    }
                    tests.add(testDetail);
                    noEntries = false;
                }
            }
            // Deleted tests come as plain test codes and are removed before the collected details
            // are saved. A code that appears in both "del" and "add" is deleted first and then
            // written again by saveTests.
            if (!response.isNull("del")) {
                String dbName = AppUtils.getDatabaseName(context);
                JSONArray deleted = response.getJSONArray("del");
                for (int i = 0; i < deleted.length(); i++) {
                    getDbManager(context).getSecureDatabase(dbName, false).deleteTestDetail(deleted.getString(i));
                    noEntries = false;
                }
            }
            // Stored under the temp_test key that saveDownloadDiffs reads for its test comparison.
            if (!response.isNull("ludt") && !noEntries) {
                SharedPrefs.putString2(String.format("%1$s_%2$s_temp_test", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), response.getString("ludt"), context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (tests.size() > 0) {
            // Runs after the try, so tests parsed before a JSONException are still saved.
            getDbManager(context).getSecureDatabase(AppUtils.getDatabaseName(context), false).saveTests(tests);
        }
        return tests;
    }

    /**
     * Returns "" without touching the database when the first argument is null or empty. Otherwise
     * it passes the three arguments, plus the context's user code, to getFieldValue and returns
     * that result.
     */
    public String lookupValue(String str, String str2, String str3, Context context) {
        String str4 = "";
        if (!TextUtils.isEmpty(str)) {
            String dbName = AppUtils.getDatabaseName(context);
            str4 = getDbManager(context).getSecureDatabase(dbName, false).getFieldValue(str, str2, str3, AppUtils.getUserCode(context));
        }
        return str4;
    }

    /**
     * Returns the first argument exactly as passed. The getDisplayName call runs only when the
     * third argument is non-empty.
     */
    public String updateValue(String str, String str2, String str3, String str4, Context context) {
        if (!TextUtils.isEmpty(str3)) {
            getDbManager(context).getSecureDatabase(AppUtils.getDatabaseName(context), false).getDisplayName(str, str2, str3, str4);
        }
        return str;
    }

    /**
     * Equivalent to calling DatabaseController.getInstance(context) directly, which several
     * methods here also do.
     */
    private DatabaseController getDbManager(Context context) {
        return DatabaseController.getInstance(context);
    }

    /**
     * Returns pending user activities for the current user from the secure database, passing "" as
     * the second filter argument.
     */
    public ArrayList<UserActivity> getContentActivities(Context context) {
        String userCode = AppUtils.getUserCode(context);
        String dbName = AppUtils.getDatabaseName(context);
        return getDbManager(context).getSecureDatabase(dbName, false).getPendingUserActivities(userCode, "");
    }

    /**
     * Same user and database lookup as getContentActivities, but returns the activity flags as
     * Booleans.
     */
    public ArrayList<Boolean> getBooleanFlags(Context context) {
        String userCode = AppUtils.getUserCode(context);
        String dbName = AppUtils.getDatabaseName(context);
        return getDbManager(context).getSecureDatabase(dbName, false).getActivityFlags(userCode, "");
    }

    /**
     * Returns pending test results for the current user, again with "" as the second argument.
     */
    public ArrayList<TestResult> getTestScores(Context context) {
        String userCode = AppUtils.getUserCode(context);
        String dbName = AppUtils.getDatabaseName(context);
        return getDbManager(context).getSecureDatabase(dbName, false).getPendingTestResults(userCode, "");
    }

    /**
     * Fills the caller's CorrectionRecord in place from the correction response and saves it when
     * it holds answer sheets. The summary id and total marks are required. If parsing fails after
     * those two fields, they are already set on the record, but the answer-sheet list is not
     * replaced.
     */
    public CorrectionRecord saveSubjectiveCorrection(CorrectionRecord correctionRecord, String json, boolean isSubmitted, Context context) {
        try {
            JSONObject response = new JSONObject(json);
            correctionRecord.setSubjPaperCorrectionSummaryId(response.getString("SubjectivePaperCorrectionSummaryId"));
            correctionRecord.setTotalMarksScored(response.getString("TotalMarksScored"));
            ArrayList<AnswerSheet> answerSheets = new ArrayList<>();
            JSONArray paperData = response.getJSONArray("PaperData");
            for (int i = 0; i < paperData.length(); i++) {
                JSONObject entry = paperData.getJSONObject(i);
                AnswerSheet answerSheet = new AnswerSheet();
                // Each sheet needs its server id, or the loop throws. CorrectionDetails is
                // optional.
                answerSheet.setSubjAnswerSheetServerId(entry.getString("SubjectivePaperCorrectionAnswerSheetId"));
                if (AppUtils.hasValue(entry, "CorrectionDetails")) {
                    answerSheet.setCorrectionDetails(entry.getString("CorrectionDetails"));
                }
                answerSheets.add(answerSheet);
            }
            // Set only after every sheet parses. On failure the record keeps whatever list it held
            // before the call, and that list can still reach the save below.
            correctionRecord.setAnswersheetList(answerSheets);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both null and empty lists skip the save. The record is returned either way.
        if (correctionRecord.getAnswersheetList() != null && correctionRecord.getAnswersheetList().size() > 0) {
            getDbManager(context).getSecureDatabase(AppUtils.getDatabaseName(context), false).saveSubjectiveCorrection(correctionRecord, isSubmitted);
        }
        return correctionRecord;
    }

    /**
     * Builds Chapter objects from "ActivationDetails" with their lock state, saves them for the
     * current user and product, and returns them. It stores "ludt" only when at least one entry
     * arrived.
     */
    public ArrayList<Chapter> saveChapterActivations(String str, Context context) {
        ArrayList<Chapter> arrayList = new ArrayList<>();
        String dbName = AppUtils.getDatabaseName(context);
        try {
            JSONObject jSONObject = new JSONObject(str);
            boolean z = true;
            if (!jSONObject.isNull("ActivationDetails")) {
                JSONArray jSONArray = jSONObject.getJSONArray("ActivationDetails");
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                    Chapter chapter = new Chapter();
                    if (AppUtils.hasValue(jSONObject2, "ChapterCode")) {
                        chapter.setChapterCode(jSONObject2.getString("ChapterCode"));
                        // Display names are looked up only when the entry carries a chapter code.
                        // Index 0 becomes the chapter name and index 1 the subject name.
                        String[] names = getDbManager(context).getSecureDatabase(dbName, false).getChapterDisplayNames(chapter.getChapterCode());
                        chapter.setChapterDisplayName(names[0]);
                        chapter.setSubjectDisplayName(names[1]);
                    }
                    if (AppUtils.hasValue(jSONObject2, "Status")) {
                        // The chapter counts as locked for "true" in any case or for exactly "1".
                        // "0", "false" or "1.0" give false. An entry without Status leaves the
                        // Chapter default.
                        chapter.setLock(jSONObject2.getString("Status").equalsIgnoreCase("true") || jSONObject2.getString("Status").equals("1"));
                    }
                    arrayList.add(chapter);
                    z = false;
                }
            }
            if (!jSONObject.isNull("ludt") && !z) {
                SharedPrefs.putString2(String.format("%1$s_%2$s_pref_last_chapter_activation_date", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), jSONObject.getString("ludt"), context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (arrayList.size() > 0) {
            // Saved for the current user and product codes. Chapters parsed before a JSONException
            // are included.
            getDbManager(context).getSecureDatabase(dbName, false).saveChapterActivations(arrayList, AppUtils.getUserCode(context), AppUtils.getProductCode(context));
        }
        return arrayList;
    }

    /**
     * Compares the server's per-area master times with the times this class stored after earlier
     * syncs, and sets per-user, per-product int flags. -1 means the server time or the stored time
     * is missing, and 1 means the comparison came out positive. Otherwise the flag keeps its
     * earlier value. Subscription overrides, a monthly message check and a banner check follow.
     */
    public void saveDownloadDiffs(String json, Context context) {
        try {
            JSONObject response = new JSONObject(json);
            if (response != null) {
                // These five preferences are written by saveVersionUpdate, saveTemporaryTests,
                // saveCustomSchedule, saveTestActivation and saveChapterActivations. A "" read
                // means that save has never stored a date for this user and product.
                String contentStructureDate = SharedPrefs.getString2(String.format("%1$s_%2$s_content_structure", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), "", context);
                String tempTestDate = SharedPrefs.getString2(String.format("%1$s_%2$s_temp_test", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), "", context);
                String lectureScheduleDate = SharedPrefs.getString2(String.format("%1$s_%2$s_lecture_schedule", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), "", context);
                String testActivationDate = SharedPrefs.getString2(String.format("%1$s_%2$s_test_activation", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), "", context);
                String chapterActivationDate = SharedPrefs.getString2(String.format("%1$s_%2$s_pref_last_chapter_activation_date", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), "", context);
                // Either an absent server time or no local time gives -1. The comparison in the
                // next branch runs only when both exist.
                if (!AppUtils.hasValue(response, "ContentMaster") || TextUtils.isEmpty(contentStructureDate)) {
                    SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_content_structure_download_diff", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), -1, context);
                } else if (AppUtils.getDateDifference(contentStructureDate, response.getString("ContentMaster"), "yyyy-MM-dd HH:mm:ss") > 0L) {
                    SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_content_structure_download_diff", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), 1, context);
                }
                if (!AppUtils.hasValue(response, "TestMaster") || TextUtils.isEmpty(tempTestDate)) {
                    SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_test_download_diff", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), -1, context);
                } else if (AppUtils.getDateDifference(tempTestDate, response.getString("TestMaster"), "yyyy-MM-dd HH:mm:ss") > 0L) {
                    SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_test_download_diff", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), 1, context);
                }
                if (!AppUtils.hasValue(response, "LectureDetails") || TextUtils.isEmpty(lectureScheduleDate)) {
                    SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_lecture_schedule_download_diff", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), -1, context);
                } else if (AppUtils.getDateDifference(lectureScheduleDate, response.getString("LectureDetails"), "yyyy-MM-dd HH:mm:ss") > 0L) {
                    SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_lecture_schedule_download_diff", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), 1, context);
                }
                if (!AppUtils.hasValue(response, "TestActivation") || TextUtils.isEmpty(testActivationDate)) {
                    SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_test_activation_download_diff", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), -1, context);
                } else if (AppUtils.getDateDifference(testActivationDate, response.getString("TestActivation"), "yyyy-MM-dd HH:mm:ss") > 0L) {
                    SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_test_activation_download_diff", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), 1, context);
                }
                if (!AppUtils.hasValue(response, "ChapterActivation") || TextUtils.isEmpty(chapterActivationDate)) {
                    SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_chapter_activation_download_diff", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), -1, context);
                } else if (AppUtils.getDateDifference(chapterActivationDate, response.getString("ChapterActivation"), "yyyy-MM-dd HH:mm:ss") > 0L) {
                    SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_chapter_activation_download_diff", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), 1, context);
                }
                // Runs after all five comparisons, so it overrides them. For these two
                // subscription types the lecture-schedule flag always becomes 0. The two test
                // flags become 0 only when test download is disabled.
                if (AppUtils.getSubscriptionType(context).equalsIgnoreCase(AppConstants.SubscriptionType.PRIMIUMPLUS.toString()) || AppUtils.getSubscriptionType(context).equalsIgnoreCase(AppConstants.SubscriptionType.PRIMIUM.toString())) {
                    SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_lecture_schedule_download_diff", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), 0, context);
                    if (AppUtils.isTestDownloadDisabled(context)) {
                        SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_test_activation_download_diff", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), 0, context);
                        SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_test_download_diff", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), 0, context);
                    }
                }
                Calendar calendar = Calendar.getInstance();
                // The key holds year, month and user code. Calendar.MONTH counts from zero, hence
                // the +1, so the third month gives 3. The key changes every month, so the first
                // call in a new month finds no stored date.
                String messageDownloadDate = SharedPrefs.getString2(String.format("%1$s_%2$s_%3$s_pref_message_last_downloaddate", String.valueOf(calendar.get(Calendar.YEAR)), String.valueOf(calendar.get(Calendar.MONTH) + 1), AppUtils.getUserCode(context)), "", context);
                // The message flag is only ever raised to 1, never set to -1. Without a "Message"
                // key it keeps its earlier value.
                if (AppUtils.hasValue(response, "Message")) {
                    if (TextUtils.isEmpty(messageDownloadDate)) {
                        SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_message_download_diff", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), 1, context);
                    } else if (AppUtils.getDateDifference(messageDownloadDate, response.getString("Message"), "yyyy-MM-dd HH:mm:ss") > 0L) {
                        SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_message_download_diff", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), 1, context);
                    }
                }
                // The banner date is keyed by product code only, so users of one product share it.
                String bannerDownloadDate = SharedPrefs.getString2(String.format("%1$s_pref_key_banner_last_download_date", AppUtils.getProductCode(context)), "", context);
                if (TextUtils.isEmpty(bannerDownloadDate)) {
                    if (AppUtils.hasValue(response, "Banner")) {
                        SharedPrefs.putString2(String.format("%1$s_pref_key_banner_last_download_date", AppUtils.getProductCode(context)), response.getString("Banner"), context);
                    }
                    // With no stored banner date, the flag becomes 1 even when the response has no
                    // "Banner". The server time is stored only if present.
                    SharedPrefs.putInt2(String.format("%1$s_pref_key_lecture_upload_diff", AppUtils.getProductCode(context)), 1, context);
                } else if (AppUtils.hasValue(response, "Banner") && AppUtils.getDateDifference(bannerDownloadDate, response.getString("Banner"), "yyyy-MM-dd HH:mm:ss") > 0L) {
                    SharedPrefs.putInt2(String.format("%1$s_pref_key_lecture_upload_diff", AppUtils.getProductCode(context)), 1, context);
                    SharedPrefs.putString2(String.format("%1$s_pref_key_banner_last_download_date", AppUtils.getProductCode(context)), response.getString("Banner"), context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores content-view activities from "ContentData" into the secure database. It returns
     * true when the key is absent or null, and false when the key exists, even as an empty array,
     * which is the reverse of saveCustomSchedule's return.
     */
    public boolean saveContentRestore(String json, Context context) {
        ArrayList<UserActivity> activities = new ArrayList<>();
        boolean noContentData = true;
        try {
            JSONObject response = new JSONObject(json);
            if (!response.isNull("ContentData")) {
                // noContentData is cleared as soon as the key exists, even for an empty array, so an empty
                // "ContentData" still stores "ludt" and returns false.
                noContentData = false;
                JSONArray contentData = response.getJSONArray("ContentData");
                for (int i = 0; i < contentData.length(); i++) {
                    JSONObject entry = contentData.getJSONObject(i);
                    UserActivity userActivity = new UserActivity();
                    if (AppUtils.hasValue(entry, "StudentContentActivityIndividualId")) {
                        userActivity.setUserActivityIndividualId(entry.getString("StudentContentActivityIndividualId"));
                    }
                    if (AppUtils.hasValue(entry, "UserCode")) {
                        userActivity.setUserCode(entry.getString("UserCode"));
                    }
                    if (AppUtils.hasValue(entry, "CenterCode")) {
                        userActivity.setCenterCode(entry.getString("CenterCode"));
                    }
                    if (AppUtils.hasValue(entry, "BatchCode")) {
                        userActivity.setBatchCode(entry.getString("BatchCode"));
                    }
                    if (AppUtils.hasValue(entry, "ProductCode")) {
                        userActivity.setProductCode(entry.getString("ProductCode"));
                    }
                    if (AppUtils.hasValue(entry, "ProductContentCode")) {
                        userActivity.setProductContentCode(entry.getString("ProductContentCode"));
                    }
                    if (AppUtils.hasValue(entry, "AccessDate")) {
                        userActivity.setAccessDate(entry.getString("AccessDate"));
                    }
                    if (AppUtils.hasValue(entry, "AccessDuration")) {
                        userActivity.setAccessDuration(entry.getString("AccessDuration"));
                    }
                    if (AppUtils.hasValue(entry, "StudentContentActivitySummaryId")) {
                        userActivity.setActivitySummeryId(entry.getString("StudentContentActivitySummaryId"));
                    }
                    activities.add(userActivity);
                }
            }
            if (!response.isNull("ludt") && !noContentData) {
                SharedPrefs.putString2(String.format("%1$s_%2$s_content_restore", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), response.getString("ludt"), context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (activities.size() > 0) {
            String dbName = AppUtils.getDatabaseName(context);
            for (UserActivity userActivity : activities) {
                // insertUserActivity's boolean result decides the next step. The view count is
                // read for every activity, whether or not that result is used.
                boolean updated = getDbManager(context).getSecureDatabase(dbName, false).insertUserActivity(userActivity, 1);
                int count = DatabaseController.getInstance(context).getSecureDatabase(dbName, false).getViewCount(userActivity.getProductContentCode(), AppUtils.getUserCode(context), userActivity.getBatchCode(), userActivity.getCenterCode());
                if (!updated) {
                    // When the insert reports false, the stored count is raised by one and passed
                    // as text, for example 4 becomes "5". The last argument is "".
                    DatabaseController.getInstance(context).getSecureDatabase(dbName, false).updateViewCount(userActivity, "" + (count + 1), "");
                }
            }
        }
        return noContentData;
    }

    /**
     * Restores test results and their per-question details from "TestData" and saves each result
     * on its own. The "ludt" preference written depends on requestType, and types other than the
     * three restore cases write none. Returns true when "TestData" is absent or null, so false
     * means the key existed.
     */
    public boolean saveTestScores(String json, AppConstants.RequestType requestType, Context context) {
        ArrayList<TestResult> testResults = new ArrayList<>();
        boolean noTestData = true;
        try {
            JSONObject response = new JSONObject(json);
            if (!response.isNull("TestData")) {
                noTestData = false;
                JSONArray testData = response.getJSONArray("TestData");
                for (int i = 0; i < testData.length(); i++) {
                    TestResult testResult = new TestResult();
                    JSONObject entry = testData.getJSONObject(i);
                    if (AppUtils.hasValue(entry, "TestType")) {
                        // The server's short code is turned into a stored test type by
                        // mapTestType. Unknown codes become "".
                        testResult.setTestType(mapTestType(entry.getString("TestType")));
                    }
                    if (AppUtils.hasValue(entry, "ObjTestScoreIndividualDetailsId")) {
                        testResult.setTestScoreIndividualId(entry.getString("ObjTestScoreIndividualDetailsId"));
                    }
                    if (AppUtils.hasValue(entry, "UserCode")) {
                        testResult.setUserCode(entry.getString("UserCode"));
                    }
                    if (AppUtils.hasValue(entry, "CenterCode")) {
                        testResult.setCenterCode(entry.getString("CenterCode"));
                    }
                    if (AppUtils.hasValue(entry, "BatchCode")) {
                        testResult.setBatchCode(entry.getString("BatchCode"));
                    }
                    if (AppUtils.hasValue(entry, "ProductCode")) {
                        testResult.setProductCode(entry.getString("ProductCode"));
                    }
                    if (AppUtils.hasValue(entry, "ProductContentCode")) {
                        testResult.setProductContentCode(entry.getString("ProductContentCode"));
                    }
                    if (AppUtils.hasValue(entry, "TestCode")) {
                        testResult.setTestCode(entry.getString("TestCode"));
                    }
                    if (AppUtils.hasValue(entry, "TestActualDuration")) {
                        testResult.setTestActualDuration(entry.getString("TestActualDuration"));
                    }
                    if (AppUtils.hasValue(entry, "TestTotalMarks")) {
                        testResult.setTestTotalMarks(entry.getString("TestTotalMarks"));
                    }
                    if (AppUtils.hasValue(entry, "MarksObtained")) {
                        testResult.setMarksObtained(entry.getString("MarksObtained"));
                    }
                    if (AppUtils.hasValue(entry, "TotalQuestion")) {
                        testResult.setTotalQuestion(entry.getString("TotalQuestion"));
                    }
                    if (AppUtils.hasValue(entry, "SkipQuestionCount")) {
                        testResult.setSkipQuestionCount(entry.getString("SkipQuestionCount"));
                    }
                    if (AppUtils.hasValue(entry, "RightAnswerCount")) {
                        testResult.setRightAnswerCount(entry.getString("RightAnswerCount"));
                    }
                    if (AppUtils.hasValue(entry, "WrongAnswerCount")) {
                        testResult.setWrongAnswerCount(entry.getString("WrongAnswerCount"));
                    }
                    if (AppUtils.hasValue(entry, "Percentage")) {
                        testResult.setPercentage(entry.getString("Percentage"));
                    }
                    if (AppUtils.hasValue(entry, "AttemptedTestDate")) {
                        testResult.setAttemptedTestDate(entry.getString("AttemptedTestDate"));
                    }
                    if (AppUtils.hasValue(entry, "ObjTestScoreSummaryDetailsId")) {
                        testResult.setTestSummeryDetailId(entry.getString("ObjTestScoreSummaryDetailsId"));
                    }
                    ArrayList<Question> questions = new ArrayList<>();
                    // A result without "Question" still gets an empty question list, never null.
                    if (!entry.isNull("Question")) {
                        JSONArray questionData = entry.getJSONArray("Question");
                        for (int j = 0; j < questionData.length(); j++) {
                            Question question = new Question();
                            JSONObject questionEntry = questionData.getJSONObject(j);
                            if (AppUtils.hasValue(questionEntry, "ObjTestResultDetailsId")) {
                                question.setQuestionActivityID(questionEntry.getString("ObjTestResultDetailsId"));
                            }
                            if (AppUtils.hasValue(questionEntry, "QuestionCode")) {
                                question.setQuestionCode(questionEntry.getString("QuestionCode"));
                            }
                            if (AppUtils.hasValue(questionEntry, "IsQuestionSkipped")) {
                                // The four question flags are true only for "true" in any letter
                                // case. Other text, including "1", gives false.
                                question.setIsSkip(questionEntry.getString("IsQuestionSkipped").equalsIgnoreCase("true"));
                            }
                            if (AppUtils.hasValue(questionEntry, "IsAnsweredCorrect")) {
                                question.setIsAnswerCorrect(questionEntry.getString("IsAnsweredCorrect").equalsIgnoreCase("true"));
                            }
                            if (AppUtils.hasValue(questionEntry, "AttemptedAnswer")) {
                                question.setAttemptedAns(questionEntry.getString("AttemptedAnswer"));
                            }
                            if (AppUtils.hasValue(questionEntry, "QuestionMarks")) {
                                question.setQuestionmarks(questionEntry.getString("QuestionMarks"));
                            }
                            if (AppUtils.hasValue(questionEntry, "QuestionMarksObtained")) {
                                question.setQuestionMarksObtained(questionEntry.getString("QuestionMarksObtained"));
                            }
                            if (AppUtils.hasValue(questionEntry, "IsTextualSolnViewed")) {
                                question.setIsTextualSolnViewed(questionEntry.getString("IsTextualSolnViewed").equalsIgnoreCase("true"));
                            }
                            if (AppUtils.hasValue(questionEntry, "IsAVSolnViewed")) {
                                question.setIsAVSolnViewed(questionEntry.getString("IsAVSolnViewed").equalsIgnoreCase("true"));
                            }
                            if (AppUtils.hasValue(questionEntry, "QuestionDuration")) {
                                // Must be numeric. A non-integer value throws JSONException and
                                // ends parsing of all remaining results.
                                question.setQuestionDuration(questionEntry.getInt("QuestionDuration"));
                            }
                            if (AppUtils.hasValue(questionEntry, "AnswerOrderSeq")) {
                                question.setUserAnswerOptionOrder(questionEntry.getString("AnswerOrderSeq"));
                            }
                            questions.add(question);
                        }
                    }
                    testResult.setQuestionList(questions);
                    testResults.add(testResult);
                }
            }
            if (!response.isNull("ludt") && !noTestData) {
                String lastUpdated = response.getString("ludt");
                // Only the three restore request types store a date. Any other type leaves all
                // three preferences unchanged while the results are still saved below.
                switch (requestType) {
                    case USER_TEST_EOM_CONTENT_RESTORE:
                        SharedPrefs.putString2(String.format("%1$s_%2$s_test_eom_restore", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), lastUpdated, context);
                        break;
                    case USER_TEST_EOL_CONTENT_RESTORE:
                        SharedPrefs.putString2(String.format("%1$s_%2$s_test_eol_restore", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), lastUpdated, context);
                        break;
                    case USER_TEST_EOC_CONTENT_RESTORE:
                        SharedPrefs.putString2(String.format("%1$s_%2$s_test_eoc_restore", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), lastUpdated, context);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (testResults.size() > 0) {
            String dbName = AppUtils.getDatabaseName(context);
            for (TestResult testResult : testResults) {
                // One saveTestScore call per result, including results parsed before a
                // JSONException.
                getDbManager(context).getSecureDatabase(dbName, false).saveTestScore(testResult);
            }
        }
        return noTestData;
    }

    private String mapTestType(String testType) {
        // Case-sensitive: "EOM" gives "02", "EOL" gives "04", "EOC" gives "05", and anything else,
        // such as "eom", gives "".
        return testType.equals("EOM") ? "02" : testType.equals("EOL") ? "04" : testType.equals("EOC") ? "05" : "";
    }

    /**
     * Restores lecture attendance from "Attendance" and inserts each record into the secure
     * database. Returns true when the key is absent or null. An empty array returns false and
     * still stores "ludt".
     */
    public boolean saveAttendance(String json, Context context) {
        ArrayList<LectureAttendance> attendances = new ArrayList<>();
        boolean noAttendance = true;
        try {
            JSONObject response = new JSONObject(json);
            if (!response.isNull("Attendance")) {
                noAttendance = false;
                JSONArray attendance = response.getJSONArray("Attendance");
                for (int i = 0; i < attendance.length(); i++) {
                    JSONObject entry = attendance.getJSONObject(i);
                    LectureAttendance lectureAttendance = new LectureAttendance();
                    if (AppUtils.hasValue(entry, "StudentLectureAttendanceDetailsId")) {
                        // The attendance-details id is stored as the lecture id. It is separate
                        // from LectureDetailsCode, which names the lecture itself.
                        lectureAttendance.setLectureId(entry.getString("StudentLectureAttendanceDetailsId"));
                    }
                    if (AppUtils.hasValue(entry, "UserCode")) {
                        lectureAttendance.setUserCode(entry.getString("UserCode"));
                    }
                    if (AppUtils.hasValue(entry, "LectureDetailsCode")) {
                        lectureAttendance.setLectureDetailsCode(entry.getString("LectureDetailsCode"));
                    }
                    if (AppUtils.hasValue(entry, "CenterCode")) {
                        lectureAttendance.setCenterCode(entry.getString("CenterCode"));
                    }
                    if (AppUtils.hasValue(entry, "BatchCode")) {
                        lectureAttendance.setBatchCode(entry.getString("BatchCode"));
                    }
                    if (AppUtils.hasValue(entry, "Status")) {
                        lectureAttendance.setStatus(entry.getString("Status"));
                    }
                    if (AppUtils.hasValue(entry, "InTime")) {
                        lectureAttendance.setInTime(entry.getString("InTime"));
                    }
                    if (AppUtils.hasValue(entry, "OutTime")) {
                        lectureAttendance.setOutTime(entry.getString("OutTime"));
                    }
                    if (AppUtils.hasValue(entry, "ReasonCode")) {
                        lectureAttendance.setReasonCode(entry.getString("ReasonCode"));
                    }
                    if (AppUtils.hasValue(entry, "ReasonText")) {
                        lectureAttendance.setReason(entry.getString("ReasonText"));
                    }
                    attendances.add(lectureAttendance);
                }
            }
            if (!response.isNull("ludt") && !noAttendance) {
                SharedPrefs.putString2(String.format("%1$s_%2$s_attendance_restore", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), response.getString("ludt"), context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (attendances.size() > 0) {
            String dbName = AppUtils.getDatabaseName(context);
            for (LectureAttendance lectureAttendance : attendances) {
                // Twelve positional arguments: the record's fields, then "" in the ninth slot,
                // then center and batch codes, then 1. Reordering the getters would put values
                // into the wrong columns.
                getDbManager(context).getSecureDatabase(dbName, false).insertAttendance(lectureAttendance.getLectureId(), lectureAttendance.getUserCode(), lectureAttendance.getLectureDetailsCode(), lectureAttendance.getStatus(), lectureAttendance.getInTime(), lectureAttendance.getOutTime(), lectureAttendance.getReasonCode(), lectureAttendance.getReason(), "", lectureAttendance.getCenterCode(), lectureAttendance.getBatchCode(), 1);
            }
        }
        return noAttendance;
    }

    /**
     * Restores notes from "VNoteList" into the secure database, marking each one synced and
     * deriving its position from progress and total duration. Returns true when the key is absent
     * or null.
     */
    public boolean saveVNotes(String json, Context context) {
        ArrayList<Note> notes = new ArrayList<>();
        boolean noNotes = true;
        try {
            JSONObject response = new JSONObject(json);
            if (!response.isNull("VNoteList")) {
                noNotes = false;
                JSONArray noteList = response.getJSONArray("VNoteList");
                for (int i = 0; i < noteList.length(); i++) {
                    JSONObject entry = noteList.getJSONObject(i);
                    Note note = new Note();
                    if (AppUtils.hasValue(entry, "VNoteId")) {
                        note.setID(entry.getString("VNoteId"));
                    }
                    if (AppUtils.hasValue(entry, "VNoteText")) {
                        note.setNoteText(entry.getString("VNoteText"));
                    }
                    if (AppUtils.hasValue(entry, "CreatedDate")) {
                        note.setCreatedDate(entry.getString("CreatedDate"));
                    }
                    if (AppUtils.hasValue(entry, "IsImportant")) {
                        note.setImportant(entry.getBoolean("IsImportant"));
                    }
                    if (AppUtils.hasValue(entry, "ProductContentCode")) {
                        note.setProductContentCode(entry.getString("ProductContentCode"));
                    }
                    if (AppUtils.hasValue(entry, "CurrentPosition")) {
                        // CurrentPosition and TotalDuration arrive as text and go through
                        // Double.parseDouble. Non-numeric text throws NumberFormatException, which
                        // the JSONException catch does not handle.
                        note.setSeekBarProgress(Double.parseDouble(entry.getString("CurrentPosition")));
                    }
                    if (AppUtils.hasValue(entry, "TotalDuration")) {
                        note.setTotalDuration(Double.parseDouble(entry.getString("TotalDuration")));
                    }
                    if (AppUtils.hasValue(entry, "IsDeleted")) {
                        // IsDeleted true gives mode "del". False or an absent key gives "add".
                        if (entry.getBoolean("IsDeleted")) {
                            note.setMode("del");
                        } else {
                            note.setMode("add");
                        }
                    } else {
                        note.setMode("add");
                    }
                    note.setSynced(true);
                    // For example, progress 30 of total 120 gives 0.25. A total of 0.0 yields
                    // Infinity or NaN through floating division instead of an exception.
                    note.setPosition(note.getSeekBarProgress() / note.getTotalDuration());
                    notes.add(note);
                }
            }
            if (!response.isNull("ludt") && !noNotes) {
                SharedPrefs.putString2(String.format("%1$s_%2$s_vnote_restore", AppUtils.getUserCode(context), AppUtils.getProductCode(context)), response.getString("ludt"), context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (notes.size() > 0) {
            String dbName = AppUtils.getDatabaseName(context);
            for (Note note : notes) {
                // The third argument is the literal "add" for every note. Deletion is carried only
                // by the mode set on each note above.
                getDbManager(context).getSecureDatabase(dbName, false).saveNote(note, AppUtils.getUserCode(context), "add");
            }
        }
        return noNotes;
    }

    /**
     * Parses a single test object and saves it when it has a non-empty test code. Because the save
     * follows the try, a JSONException after TestCode was read still saves the fields set up to
     * that point.
     */
    public void saveTestType(String json, Context context) {
        TestDetail testDetail = new TestDetail();
        try {
            JSONObject test = new JSONObject(json);
            if (AppUtils.hasValue(test, "TestTypeCode")) {
                testDetail.setTestTypeCode(test.getString("TestTypeCode"));
            }
            if (AppUtils.hasValue(test, "SubjectiveTestHtml")) {
                testDetail.setSubjectiveTestHtml(test.getString("SubjectiveTestHtml"));
            }
            if (AppUtils.hasValue(test, "IsPPTSolution")) {
                testDetail.setPPTSolution(test.getBoolean("IsPPTSolution"));
            }
            if (AppUtils.hasValue(test, "PaperQuestionCode")) {
                testDetail.setPaperQuestionCode(test.getString("PaperQuestionCode"));
            }
            if (AppUtils.hasValue(test, "TestName")) {
                testDetail.setTestName(test.getString("TestName"));
            }
            if (AppUtils.hasValue(test, "PaperTotalMarks")) {
                testDetail.setPaperTotalMarks(test.getString("PaperTotalMarks"));
            }
            if (AppUtils.hasValue(test, "PaperName")) {
                testDetail.setPaperName(test.getString("PaperName"));
            }
            if (AppUtils.hasValue(test, "TestCode")) {
                testDetail.setTestCode(test.getString("TestCode"));
            }
            if (AppUtils.hasValue(test, "TestDirections")) {
                testDetail.setTestDirections(test.getString("TestDirections"));
            }
            if (AppUtils.hasValue(test, "PaperTotalQuestion")) {
                testDetail.setPaperTotalQuestion(test.getString("PaperTotalQuestion"));
            }
            if (AppUtils.hasValue(test, "TestTypeName")) {
                testDetail.setTestTypeName(test.getString("TestTypeName"));
            }
            if (AppUtils.hasValue(test, "IsAVSolution")) {
                testDetail.setAVSolution(test.getBoolean("IsAVSolution"));
            }
            if (AppUtils.hasValue(test, "IsTextSolution")) {
                testDetail.setTextSolution(test.getBoolean("IsTextSolution"));
            }
            if (AppUtils.hasValue(test, "PaperTotalDuration")) {
                testDetail.setPaperTotalDuration(test.getInt("PaperTotalDuration"));
            }
            if (AppUtils.hasValue(test, "Instructions")) {
                testDetail.setInstructions(test.getString("Instructions"));
            }
            if (AppUtils.hasValue(test, "DifficultyLevel")) {
                testDetail.setDifficultyLevel(test.getString("DifficultyLevel"));
            }
            if (AppUtils.hasValue(test, "TestCategoryCode")) {
                testDetail.setTestCategoryCode(test.getString("TestCategoryCode"));
            }
            if (AppUtils.hasValue(test, "PQMarks")) {
                testDetail.setPQMarks(test.getString("PQMarks"));
            }
            if (AppUtils.hasValue(test, "PaperCode")) {
                testDetail.setPaperCode(test.getString("PaperCode"));
            }
            if (AppUtils.hasValue(test, "QuestionUpdate")) {
                testDetail.setQuestionUpdate(test.getBoolean("QuestionUpdate"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A response without TestCode, or one that failed before reaching it, saves nothing.
        if (!TextUtils.isEmpty(testDetail.getTestCode())) {
            getDbManager(context).getSecureDatabase(AppUtils.getDatabaseName(context), false).saveTest(testDetail);
        }
    }

    /**
     * Parses an answer-sheet paper into questions and question images and saves them. For
     * USER_TEST_QUESTION_DETAILS they go to the secure database; for other request types they go
     * to the RoboAsses database, together with testCode, onlineAssignmentId and the paper URL.
     * Returns the paper URL, or null when the response has none or parsing failed before it.
     */
    public String saveOmrSheet(String json, String testCode, int onlineAssignmentId, AppConstants.RequestType requestType, Context context) {
        // With the offline flag set, the bundled answer-sheet asset replaces the json argument.
        if (context.getResources().getBoolean(AppResources.bool.is_read_offline_json)) {
            json = AppUtils.readAssetFile(context, "appjs/omr_sheet.json");
        }
        ArrayList<Question> questions = new ArrayList<>();
        ArrayList<QuestionImage> questionImages = new ArrayList<>();
        String paperUrl = null;
        try {
            JSONObject response = new JSONObject(json);
            if (AppUtils.hasValue(response, "TestPaperURL")) {
                paperUrl = response.getString("TestPaperURL");
            }
            if (!response.isNull("qadd")) {
                JSONArray added = response.getJSONArray("qadd");
                for (int i = 0; i < added.length(); i++) {
                    JSONObject entry = added.getJSONObject(i);
                    Question question = new Question();
                    if (AppUtils.hasValue(entry, "QuestionCode")) {
                        question.setQuestionCode(entry.getString("QuestionCode"));
                    }
                    if (AppUtils.hasValue(entry, "QuestionID")) {
                        question.setQuestionId(entry.getInt("QuestionID"));
                    }
                    if (AppUtils.hasValue(entry, "PaperQuestionID")) {
                        question.setPaperQuestionId(entry.getInt("PaperQuestionID"));
                    }
                    if (AppUtils.hasValue(entry, "IncorrectMark")) {
                        question.setWrongAns(entry.getString("IncorrectMark"));
                    }
                    if (AppUtils.hasValue(entry, "CorrectMark")) {
                        question.setRightAns(entry.getString("CorrectMark"));
                    }
                    if (AppUtils.hasValue(entry, "QuestionTypeCode")) {
                        question.setQuestionType(entry.getString("QuestionTypeCode"));
                    }
                    // Checked with has() rather than hasValue. getJSONObject sits outside the
                    // inner try, so "Options" that is not an object throws into the outer catch
                    // and ends parsing of the whole response.
                    if (entry.has("Options")) {
                        JSONObject options = entry.getJSONObject("Options");
                        // This catch takes any Exception but covers only the option items. A bad
                        // item drops its own options and those after it, while the question itself
                        // is kept.
                        try {
                            if (AppUtils.hasValue(options, "OptionItems")) {
                                JSONArray optionItems = options.getJSONArray("OptionItems");
                                for (int j = 0; j < optionItems.length(); j++) {
                                    JSONObject option = optionItems.getJSONObject(j);
                                    // "Id" is read as text and converted to an int. Ids 1 to 6
                                    // fill the matching option slot, and other numbers are
                                    // ignored. Non-numeric ids throw NumberFormatException, which
                                    // the inner catch takes.
                                    switch (Integer.parseInt(option.getString("Id"))) {
                                        case 1:
                                            if (AppUtils.hasValue(option, "Value")) {
                                                question.setOption1(option.getString("Value"));
                                            }
                                            break;
                                        case 2:
                                            if (AppUtils.hasValue(option, "Value")) {
                                                question.setOption2(option.getString("Value"));
                                            }
                                            break;
                                        case 3:
                                            if (AppUtils.hasValue(option, "Value")) {
                                                question.setOption3(option.getString("Value"));
                                            }
                                            break;
                                        case 4:
                                            if (AppUtils.hasValue(option, "Value")) {
                                                question.setOption4(option.getString("Value"));
                                            }
                                            break;
                                        case 5:
                                            if (AppUtils.hasValue(option, "Value")) {
                                                question.setOption5(option.getString("Value"));
                                            }
                                            break;
                                        case 6:
                                            if (AppUtils.hasValue(option, "Value")) {
                                                question.setOption6(option.getString("Value"));
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (AppUtils.hasValue(entry, "SkipMark")) {
                        question.setSkipMarks(entry.getString("SkipMark"));
                    }
                    if (AppUtils.hasValue(entry, "QuestionText")) {
                        question.setQuestionText(entry.getString("QuestionText"));
                    }
                    if (AppUtils.hasValue(entry, "Explanation")) {
                        question.setExplanation(entry.getString("Explanation"));
                    }
                    if (AppUtils.hasValue(entry, "IsAVSolution")) {
                        question.setIsAVExpl(Boolean.parseBoolean(entry.getString("IsAVSolution")));
                    }
                    if (AppUtils.hasValue(entry, "IsTextSolution")) {
                        question.setIsTextualExpl(Boolean.parseBoolean(entry.getString("IsTextSolution")));
                    }
                    if (AppUtils.hasValue(entry, "Answer")) {
                        question.setAnswerText(entry.getString("Answer"));
                    }
                    if (AppUtils.hasValue(entry, "ProductContentCodeAV")) {
                        question.setProductContentCodeAV(entry.getString("ProductContentCodeAV"));
                    }
                    if (AppUtils.hasValue(entry, "ProductContentCodeTAT")) {
                        question.setProductContentCodeTAT(entry.getString("ProductContentCodeTAT"));
                    }
                    if (AppUtils.hasValue(entry, "StartTime")) {
                        question.setStartTime(entry.getString("StartTime"));
                    }
                    if (AppUtils.hasValue(entry, "EndTime")) {
                        question.setEndTime(entry.getString("EndTime"));
                    }
                    if (AppUtils.hasValue(entry, "ParagraphText")) {
                        question.setParagraphText(entry.getString("ParagraphText"));
                    }
                    if (AppUtils.hasValue(entry, "Direction")) {
                        question.setInstructions(entry.getString("Direction"));
                    }
                    if (AppUtils.hasValue(entry, "ColumnA")) {
                        question.setMatchA(entry.getString("ColumnA"));
                    }
                    if (AppUtils.hasValue(entry, "ColumnB")) {
                        question.setMatchB(entry.getString("ColumnB"));
                    }
                    // MatchB is read after ColumnB and overwrites it when both are present.
                    if (AppUtils.hasValue(entry, "MatchB")) {
                        question.setMatchB(entry.getString("MatchB"));
                    }
                    if (AppUtils.hasValue(entry, "ColumnC")) {
                        question.setMatchC(entry.getString("ColumnC"));
                    }
                    if (AppUtils.hasValue(entry, "PaperSectionID")) {
                        question.setSectionId(entry.getInt("PaperSectionID"));
                    }
                    if (AppUtils.hasValue(entry, "SectionName")) {
                        question.setSectionName(entry.getString("SectionName"));
                    }
                    if (AppUtils.hasValue(entry, "SectionSequence")) {
                        question.setSectionSequence(entry.getInt("SectionSequence"));
                    }
                    if (AppUtils.hasValue(entry, "QuestionNo")) {
                        question.setQuestionNo(entry.getInt("QuestionNo"));
                    }
                    if (AppUtils.hasValue(entry, "PaperID")) {
                        question.setPaperId(entry.getInt("PaperID"));
                    }
                    if (AppUtils.hasValue(entry, "IsIntegerType")) {
                        question.setIsFIBInteger(entry.getBoolean("IsIntegerType"));
                    }
                    if (AppUtils.hasValue(entry, "OptionCount")) {
                        // The option and column counts, like QuestionID and PaperQuestionID, are
                        // read only for added questions. Updated questions keep the Question
                        // defaults for these fields.
                        question.setOptionCount(entry.getInt("OptionCount"));
                    }
                    if (AppUtils.hasValue(entry, "ColumnACount")) {
                        question.setColumnACount(entry.getInt("ColumnACount"));
                    }
                    if (AppUtils.hasValue(entry, "ColumnBCount")) {
                        question.setColumnBCount(entry.getInt("ColumnBCount"));
                    }
                    if (AppUtils.hasValue(entry, "ColumnCCount")) {
                        question.setColumnCCount(entry.getInt("ColumnCCount"));
                    }
                    questions.add(question);
                }
            }
            // Updated questions go into the same list as added ones, so the save below does not
            // tell the two apart.
            if (!response.isNull("qupd")) {
                JSONArray updated = response.getJSONArray("qupd");
                for (int i = 0; i < updated.length(); i++) {
                    JSONObject entry = updated.getJSONObject(i);
                    Question question = new Question();
                    if (AppUtils.hasValue(entry, "QuestionCode")) {
                        question.setQuestionCode(entry.getString("QuestionCode"));
                    }
                    if (AppUtils.hasValue(entry, "IncorrectMark")) {
                        question.setWrongAns(entry.getString("IncorrectMark"));
                    }
                    if (AppUtils.hasValue(entry, "CorrectMark")) {
                        question.setRightAns(entry.getString("CorrectMark"));
                    }
                    if (AppUtils.hasValue(entry, "QuestionTypeCode")) {
                        question.setQuestionType(entry.getString("QuestionTypeCode"));
                    }
                    if (entry.has("Options")) {
                        JSONObject options = entry.getJSONObject("Options");
                        try {
                            if (AppUtils.hasValue(options, "OptionItems")) {
                                JSONArray optionItems = options.getJSONArray("OptionItems");
                                for (int j = 0; j < optionItems.length(); j++) {
                                    JSONObject option = optionItems.getJSONObject(j);
                                    switch (Integer.parseInt(option.getString("Id"))) {
                                        case 1:
                                            if (AppUtils.hasValue(option, "Value")) {
                                                question.setOption1(option.getString("Value"));
                                            }
                                            break;
                                        case 2:
                                            if (AppUtils.hasValue(option, "Value")) {
                                                question.setOption2(option.getString("Value"));
                                            }
                                            break;
                                        case 3:
                                            if (AppUtils.hasValue(option, "Value")) {
                                                question.setOption3(option.getString("Value"));
                                            }
                                            break;
                                        case 4:
                                            if (AppUtils.hasValue(option, "Value")) {
                                                question.setOption4(option.getString("Value"));
                                            }
                                            break;
                                        case 5:
                                            if (AppUtils.hasValue(option, "Value")) {
                                                question.setOption5(option.getString("Value"));
                                            }
                                            break;
                                        case 6:
                                            if (AppUtils.hasValue(option, "Value")) {
                                                question.setOption6(option.getString("Value"));
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (AppUtils.hasValue(entry, "SkipMark")) {
                        question.setSkipMarks(entry.getString("SkipMark"));
                    }
                    if (AppUtils.hasValue(entry, "QuestionText")) {
                        question.setQuestionText(entry.getString("QuestionText"));
                    }
                    if (AppUtils.hasValue(entry, "Explanation")) {
                        question.setExplanation(entry.getString("Explanation"));
                    }
                    if (AppUtils.hasValue(entry, "IsAVSolution")) {
                        question.setIsAVExpl(Boolean.parseBoolean(entry.getString("IsAVSolution")));
                    }
                    if (AppUtils.hasValue(entry, "IsTextSolution")) {
                        question.setIsTextualExpl(Boolean.parseBoolean(entry.getString("IsTextSolution")));
                    }
                    if (AppUtils.hasValue(entry, "Answer")) {
                        question.setAnswerText(entry.getString("Answer"));
                    }
                    if (AppUtils.hasValue(entry, "ProductContentCodeAV")) {
                        question.setProductContentCodeAV(entry.getString("ProductContentCodeAV"));
                    }
                    if (AppUtils.hasValue(entry, "ProductContentCodeTAT")) {
                        question.setProductContentCodeTAT(entry.getString("ProductContentCodeTAT"));
                    }
                    if (AppUtils.hasValue(entry, "StartTime")) {
                        question.setStartTime(entry.getString("StartTime"));
                    }
                    if (AppUtils.hasValue(entry, "EndTime")) {
                        question.setEndTime(entry.getString("EndTime"));
                    }
                    if (AppUtils.hasValue(entry, "ParagraphText")) {
                        question.setParagraphText(entry.getString("ParagraphText"));
                    }
                    if (AppUtils.hasValue(entry, "Direction")) {
                        question.setInstructions(entry.getString("Direction"));
                    }
                    if (AppUtils.hasValue(entry, "ColumnA")) {
                        question.setMatchA(entry.getString("ColumnA"));
                    }
                    if (AppUtils.hasValue(entry, "ColumnB")) {
                        question.setMatchB(entry.getString("ColumnB"));
                    }
                    if (AppUtils.hasValue(entry, "MatchB")) {
                        question.setMatchB(entry.getString("MatchB"));
                    }
                    if (AppUtils.hasValue(entry, "ColumnC")) {
                        question.setMatchC(entry.getString("ColumnC"));
                    }
                    if (AppUtils.hasValue(entry, "PaperSectionID")) {
                        question.setSectionId(entry.getInt("PaperSectionID"));
                    }
                    if (AppUtils.hasValue(entry, "SectionName")) {
                        question.setSectionName(entry.getString("SectionName"));
                    }
                    if (AppUtils.hasValue(entry, "SectionSequence")) {
                        question.setSectionSequence(entry.getInt("SectionSequence"));
                    }
                    if (AppUtils.hasValue(entry, "QuestionNo")) {
                        question.setQuestionNo(entry.getInt("QuestionNo"));
                    }
                    if (AppUtils.hasValue(entry, "PaperID")) {
                        question.setPaperId(entry.getInt("PaperID"));
                    }
                    if (AppUtils.hasValue(entry, "IsIntegerType")) {
                        question.setIsFIBInteger(entry.getBoolean("IsIntegerType"));
                    }
                    questions.add(question);
                }
            }
            // "qdel" holds plain question codes. They are deleted at once and only from the
            // RoboAsses database. For USER_TEST_QUESTION_DETAILS the codes are read but nothing is
            // deleted.
            if (!response.isNull("qdel")) {
                JSONArray deleted = response.getJSONArray("qdel");
                for (int i = 0; i < deleted.length(); i++) {
                    String questionCode = deleted.getString(i);
                    if (requestType != AppConstants.RequestType.USER_TEST_QUESTION_DETAILS) {
                        RoboAssesDatabaseController.getInstance(context).getRoboAssesDatabase(context.getResources().getString(AppResources.string.roboasses_db_name)).deleteQuestion(questionCode);
                    }
                }
            }
            // Each image entry needs an "ImageList" array, or getJSONArray throws and parsing
            // ends. Every image in the list is tagged with the entry's question code, or with ""
            // when the code is absent.
            if (!response.isNull("qimgadd")) {
                JSONArray addedImages = response.getJSONArray("qimgadd");
                for (int i = 0; i < addedImages.length(); i++) {
                    String questionCode = "";
                    JSONObject entry = addedImages.getJSONObject(i);
                    if (AppUtils.hasValue(entry, "QuestionCode")) {
                        questionCode = entry.getString("QuestionCode");
                    }
                    JSONArray imageList = entry.getJSONArray("ImageList");
                    if (imageList.length() > 0) {
                        for (int j = 0; j < imageList.length(); j++) {
                            JSONObject image = imageList.getJSONObject(j);
                            QuestionImage questionImage = new QuestionImage();
                            questionImage.setQuestionCode(questionCode);
                            if (AppUtils.hasValue(image, "ImageName")) {
                                questionImage.setImageName(image.getString("ImageName"));
                            }
                            if (AppUtils.hasValue(image, "DataUri")) {
                                questionImage.setImageDataUri(image.getString("DataUri"));
                            }
                            questionImages.add(questionImage);
                        }
                    }
                }
            }
            // Updated images are handled exactly like added ones and join the same list.
            if (!response.isNull("qimgupd")) {
                JSONArray updatedImages = response.getJSONArray("qimgupd");
                for (int i = 0; i < updatedImages.length(); i++) {
                    String questionCode = "";
                    JSONObject entry = updatedImages.getJSONObject(i);
                    if (AppUtils.hasValue(entry, "QuestionCode")) {
                        questionCode = entry.getString("QuestionCode");
                    }
                    JSONArray imageList = entry.getJSONArray("ImageList");
                    if (imageList.length() > 0) {
                        for (int j = 0; j < imageList.length(); j++) {
                            JSONObject image = imageList.getJSONObject(j);
                            QuestionImage questionImage = new QuestionImage();
                            questionImage.setQuestionCode(questionCode);
                            if (AppUtils.hasValue(image, "ImageName")) {
                                questionImage.setImageName(image.getString("ImageName"));
                            }
                            if (AppUtils.hasValue(image, "DataUri")) {
                                questionImage.setImageDataUri(image.getString("DataUri"));
                            }
                            questionImages.add(questionImage);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The target database follows requestType. The RoboAsses call also receives testCode,
        // onlineAssignmentId and the paper URL, which may be null.
        if (questions.size() > 0) {
            if (requestType == AppConstants.RequestType.USER_TEST_QUESTION_DETAILS) {
                DatabaseController.getInstance(context).getSecureDatabase(AppUtils.getDatabaseName(context), false).saveQuestions(questions);
            } else {
                RoboAssesDatabaseController.getInstance(context).getRoboAssesDatabase(context.getResources().getString(AppResources.string.roboasses_db_name)).saveQuestions(questions, testCode, onlineAssignmentId, paperUrl, context);
            }
        }
        // Images are routed the same way as questions but saved in a separate call, so images can
        // be written even when no questions were parsed.
        if (questionImages.size() > 0) {
            if (requestType == AppConstants.RequestType.USER_TEST_QUESTION_DETAILS) {
                DatabaseController.getInstance(context).getSecureDatabase(AppUtils.getDatabaseName(context), false).saveQuestionImages(questionImages);
            } else {
                RoboAssesDatabaseController.getInstance(context).getRoboAssesDatabase(context.getResources().getString(AppResources.string.roboasses_db_name)).saveQuestionImages(questionImages);
            }
        }
        // Returned even when the save calls above did not run.
        return paperUrl;
    }
}
