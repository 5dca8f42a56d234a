/*
 * Holds app-wide keys and settings as implicitly public static final fields, including popup sizes
 * as fractions and level limits.
 */
package br.com.zenritor.flopanalyzerfree.util;

public interface Constants {

	static float WIDTH_POPUP = 0.75f;
	static float HEIGHT_POPUP = 0.7f;
	/**
	 * The keys are joined with no separator, giving "br.com.zenritor.service.utilanswer".
	 */
	static String PACK = "br.com.zenritor.service.util";
	static String ANSWER = PACK + "answer";
	static String CURRENT_HANDS = PACK + "current_hand";
	static String CURRENT_LEVEL = PACK + "current_level";
	static String CURRENT_POINTS = PACK + "current_points";
	static String TOTAL_POINTS = PACK + "total_points";
	static String FLOP = PACK + "flop";
	static String GRADE = PACK + "grade";
	static boolean DEVELOPER_MODE = false;
	/**
	 * SOUND, HOW_TO and NIVEL carry no PACK prefix, unlike the keys above.
	 */
	static String SOUND = "sound";
	static String HOW_TO = "howto";
	static Integer MAX_LEVEL = 1;
	static Integer MAX_HANDS_PER_LEVEL = 5;
	static String NIVEL = "nivel";
}
