package com.drarotia.pricessdemo;

public final class R {
    public static final class color {
        public static final int ic_launcher_background = 0x7f010000;
        public static final int jkaskjasldjflkajskldfj = 0x7f010001;
    }
    public static final class drawable {
        public static final int acce_bg = 0x7f020000;
        public static final int acce_crown = 0x7f020001;
        public static final int bbg_video_close = 0x7f020002;
        public static final int effect_left_01 = 0x7f020003;
        public static final int ic_launcher_background = 0x7f020004;
        public static final int icon = 0x7f020005;
        public static final int l_ok_splash = 0x7f020006;
        public static final int loading_bg = 0x7f020007;
        public static final int logo = 0x7f020008;
        public static final int progress_scale = 0x7f020009;
        public static final int qk_game_load01 = 0x7f02000a;
        public static final int qk_game_load02 = 0x7f02000b;
        public static final int qk_game_load03 = 0x7f02000c;
        public static final int qk_game_load04 = 0x7f02000d;
        public static final int qk_game_load05 = 0x7f02000e;
        public static final int qk_game_load06 = 0x7f02000f;
        public static final int qk_game_load07 = 0x7f020010;
        public static final int qk_game_load08 = 0x7f020011;
        public static final int qk_game_loadbg = 0x7f020012;
        public static final int qk_game_loading = 0x7f020013;
        public static final int role4 = 0x7f020014;
        public static final int shape = 0x7f020015;
        public static final int shape1 = 0x7f020016;
        public static final int shape2 = 0x7f020017;
        public static final int shape_ad_bg = 0x7f020018;
        public static final int text_adventure = 0x7f020019;
        public static final int text_princess = 0x7f02001a;
        public static final int text_tale = 0x7f02001b;
    }
    public static final class id {
        public static final int activity_play = 0x7f030000;
        public static final int agreementText = 0x7f030001;
        public static final int bannerContainer = 0x7f030002;
        public static final int bannerFrame = 0x7f030003;
        public static final int bg = 0x7f030004;
        public static final int btn_agree = 0x7f030005;
        public static final int btn_disagree = 0x7f030006;
        public static final int logo = 0x7f030007;
        public static final int logo2 = 0x7f030008;
        public static final int logo3 = 0x7f030009;
        public static final int logo4 = 0x7f03000a;
        public static final int logo5 = 0x7f03000b;
        public static final int msgText = 0x7f03000c;
        public static final int progressBar = 0x7f030011;
        public static final int qk_img_loading = 0x7f03000d;
        public static final int role = 0x7f03000e;
        public static final int splashAdContainer = 0x7f03000f;
        public static final int view = 0x7f030010;
    }
    public static final class layout {
        public static final int activity_play_empty_control = 0x7f040000;
        public static final int bbg_view_agreement = 0x7f040001;
        public static final int bbg_view_banner = 0x7f040002;
        public static final int bbg_view_loading = 0x7f040003;
        public static final int bbg_view_splash = 0x7f040004;
        public static final int qk_game_view_loading = 0x7f040005;
    }
    public static final class mipmap {
        public static final int ic_launcher = 0x7f050000;
        public static final int ic_launcher_foreground = 0x7f050001;
        public static final int ic_launcher_round = 0x7f050002;
        public static final int umeng_socialize_wechat = 0x7f050003;
        public static final int umeng_socialize_wxcircle = 0x7f050004;
    }
    public static final class string {
        public static final int app_name = 0x7f060000;
    }
    public static final class style {
        public static final int ProgressBar_Scale = 0x7f070000;
        public static final int qk_game_style_loading = 0x7f070001;
    }
}
