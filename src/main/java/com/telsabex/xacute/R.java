package com.telsabex.xacute;

/**
 * Resource identifiers.
 */
public final class R {
	public static final class attr {
	}

	public static final class string {
		public static final int app_desc=0x7f040002;
		public static final int app_name=0x7f040001;
		public static final int hello=0x7f040000;
	}

	public static final class layout {
		public static final int main=0x7f030000;
	}

	public static final class drawable {
		public static final int dropdown=0x7f020000;
		public static final int icon=0x7f020001;
		public static final int jordan=0x7f020002;
		public static final int jordanls=0x7f020003;
		public static final int link=0x7f020004;
		public static final int next=0x7f020005;
		public static final int pal1=0x7f020006;
		public static final int pal10=0x7f020007;
		public static final int pal11=0x7f020008;
		public static final int pal12=0x7f020009;
		public static final int pal13=0x7f02000a;
		public static final int pal14=0x7f02000b;
		public static final int pal15=0x7f02000c;
		public static final int pal2=0x7f02000d;
		public static final int pal3=0x7f02000e;
		public static final int pal4=0x7f02000f;
		public static final int pal5=0x7f020010;
		public static final int pal6=0x7f020011;
		public static final int pal7=0x7f020012;
		public static final int pal9=0x7f020013;
		public static final int prev=0x7f020014;
		public static final int scrolldown=0x7f020015;
		public static final int scrollup=0x7f020016;
		public static final int spacer=0x7f020017;
	}
}
