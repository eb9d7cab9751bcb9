package lorritra.lorritra;

/**
 * Enums shared across the app. Several are stored in prefs or compared with server data through
 * toString(), so their string values are fixed here.
 */
public class AppConstants {

    /**
     * The server request a call makes. Requests are tagged and cancelled by toString().
     */
    public enum RequestType {
        APP_DOWNLOAD_MANIFEST,
        APP_STORE_BOARD_COURSES_LIST,
        APP_STORE_USER_PRODUCT_DETAILS,
        BOOK_DETAILS,
        BOOK_TOC,
        CHAPTER_ACTIVATION,
        CHAPTER_ACTIVATION_RESTORE,
        CONFIGURATION,
        CONFIGURATION_DASHBOARD,
        CONFIGURATION_LOGIN,
        DATABASE_VERSION_UPDATE,
        DEVICE_CRASHLOG,
        DYNAMIC_ASSIGN_SAMPLE_TEST,
        DYNAMIC_GET_EXISTING_FIRST_LAST_DATA,
        DYNAMIC_TEST_EVENT_STATUS,
        DYNAMIC_TEST_OMR_QUESTION_DETAILS,
        DYNAMIC_TEST_PRODUCT_COURSE_LIST,
        DYNAMIC_TEST_QUESTION_DETAILS,
        DYNAMIC_TEST_REPORT_INFO,
        DYNAMIC_TEST_SERIES_DETAILS,
        DYNAMIC_TEST_TILE,
        PREMIUM_USER_VIDEO_ACCESS_COUNT,
        USER_ACCESS_CONTENT_URL_EXTERNAL,
        USER_ACCESS_CONTENT_URL_INTERNAL,
        USER_ACTIVITY_CONTENT_RESTORE,
        USER_ASSIGN_FREE_COURSE,
        USER_ATTENDANCE_CONTENT_RESTORE,
        USER_AUTHENTICATION_TOKEN_GENERATION,
        USER_AUTHENTICATION_UNIQUE_DEVICE_KEY,
        USER_AUTHENTICATION_UNIQUE_DEVICE_KEY_FORGET_PASSWORD,
        USER_AUTHENTICATION_USERNAME_PASSWORD,
        USER_BATCH_DETAILS,
        USER_CONTENT_RATING_DETAILS_WITH_PRODUCT_CONTENT_CODE,
        USER_CONTENT_STRUCTURE,
        USER_COURSE_LIST,
        USER_DEVICE_REGISTRATION,
        USER_DEVICE_REGISTRATION_LOGIN,
        USER_DOWNLOAD_COURSE_DB,
        USER_FORGET_PASSWORD,
        USER_FREE_COURSE_LIST,
        USER_GENERATE_OTP,
        USER_GET_MESSAGETYPE_LIST,
        USER_GET_MESSAGE_LIST,
        USER_GET_RECIPIENT_LIST,
        USER_GET_SUBJECTIVE_TEST_CORRECTIONDATA,
        USER_GET_SYNC_SETTING,
        USER_GET_SYNC_SETTING_ACTIONBAR,
        USER_INFO,
        USER_LECTURE_SCHEDULE_DETAILS,
        USER_LECTURE_SCHEDULE_RESTORE,
        USER_LOG_OUT,
        USER_PRODUCT_DETAILS,
        USER_REGISTRATION,
        USER_SEND_CONTENT_ACCESS_DETAILS,
        USER_SEND_CONTENT_RATING_DETAILS,
        USER_SEND_DYNAMIC_TEST_DETAILS,
        USER_SEND_FEATURE_ACK,
        USER_SEND_LECTURE_ATTENDANCE_DETAILS,
        USER_SEND_MESSAGE,
        USER_SEND_MESSAGE_ATTACHMENTS,
        USER_SEND_MESSAGE_STATUS,
        USER_SEND_NOTIFICATION_ACK,
        USER_SEND_OMR_DYNAMIC_TEST_DETAILS,
        USER_SEND_PROFILEPICDATA,
        USER_SEND_SUBJECTIVE_ANSWERSHEET_DETAILS,
        USER_SEND_SUBJECTIVE_SUMMARY_DETAILS,
        USER_SEND_TEST_DETAILS,
        USER_SEND_VNOTE_LIST,
        USER_TESTOMANIA_QUESTION_NEXT_SUBMIT,
        USER_TESTOMANIA_QUESTION_SUBMIT,
        USER_TEST_ACTIVATION_DETAILS,
        USER_TEST_ACTIVATION_RESTORE,
        USER_TEST_DETAILS,
        USER_TEST_EOC_CONTENT_RESTORE,
        USER_TEST_EOL_CONTENT_RESTORE,
        USER_TEST_EOM_CONTENT_RESTORE,
        USER_TEST_QUESTION_DETAILS,
        USER_VERIFY_OTP,
        USER_VIDEO_DOWNLOAD_STATUS,
        USER_VNOTE_RESTORE,
        VIDEO_DOWNLOAD_CHUNKS,
        VIDEO_DOWNLOAD_MANIFEST_1,
        VIDEO_DOWNLOAD_VERIFY
    }

    /**
     * The product's subscription, as the server's "SubscriptionType" field gives it. toString()
     * is that code: "1" is the default the parsers set when the server sends none.
     */
    public enum SubscriptionType {
        PRIMIUM("1"),
        PRIMIUMPLUS("2"),
        MTCLASSROOM("3");

        private final String code;

        SubscriptionType(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return code;
        }
    }

    /**
     * The kind of test being taken, stored in pref "pref_key_test_type".
     */
    public enum TestMode {
        NORMAL,
        TESTOMANIA,
        DYNAMICTEST
    }

    /**
     * Filters of the dynamic test list. Their tokens are joined into one string and tested with
     * contains() and replace(), so each is bracketed and none is found inside another.
     */
    public enum TestFilter {
        ALL,
        ATTEMPTED,
        UNATTEMPTED,
        OBJECTIVE,
        SUBJECTIVE,
        LASTWEEK,
        LASTMONTH,
        CUSTOM;

        @Override
        public String toString() {
            return "[" + name() + "]";
        }
    }

    /**
     * A question's type, as the server's "QuestionTypeCode" field and the question tables hold it.
     */
    public enum QuestionType {
        SINGLECHOICE,
        MULTICHOICE,
        BOOLEANCHOICE,
        MATCHCOLUMN,
        FIB,
        ORDER
    }

    /**
     * Video playback speeds. toString() is the speed factor the player stores and parses back.
     */
    public enum SpeedOption {
        DEFAULT("1"),
        MEDIUM("1.25"),
        FAST("1.5");

        private final String speed;

        SpeedOption(String speed) {
            this.speed = speed;
        }

        @Override
        public String toString() {
            return speed;
        }
    }

    /**
     * The tab shown in the course structure screens.
     */
    public enum ScreenType {
        COURSE_STRUCTURE,
        CHAPTER_TEST,
        REVISION_LIST,
        SAVEDVIDEO_LIST,
        NOTES_PAPER_SETS
    }

    /**
     * What a synced record asks for: to be added, updated or deleted.
     */
    public enum DataMode {
        ADD,
        UPDATE,
        DELETE
    }

    /**
     * Whether a lesson plan is shown for study at home or for the class.
     */
    public enum ViewMode {
        HOME,
        CLASS
    }

    /**
     * The kind of a push notification, mapped from its "Type" text.
     */
    public enum NotificationType {
        APP,
        MARKETTING,
        BANNER,
        DEEPLINK,
        ROBOCONNECT
    }
}
