package com.quanenia.data;

/**
 * Resource ids of the app, grouped the way the code of this package reads them.
 * Each field holds the id that aapt generates in {@link R}.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class AppColors {
        private AppColors() {
        }

        public static final int store_statusbar = R.color.store_statusbar;
        public static final int study_group_statusbar = R.color.study_group_statusbar;
        public static final int test_list_status_bar = R.color.test_list_status_bar;
    }

    public static final class AppDrawables {
        private AppDrawables() {
        }

        public static final int lecturedetails = R.drawable.lecturedetails;
        public static final int notification_contentstructure = R.drawable.notification_contentstructure;
        public static final int notification_launcher = R.drawable.notification_launcher;
        public static final int notification_lectureschedule = R.drawable.notification_lectureschedule;
        public static final int notification_test = R.drawable.notification_test;
        public static final int notification_testactivate = R.drawable.notification_testactivate;
        public static final int preloader_bg_mobile = R.drawable.preloader_bg_mobile;
        public static final int productcontentmaster = R.drawable.productcontentmaster;
        public static final int producttest = R.drawable.producttest;
        public static final int testactivationdetails = R.drawable.testactivationdetails;
    }

    public static final class AppIcons {
        private AppIcons() {
        }

        public static final int ic_launcher_robomate = R.mipmap.ic_launcher_robomate;
    }

    public static final class AppIds {
        private AppIds() {
        }

        public static final int contentProgressbar = R.id.contentProgressbar;
        public static final int lnrWebBack = R.id.lnrWebBack;
        public static final int mainwebview = R.id.mainwebview;
        public static final int webBackbutton = R.id.webBackbutton;
        public static final int webTitle = R.id.webTitle;
    }

    public static final class AppLayouts {
        private AppLayouts() {
        }

        public static final int activity_web_view = R.layout.activity_web_view;
    }

    public static final class AppStrings {
        private AppStrings() {
        }

        public static final int admin_temp_key = R.string.admin_temp_key;
        public static final int al_no_internet_msg = R.string.al_no_internet_msg;
        public static final int al_no_url_found = R.string.al_no_url_found;
        public static final int al_please_wait = R.string.al_please_wait;
        public static final int alert_invalid_username_password = R.string.alert_invalid_username_password;
        public static final int alert_player_initialisation_error = R.string.alert_player_initialisation_error;
        public static final int app_scheme_name = R.string.app_scheme_name;
        public static final int custom_app_name = R.string.custom_app_name;
        public static final int error_in_download_attachment = R.string.error_in_download_attachment;
        public static final int generic_error = R.string.generic_error;
        public static final int generic_server_down = R.string.generic_server_down;
        public static final int gotit = R.string.gotit;
        public static final int hint_enter_reply = R.string.hint_enter_reply;
        public static final int invalid_file_doc = R.string.invalid_file_doc;
        public static final int invalid_file_images = R.string.invalid_file_images;
        public static final int local_file_path_not_found = R.string.local_file_path_not_found;
        public static final int message_completed_status = R.string.message_completed_status;
        public static final int message_select_file = R.string.message_select_file;
        public static final int message_send = R.string.message_send;
        public static final int message_send_success = R.string.message_send_success;
        public static final int msg_attachment = R.string.msg_attachment;
        public static final int msg_attachment_download_successfully = R.string.msg_attachment_download_successfully;
        public static final int msg_attchment_desc = R.string.msg_attchment_desc;
        public static final int msg_comman_file_size_exceed = R.string.msg_comman_file_size_exceed;
        public static final int msg_enter_reply = R.string.msg_enter_reply;
        public static final int msg_enter_reply_desc = R.string.msg_enter_reply_desc;
        public static final int msg_send = R.string.msg_send;
        public static final int msg_send_desc = R.string.msg_send_desc;
        public static final int msg_sending_status = R.string.msg_sending_status;
        public static final int msg_start_sending_msg = R.string.msg_start_sending_msg;
        public static final int msg_text_not_empty = R.string.msg_text_not_empty;
        public static final int msg_video_file_size_exceed = R.string.msg_video_file_size_exceed;
        public static final int next = R.string.next;
        public static final int no_subject = R.string.no_subject;
        public static final int opensans_bold_3 = R.string.opensans_bold_3;
        public static final int opensans_regular_2 = R.string.opensans_regular_2;
        public static final int read_message = R.string.read_message;
        public static final int reply_char_limit = R.string.reply_char_limit;
        public static final int roboasses_db_name = R.string.roboasses_db_name;
        public static final int robomate_analytics_tracking_id = R.string.robomate_analytics_tracking_id;
        public static final int robomate_ttf_file_name = R.string.robomate_ttf_file_name;
        public static final int service_url_root = R.string.service_url_root;
        public static final int student_db_name = R.string.student_db_name;
    }

    public static final class ResBool {
        private ResBool() {
        }

        public static final int is_debug_enabled = R.bool.is_debug_enabled;
    }

    public static final class bool {
        private bool() {
        }

        public static final int is_read_offline_json = R.bool.is_read_offline_json;
        public static final int is_testomania_enable = R.bool.is_testomania_enable;
    }

    public static final class color {
        private color() {
        }

        public static final int all_selection_color = R.color.all_selection_color;
        public static final int attachment_icon_color = R.color.attachment_icon_color;
        public static final int black = R.color.black;
        public static final int curriculam_tree_text_dark_color = R.color.curriculam_tree_text_dark_color;
        public static final int gray = R.color.gray;
        public static final int message_assignment_color = R.color.message_assignment_color;
        public static final int message_header_color = R.color.message_header_color;
        public static final int message_header_pressed_color = R.color.message_header_pressed_color;
        public static final int play_button_color = R.color.play_button_color;
        public static final int recipient_select_button = R.color.recipient_select_button;
        public static final int transparent_bg = R.color.transparent_bg;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int link_video_minimize_height = R.dimen.link_video_minimize_height;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int search_close = R.drawable.search_close;
        public static final int trans = R.drawable.trans;
    }

    public static final class id {
        private id() {
        }

        public static final int all_attachment_container = R.id.all_attachment_container;
        public static final int arrow_down_messagetype_text = R.id.arrow_down_messagetype_text;
        public static final int arrow_down_text = R.id.arrow_down_text;
        public static final int attachment_container = R.id.attachment_container;
        public static final int btnCancel = R.id.btnCancel;
        public static final int btnOk = R.id.btnOk;
        public static final int btnSelect = R.id.btnSelect;
        public static final int btncancel = R.id.btncancel;
        public static final int btnclose = R.id.btnclose;
        public static final int controllayout = R.id.controllayout;
        public static final int doc_container = R.id.doc_container;
        public static final int edt_enter_message = R.id.edt_enter_message;
        public static final int edt_enter_subject = R.id.edt_enter_subject;
        public static final int edt_reply_input = R.id.edt_reply_input;
        public static final int fullscreen = R.id.fullscreen;
        public static final int gallery_container = R.id.gallery_container;
        public static final int hint_text_search = R.id.hint_text_search;
        public static final int info_button = R.id.info_button;
        public static final int mainScroller = R.id.mainScroller;
        public static final int message_assignment_list = R.id.message_assignment_list;
        public static final int message_detail_container = R.id.message_detail_container;
        public static final int message_list_container = R.id.message_list_container;
        public static final int message_reply_list = R.id.message_reply_list;
        public static final int messagetype_container = R.id.messagetype_container;
        public static final int messagetype_divider = R.id.messagetype_divider;
        public static final int msg_content = R.id.msg_content;
        public static final int msg_date = R.id.msg_date;
        public static final int msg_detail_backbutton = R.id.msg_detail_backbutton;
        public static final int msg_detail_content = R.id.msg_detail_content;
        public static final int msg_detail_date = R.id.msg_detail_date;
        public static final int msg_detail_rule_name = R.id.msg_detail_rule_name;
        public static final int msg_detail_subtitle = R.id.msg_detail_subtitle;
        public static final int msg_detail_title = R.id.msg_detail_title;
        public static final int msg_detail_user_pic_text = R.id.msg_detail_user_pic_text;
        public static final int msg_rule_name = R.id.msg_rule_name;
        public static final int msg_subtitle = R.id.msg_subtitle;
        public static final int msg_title = R.id.msg_title;
        public static final int no_detail_message_data = R.id.no_detail_message_data;
        public static final int playPause = R.id.playPause;
        public static final int progressbar = R.id.progressbar;
        public static final int rdb_recipient = R.id.rdb_recipient;
        public static final int recipient_container = R.id.recipient_container;
        public static final int recipient_list = R.id.recipient_list;
        public static final int recipient_list_container = R.id.recipient_list_container;
        public static final int recipient_name = R.id.recipient_name;
        public static final int recipient_rule_name = R.id.recipient_rule_name;
        public static final int reply_container = R.id.reply_container;
        public static final int reply_display_container = R.id.reply_display_container;
        public static final int reply_input_container = R.id.reply_input_container;
        public static final int reply_main_container = R.id.reply_main_container;
        public static final int search_container = R.id.search_container;
        public static final int search_view = R.id.search_view;
        public static final int seekbarcontrol = R.id.seekbarcontrol;
        public static final int text_limit = R.id.text_limit;
        public static final int totaltime = R.id.totaltime;
        public static final int tv_assignment_name = R.id.tv_assignment_name;
        public static final int tv_assignment_size = R.id.tv_assignment_size;
        public static final int tv_attachment_icon = R.id.tv_attachment_icon;
        public static final int tv_compose_icon = R.id.tv_compose_icon;
        public static final int tv_doc_icon = R.id.tv_doc_icon;
        public static final int tv_download_icon = R.id.tv_download_icon;
        public static final int tv_gallary_icon = R.id.tv_gallary_icon;
        public static final int tv_mediaplayer_message = R.id.tv_mediaplayer_message;
        public static final int tv_pdf_icon = R.id.tv_pdf_icon;
        public static final int txt_char_limittext = R.id.txt_char_limittext;
        public static final int txt_enter_reply = R.id.txt_enter_reply;
        public static final int txt_messagetype_name = R.id.txt_messagetype_name;
        public static final int txt_msg_detail_header = R.id.txt_msg_detail_header;
        public static final int txt_msg_send = R.id.txt_msg_send;
        public static final int txt_recipient_name = R.id.txt_recipient_name;
        public static final int user_pic_image = R.id.user_pic_image;
        public static final int user_pic_text = R.id.user_pic_text;
        public static final int videoPlayArea = R.id.videoPlayArea;
        public static final int videotimeprogress = R.id.videotimeprogress;
        public static final int videoview = R.id.videoview;
    }

    public static final class integer {
        private integer() {
        }

        public static final int message_any_file_type_size_limitation = R.integer.message_any_file_type_size_limitation;
        public static final int message_video_size_limitation = R.integer.message_video_size_limitation;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_compose_message = R.layout.activity_compose_message;
        public static final int activity_message_detail = R.layout.activity_message_detail;
        public static final int fragment_message_detail = R.layout.fragment_message_detail;
        public static final int list_item_assignment = R.layout.list_item_assignment;
        public static final int list_item_message = R.layout.list_item_message;
        public static final int list_item_recipient = R.layout.list_item_recipient;
        public static final int mediaplayercomponents = R.layout.mediaplayercomponents;
        public static final int recipient_dialog = R.layout.recipient_dialog;
        public static final int reply_input_dialog = R.layout.reply_input_dialog;
    }

    public static final class string {
        private string() {
        }

        public static final int al_no_internet_msg = R.string.al_no_internet_msg;
        public static final int al_please_wait = R.string.al_please_wait;
        public static final int al_unable_message_type = R.string.al_unable_message_type;
        public static final int generic_error = R.string.generic_error;
        public static final int invalid_file_doc = R.string.invalid_file_doc;
        public static final int invalid_file_images = R.string.invalid_file_images;
        public static final int message_completed_status = R.string.message_completed_status;
        public static final int message_select_file = R.string.message_select_file;
        public static final int message_send = R.string.message_send;
        public static final int message_send_success = R.string.message_send_success;
        public static final int msg_comman_file_size_exceed = R.string.msg_comman_file_size_exceed;
        public static final int msg_sending_status = R.string.msg_sending_status;
        public static final int msg_start_sending_msg = R.string.msg_start_sending_msg;
        public static final int msg_video_file_size_exceed = R.string.msg_video_file_size_exceed;
        public static final int no_recipient_list = R.string.no_recipient_list;
        public static final int opensans_regular_2 = R.string.opensans_regular_2;
        public static final int reply_char_limit = R.string.reply_char_limit;
        public static final int roboasses_db_name = R.string.roboasses_db_name;
        public static final int select_recipient = R.string.select_recipient;
        public static final int select_recipient_msg = R.string.select_recipient_msg;
        public static final int student_db_name = R.string.student_db_name;
    }

    public static final class style {
        private style() {
        }

        public static final int CustomDialogTheme = R.style.CustomDialogTheme;
    }
}
