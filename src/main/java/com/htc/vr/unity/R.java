package com.htc.vr.unity;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int fade_in = 2130771978;
        public static final int fade_out = 2130771979;

        private anim() {
        }
    }

    public static final class string {
        public static final int notify_content = 2131427374;
        public static final int notify_key = 2131427375;
        public static final int notify_title = 2131427376;
        public static final int wvr_vr_mode_component = 2131427379;

        private string() {
        }
    }

    public static final class style {
        public static final int Animation_Activity_fade_in_out = 2131492866;
        public static final int Theme_WaveVR_Black = 2131493139;

        private style() {
        }
    }
}
