package com.bravavia.fallinggirlslite_global;

public final class R {
	public static final class string {
		public static final int lib_name = 0x7f040000;
		public static final int app_id = 0x7f040005;
		
		public static final int app_name = 0x7f040006;
		
		public static final int gamehelper_app_misconfigured = 0x7f040002;
		public static final int gamehelper_license_failed = 0x7f040003;
		public static final int gamehelper_sign_in_failed = 0x7f040001;
		public static final int gamehelper_unknown_error = 0x7f040004;
	}
	public static final class layout {
		public static final int notification_layout = 0x7f030000;
	}
	public static final class integer {
		public static final int google_play_services_version = 0x7f060000;
	}
	public static final class id {
		public static final int notification_background = 0x7f070002;
		public static final int notification_icon = 0x7f070001;
		public static final int notification_info = 0x7f07000b;
		public static final int notification_line1 = 0x7f070003;
		public static final int notification_line3 = 0x7f070009;
		public static final int notification_progress = 0x7f070008;
		public static final int notification_right_icon = 0x7f07000c;
		public static final int notification_text = 0x7f07000a;
		public static final int notification_text2 = 0x7f070007;
		public static final int notification_time = 0x7f070005;
		public static final int notification_title = 0x7f070004;
		public static final int status_bar_latest_event_content = 0x7f070000;
		public static final int time = 0x7f070006;
	}
	public static final class drawable {
		public static final int app_icon = 0x7f020000;
	}
	public static final class color {
		public static final int notification_template_icon_bg = 0x7f050000;
		public static final int notification_template_icon_low_bg = 0x7f050001;
	}
	public static final class attr {
		
	}
}
