package com.ralravex.avatarforge;

public final class R {
    private R() {}

    public static final class color {
        public static int af_gold = 2131034139;
        public static int af_gold_dark = 2131034140;
        public static int af_gold_light = 2131034141;
        public static int bottom_nav_color = 2131034148;
        public static int free_badge = 2131034220;
        public static int ic_launcher_background = 2131034223;
        public static int md_error = 2131034820;
        public static int md_on_error = 2131034821;
        public static int md_on_primary = 2131034822;
        public static int md_on_primary_container = 2131034823;
        public static int md_on_secondary = 2131034824;
        public static int md_on_secondary_container = 2131034825;
        public static int md_on_tertiary = 2131034826;
        public static int md_on_tertiary_container = 2131034827;
        public static int md_primary = 2131034828;
        public static int md_primary_container = 2131034829;
        public static int md_secondary = 2131034830;
        public static int md_secondary_container = 2131034831;
        public static int md_tertiary = 2131034832;
        public static int md_tertiary_container = 2131034833;
        public static int neon_cyan = 2131034889;
        public static int neon_green = 2131034890;
        public static int neon_pink = 2131034891;
        public static int neon_purple = 2131034892;
        public static int pe_background = 2131034895;
        public static int pe_on_background = 2131034896;
        public static int pe_on_surface = 2131034897;
        public static int pe_surface = 2131034898;
        public static int pe_surface_variant = 2131034899;
        public static int premium_gold = 2131034900;
        public static int preview_background = 2131034901;
        public static int toolbar_active = 2131034922;
        public static int toolbar_inactive = 2131034923;

        private color() {}
    }

    public static final class dimen {
        public static int accessory_card_padding = 2131099729;
        public static int accessory_thumb_size = 2131099730;
        public static int chip_height = 2131099735;
        public static int chip_margin = 2131099736;
        public static int gallery_corner_radius = 2131099799;
        public static int gallery_item_margin = 2131099800;
        public static int item_grid_margin = 2131099808;
        public static int item_grid_size = 2131099809;
        public static int preview_corner_radius = 2131100444;
        public static int preview_height = 2131100445;
        public static int preview_padding = 2131100446;
        public static int spacing_lg = 2131100448;
        public static int spacing_md = 2131100449;
        public static int spacing_sm = 2131100450;
        public static int spacing_xl = 2131100451;
        public static int spacing_xs = 2131100452;
        public static int store_card_margin = 2131100453;
        public static int store_card_padding = 2131100454;

        private dimen() {}
    }

    public static final class drawable {
        public static int ic_launcher = 2131165349;

        private drawable() {}
    }

    public static final class id {
        public static int action_bar = 2131230771;
        public static int avatar_date = 2131230810;
        public static int avatar_grid = 2131230811;
        public static int avatar_name = 2131230812;
        public static int avatar_thumbnail = 2131230813;
        public static int bottom_navigation = 2131230821;
        public static int btn_buy = 2131230826;
        public static int btn_export = 2131230827;
        public static int btn_randomize = 2131230828;
        public static int btn_restore = 2131230829;
        public static int btn_save = 2131230830;
        public static int category_chips = 2131230836;
        public static int category_scroll = 2131230837;
        public static int coming_soon_desc = 2131230856;
        public static int coming_soon_label = 2131230857;
        public static int community_title = 2131230858;
        public static int create_title = 2131230871;
        public static int empty_state = 2131230915;
        public static int gallery_title = 2131230940;
        public static int item_grid = 2131230971;
        public static int item_name = 2131230972;
        public static int item_preview = 2131230973;
        public static int main_container = 2131230991;
        public static int nav_community = 2131231051;
        public static int nav_create = 2131231053;
        public static int nav_gallery = 2131231054;
        public static int nav_graph = 2131231055;
        public static int nav_host_fragment = 2131231056;
        public static int nav_store = 2131231058;
        public static int premium_badge = 2131231112;
        public static int preview_card = 2131231114;
        public static int preview_container = 2131231115;
        public static int product_description = 2131231116;
        public static int product_item_count = 2131231117;
        public static int product_name = 2131231118;
        public static int sample_avatars = 2131231133;
        public static int selection_overlay = 2131231156;
        public static int store_recycler = 2131231194;
        public static int store_title = 2131231195;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int fragment_community = 2131427373;
        public static int fragment_create = 2131427374;
        public static int fragment_gallery = 2131427375;
        public static int fragment_store = 2131427376;
        public static int item_accessory = 2131427379;
        public static int item_avatar = 2131427380;
        public static int item_store_product = 2131427381;

        private layout() {}
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131558400;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;

        private mipmap() {}
    }

    public static final class navigation {
        public static int nav_graph = 2131689472;

        private navigation() {}
    }

    public static final class string {
        public static int app_name = 2131886108;
        public static int app_tagline = 2131886109;
        public static int category_accessories = 2131886124;
        public static int category_animated_pose = 2131886125;
        public static int category_background = 2131886126;
        public static int category_body = 2131886127;
        public static int category_clothing_bottom = 2131886128;
        public static int category_clothing_top = 2131886129;
        public static int category_eyes = 2131886130;
        public static int category_hair = 2131886131;
        public static int category_mouth = 2131886132;
        public static int category_shoes = 2131886133;
        public static int category_skin_tone = 2131886134;
        public static int cd_accessory_item = 2131886135;
        public static int cd_avatar_preview = 2131886136;
        public static int cd_avatar_thumbnail = 2131886137;
        public static int cd_premium_badge = 2131886138;
        public static int community_coming_soon = 2131886161;
        public static int community_coming_soon_desc = 2131886162;
        public static int community_title = 2131886163;
        public static int create_export = 2131886164;
        public static int create_name_hint = 2131886165;
        public static int create_preview_label = 2131886166;
        public static int create_randomize = 2131886167;
        public static int create_reset = 2131886168;
        public static int create_save = 2131886169;
        public static int create_save_error = 2131886170;
        public static int create_save_success = 2131886171;
        public static int create_title = 2131886172;
        public static int dialog_cancel = 2131886174;
        public static int dialog_no = 2131886175;
        public static int dialog_ok = 2131886176;
        public static int dialog_yes = 2131886177;
        public static int export_discord_pfp = 2131886180;
        public static int export_error = 2131886181;
        public static int export_ig_story = 2131886182;
        public static int export_success = 2131886183;
        public static int export_title = 2131886184;
        public static int export_twitter_header = 2131886185;
        public static int gallery_delete = 2131886189;
        public static int gallery_delete_confirm = 2131886190;
        public static int gallery_edit = 2131886191;
        public static int gallery_empty = 2131886192;
        public static int gallery_share = 2131886193;
        public static int gallery_title = 2131886194;
        public static int nav_community = 2131886300;
        public static int nav_create = 2131886301;
        public static int nav_gallery = 2131886302;
        public static int nav_store = 2131886303;
        public static int store_all_access = 2131886316;
        public static int store_all_access_desc = 2131886317;
        public static int store_all_access_price = 2131886318;
        public static int store_anime_pack = 2131886319;
        public static int store_anime_pack_desc = 2131886320;
        public static int store_anime_pack_price = 2131886321;
        public static int store_billing_unavailable = 2131886322;
        public static int store_buy = 2131886323;
        public static int store_fantasy_pack = 2131886324;
        public static int store_fantasy_pack_desc = 2131886325;
        public static int store_fantasy_pack_price = 2131886326;
        public static int store_items_count = 2131886327;
        public static int store_purchase_success = 2131886328;
        public static int store_purchased = 2131886329;
        public static int store_restore = 2131886330;
        public static int store_restoring = 2131886331;
        public static int store_sci_fi_pack = 2131886332;
        public static int store_sci_fi_pack_desc = 2131886333;
        public static int store_sci_fi_pack_price = 2131886334;
        public static int store_streetwear_pack = 2131886335;
        public static int store_streetwear_pack_desc = 2131886336;
        public static int store_streetwear_pack_price = 2131886337;
        public static int store_title = 2131886338;

        private string() {}
    }

    public static final class style {
        public static int TextAppearance_AvatarForge_Body = 2131952067;
        public static int TextAppearance_AvatarForge_CategoryChip = 2131952068;
        public static int TextAppearance_AvatarForge_Headline = 2131952069;
        public static int TextAppearance_AvatarForge_Title = 2131952070;
        public static int Theme_AvatarForge = 2131952165;
        public static int Widget_AvatarForge_BottomNavIndicator = 2131952433;
        public static int Widget_AvatarForge_BottomNavigation = 2131952434;
        public static int Widget_AvatarForge_Button = 2131952435;
        public static int Widget_AvatarForge_Button_Outlined = 2131952436;
        public static int Widget_AvatarForge_Card = 2131952437;

        private style() {}
    }

    public static final class xml {
        public static int file_paths = 2132082689;

        private xml() {}
    }
}
