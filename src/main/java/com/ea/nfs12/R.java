package com.ea.nfs12;

/** Automatically generated file. DO NOT MODIFY */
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
        public static final int STRING_COMMAND_AUTO=0x7f05000c;
        public static final int STRING_COMMAND_BACK=0x7f050004;
        public static final int STRING_COMMAND_CANCEL=0x7f05000d;
        public static final int STRING_COMMAND_EXIT=0x7f050001;
        public static final int STRING_COMMAND_MENU=0x7f050007;
        public static final int STRING_COMMAND_NEXT=0x7f050002;
        public static final int STRING_COMMAND_NO=0x7f050006;
        public static final int STRING_COMMAND_OKAY=0x7f05000b;
        public static final int STRING_COMMAND_ORDERS=0x7f050008;
        public static final int STRING_COMMAND_SELECT=0x7f050003;
        public static final int STRING_COMMAND_SKIP=0x7f05000a;
        public static final int STRING_COMMAND_START=0x7f050009;
        public static final int STRING_COMMAND_YES=0x7f050005;
        public static final int app_name=0x7f05000e;
        public static final int version=0x7f050000;
    }
    public static final class raw {
        public static final int accept=0x7f040000;
        public static final int break_car=0x7f040001;
        public static final int bullet=0x7f040002;
        public static final int bump=0x7f040003;
        public static final int bursting_tire=0x7f040004;
        public static final int camera_shutter=0x7f040005;
        public static final int cancel=0x7f040006;
        public static final int car_falling=0x7f040007;
        public static final int car_rising=0x7f040008;
        public static final int crash1=0x7f040009;
        public static final int crash2=0x7f04000a;
        public static final int crash3=0x7f04000b;
        public static final int crash4=0x7f04000c;
        public static final int drift=0x7f04000d;
        public static final int helicopter=0x7f04000e;
        public static final int helicopter_shoot=0x7f04000f;
        public static final int horn=0x7f040010;
        public static final int impact=0x7f040011;
        public static final int nitro=0x7f040012;
        public static final int nitrous_oxide=0x7f040013;
        public static final int police_siren=0x7f040014;
        public static final int qemists=0x7f040015;
        public static final int radiostatic=0x7f040016;
        public static final int rootbeer=0x7f040017;
        public static final int scratch=0x7f040018;
        public static final int scroll=0x7f040019;
        public static final int tires_squeal=0x7f04001a;
        public static final int toggle=0x7f04001b;
        public static final int track4=0x7f04001c;
        public static final int two_fingers=0x7f04001d;
    }
}
