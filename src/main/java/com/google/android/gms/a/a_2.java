/*
 * Groups named int constants into two nested holder classes. One holds names starting with
 * common_full, common_google_signin or googleg; the other holds common_google_play_services,
 * common_open_on_phone and common_signin names. Every field is public static final with a literal
 * value, so the compiler copies each value into any class that reads it. Changing a number here
 * has no effect on that code until it is recompiled too.
 */
package com.google.android.gms.a;

public final class a_2 {
    /**
     * Twenty-one constants whose values rise by one per line, in name order, from 2131165287 to
     * 2131165305, with a break before the last two.
     */
    public static final class a_3 {
        public static final int common_full_open_on_phone = 2131165287;
        public static final int common_google_signin_btn_icon_dark = 2131165288;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165289;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165290;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131165291;
        public static final int common_google_signin_btn_icon_disabled = 2131165292;
        public static final int common_google_signin_btn_icon_light = 2131165293;
        public static final int common_google_signin_btn_icon_light_focused = 2131165294;
        public static final int common_google_signin_btn_icon_light_normal = 2131165295;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131165296;
        public static final int common_google_signin_btn_text_dark = 2131165297;
        public static final int common_google_signin_btn_text_dark_focused = 2131165298;
        public static final int common_google_signin_btn_text_dark_normal = 2131165299;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131165300;
        public static final int common_google_signin_btn_text_disabled = 2131165301;
        public static final int common_google_signin_btn_text_light = 2131165302;
        public static final int common_google_signin_btn_text_light_focused = 2131165303;
        public static final int common_google_signin_btn_text_light_normal = 2131165304;
        public static final int common_google_signin_btn_text_light_normal_background = 2131165305;
        /**
         * The sequence jumps here from 2131165305 to 2131165312, so the six numbers in between
         * belong to no constant in this class.
         */
        public static final int googleg_disabled_color_18 = 2131165312;
        public static final int googleg_standard_color_18 = 2131165313;
    }

    /**
     * Same layout as a_3, over a separate number range that starts at 2131623982; names and values
     * both follow alphabetical order.
     */
    public static final class b_2 {
        public static final int common_google_play_services_enable_button = 2131623982;
        public static final int common_google_play_services_enable_text = 2131623983;
        public static final int common_google_play_services_enable_title = 2131623984;
        public static final int common_google_play_services_install_button = 2131623985;
        public static final int common_google_play_services_install_text = 2131623986;
        public static final int common_google_play_services_install_title = 2131623987;
        public static final int common_google_play_services_notification_channel_name = 2131623988;
        public static final int common_google_play_services_notification_ticker = 2131623989;
        /**
         * 2131623990 is skipped here, so the seventeen constants span eighteen numbers and this
         * value is two above the previous one.
         */
        public static final int common_google_play_services_unsupported_text = 2131623991;
        public static final int common_google_play_services_update_button = 2131623992;
        public static final int common_google_play_services_update_text = 2131623993;
        public static final int common_google_play_services_update_title = 2131623994;
        public static final int common_google_play_services_updating_text = 2131623995;
        public static final int common_google_play_services_wear_update_text = 2131623996;
        public static final int common_open_on_phone = 2131623997;
        public static final int common_signin_button_text = 2131623998;
        public static final int common_signin_button_text_long = 2131623999;
    }
}
