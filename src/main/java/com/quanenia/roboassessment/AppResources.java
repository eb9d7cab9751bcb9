package com.quanenia.roboassessment;

/**
 * Resource ids of the app, grouped the way the code of this package reads them.
 * Each field holds the id that aapt generates in {@link R}.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class Bool {
        private Bool() {
        }

        public static final int is_debug_enabled = R.bool.is_debug_enabled;
        public static final int is_exception_handler_enabled = R.bool.is_exception_handler_enabled;
        public static final int is_subjective_paper_upload_enabled = R.bool.is_subjective_paper_upload_enabled;
    }

    public static final class Color2 {
        private Color2() {
        }

        public static final int all_selection_color = R.color.all_selection_color;
        public static final int course_test_statusbar = R.color.course_test_statusbar;
        public static final int curriculam_tree_text_dark_color = R.color.curriculam_tree_text_dark_color;
        public static final int gray = R.color.gray;
        public static final int referal_button_pressed = R.color.referal_button_pressed;
        public static final int referal_dialog_color = R.color.referal_dialog_color;
        public static final int test_display_header_color = R.color.test_display_header_color;
        public static final int test_display_question_text_color = R.color.test_display_question_text_color;
        public static final int test_display_selcted_question_color = R.color.test_display_selcted_question_color;
        public static final int test_display_submit_selector = R.color.test_display_submit_selector;
        public static final int test_display_text_color = R.color.test_display_text_color;
        public static final int test_list_back_bottom = R.color.test_list_back_bottom;
        public static final int test_list_back_top = R.color.test_list_back_top;
        public static final int test_next_previous_selected_color = R.color.test_next_previous_selected_color;
        public static final int test_order_handle_color = R.color.test_order_handle_color;
        public static final int test_tile_bottom_text_color = R.color.test_tile_bottom_text_color;
        public static final int test_tile_top_text_color = R.color.test_tile_top_text_color;
        public static final int transparent_bg = R.color.transparent_bg;
        public static final int white = R.color.white;
    }

    public static final class Colors {
        private Colors() {
        }

        public static final int all_selection_color = R.color.all_selection_color;
        public static final int dyn_expired_color = R.color.dyn_expired_color;
        public static final int dyn_new_color = R.color.dyn_new_color;
        public static final int dyn_tablet_icon_color = R.color.dyn_tablet_icon_color;
        public static final int performance_border_color = R.color.performance_border_color;
        public static final int performance_header_color = R.color.performance_header_color;
        public static final int test_finished_color = R.color.test_finished_color;
        public static final int test_started_color = R.color.test_started_color;
        public static final int test_submit_color = R.color.test_submit_color;
        public static final int transparent_bg = R.color.transparent_bg;
    }

    public static final class Dimen {
        private Dimen() {
        }

        public static final int test_display_question_text_size = R.dimen.test_display_question_text_size;
    }

    public static final class Dimension {
        private Dimension() {
        }

        public static final int close_button_size = R.dimen.close_button_size;
        public static final int test_list_width = R.dimen.test_list_width;
    }

    public static final class Drawable2 {
        private Drawable2() {
        }

        public static final int circle_selected_mark_for_review_bg = R.drawable.circle_selected_mark_for_review_bg;
        public static final int circle_solid_green_bg = R.drawable.circle_solid_green_bg;
        public static final int circle_solid_grey_bg = R.drawable.circle_solid_grey_bg;
        public static final int circle_solid_mark_for_review_bg = R.drawable.circle_solid_mark_for_review_bg;
        public static final int circle_test_selected = R.drawable.circle_test_selected;
        public static final int circle_test_skipped_selected_bg = R.drawable.circle_test_skipped_selected_bg;
        public static final int circle_test_submit_selected_bg = R.drawable.circle_test_submit_selected_bg;
        public static final int circle_transprent_curruculam_dark = R.drawable.circle_transprent_curruculam_dark;
    }

    public static final class Id {
        private Id() {
        }

        public static final int answered_and_mfr_icon = R.id.answered_and_mfr_icon;
        public static final int answered_and_mfr_text = R.id.answered_and_mfr_text;
        public static final int answered_icon = R.id.answered_icon;
        public static final int answered_text = R.id.answered_text;
        public static final int backbutton = R.id.backbutton;
        public static final int bottomBarSidePanelUserInfo = R.id.bottomBarSidePanelUserInfo;
        public static final int btnNo = R.id.btnNo;
        public static final int btnSkip = R.id.btnSkip;
        public static final int btnSubmit = R.id.btnSubmit;
        public static final int btnYes = R.id.btnYes;
        public static final int btn_log_out = R.id.btn_log_out;
        public static final int btn_popup_subscribe = R.id.btn_popup_subscribe;
        public static final int btn_submit_now = R.id.btn_submit_now;
        public static final int chkEnable = R.id.chkEnable;
        public static final int container = R.id.container;
        public static final int drawerlistview = R.id.drawerlistview;
        public static final int dyn_tab_list_container = R.id.dyn_tab_list_container;
        public static final int heading1 = R.id.heading1;
        public static final int heading2 = R.id.heading2;
        public static final int heading3 = R.id.heading3;
        public static final int item_indicator = R.id.item_indicator;
        public static final int item_title = R.id.item_title;
        public static final int iv_icon = R.id.iv_icon;
        public static final int lnrBottomAnswer = R.id.lnrBottomAnswer;
        public static final int lnrBottomTest = R.id.lnrBottomTest;
        public static final int lnrSolution = R.id.lnrSolution;
        public static final int markforreview_icon = R.id.markforreview_icon;
        public static final int markforreview_text = R.id.markforreview_text;
        public static final int notvisited_icon = R.id.notvisited_icon;
        public static final int notvisited_text = R.id.notvisited_text;
        public static final int progress_bar = R.id.progress_bar;
        public static final int question_template_icon = R.id.question_template_icon;
        public static final int question_template_recycler = R.id.question_template_recycler;
        public static final int question_template_text = R.id.question_template_text;
        public static final int question_view_pager = R.id.question_view_pager;
        public static final int questionindicatorlist = R.id.questionindicatorlist;
        public static final int recyclerView = R.id.recyclerView;
        public static final int rltTop = R.id.rltTop;
        public static final int subj_list_item_noofpaperTextView = R.id.subj_list_item_noofpaperTextView;
        public static final int subj_list_item_sizeTextView = R.id.subj_list_item_sizeTextView;
        public static final int subj_list_item_solvedCheckBox = R.id.subj_list_item_solvedCheckBox;
        public static final int subj_list_item_titleTextView = R.id.subj_list_item_titleTextView;
        public static final int subs_expired_pop_container = R.id.subs_expired_pop_container;
        public static final int subtitle = R.id.subtitle;
        public static final int testAlertSubtitle = R.id.testAlertSubtitle;
        public static final int testAlertTitle = R.id.testAlertTitle;
        public static final int test_data = R.id.test_data;
        public static final int test_result_alert_dialog = R.id.test_result_alert_dialog;
        public static final int test_status_container = R.id.test_status_container;
        public static final int testo_chapter_list_container = R.id.testo_chapter_list_container;
        public static final int textexplcontainer = R.id.textexplcontainer;
        public static final int textexplwebview = R.id.textexplwebview;
        public static final int time_spend = R.id.time_spend;
        public static final int title = R.id.title;
        public static final int top_divider = R.id.top_divider;
        public static final int tvClose = R.id.tvClose;
        public static final int tvTitle = R.id.tvTitle;
        public static final int tv_attempts = R.id.tv_attempts;
        public static final int tv_detail = R.id.tv_detail;
        public static final int tv_download = R.id.tv_download;
        public static final int tv_email = R.id.tv_email;
        public static final int tv_max_marks = R.id.tv_max_marks;
        public static final int tv_start_test = R.id.tv_start_test;
        public static final int tv_tab_info = R.id.tv_tab_info;
        public static final int tv_test_date = R.id.tv_test_date;
        public static final int tv_test_name = R.id.tv_test_name;
        public static final int tv_test_status = R.id.tv_test_status;
        public static final int tv_test_type = R.id.tv_test_type;
        public static final int tv_total_question = R.id.tv_total_question;
        public static final int tv_view = R.id.tv_view;
        public static final int tv_view_solution = R.id.tv_view_solution;
        public static final int tvclosetextexpl = R.id.tvclosetextexpl;
        public static final int tvusername = R.id.tvusername;
        public static final int txtAttempt = R.id.txtAttempt;
        public static final int txtAttemptValue = R.id.txtAttemptValue;
        public static final int txtCorrectAnswer = R.id.txtCorrectAnswer;
        public static final int txtDuration = R.id.txtDuration;
        public static final int txtEndDate = R.id.txtEndDate;
        public static final int txtExpired = R.id.txtExpired;
        public static final int txtLock = R.id.txtLock;
        public static final int txtMarks = R.id.txtMarks;
        public static final int txtMarksValue = R.id.txtMarksValue;
        public static final int txtMaxMarkValue = R.id.txtMaxMarkValue;
        public static final int txtNext = R.id.txtNext;
        public static final int txtPDF = R.id.txtPDF;
        public static final int txtPlay = R.id.txtPlay;
        public static final int txtPrevious = R.id.txtPrevious;
        public static final int txtQuestionNo = R.id.txtQuestionNo;
        public static final int txtQuestions = R.id.txtQuestions;
        public static final int txtQuestionsValue = R.id.txtQuestionsValue;
        public static final int txtSolution = R.id.txtSolution;
        public static final int txtSolutionIcon = R.id.txtSolutionIcon;
        public static final int txtStartDateValue = R.id.txtStartDateValue;
        public static final int txtTestLimit = R.id.txtTestLimit;
        public static final int txtTestName = R.id.txtTestName;
        public static final int txtTestType = R.id.txtTestType;
        public static final int txtTestoChapter = R.id.txtTestoChapter;
        public static final int txtTestoIndicator = R.id.txtTestoIndicator;
        public static final int txtTime = R.id.txtTime;
        public static final int txtTitle = R.id.txtTitle;
        public static final int txtTotalQuestionValue = R.id.txtTotalQuestionValue;
        public static final int txtVideo = R.id.txtVideo;
        public static final int txt_help = R.id.txt_help;
        public static final int txt_info = R.id.txt_info;
        public static final int txt_infoIcon = R.id.txt_infoIcon;
        public static final int txt_menuIcon = R.id.txt_menuIcon;
        public static final int txt_report = R.id.txt_report;
        public static final int txt_reportIcon = R.id.txt_reportIcon;
        public static final int txt_solution = R.id.txt_solution;
        public static final int txt_solutionIcon = R.id.txt_solutionIcon;
        public static final int unanswered_icon = R.id.unanswered_icon;
        public static final int unanswered_text = R.id.unanswered_text;
        public static final int userimage = R.id.userimage;
    }

    public static final class Integer {
        private Integer() {
        }

        public static final int test_pdf_icon_size = R.integer.test_pdf_icon_size;
    }

    public static final class Layout {
        private Layout() {
        }

        public static final int activity_dynamic_test_omr = R.layout.activity_dynamic_test_omr;
        public static final int activity_dynamic_test_omr_mobile = R.layout.activity_dynamic_test_omr_mobile;
        public static final int activity_test_display = R.layout.activity_test_display;
        public static final int activity_test_display_mobile = R.layout.activity_test_display_mobile;
        public static final int activity_test_help_screen = R.layout.activity_test_help_screen;
        public static final int background_appinfo_item = R.layout.background_appinfo_item;
        public static final int fragment_navigation_drawer = R.layout.fragment_navigation_drawer;
        public static final int fragment_navigation_drawer_mobile = R.layout.fragment_navigation_drawer_mobile;
        public static final int list_item_dynamic_grid_test_reorder = R.layout.list_item_dynamic_grid_test_reorder;
        public static final int list_item_dynamic_test_list = R.layout.list_item_dynamic_test_list;
        public static final int list_item_dynamic_test_list_mobile = R.layout.list_item_dynamic_test_list_mobile;
        public static final int list_item_dynamic_test_list_portrait = R.layout.list_item_dynamic_test_list_portrait;
        public static final int list_item_only_test_list = R.layout.list_item_only_test_list;
        public static final int list_item_question_no = R.layout.list_item_question_no;
        public static final int list_item_testo_chapter_list = R.layout.list_item_testo_chapter_list;
        public static final int per_question_template = R.layout.per_question_template;
        public static final int popup_subscription_expired = R.layout.popup_subscription_expired;
        public static final int subj_delete_adapter_view = R.layout.subj_delete_adapter_view;
        public static final int test_result_alert_dialog = R.layout.test_result_alert_dialog;
        public static final int test_template = R.layout.test_template;
        public static final int test_textual_solution = R.layout.test_textual_solution;
    }

    public static final class ResStyle {
        private ResStyle() {
        }

        public static final int CustomDialogTheme = R.style.CustomDialogTheme;
    }

    public static final class Strings {
        private Strings() {
        }

        public static final int al_content_AVSolution_Not_Fount = R.string.al_content_AVSolution_Not_Fount;
        public static final int al_content_expired = R.string.al_content_expired;
        public static final int al_content_migration_not_done = R.string.al_content_migration_not_done;
        public static final int al_no_explanation = R.string.al_no_explanation;
        public static final int al_no_internet_msg = R.string.al_no_internet_msg;
        public static final int al_no_internet_title = R.string.al_no_internet_title;
        public static final int al_please_wait = R.string.al_please_wait;
        public static final int al_test_enddate_expired = R.string.al_test_enddate_expired;
        public static final int al_test_max_attempt_reached = R.string.al_test_max_attempt_reached;
        public static final int alert_logout_text = R.string.alert_logout_text;
        public static final int alert_logout_title = R.string.alert_logout_title;
        public static final int app_name = R.string.app_name;
        public static final int correct_answer_placeholder = R.string.correct_answer_placeholder;
        public static final int external_test_solution_path = R.string.external_test_solution_path;
        public static final int free_test_expired_popup_message = R.string.free_test_expired_popup_message;
        public static final int free_test_remaining_message_inner = R.string.free_test_remaining_message_inner;
        public static final int gotit = R.string.gotit;
        public static final int infinity = R.string.infinity;
        public static final int mathjax_default_dbdelimeter = R.string.mathjax_default_dbdelimeter;
        public static final int msg_question_download = R.string.msg_question_download;
        public static final int navigation_drawer_close = R.string.navigation_drawer_close;
        public static final int navigation_drawer_open = R.string.navigation_drawer_open;
        public static final int next = R.string.next;
        public static final int next_desc = R.string.next_desc;
        public static final int opensans_regular_2 = R.string.opensans_regular_2;
        public static final int please_wait = R.string.please_wait;
        public static final int question_no = R.string.question_no;
        public static final int question_no_desc = R.string.question_no_desc;
        public static final int server_unknown_error = R.string.server_unknown_error;
        public static final int service_url_video_encryption = R.string.service_url_video_encryption;
        public static final int skip = R.string.skip;
        public static final int skip_desc = R.string.skip_desc;
        public static final int subj_paper_test_delete_size = R.string.subj_paper_test_delete_size;
        public static final int subj_paper_test_no_of_answersheets = R.string.subj_paper_test_no_of_answersheets;
        public static final int submit = R.string.submit;
        public static final int submit_desc = R.string.submit_desc;
        public static final int test_alert_subtitle = R.string.test_alert_subtitle;
        public static final int test_expired = R.string.test_expired;
        public static final int test_finished = R.string.test_finished;
        public static final int test_html_file_name = R.string.test_html_file_name;
        public static final int test_name = R.string.test_name;
        public static final int test_name_desc = R.string.test_name_desc;
        public static final int test_started = R.string.test_started;
        public static final int test_submitted = R.string.test_submitted;
        public static final int time_spend = R.string.time_spend;
        public static final int timer = R.string.timer;
        public static final int timer_desc = R.string.timer_desc;
        public static final int user_first_attempt_answer_placeholder = R.string.user_first_attempt_answer_placeholder;
    }

    public static final class Style {
        private Style() {
        }

        public static final int CustomDialogTheme = R.style.CustomDialogTheme;
        public static final int boldText = R.style.boldText;
    }

    public static final class anim {
        private anim() {
        }

        public static final int rotate_45 = R.anim.rotate_45;
        public static final int rotate_45_reverse = R.anim.rotate_45_reverse;
    }

    public static final class bool {
        private bool() {
        }

        public static final int is_debug_enabled = R.bool.is_debug_enabled;
        public static final int is_exception_handler_enabled = R.bool.is_exception_handler_enabled;
    }

    public static final class color {
        private color() {
        }

        public static final int course_test_statusbar = R.color.course_test_statusbar;
    }

    public static final class id {
        private id() {
        }

        public static final int backbutton = R.id.backbutton;
        public static final int btnSkip = R.id.btnSkip;
        public static final int btnStart = R.id.btnStart;
        public static final int btnSubmit = R.id.btnSubmit;
        public static final int chkCheckBox = R.id.chkCheckBox;
        public static final int container_paper_help = R.id.container_paper_help;
        public static final int drawer_layout_assess = R.id.drawer_layout_assess;
        public static final int drawer_toggle_icon = R.id.drawer_toggle_icon;
        public static final int lnrCheckBox = R.id.lnrCheckBox;
        public static final int navigation_drawer_dynamictest_omr_template = R.id.navigation_drawer_dynamictest_omr_template;
        public static final int nextbutton = R.id.nextbutton;
        public static final int pdf_container = R.id.pdf_container;
        public static final int recyclerView = R.id.recyclerView;
        public static final int title = R.id.title;
        public static final int tv_no_data = R.id.tv_no_data;
        public static final int txtMinut = R.id.txtMinut;
        public static final int txtTime = R.id.txtTime;
        public static final int txt_omr_help = R.id.txt_omr_help;
    }

    public static final class layout {
        private layout() {
        }

        public static final int fragment_dashboard = R.layout.fragment_dashboard;
    }

    public static final class string {
        private string() {
        }

        public static final int al_no_internet_msg = R.string.al_no_internet_msg;
        public static final int al_please_wait = R.string.al_please_wait;
        public static final int dyn_sample_report_header = R.string.dyn_sample_report_header;
        public static final int dynamic_test_sample_report_url = R.string.dynamic_test_sample_report_url;
        public static final int gotit = R.string.gotit;
        public static final int help_drawer_icon = R.string.help_drawer_icon;
        public static final int help_drawer_icon_desc = R.string.help_drawer_icon_desc;
        public static final int help_question_paper = R.string.help_question_paper;
        public static final int help_question_paper_desc = R.string.help_question_paper_desc;
        public static final int next = R.string.next;
        public static final int robomate_ttf_file_name = R.string.robomate_ttf_file_name;
        public static final int store_url_dynamic_test = R.string.store_url_dynamic_test;
        public static final int test_confirmation = R.string.test_confirmation;
        public static final int test_timer_over_msg = R.string.test_timer_over_msg;
        public static final int timer = R.string.timer;
        public static final int timer_desc = R.string.timer_desc;
    }

    public static final class style {
        private style() {
        }

        public static final int boldText = R.style.boldText;
    }
}
