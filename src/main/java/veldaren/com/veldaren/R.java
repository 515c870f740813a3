package veldaren.com.veldaren;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black = 0x7f050021;
        public static int white = 0x7f050310;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 0x7f0700a2;
        public static int ic_launcher_foreground = 0x7f0700a3;
    }

    public static final class id {
        private id() {}

        public static int webView = 0x7f0801ef;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 0x7f0b001c;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_foreground = 0x7f0d0001;
        public static int ic_launcher_round = 0x7f0d0002;
        public static int ic_launcher_round_foreground = 0x7f0d0003;
    }

    public static final class raw {
        private raw() {}

        public static int click = 0x7f0f0000;
        public static int error = 0x7f0f0003;
        public static int slide = 0x7f0f0004;
        public static int snowwalk = 0x7f0f0005;
        public static int splash = 0x7f0f0006;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f10001c;
    }

    public static final class style {
        private style() {}

        public static int Base_Theme_VeldaRen = 0x7f110078;
        public static int Theme_VeldaRen = 0x7f110273;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f130000;
        public static int data_extraction_rules = 0x7f130002;
    }
}
