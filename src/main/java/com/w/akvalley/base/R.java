package com.w.akvalley.base;

public final class R {

	private R() {
		// cannot be instantiated
	}

	/**
	 * 自定义资源文件
	 */
	public static final class string {

		private string() {
			// cannot be instantiated
		}

		public static final int app_name = 2131558565;

		public static final int text_days_ago = 2131558982;

	}

}
