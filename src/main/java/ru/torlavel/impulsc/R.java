package ru.torlavel.impulsc;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 0x7f020002;
        public static final int purple_200 = 0x7f020005;
        public static final int purple_500 = 0x7f020006;
        public static final int purple_700 = 0x7f020007;
        public static final int teal_200 = 0x7f020008;
        public static final int teal_700 = 0x7f020009;
        public static final int white = 0x7f02000c;

        private color() {
        }
    }

    public static final class drawable {
        public static final int balloon = 0x7f040000;
        public static final int bomb = 0x7f040001;
        public static final int butterfly = 0x7f040002;
        public static final int coin = 0x7f040003;
        public static final int coins_bag = 0x7f040004;
        public static final int flower = 0x7f040005;
        public static final int logo_buton_1_150x150 = 0x7f040006;

        private drawable() {
        }
    }

    public static final class raw {
        public static final int coin_sound = 0x7f080000;
        public static final int explosion = 0x7f080001;
        public static final int win = 0x7f080002;

        private raw() {
        }
    }

    public static final class string {
        public static final int accept = 0x7f090000;
        public static final int app_name = 0x7f090002;
        public static final int balloon_game = 0x7f090003;
        public static final int butterfly = 0x7f090004;
        public static final int cant_bound = 0x7f090005;
        public static final int cant_connect = 0x7f090006;
        public static final int cant_enable = 0x7f090007;
        public static final int cant_find = 0x7f090008;
        public static final int catch_coins = 0x7f090009;
        public static final int dialog_enable_answer = 0x7f090010;
        public static final int dialog_enable_promt = 0x7f090011;
        public static final int dialog_find_answer = 0x7f090012;
        public static final int dialog_find_promt = 0x7f090013;
        public static final int dialog_permissions_answer = 0x7f090014;
        public static final int dialog_permissions_answer_toast = 0x7f090015;
        public static final int dialog_permissions_promt = 0x7f090016;
        public static final int dont_get_every_permission = 0x7f090017;
        public static final int error_message_help = 0x7f090019;
        public static final int insultstop = 0x7f09001d;
        public static final int loading_bond = 0x7f09001e;
        public static final int loading_bonder_finder = 0x7f09001f;
        public static final int loading_button_title = 0x7f090020;
        public static final int loading_connector = 0x7f090021;
        public static final int loading_enabling = 0x7f090022;
        public static final int loading_failed = 0x7f090023;
        public static final int loading_finder = 0x7f090024;
        public static final int loading_help = 0x7f090025;
        public static final int loading_initialize = 0x7f090026;
        public static final int loading_initialize_permissions = 0x7f090027;
        public static final int loading_manual_button_title = 0x7f090028;
        public static final int loading_not_started = 0x7f090029;
        public static final int loading_processing_permissions = 0x7f09002a;
        public static final int loading_success = 0x7f09002b;
        public static final int play_button_text = 0x7f090030;
        public static final int play_description = 0x7f090031;
        public static final int play_title = 0x7f090032;
        public static final int prepare = 0x7f090033;
        public static final int press_to_quit = 0x7f090034;
        public static final int problem = 0x7f090035;
        public static final int select_game = 0x7f090038;
        public static final int stand_by = 0x7f09003a;
        public static final int start = 0x7f09003b;
        public static final int support_answer = 0x7f09003d;
        public static final int support_question = 0x7f09003e;
        public static final int title_activity_game = 0x7f090042;
        public static final int troubles_button_text = 0x7f090043;
        public static final int troubles_description = 0x7f090044;
        public static final int troubles_title = 0x7f090045;
        public static final int try_button = 0x7f090046;
        public static final int try_button_text = 0x7f090047;
        public static final int try_description = 0x7f090048;
        public static final int try_it_text = 0x7f090049;
        public static final int try_title = 0x7f09004a;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_ImpulsC = 0x7f0a0008;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 0x7f0c0000;
        public static final int data_extraction_rules = 0x7f0c0001;

        private xml() {
        }
    }
}
