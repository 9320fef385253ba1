package com.dorvorio.androidtwitter;

public final class R {
    public static final class drawable {
        public static final int icon=0x7f02004c;
        public static final int twitter_check=0x7f0200c3;
        public static final int twitter_check_off=0x7f0200c4;
        public static final int twitter_check_on=0x7f0200c5;
        public static final int twitter_icon=0x7f0200c6;
    }
    public static final class id {
       
    	
    	public static final int button1=0x7f0b0011;
        public static final int revieew=0x7f0b0093;
        public static final int twitterCheck=0x7f0b0087;
    }
    public static final class layout {
        public static final int main=0x7f030039;
        public static final int post=0x7f03004b;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}
