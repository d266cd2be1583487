package com.wellebex.android;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int config=0x7f040000;
        public static final int down=0x7f040001;
        public static final int down_over=0x7f040002;
        public static final int error=0x7f040003;
        public static final int hqsz=0x7f040004;
        public static final int icon1=0x7f040005;
        public static final int icon2=0x7f040006;
        public static final int icon3=0x7f040007;
        public static final int icon4=0x7f040008;
        public static final int icon4_t=0x7f040009;
        public static final int icon5=0x7f04000a;
        public static final int icon5_t=0x7f04000b;
        public static final int icon6=0x7f04000c;
        public static final int icon7=0x7f04000d;
        public static final int icon8=0x7f04000e;
        public static final int icon9=0x7f04000f;
        public static final int in=0x7f040010;
        public static final int index=0x7f040011;
        public static final int jrdsz=0x7f040012;
        public static final int left=0x7f040013;
        public static final int left_over=0x7f040014;
        public static final int lltj=0x7f040015;
        public static final int logo=0x7f040016;
        public static final int ok=0x7f040017;
        public static final int ok_over=0x7f040018;
        public static final int out=0x7f040019;
        public static final int qh_set=0x7f04001a;
        public static final int right=0x7f04001b;
        public static final int right_over=0x7f04001c;
        public static final int service1=0x7f04001d;
        public static final int set=0x7f04001e;
        public static final int styles=0x7f04001f;
        public static final int up=0x7f040020;
        public static final int up_over=0x7f040021;
        public static final int xssz=0x7f040022;
        public static final int xtxx=0x7f040023;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}
