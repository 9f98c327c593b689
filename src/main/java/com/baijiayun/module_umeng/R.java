package com.baijiayun.module_umeng;

public final class R {
    private R() {}

    public static final class color {
        public static final int black = 2131099842;
        public static final int purple_200 = 2131100235;
        public static final int purple_500 = 2131100236;
        public static final int purple_700 = 2131100237;
        public static final int teal_200 = 2131100260;
        public static final int teal_700 = 2131100261;
        public static final int white = 2131100292;

        private color() {}
    }

    public static final class drawable {
        public static final int umeng_push_notification_default_large_icon = 2131232488;
        public static final int umeng_push_notification_default_small_icon = 2131232489;
        public static final int umeng_socialize_back_icon = 2131232490;
        public static final int umeng_socialize_btn_bg = 2131232491;
        public static final int umeng_socialize_copy = 2131232492;
        public static final int umeng_socialize_copyurl = 2131232493;
        public static final int umeng_socialize_delete = 2131232494;
        public static final int umeng_socialize_edit_bg = 2131232495;
        public static final int umeng_socialize_fav = 2131232496;
        public static final int umeng_socialize_menu_default = 2131232497;
        public static final int umeng_socialize_more = 2131232498;
        public static final int umeng_socialize_qq = 2131232499;
        public static final int umeng_socialize_qzone = 2131232500;
        public static final int umeng_socialize_share_music = 2131232501;
        public static final int umeng_socialize_share_video = 2131232502;
        public static final int umeng_socialize_share_web = 2131232503;
        public static final int umeng_socialize_wechat = 2131232504;
        public static final int umeng_socialize_wxcircle = 2131232505;

        private drawable() {}
    }

    public static final class Id {
        public static final int progress_bar_parent = 2131297791;
        public static final int root = 2131297941;
        public static final int socialize_image_view = 2131298070;
        public static final int socialize_text_view = 2131298071;
        public static final int tv = 2131298210;
        public static final int umeng_back = 2131298427;
        public static final int umeng_del = 2131298428;
        public static final int umeng_image_edge = 2131298429;
        public static final int umeng_share_btn = 2131298430;
        public static final int umeng_share_icon = 2131298431;
        public static final int umeng_socialize_follow = 2131298432;
        public static final int umeng_socialize_follow_check = 2131298433;
        public static final int umeng_socialize_share_bottom_area = 2131298434;
        public static final int umeng_socialize_share_edittext = 2131298435;
        public static final int umeng_socialize_share_titlebar = 2131298436;
        public static final int umeng_socialize_share_word_num = 2131298437;
        public static final int umeng_socialize_titlebar = 2131298438;
        public static final int umeng_title = 2131298439;
        public static final int umeng_web_title = 2131298440;
        public static final int upush_notification_banner = 2131298446;
        public static final int webView = 2131298503;

        private Id() {}
    }

    public static final class layout {
        public static final int activity_mipush = 2131492897;
        public static final int socialize_share_menu_item = 2131493342;
        public static final int umeng_socialize_oauth_dialog = 2131493424;
        public static final int umeng_socialize_share = 2131493425;
        public static final int upush_notification_banner_layout = 2131493426;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623937;

        private mipmap() {}
    }

    public static final class string {
        public static final int agreement_cancel = 2131820573;
        public static final int agreement_msg = 2131820574;
        public static final int agreement_ok = 2131820575;
        public static final int agreement_title = 2131820576;
        public static final int app_name = 2131820582;
        public static final int umeng_socialize_sharetodouban = 2131822018;
        public static final int umeng_socialize_sharetolinkin = 2131822019;
        public static final int umeng_socialize_sharetorenren = 2131822020;
        public static final int umeng_socialize_sharetosina = 2131822021;
        public static final int umeng_socialize_sharetotencent = 2131822022;
        public static final int umeng_socialize_sharetotwitter = 2131822023;

        private string() {}
    }

    public static final class style {
        public static final int Theme_UMDefault = 2131886668;
        public static final int umeng_socialize_popup_dialog = 2131886951;

        private style() {}
    }

    public static final class xml {
        public static final int filepaths = 2132017155;

        private xml() {}
    }
}
