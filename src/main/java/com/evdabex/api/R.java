package com.evdabex.api;

// This is a stub file that maps resources to the src R file.
public final class R
{

    public static final class id
    {
        public static final int icon = com.evdabex.alivecorkitlite.R.id.icon;
        public static final int title = com.evdabex.alivecorkitlite.R.id.title;
    }

    public static final class drawable
    {
        public static final int bkg_btn_stroked_aqua_corners_r2 = com.evdabex.alivecorkitlite.R.drawable.bkg_btn_stroked_aqua_corners_r2;

        public static final int bkg_btn_stroked_teal_corners_r2 = com.evdabex.alivecorkitlite.R.drawable.bkg_btn_stroked_teal_corners_r2;

        public static final int bkg_btn_teal_bottom_r4 = com.evdabex.alivecorkitlite.R.drawable.bkg_btn_teal_bottom_r4;

        public static final int bkg_btn_teal_corners_r2 = com.evdabex.alivecorkitlite.R.drawable.bkg_btn_teal_corners_r2;

        public static final int ic_24_menu_settings = com.evdabex.alivecorkitlite.R.drawable.ic_24_menu_settings;

        public static final int ic_24_menu_settings_white = com.evdabex.alivecorkitlite.R.drawable.ic_24_menu_settings_white;

        public static final int ic_chevron_left_black_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_chevron_left_black_24dp;

        public static final int ic_chevron_left_white_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_chevron_left_white_24dp;

        public static final int ic_chevron_right_black_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_chevron_right_black_24dp;

        public static final int ic_chevron_right_white_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_chevron_right_white_24dp;

        public static final int ic_close_black_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_close_black_24dp;

        public static final int ic_close_black_48dp = com.evdabex.alivecorkitlite.R.drawable.ic_close_black_48dp;

        public static final int ic_close_teal_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_close_teal_24dp;

        public static final int ic_close_white_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_close_white_24dp;

        public static final int ic_done_black_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_done_black_24dp;

        public static final int ic_done_teal_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_done_teal_24dp;

        public static final int ic_done_teal_24dp_disabled = com.evdabex.alivecorkitlite.R.drawable.ic_done_teal_24dp_disabled;

        public static final int ic_done_teal_24dp_enabled = com.evdabex.alivecorkitlite.R.drawable.ic_done_teal_24dp_enabled;

        public static final int ic_done_white_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_done_white_24dp;

        public static final int ic_next_teal_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_next_teal_24dp;

        public static final int ic_prev_teal_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_prev_teal_24dp;

        public static final int ic_refresh_black_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_refresh_black_24dp;

        public static final int ic_refresh_teal_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_refresh_teal_24dp;

        public static final int ic_refresh_white_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_refresh_white_24dp;

        public static final int ic_search_white_48dp = com.evdabex.alivecorkitlite.R.drawable.ic_search_white_48dp;

        public static final int ic_send_black_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_send_black_24dp;

        public static final int ic_send_teal_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_send_teal_24dp;

        public static final int ic_send_white_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_send_white_24dp;

        public static final int ic_share_black_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_share_black_24dp;

        public static final int ic_share_teal_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_share_teal_24dp;

        public static final int ic_share_white_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_share_white_24dp;

        public static final int ic_view_teal_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_view_teal_24dp;

        public static final int ic_visibility_black_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_visibility_black_24dp;

        public static final int ic_visibility_white_24dp = com.evdabex.alivecorkitlite.R.drawable.ic_visibility_white_24dp;

        public static final int kardia_bkg_rect_stroked_dark_corners = com.evdabex.alivecorkitlite.R.drawable.kardia_bkg_rect_stroked_dark_corners;

        public static final int kardia_bkg_stroked_disabled_corners = com.evdabex.alivecorkitlite.R.drawable.kardia_bkg_stroked_disabled_corners;

        public static final int kardia_bkg_stroked_light_corners = com.evdabex.alivecorkitlite.R.drawable.kardia_bkg_stroked_light_corners;

        public static final int kardia_bkg_stroked_primary_corners = com.evdabex.alivecorkitlite.R.drawable.kardia_bkg_stroked_primary_corners;

        public static final int kardia_bkg_stroked_secondary_corners = com.evdabex.alivecorkitlite.R.drawable.kardia_bkg_stroked_secondary_corners;
    }

    public static final class dimen
    {
        public static final int card_corner_radius = com.evdabex.alivecorkitlite.R.dimen.card_corner_radius;
        public static final int kardia_corner_radius = com.evdabex.alivecorkitlite.R.dimen.kardia_corner_radius;
        public static final int kardia_text_body1 = com.evdabex.alivecorkitlite.R.dimen.kardia_text_body1;
        public static final int kardia_text_body2 = com.evdabex.alivecorkitlite.R.dimen.kardia_text_body2;
        public static final int kardia_text_button = com.evdabex.alivecorkitlite.R.dimen.kardia_text_button;
        public static final int kardia_text_caption = com.evdabex.alivecorkitlite.R.dimen.kardia_text_caption;
        public static final int kardia_text_h1 = com.evdabex.alivecorkitlite.R.dimen.kardia_text_h1;
        public static final int kardia_text_h2 = com.evdabex.alivecorkitlite.R.dimen.kardia_text_h2;
        public static final int kardia_text_h3 = com.evdabex.alivecorkitlite.R.dimen.kardia_text_h3;
        public static final int kardia_text_h4 = com.evdabex.alivecorkitlite.R.dimen.kardia_text_h4;
        public static final int kardia_text_h5 = com.evdabex.alivecorkitlite.R.dimen.kardia_text_h5;
        public static final int kardia_text_h6 = com.evdabex.alivecorkitlite.R.dimen.kardia_text_h6;
        public static final int kardia_text_overline = com.evdabex.alivecorkitlite.R.dimen.kardia_text_overline;
        public static final int kardia_text_subtitle2 = com.evdabex.alivecorkitlite.R.dimen.kardia_text_subtitle2;
        public static final int teal_btn_corner_radius = com.evdabex.alivecorkitlite.R.dimen.teal_btn_corner_radius;
        public static final int text_ecg_screen_h3 = com.evdabex.alivecorkitlite.R.dimen.text_ecg_screen_h3;
        public static final int text_size_b = com.evdabex.alivecorkitlite.R.dimen.text_size_b;
        public static final int text_size_h1 = com.evdabex.alivecorkitlite.R.dimen.text_size_h1;
        public static final int text_size_h2 = com.evdabex.alivecorkitlite.R.dimen.text_size_h2;
        public static final int text_size_h3 = com.evdabex.alivecorkitlite.R.dimen.text_size_h3;
        public static final int text_size_lbl = com.evdabex.alivecorkitlite.R.dimen.text_size_lbl;
        public static final int text_size_m = com.evdabex.alivecorkitlite.R.dimen.text_size_m;
    }

    public static final class color
    {
        public static final int actionbar_bg_shadow = com.evdabex.alivecorkitlite.R.color.actionbar_bg_shadow;
        public static final int actionbar_bg_solid = com.evdabex.alivecorkitlite.R.color.actionbar_bg_solid;
        public static final int algorithm_dark_texts = com.evdabex.alivecorkitlite.R.color.algorithm_dark_texts;
        public static final int evdaBex_active_blue = com.evdabex.alivecorkitlite.R.color.evdaBex_active_blue;
        public static final int analysis_none = com.evdabex.alivecorkitlite.R.color.analysis_none;
        public static final int analysis_normal = com.evdabex.alivecorkitlite.R.color.analysis_normal;
        public static final int analysis_severe = com.evdabex.alivecorkitlite.R.color.analysis_severe;
        public static final int analysis_unsupported = com.evdabex.alivecorkitlite.R.color.analysis_unsupported;
        public static final int analysis_warning = com.evdabex.alivecorkitlite.R.color.analysis_warning;
        public static final int bg_pressed = com.evdabex.alivecorkitlite.R.color.bg_pressed;
        public static final int black = com.evdabex.alivecorkitlite.R.color.black;
        public static final int blue_light = com.evdabex.alivecorkitlite.R.color.blue_light;
        public static final int button_primary_disabled = com.evdabex.alivecorkitlite.R.color.button_primary_disabled;
        public static final int button_primary_enabled = com.evdabex.alivecorkitlite.R.color.button_primary_enabled;
        public static final int button_primary_pressed = com.evdabex.alivecorkitlite.R.color.button_primary_pressed;
        public static final int coral = com.evdabex.alivecorkitlite.R.color.coral;
        public static final int crisis_red = com.evdabex.alivecorkitlite.R.color.crisis_red;
        public static final int dialog_title_neutral = com.evdabex.alivecorkitlite.R.color.dialog_title_neutral;
        public static final int ecg_details_time_color = com.evdabex.alivecorkitlite.R.color.ecg_details_time_color;
        public static final int ecg_grid_color = com.evdabex.alivecorkitlite.R.color.ecg_grid_color;
        public static final int ecg_trace_color = com.evdabex.alivecorkitlite.R.color.ecg_trace_color;
        public static final int gray_statusbar = com.evdabex.alivecorkitlite.R.color.gray_statusbar;
        public static final int gray_teal_statusbar = com.evdabex.alivecorkitlite.R.color.gray_teal_statusbar;
        public static final int gray_window_bg = com.evdabex.alivecorkitlite.R.color.gray_window_bg;
        public static final int grey_dark_unclass = com.evdabex.alivecorkitlite.R.color.grey_dark_unclass;
        public static final int grey_darker = com.evdabex.alivecorkitlite.R.color.grey_darker;
        public static final int grey_light = com.evdabex.alivecorkitlite.R.color.grey_light;
        public static final int grey_lighter = com.evdabex.alivecorkitlite.R.color.grey_lighter;
        public static final int grey_separator_dark = com.evdabex.alivecorkitlite.R.color.grey_separator_dark;
        public static final int kardia_abnormal = com.evdabex.alivecorkitlite.R.color.kardia_abnormal;
        public static final int kardia_accent = com.evdabex.alivecorkitlite.R.color.kardia_accent;
        public static final int kardia_background_mint = com.evdabex.alivecorkitlite.R.color.kardia_background_mint;
        public static final int kardia_background_white = com.evdabex.alivecorkitlite.R.color.kardia_background_white;
        public static final int kardia_bg_mint = com.evdabex.alivecorkitlite.R.color.kardia_bg_mint;
        public static final int kardia_bg_white = com.evdabex.alivecorkitlite.R.color.kardia_bg_white;
        public static final int kardia_black = com.evdabex.alivecorkitlite.R.color.kardia_black;
        public static final int kardia_black_o24 = com.evdabex.alivecorkitlite.R.color.kardia_black_o24;
        public static final int kardia_black_o54 = com.evdabex.alivecorkitlite.R.color.kardia_black_o54;
        public static final int kardia_black_var = com.evdabex.alivecorkitlite.R.color.kardia_black_var;
        public static final int kardia_blue = com.evdabex.alivecorkitlite.R.color.kardia_blue;
        public static final int kardia_crisis_red = com.evdabex.alivecorkitlite.R.color.kardia_crisis_red;
        public static final int kardia_error = com.evdabex.alivecorkitlite.R.color.kardia_error;
        public static final int kardia_gradient2_end = com.evdabex.alivecorkitlite.R.color.kardia_gradient2_end;
        public static final int kardia_gradient2_start = com.evdabex.alivecorkitlite.R.color.kardia_gradient2_start;
        public static final int kardia_gradient_end = com.evdabex.alivecorkitlite.R.color.kardia_gradient_end;
        public static final int kardia_gradient_start = com.evdabex.alivecorkitlite.R.color.kardia_gradient_start;
        public static final int kardia_gray_f0 = com.evdabex.alivecorkitlite.R.color.kardia_gray_f0;
        public static final int kardia_gray_f7 = com.evdabex.alivecorkitlite.R.color.kardia_gray_f7;
        public static final int kardia_gray_light = com.evdabex.alivecorkitlite.R.color.kardia_gray_light;
        public static final int kardia_green = com.evdabex.alivecorkitlite.R.color.kardia_green;
        public static final int kardia_icon = com.evdabex.alivecorkitlite.R.color.kardia_icon;
        public static final int kardia_icon_grey = com.evdabex.alivecorkitlite.R.color.kardia_icon_grey;
        public static final int kardia_light_blue = com.evdabex.alivecorkitlite.R.color.kardia_light_blue;
        public static final int kardia_light_teal = com.evdabex.alivecorkitlite.R.color.kardia_light_teal;
        public static final int kardia_main_text_dark = com.evdabex.alivecorkitlite.R.color.kardia_main_text_dark;
        public static final int kardia_mint = com.evdabex.alivecorkitlite.R.color.kardia_mint;
        public static final int kardia_navy = com.evdabex.alivecorkitlite.R.color.kardia_navy;
        public static final int kardia_normal = com.evdabex.alivecorkitlite.R.color.kardia_normal;
        public static final int kardia_orange = com.evdabex.alivecorkitlite.R.color.kardia_orange;
        public static final int kardia_premium = com.evdabex.alivecorkitlite.R.color.kardia_premium;
        public static final int kardia_primary = com.evdabex.alivecorkitlite.R.color.kardia_primary;
        public static final int kardia_primary_teal = com.evdabex.alivecorkitlite.R.color.kardia_primary_teal;
        public static final int kardia_primary_teal_pale = com.evdabex.alivecorkitlite.R.color.kardia_primary_teal_pale;
        public static final int kardia_primary_var = com.evdabex.alivecorkitlite.R.color.kardia_primary_var;
        public static final int kardia_primary_varl = com.evdabex.alivecorkitlite.R.color.kardia_primary_varl;
        public static final int kardia_purple = com.evdabex.alivecorkitlite.R.color.kardia_purple;
        public static final int kardia_red = com.evdabex.alivecorkitlite.R.color.kardia_red;
        public static final int kardia_sec = com.evdabex.alivecorkitlite.R.color.kardia_sec;
        public static final int kardia_sec_var = com.evdabex.alivecorkitlite.R.color.kardia_sec_var;
        public static final int kardia_secondary = com.evdabex.alivecorkitlite.R.color.kardia_secondary;
        public static final int kardia_secondary_var = com.evdabex.alivecorkitlite.R.color.kardia_secondary_var;
        public static final int kardia_shade = com.evdabex.alivecorkitlite.R.color.kardia_shade;
        public static final int kardia_shade_grey = com.evdabex.alivecorkitlite.R.color.kardia_shade_grey;
        public static final int kardia_teal = com.evdabex.alivecorkitlite.R.color.kardia_teal;
        public static final int kardia_teal_a1f = com.evdabex.alivecorkitlite.R.color.kardia_teal_a1f;
        public static final int kardia_teal_blue_9d = com.evdabex.alivecorkitlite.R.color.kardia_teal_blue_9d;
        public static final int kardia_teal_blue_c4 = com.evdabex.alivecorkitlite.R.color.kardia_teal_blue_c4;
        public static final int kardia_teal_blue_c4_a80 = com.evdabex.alivecorkitlite.R.color.kardia_teal_blue_c4_a80;
        public static final int kardia_teal_btn_pressed = com.evdabex.alivecorkitlite.R.color.kardia_teal_btn_pressed;
        public static final int kardia_teal_control_disabled = com.evdabex.alivecorkitlite.R.color.kardia_teal_control_disabled;
        public static final int kardia_teal_disabled = com.evdabex.alivecorkitlite.R.color.kardia_teal_disabled;
        public static final int kardia_teal_gradient_dark = com.evdabex.alivecorkitlite.R.color.kardia_teal_gradient_dark;
        public static final int kardia_teal_gradient_light = com.evdabex.alivecorkitlite.R.color.kardia_teal_gradient_light;
        public static final int kardia_teal_light = com.evdabex.alivecorkitlite.R.color.kardia_teal_light;
        public static final int kardia_teal_light_f1 = com.evdabex.alivecorkitlite.R.color.kardia_teal_light_f1;
        public static final int kardia_teal_light_f1_a10 = com.evdabex.alivecorkitlite.R.color.kardia_teal_light_f1_a10;
        public static final int kardia_teal_o54 = com.evdabex.alivecorkitlite.R.color.kardia_teal_o54;
        public static final int kardia_teal_var = com.evdabex.alivecorkitlite.R.color.kardia_teal_var;
        public static final int kardia_teal_very_light = com.evdabex.alivecorkitlite.R.color.kardia_teal_very_light;
        public static final int kardia_tertiary = com.evdabex.alivecorkitlite.R.color.kardia_tertiary;
        public static final int kardia_unclassified = com.evdabex.alivecorkitlite.R.color.kardia_unclassified;
        public static final int kardia_white = com.evdabex.alivecorkitlite.R.color.kardia_white;
        public static final int kardia_white_o54 = com.evdabex.alivecorkitlite.R.color.kardia_white_o54;
        public static final int kardia_yellow = com.evdabex.alivecorkitlite.R.color.kardia_yellow;
        public static final int karida_grey1 = com.evdabex.alivecorkitlite.R.color.karida_grey1;
        public static final int karida_grey2 = com.evdabex.alivecorkitlite.R.color.karida_grey2;
        public static final int karida_grey3 = com.evdabex.alivecorkitlite.R.color.karida_grey3;
        public static final int karida_white = com.evdabex.alivecorkitlite.R.color.karida_white;
        public static final int med_overlay_border = com.evdabex.alivecorkitlite.R.color.med_overlay_border;
        public static final int medium_jungle_green = com.evdabex.alivecorkitlite.R.color.medium_jungle_green;
        public static final int medium_jungle_green_a30 = com.evdabex.alivecorkitlite.R.color.medium_jungle_green_a30;
        public static final int medium_jungle_green_a60 = com.evdabex.alivecorkitlite.R.color.medium_jungle_green_a60;
        public static final int munsell = com.evdabex.alivecorkitlite.R.color.munsell;
        public static final int munsell_a19 = com.evdabex.alivecorkitlite.R.color.munsell_a19;
        public static final int munsell_a80 = com.evdabex.alivecorkitlite.R.color.munsell_a80;
        public static final int pale_aqua = com.evdabex.alivecorkitlite.R.color.pale_aqua;
        public static final int platinum = com.evdabex.alivecorkitlite.R.color.platinum;
        public static final int premium_purple = com.evdabex.alivecorkitlite.R.color.premium_purple;
        public static final int red = com.evdabex.alivecorkitlite.R.color.red;
        public static final int result_screen_green = com.evdabex.alivecorkitlite.R.color.result_screen_green;
        public static final int silver = com.evdabex.alivecorkitlite.R.color.silver;
        public static final int silver_a20 = com.evdabex.alivecorkitlite.R.color.silver_a20;
        public static final int silver_a60 = com.evdabex.alivecorkitlite.R.color.silver_a60;
        public static final int text_btn_teal10 = com.evdabex.alivecorkitlite.R.color.text_btn_teal10;
        public static final int text_color_dark = com.evdabex.alivecorkitlite.R.color.text_color_dark;
        public static final int text_color_light = com.evdabex.alivecorkitlite.R.color.text_color_light;
        public static final int text_color_url = com.evdabex.alivecorkitlite.R.color.text_color_url;
        public static final int text_field_bg = com.evdabex.alivecorkitlite.R.color.text_field_bg;
        public static final int text_field_border = com.evdabex.alivecorkitlite.R.color.text_field_border;
        public static final int text_kardia_black = com.evdabex.alivecorkitlite.R.color.text_kardia_black;
        public static final int text_kardia_black_53 = com.evdabex.alivecorkitlite.R.color.text_kardia_black_53;
        public static final int text_kardia_black_53_a60 = com.evdabex.alivecorkitlite.R.color.text_kardia_black_53_a60;
        public static final int text_kardia_black_a80 = com.evdabex.alivecorkitlite.R.color.text_kardia_black_a80;
        public static final int text_kardia_link = com.evdabex.alivecorkitlite.R.color.text_kardia_link;
        public static final int text_kardia_teal_light_6b = com.evdabex.alivecorkitlite.R.color.text_kardia_teal_light_6b;
        public static final int text_kardia_teal_light_c4 = com.evdabex.alivecorkitlite.R.color.text_kardia_teal_light_c4;
        public static final int text_kardia_teal_light_c4_99a = com.evdabex.alivecorkitlite.R.color.text_kardia_teal_light_c4_99a;
        public static final int text_kardia_teal_light_f1 = com.evdabex.alivecorkitlite.R.color.text_kardia_teal_light_f1;
        public static final int text_radio_teal_gradient = com.evdabex.alivecorkitlite.R.color.text_radio_teal_gradient;
        public static final int text_white = com.evdabex.alivecorkitlite.R.color.text_white;
        public static final int translucent_black = com.evdabex.alivecorkitlite.R.color.translucent_black;
        public static final int transparent = com.evdabex.alivecorkitlite.R.color.transparent;
        public static final int transparent_color = com.evdabex.alivecorkitlite.R.color.transparent_color;
        public static final int vertical_divider_left = com.evdabex.alivecorkitlite.R.color.vertical_divider_left;
        public static final int vertical_divider_right = com.evdabex.alivecorkitlite.R.color.vertical_divider_right;
        public static final int white = com.evdabex.alivecorkitlite.R.color.white;
    }

    public static final class style
    {
        public static final int AccentLabel = com.evdabex.alivecorkitlite.R.style.AccentLabel;
        public static final int ErrorLabel = com.evdabex.alivecorkitlite.R.style.ErrorLabel;
        public static final int PrimaryLabel = com.evdabex.alivecorkitlite.R.style.PrimaryLabel;
        public static final int kardia_btn_primary = com.evdabex.alivecorkitlite.R.style.kardia_btn_primary;
        public static final int kardia_btn_primary_bottom_corners = com.evdabex.alivecorkitlite.R.style.kardia_btn_primary_bottom_corners;
        public static final int kardia_btn_secondary = com.evdabex.alivecorkitlite.R.style.kardia_btn_secondary;
        public static final int kardia_btn_secondary_on_dark = com.evdabex.alivecorkitlite.R.style.kardia_btn_secondary_on_dark;
    }
}
