/*
 * Collects the app's shared constants: setting keys and defaults, a comma separator, a group size,
 * the database version, background colours, three text sizes and two special category ids.
 */
package com.jaldeto.english.util;

public class Constants {
	
	public static final String appKey = "YOUR_APP_KEY";
	
	public static final String SETTING = "setting";
	
	public static final String PAGE_SIZE = "page_size";
	
	public static final int DEFAULT_PAGE_SIZE = 10;
	
	public static final int DEFAULT_SPEAK_REPEAT_NUMBER = 1;
	
	public static final String COMMA_SEPARATOR =",";

	public static final int GROUP_SIZE = 100;

	public static final int DEFAULT_DB_VERSION = 1;
	
	/**
	 * Colour values are six-digit hex RGB strings.
	 */
	public static final String COLOR_WHITE = "#fffffd";
	
	public static final String COLOR_GREY = "#e4e5e6";

	public static final String COLOR_BLUE = "#c0e0f0";
	
	public static final int TEXT_SIZE_BIG = 22;
	
	public static final int TEXT_SIZE_MED = 19;
	
	public static final int TEXT_SIZE_SMALL = 16;
	
	/**
	 * Favourites and search get the fixed category ids 0 and -2.
	 */
	public static final int CATEGORY_FAVORITES = 0;

	public static final int CATEGORY_SEARCH = -2;
}
