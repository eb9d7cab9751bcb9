package com.quanenia.landing;

import android.content.Context;

import com.draberen.donbosco.R;
import com.draberen.donbosco.TestSupport;
import com.draberen.donbosco.TestSupport.Reply;
import com.quanenia.api.DataStore;
import com.quanenia.api.LessonStore;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.Chapter;
import com.quanenia.model.ContentItem;
import com.quanenia.model.Module;
import com.quanenia.model.Subject;
import com.quanenia.model.Topic;
import com.quanenia.model.UserBatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import lorritra.lorritra.AppConstants.RequestType;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sync replies saved by OfflineSyncParser and read back through the calls the screens make. */
@RunWith(RobolectricTestRunner.class)
public class OfflineSyncParserTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final OfflineSyncParser parser = new OfflineSyncParser();

    /** The sample student on product P1001 (course SCI10), as the launcher leaves the prefs. */
    @Before
    public void signIn() throws Exception {
        TestSupport.resetSingletons();
        SharedPrefs.putString2("pref_uservo_usercode", "U1001", context);
        SharedPrefs.putString2("U1001_pref_uservo_productvo_productcode", "P1001", context);
        SharedPrefs.putString2("pref_uservo_productvo_coursecode", "SCI10", context);
        SharedPrefs.putString2("pref_uservo_productvo_dbname", String.format(context.getString(R.string.student_course_db), "P1001"), context);
    }

    @After
    public void stopBackend() {
        TestSupport.stopBackend();
    }

    private DataStore courseDatabase() {
        return DatabaseController.getInstance(context).getSecureDatabase(AppUtils.getDatabaseName(context), false);
    }

    /** The server's content-structure delta lands in the course DB: subjects → chapters → topics → modules → tests. */
    @Test
    public void contentStructureFromServerReadsBackAsTheScreensWalkIt() throws Exception {
        TestSupport.startBackend(false);
        Reply login = new Reply();
        ServiceController.getInstance(context).getService().authenticateUser("student1", "pass123", RequestType.USER_AUTHENTICATION_USERNAME_PASSWORD, login);
        assertTrue(login.await().success);
        Reply reply = new Reply();
        ServiceController.getInstance(context).getService().syncWithOption("2024-01-01 00:00:00", "P1001", "SCI10", null, RequestType.USER_CONTENT_STRUCTURE, reply);
        assertTrue(reply.await().success);

        String counts = parser.saveVersionUpdate(reply.info.getUrl(), context);
        assertTrue(counts, counts.endsWith("#2,0,2,0,2,0,2,0,4,0,1,0,1"));
        assertEquals("2024-06-01 09:00:00", SharedPrefs.getString2("U1001_P1001_content_structure", "", context));

        DataStore db = courseDatabase();
        ArrayList<Subject> subjects = db.getSubjects(SharedPrefs.getString2("pref_uservo_productvo_subjectList", "", context), "U1001", false);
        assertEquals(2, subjects.size());
        assertEquals("Physics", subjects.get(0).getSubjectDisplayName());
        ArrayList<Chapter> chapters = db.getChapters("U1001", "SUB01");
        assertEquals(1, chapters.size());
        assertEquals("Light", chapters.get(0).getChapterDisplayName());
        ArrayList<Topic> topics = db.getRecordsByThree("CH01", "SUB01", "U1001");
        Module module = topics.get(0).getSubTopicVoCol().get(0).getModuleVoCol().get(0);
        assertEquals("MD01", module.getModuleCode());
        assertEquals("PC0001", db.getContentItems("MD01", "01", "U1001").get(0).getProductContentCode());
        ArrayList<ContentItem> tests = db.getChapterTests("CH01", "02", "P1001", "U1001");
        assertEquals(1, tests.size());
        assertEquals("T001", tests.get(0).getTestCode());
    }

    /** One level object of a content-structure delta: every list the parser walks, empty unless given. */
    private static JSONObject level(String... nameAndArray) throws Exception {
        JSONObject level = new JSONObject();
        for (String name : new String[]{"contentstructure", "subjects", "chapters", "topics", "subTopics", "modules", "lessonplan"}) {
            level.put(name, new JSONArray());
        }
        for (int i = 0; i < nameAndArray.length; i += 2) {
            level.put(nameAndArray[i], new JSONArray(nameAndArray[i + 1]));
        }
        return level;
    }

    /** A later delta renames through upd and removes through del; a reply without ludt keeps the stored date. */
    @Test
    public void contentDeltaUpdatesAndDeletes() throws Exception {
        String items = "[{pcc:'PC1',subjc:'SUB01',chpc:'CH01',mdlc:'MD01',ctypec:'01'},{pcc:'PC2',subjc:'SUB01',chpc:'CH02',mdlc:'MD01',ctypec:'01'},"
                + "{pcc:'PC3',subjc:'SUB01',chpc:'CH01',mdlc:'MD01',ctypec:'01'}]";
        JSONObject first = new JSONObject().put("ludt", "2024-06-01 09:00:00").put("upd", level()).put("del", level())
                .put("add", level("contentstructure", items, "modules", "[{ModuleCode:'MD01',ModuleDisplayName:'Learn'}]",
                        "subjects", "[{SubjectCode:'SUB01',SubjectDisplayName:'Physics'}]",
                        "chapters", "[{ChapterCode:'CH01',ChapterDisplayName:'Light',ChapterSequenceNo:'1'},{ChapterCode:'CH02',ChapterDisplayName:'Sound',ChapterSequenceNo:'2'}]"));
        parser.saveVersionUpdate(first.toString(), context);
        assertEquals(2, courseDatabase().getChapters("U1001", "SUB01").size());

        JSONObject second = new JSONObject().put("add", level())
                .put("upd", level("subjects", "[{SubjectCode:'SUB01',SubjectDisplayName:'Physics II'}]"))
                .put("del", level("chapters", "['CH02']", "contentstructure", "['PC3']"));
        parser.saveVersionUpdate(second.toString(), context);

        ArrayList<Subject> subjects = courseDatabase().getSubjects("", "U1001", false);
        assertEquals(1, subjects.size());
        assertEquals("Physics II", subjects.get(0).getSubjectDisplayName());
        ArrayList<Chapter> chapters = courseDatabase().getChapters("U1001", "SUB01");
        assertEquals(1, chapters.size());
        assertEquals("CH01", chapters.get(0).getChapterCode());
        ArrayList<ContentItem> videos = courseDatabase().getContentItems("MD01", "01", "U1001");
        assertEquals(2, videos.size());
        assertTrue(videos.get(0).getProductContentCode().matches("PC1|PC2") && videos.get(1).getProductContentCode().matches("PC1|PC2"));
        assertEquals("2024-06-01 09:00:00", SharedPrefs.getString2("U1001_P1001_content_structure", "", context));
    }

    /** Batches: add, upd and del applied in place; ludt stored only when some entry arrived. */
    @Test
    public void batchDeltaAndItsDate() throws Exception {
        LessonStore students = DatabaseController.getInstance(context).getDatabase(context.getString(R.string.student_db_name));
        parser.saveBatches("{add:[{BatchCode:'B01',BatchName:'10 A',ProductCode:'P1001'},{BatchCode:'B02',BatchName:'10 B',ProductCode:'P1001'}],"
                + "ludt:'2024-06-01 09:00:00'}", "U1001", context);
        assertEquals(2, students.getUserBatches("U1001", "P1001").size());

        parser.saveBatches("{add:[],upd:[],del:[],ludt:'2024-07-01 09:00:00'}", "U1001", context);
        assertEquals("2024-06-01 09:00:00", SharedPrefs.getString2("U1001_batch_date", "", context));

        parser.saveBatches("{upd:[{BatchCode:'B01',BatchName:'10 A (new)',ProductCode:'P1001'}],del:[{BatchCode:'B02'}],"
                + "ludt:'2024-08-01 09:00:00'}", "U1001", context);
        ArrayList<UserBatch> batches = students.getUserBatches("U1001", "P1001");
        assertEquals(1, batches.size());
        assertEquals("10 A (new)", batches.get(0).getUserBatchName());
        assertEquals("2024-08-01 09:00:00", SharedPrefs.getString2("U1001_batch_date", "", context));
    }
}
