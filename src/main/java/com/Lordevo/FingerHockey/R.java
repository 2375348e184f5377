package com.Lordevo.FingerHockey;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int country_argentina=0x7f040012;
        public static final int country_argentina_id=0x7f040027;
        public static final int country_australia=0x7f040015;
        public static final int country_australia_id=0x7f040026;
        public static final int country_austria=0x7f040001;
        public static final int country_austria_id=0x7f040028;
        public static final int country_belgium=0x7f04001a;
        public static final int country_belgium_id=0x7f040029;
        public static final int country_brazil=0x7f040011;
        public static final int country_brazil_id=0x7f04002b;
        public static final int country_bulgaria=0x7f04001b;
        public static final int country_bulgaria_id=0x7f04002a;
        public static final int country_canada=0x7f040002;
        public static final int country_canada_id=0x7f040025;
        public static final int country_croatia=0x7f040019;
        public static final int country_croatia_id=0x7f04002c;
        public static final int country_czech_republic=0x7f040003;
        public static final int country_czech_republic_id=0x7f04002d;
        public static final int country_denmark=0x7f040004;
        public static final int country_denmark_id=0x7f04002e;
        public static final int country_england=0x7f04001f;
        public static final int country_england_id=0x7f040023;
        public static final int country_finland=0x7f040005;
        public static final int country_finland_id=0x7f04002f;
        public static final int country_france=0x7f040006;
        public static final int country_france_id=0x7f040030;
        public static final int country_germany=0x7f040007;
        public static final int country_germany_id=0x7f040031;
        public static final int country_great_britain=0x7f040021;
        public static final int country_great_britain_id=0x7f040024;
        public static final int country_greece=0x7f04001e;
        public static final int country_greece_id=0x7f040032;
        public static final int country_hungary=0x7f04001c;
        public static final int country_hungary_id=0x7f040033;
        public static final int country_iceland=0x7f04001d;
        public static final int country_iceland_id=0x7f040034;
        public static final int country_italy=0x7f040016;
        public static final int country_italy_id=0x7f040035;
        public static final int country_japan=0x7f040008;
        public static final int country_japan_id=0x7f040036;
        public static final int country_latvia=0x7f040009;
        public static final int country_latvia_id=0x7f040037;
        public static final int country_netherlands=0x7f040017;
        public static final int country_netherlands_id=0x7f040038;
        public static final int country_norway=0x7f04000a;
        public static final int country_norway_id=0x7f040039;
        public static final int country_portugal=0x7f040014;
        public static final int country_portugal_id=0x7f04003a;
        public static final int country_russia=0x7f04000d;
        public static final int country_russia_id=0x7f04003b;
        public static final int country_slovakia=0x7f040010;
        public static final int country_slovakia_id=0x7f04003e;
        public static final int country_soutkorea=0x7f040018;
        public static final int country_soutkorea_id=0x7f04003f;
        public static final int country_spain=0x7f040013;
        public static final int country_spain_id=0x7f040040;
        public static final int country_sweden=0x7f04000b;
        public static final int country_sweden_id=0x7f04003c;
        public static final int country_switzerland=0x7f04000c;
        public static final int country_switzerland_id=0x7f04003d;
        public static final int country_ukraine=0x7f040020;
        public static final int country_ukraine_id=0x7f040041;
        public static final int country_usa=0x7f04000e;
        public static final int country_usa_id=0x7f040022;
        public static final int country_white_russia=0x7f04000f;
        public static final int country_white_russia_id=0x7f040042;
        public static final int donate1=0x7f040058;
        public static final int donate2=0x7f040059;
        public static final int donate3=0x7f04005a;
        public static final int donate4=0x7f04005b;
        public static final int donate5=0x7f04005c;
        public static final int donate6=0x7f04005d;
        public static final int donate8=0x7f04005e;
        public static final int donate9=0x7f04005f;
        public static final int end_draw=0x7f04004d;
        public static final int end_loose=0x7f04004c;
        public static final int end_win=0x7f04004b;
        public static final int menu_continue=0x7f040049;
        public static final int menu_quit=0x7f040048;
        public static final int menu_repeat=0x7f04004a;
        public static final int menu_restart=0x7f040046;
        public static final int menu_resume=0x7f040047;
        public static final int player_1=0x7f040043;
        public static final int player_2=0x7f040044;
        public static final int player_computer=0x7f040045;
        public static final int select_level_title=0x7f040060;
        public static final int setting_buttons=0x7f040050;
        public static final int setting_country=0x7f040055;
        public static final int setting_duration=0x7f04004f;
        public static final int setting_goals=0x7f04004e;
        public static final int setting_name_1=0x7f040052;
        public static final int setting_name_2=0x7f040053;
        public static final int setting_promocode=0x7f040056;
        public static final int setting_promocode_confirmation=0x7f040057;
        public static final int setting_size=0x7f040051;
        public static final int setting_skill=0x7f040054;
    }
}
