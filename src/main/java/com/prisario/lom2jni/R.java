package com.prisario.lom2jni;

public final class R {
    public static final class attr {
        public static final int adtype=0x7f010001;
        public static final int age=0x7f010003;
        public static final int allowcall=0x7f010006;
        public static final int appcode=0x7f010000;
        public static final int effect=0x7f010005;
        public static final int gender=0x7f010002;
        public static final int reloadInterval=0x7f010004;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int up_adbg=0x7f020001;
        public static final int up_adbtn=0x7f020002;
        public static final int up_adbtn2=0x7f020003;
        public static final int up_adx=0x7f020004;
    }
    public static final class id {
        public static final int SV=0x7f060006;
        public static final int adBn=0x7f060009;
        public static final int adBnHide=0x7f060007;
        public static final int adBnShow=0x7f060008;
        public static final int adClose=0x7f06000a;
        public static final int adNews=0x7f06000d;
        public static final int adOpen=0x7f06000c;
        public static final int adUrl=0x7f06000b;
        public static final int btnClose=0x7f060005;
        public static final int editText1=0x7f060002;
        public static final int knetpad=0x7f060004;
        public static final int linearLayout1=0x7f060003;
        public static final int progressBar1=0x7f06000e;
        public static final int textView1=0x7f060000;
        public static final int textView2=0x7f060001;
    }
    public static final class layout {
        public static final int input=0x7f030000;
        public static final int knepad=0x7f030001;
        public static final int main=0x7f030002;
        public static final int up_ad=0x7f030003;
        public static final int up_news=0x7f030004;
        public static final int wait=0x7f030005;
    }
    public static final class raw {
        public static final int snd0=0x7f040000;
        public static final int snd1=0x7f040001;
        public static final int snd100=0x7f040002;
        public static final int snd101=0x7f040003;
        public static final int snd102=0x7f040004;
        public static final int snd103=0x7f040005;
        public static final int snd104=0x7f040006;
        public static final int snd105=0x7f040007;
        public static final int snd106=0x7f040008;
        public static final int snd107=0x7f040009;
        public static final int snd108=0x7f04000a;
        public static final int snd109=0x7f04000b;
        public static final int snd110=0x7f04000c;
        public static final int snd111=0x7f04000d;
        public static final int snd12=0x7f04000e;
        public static final int snd13=0x7f04000f;
        public static final int snd15=0x7f040010;
        public static final int snd16=0x7f040011;
        public static final int snd17=0x7f040012;
        public static final int snd18=0x7f040013;
        public static final int snd19=0x7f040014;
        public static final int snd2=0x7f040015;
        public static final int snd20=0x7f040016;
        public static final int snd21=0x7f040017;
        public static final int snd22=0x7f040018;
        public static final int snd23=0x7f040019;
        public static final int snd24=0x7f04001a;
        public static final int snd25=0x7f04001b;
        public static final int snd26=0x7f04001c;
        public static final int snd27=0x7f04001d;
        public static final int snd28=0x7f04001e;
        public static final int snd29=0x7f04001f;
        public static final int snd3=0x7f040020;
        public static final int snd30=0x7f040021;
        public static final int snd31=0x7f040022;
        public static final int snd32=0x7f040023;
        public static final int snd33=0x7f040024;
        public static final int snd34=0x7f040025;
        public static final int snd35=0x7f040026;
        public static final int snd36=0x7f040027;
        public static final int snd37=0x7f040028;
        public static final int snd38=0x7f040029;
        public static final int snd39=0x7f04002a;
        public static final int snd4=0x7f04002b;
        public static final int snd40=0x7f04002c;
        public static final int snd41=0x7f04002d;
        public static final int snd42=0x7f04002e;
        public static final int snd43=0x7f04002f;
        public static final int snd44=0x7f040030;
        public static final int snd45=0x7f040031;
        public static final int snd46=0x7f040032;
        public static final int snd47=0x7f040033;
        public static final int snd48=0x7f040034;
        public static final int snd49=0x7f040035;
        public static final int snd5=0x7f040036;
        public static final int snd6=0x7f040037;
        public static final int snd7=0x7f040038;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int app_pkg=0x7f050001;
        public static final int billing_not_supported_message=0x7f050007;
        public static final int billing_not_supported_title=0x7f050006;
        public static final int cannot_connect_message=0x7f050005;
        public static final int cannot_connect_title=0x7f050004;
        public static final int help_url=0x7f050002;
        public static final int learn_more=0x7f050003;
    }
    public static final class styleable {
        public static final int[] com_cauly_android_ad_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006
        };
        public static final int com_cauly_android_ad_AdView_adtype = 1;
        public static final int com_cauly_android_ad_AdView_age = 3;
        public static final int com_cauly_android_ad_AdView_allowcall = 6;
        public static final int com_cauly_android_ad_AdView_appcode = 0;
        public static final int com_cauly_android_ad_AdView_effect = 5;
        public static final int com_cauly_android_ad_AdView_gender = 2;
        public static final int com_cauly_android_ad_AdView_reloadInterval = 4;
    };
}
