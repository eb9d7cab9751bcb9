/*
 * Stands in for the app's server (which can't be had): builds the course database file it hands
 * out, an SQLite file with the app's course schema (data/course_schema.sql) filled with the course
 * this backend holds, zipped as <CourseCode>/<CourseCode>.db the way the launcher unpacks it.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static standin.server.Store.text;

final class CourseDatabase {

    /** The app's DatabaseHelper version; a file at this version opens without an upgrade. */
    static final int SCHEMA_VERSION = 19;

    private CourseDatabase() {
    }

    /**
     * Writes zip (holding courseCode/courseCode.db) for the course and its product's tests.
     */
    static void build(File schema, String courseCode, JsonObject course, String courseName, JsonArray tests, File zip) throws IOException, SQLException {
        File db = new File(zip.getParentFile(), courseCode + ".db");
        Files.deleteIfExists(db.toPath());
        // The driver is opened directly: DriverManager hands out only drivers its caller's class
        // loader can see, and a test may have registered the driver from another loader.
        try (Connection connection = new org.sqlite.JDBC().connect("jdbc:sqlite:" + db.getAbsolutePath(), new java.util.Properties())) {
            connection.setAutoCommit(false);
            try (Statement statement = connection.createStatement()) {
                for (String sql : new String(Files.readAllBytes(schema.toPath()), StandardCharsets.UTF_8).split(";")) {
                    String trimmed = sql.replaceAll("(?m)^--.*$", "").trim();
                    if (!trimmed.isEmpty()) {
                        statement.execute(trimmed);
                    }
                }
                statement.execute("PRAGMA user_version = " + SCHEMA_VERSION);
            }
            for (JsonElement element : course.getAsJsonArray("contentstructure")) {
                JsonObject item = element.getAsJsonObject();
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("ProductContentCode", text(item, "pcc"));
                row.put("ProductContentName", text(item, "pcn"));
                row.put("ProductContentDisplayName", text(item, "pcdn"));
                row.put("ProductContentDescription", text(item, "pcdesc"));
                row.put("CourseCode", text(item, "coc"));
                row.put("CourseName", courseName);
                row.put("SubjectCode", text(item, "subjc"));
                row.put("ChapterCode", text(item, "chpc"));
                row.put("TopicCode", text(item, "tpcc"));
                row.put("SubTopicCode", text(item, "stpc"));
                row.put("ModuleCode", text(item, "mdlc"));
                row.put("LessonPlanCode", text(item, "lpcc"));
                row.put("ContentLocationCode", text(item, "clocc"));
                row.put("ContentLocationName", text(item, "clocn"));
                row.put("ContentTypeCode", text(item, "ctypec"));
                row.put("ContentTypeName", text(item, "ctypen"));
                row.put("ProductContentFileUrl", text(item, "pcfileurl"));
                row.put("IsAssessment", text(item, "isass"));
                row.put("TestCode", text(item, "tstmc"));
                for (int i = 1; i <= 5; i++) {
                    row.put("Dimension" + i, text(item, "dim" + i));
                    row.put("Dimension" + i + "Unit", text(item, "dim" + i + "unit"));
                    row.put("Dimension" + i + "Value", text(item, "dim" + i + "val"));
                }
                row.put("ModuleNo", text(item, "pcdesc"));
                row.put("ProductCode", text(item, "phc"));
                row.put("ProductName", text(item, "phn"));
                row.put("TestCategoryName", text(item, "tstcn"));
                row.put("IsStantdardTest", text(item, "isstdt"));
                row.put("ProductContentAVChanged", "true".equals(text(item, "isavchanged")) ? 1 : 0);
                row.put("IsDeleted", "true".equalsIgnoreCase(text(item, "isdel")) ? "1" : "0");
                row.put("UpdatedOn", text(item, "UpdatedOn"));
                row.put("IsNew", "1");
                insert(connection, "ContentStructure", row);
            }
            for (JsonElement element : course.getAsJsonArray("subjects")) {
                JsonObject item = element.getAsJsonObject();
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("SubjectCode", text(item, "SubjectCode"));
                row.put("SubjectName", text(item, "SubjectName"));
                row.put("SubjectDisplayName", text(item, "SubjectDisplayName"));
                row.put("SubjectSequenceNo", text(item, "SubjectSequenceNo"));
                row.put("SubjectIconText", text(item, "SubjectIcon"));
                row.put("SubjectbgColor", text(item, "SubjectIconColor"));
                row.put("IsNew", "1");
                row.put("IsDeleted", "0");
                insert(connection, "Subject", row);
            }
            level(connection, course, "chapters", "Chapter");
            level(connection, course, "topics", "Topic");
            level(connection, course, "subTopics", "SubTopic");
            level(connection, course, "modules", "Module");
            for (JsonElement element : course.getAsJsonArray("lessonplan")) {
                JsonObject item = element.getAsJsonObject();
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("LessonPlanCode", text(item, "LessonPlanCode"));
                row.put("LessonPlanName", text(item, "LessonPlanName"));
                row.put("LessonPlanDisplayName", text(item, "LessonPlanDisplayName"));
                row.put("LessonPlanDesc", text(item, "LessonPlanDescription"));
                // The app reads an IsEOC longer than one character as a custom plan's module JSON
                row.put("IsEOC", Boolean.parseBoolean(text(item, "EOC")) ? "1" : "0");
                row.put("IsDeleted", "0");
                insert(connection, "LESSONPLAN", row);
            }
            for (JsonElement element : tests) {
                JsonObject test = element.getAsJsonObject();
                Map<String, Object> row = new LinkedHashMap<>();
                for (String column : new String[]{"TestCode", "TestName", "TestTypeCode", "TestTypeName", "TestCategoryCode", "DifficultyLevel",
                        "TestDirections", "PaperCode", "PaperName", "PaperTotalDuration", "PaperTotalQuestion", "PaperTotalMarks", "Instructions",
                        "PaperQuestionCode", "PQMarks", "SubjectiveTestHtml", "IsTextSolution", "IsAVSolution", "IsPPTSolution", "UpdatedOn"}) {
                    row.put(column, text(test, column));
                }
                row.put("IsDeleted", "0");
                row.put("IsNew", "1");
                insert(connection, "Test", row);
                for (JsonElement q : test.getAsJsonArray("Questions")) {
                    JsonObject question = q.getAsJsonObject();
                    insert(connection, "Question", questionRow(question));
                    if (question.has("ImageList")) {
                        for (JsonElement image : question.getAsJsonArray("ImageList")) {
                            Map<String, Object> imageRow = new LinkedHashMap<>();
                            imageRow.put("QuestionCode", text(question, "QuestionCode"));
                            imageRow.put("ImageName", text(image.getAsJsonObject(), "ImageName"));
                            imageRow.put("DataUri", text(image.getAsJsonObject(), "DataUri"));
                            insert(connection, "QuestionImageTable", imageRow);
                        }
                    }
                }
            }
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("DBVersion", text(course, "CourseVersion"));
            insert(connection, "DatabaseVersion", version);
            connection.commit();
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(courseCode + "/" + courseCode + ".db"));
            Files.copy(db.toPath(), out);
            out.closeEntry();
        }
        Files.delete(db.toPath());
    }

    /** A Question row as the app stores a question of a question sheet. */
    static Map<String, Object> questionRow(JsonObject question) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("QuestionCode", text(question, "QuestionCode"));
        row.put("QuestionType", text(question, "QuestionTypeCode"));
        row.put("QuestionText", text(question, "QuestionText"));
        if (question.has("Options") && question.getAsJsonObject("Options").has("OptionItems")) {
            for (JsonElement option : question.getAsJsonObject("Options").getAsJsonArray("OptionItems")) {
                String id = text(option.getAsJsonObject(), "Id");
                if (id.matches("[1-6]")) {
                    row.put("Option" + id, text(option.getAsJsonObject(), "Value"));
                }
            }
        }
        row.put("RightAns", text(question, "CorrectMark"));
        row.put("WrongAns", text(question, "IncorrectMark"));
        row.put("SkipMarks", text(question, "SkipMark"));
        row.put("IsTextualExpl", "true".equalsIgnoreCase(text(question, "IsTextSolution")) ? 1 : 0);
        row.put("IsAVExpl", "true".equalsIgnoreCase(text(question, "IsAVSolution")) ? 1 : 0);
        row.put("AnswerText", text(question, "Answer"));
        row.put("Explanation", text(question, "Explanation"));
        row.put("ProductContentCodeAV", text(question, "ProductContentCodeAV"));
        row.put("ProductContentCodeTAT", text(question, "ProductContentCodeTAT"));
        row.put("StartTime", text(question, "StartTime"));
        row.put("EndTime", text(question, "EndTime"));
        row.put("ParagraphText", text(question, "ParagraphText"));
        row.put("Instructions", text(question, "Direction"));
        row.put("MatchA", text(question, "ColumnA"));
        row.put("MatchB", text(question, "ColumnB"));
        row.put("MatchC", text(question, "ColumnC"));
        row.put("IsDeleted", "0");
        return row;
    }

    /** Rows of Chapter, Topic, SubTopic or Module: code, name, display name and sequence number. */
    private static void level(Connection connection, JsonObject course, String key, String table) throws SQLException {
        for (JsonElement element : course.getAsJsonArray(key)) {
            JsonObject item = element.getAsJsonObject();
            Map<String, Object> row = new LinkedHashMap<>();
            for (String suffix : new String[]{"Code", "Name", "DisplayName", "SequenceNo"}) {
                row.put(table + suffix, text(item, table + suffix));
            }
            row.put("IsDeleted", "0");
            insert(connection, table, row);
        }
    }

    private static void insert(Connection connection, String table, Map<String, Object> row) throws SQLException {
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (String column : row.keySet()) {
            columns.append(columns.length() == 0 ? "" : ",").append(column);
            marks.append(marks.length() == 0 ? "?" : ",?");
        }
        try (PreparedStatement statement = connection.prepareStatement("INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")")) {
            int index = 1;
            for (Object value : row.values()) {
                statement.setObject(index++, value);
            }
            statement.executeUpdate();
        }
    }
}
