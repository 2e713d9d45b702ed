package com.cylador.tesladrummachinelwp;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int gl_imagefile=0x7f060001;
        public static final int gl_imagename=0x7f060000;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int drum=0x7f020000;
        public static final int drum808=0x7f020001;
        public static final int drum909=0x7f020002;
        public static final int ic_launcher=0x7f020003;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class string {
        public static final int GL_TITLE=0x7f070003;
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int desc=0x7f070004;
        public static final int hello_world=0x7f070002;
        public static final int settings_title=0x7f070005;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
    public static final class xml {
        public static final int appinfo=0x7f040000;
        public static final int setting_xml=0x7f040001;
    }
}
