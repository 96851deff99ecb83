package com.pelvitec.laugh;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int age_group_values=0x7f060001;
        public static final int how_did_you_learn_values=0x7f060000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int joke_btn_bg=0x7f050004;
        public static final int joke_btn_bg_clicked=0x7f050003;
        public static final int login_code_color=0x7f050002;
        public static final int login_forgot_password=0x7f050001;
        public static final int login_label_color=0x7f050000;
    }
    public static final class drawable {
        public static final int arrow=0x7f020000;
        public static final int banner_footer=0x7f020001;
        public static final int bg=0x7f020002;
        public static final int fbshare=0x7f020003;
        public static final int fbshare_clicked=0x7f020004;
        public static final int fbshare_small=0x7f020005;
        public static final int happy=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int message=0x7f020008;
        public static final int message_clicked=0x7f020009;
        public static final int message_small=0x7f02000a;
        public static final int random=0x7f02000b;
        public static final int random_clicked=0x7f02000c;
        public static final int round_border=0x7f02000d;
        public static final int selector_fbshare_btn=0x7f02000e;
        public static final int selector_msg_btn=0x7f02000f;
        public static final int selector_random_btn=0x7f020010;
        public static final int selector_select_joke_btn=0x7f020011;
        public static final int selector_tweet_btn=0x7f020012;
        public static final int splash=0x7f020013;
        public static final int title=0x7f020014;
        public static final int tweet=0x7f020015;
        public static final int tweet_clicked=0x7f020016;
        public static final int tweet_small=0x7f020017;
    }
    public static final class id {
        public static final int home_btn_container=0x7f080003;
        public static final int home_container=0x7f080001;
        public static final int home_fbshare_btn=0x7f080006;
        public static final int home_footer=0x7f080000;
        public static final int home_msg_btn=0x7f080005;
        public static final int home_random_joke=0x7f080007;
        public static final int home_select_joke=0x7f080002;
        public static final int home_tweet_btn=0x7f080004;
        public static final int login_content_scroller=0x7f08000a;
        public static final int login_email_label=0x7f08000c;
        public static final int login_email_text=0x7f08000d;
        public static final int login_footer=0x7f080009;
        public static final int login_forgot_pass_btn=0x7f080011;
        public static final int login_form_container=0x7f08000b;
        public static final int login_header=0x7f080008;
        public static final int login_login_btn=0x7f080010;
        public static final int login_password_label=0x7f08000e;
        public static final int login_password_text=0x7f08000f;
        public static final int login_register_banner=0x7f080012;
        public static final int login_register_btn=0x7f080013;
        public static final int random_banner=0x7f080016;
        public static final int random_btn_container=0x7f080019;
        public static final int random_container=0x7f080015;
        public static final int random_content_scroller=0x7f080014;
        public static final int random_fbshare_btn=0x7f08001c;
        public static final int random_footer=0x7f080018;
        public static final int random_header=0x7f08001d;
        public static final int random_joke_text=0x7f080017;
        public static final int random_msg_btn=0x7f08001b;
        public static final int random_tweet_btn=0x7f08001a;
        public static final int registration_age_group_label=0x7f08002b;
        public static final int registration_confirm_password_label=0x7f080023;
        public static final int registration_confirm_password_text=0x7f080024;
        public static final int registration_email_label=0x7f08001f;
        public static final int registration_email_text=0x7f080020;
        public static final int registration_form_container=0x7f08001e;
        public static final int registration_header=0x7f08002e;
        public static final int registration_how_did_you_learn_label=0x7f080029;
        public static final int registration_how_did_you_learn_spinner=0x7f08002a;
        public static final int registration_password_label=0x7f080021;
        public static final int registration_password_text=0x7f080022;
        public static final int registration_register_btn=0x7f08002d;
        public static final int registration_security_answer_label=0x7f080027;
        public static final int registration_security_answer_text=0x7f080028;
        public static final int registration_security_question_label=0x7f080025;
        public static final int registration_security_question_text=0x7f080026;
        public static final int registration_your_age_group_spinner=0x7f08002c;
        public static final int select_cat_header=0x7f08002f;
        public static final int select_cat_random_btn=0x7f080030;
        public static final int select_joke_btn_container=0x7f080031;
        public static final int select_joke_container=0x7f080035;
        public static final int select_joke_fbshare_btn=0x7f080034;
        public static final int select_joke_header=0x7f080038;
        public static final int select_joke_msg_btn=0x7f080033;
        public static final int select_joke_random_btn=0x7f080039;
        public static final int select_joke_selected_jokes=0x7f080037;
        public static final int select_joke_spinner_header=0x7f080036;
        public static final int select_joke_tweet_btn=0x7f080032;
        public static final int splash_img=0x7f08003a;
        public static final int twitter_sign_in_webview=0x7f08003b;
        public static final int view_joke_random_btn=0x7f08003c;
    }
    public static final class layout {
        public static final int home_screen=0x7f030000;
        public static final int list_row=0x7f030001;
        public static final int list_row_jokes=0x7f030002;
        public static final int login_screen=0x7f030003;
        public static final int main=0x7f030004;
        public static final int random_joke_screen=0x7f030005;
        public static final int registration_screen=0x7f030006;
        public static final int select_cat_screen=0x7f030007;
        public static final int select_joke_screen=0x7f030008;
        public static final int splash_screen=0x7f030009;
        public static final int twitter_sign_in_layout=0x7f03000a;
        public static final int view_joke_screen=0x7f03000b;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int fb_app_id=0x7f040006;
        public static final int fb_dialog_closed=0x7f040025;
        public static final int fb_not_shared_with_cause=0x7f040024;
        public static final int fb_share_success=0x7f040026;
        public static final int hello=0x7f040002;
        public static final int home_random_joke_text=0x7f040011;
        public static final int home_select_joke_text=0x7f040012;
        public static final int joke_header_banner=0x7f040023;
        public static final int label=0x7f040000;
        public static final int login_check_code_label=0x7f040009;
        public static final int login_code_incorrect=0x7f04000e;
        public static final int login_creds_blank=0x7f04000f;
        public static final int login_email_label=0x7f040007;
        public static final int login_forgot_password_label=0x7f040010;
        public static final int login_login_btn_text=0x7f04000a;
        public static final int login_login_incorrect=0x7f04000d;
        public static final int login_password_label=0x7f040008;
        public static final int login_register_banner_label=0x7f04000b;
        public static final int login_register_btn_text=0x7f04000c;
        public static final int msg1=0x7f040027;
        public static final int msg2=0x7f040028;
        public static final int msg3=0x7f040029;
        public static final int msg4=0x7f04002a;
        public static final int msg5=0x7f04002b;
        public static final int please_wait_text=0x7f040003;
        public static final int random_header_banner=0x7f040022;
        public static final int register_btn_text=0x7f04001a;
        public static final int register_email_label=0x7f040013;
        public static final int register_how_did_you_know_label=0x7f040018;
        public static final int register_pass_dont_match=0x7f04001b;
        public static final int register_password_confirm_label=0x7f040015;
        public static final int register_password_label=0x7f040014;
        public static final int register_security_answer_label=0x7f040017;
        public static final int register_security_question_label=0x7f040016;
        public static final int register_your_age_group_label=0x7f040019;
        public static final int select_cat_text=0x7f04001c;
        public static final int select_joke_text=0x7f04001d;
        public static final int tip1=0x7f04002c;
        public static final int tip2=0x7f04002d;
        public static final int tip3=0x7f04002e;
        public static final int tip4=0x7f04002f;
        public static final int tip5=0x7f040030;
        public static final int twitter_consumer_key=0x7f040004;
        public static final int twitter_consumer_secret=0x7f040005;
        public static final int twitter_duplicate=0x7f040021;
        public static final int twitter_not_logged_in_toast_text=0x7f04001e;
        public static final int twitter_not_posted=0x7f040020;
        public static final int twitter_not_posted_with_cause=0x7f04001f;
    }
    public static final class style {
        public static final int home_joke_text_style=0x7f070001;
        public static final int login_label_style=0x7f070000;
    }
}
