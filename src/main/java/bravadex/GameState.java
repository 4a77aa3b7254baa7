/*
 * Holds the game's shared state as static fields that screens, the MIDlet and Dancer read and
 * write: gender and wardrobe tables, scores and stage progress, shop and prize counts, the current
 * outfit picks, the single Dancer with its skeleton data, and three system fonts.
 */
package bravadex;

import javax.microedition.lcdui.Font;

public final class GameState
{
	public static boolean initialized= false;
	public static boolean isBoy= false;
	/**
	 * Points at boyClothes or girlClothes once the MIDlet reads the gender; until then its six
	 * rows are null.
	 */
	public static String[][] clothes= new String[6][];
	public static String[][] boyClothes= new String[6][];
	public static String[][] girlClothes= new String[6][];
	public static boolean passed;
	public static int gameScore;
	public static int level;
	public static int[] judgementCounts= new int[5];
	public static int stage;
	public static int[] thresholds;
	public static boolean musicOff;
	public static int songIndex;
	public static String currentSong;
	public static String[] songFiles= new String[]{"/music01Org.mid", "/music02Street.mid", "/music03Rooftop.mid", "/music04Beach.mid",
		"/music05Xmas.mid", "/music06HK.mid", "/music07TP.mid"};
	public static boolean freeDance;
	public static boolean fullMode;
	public static boolean rewardWaiting;
	public static int girlStagesCleared;
	public static int boyStagesCleared;
	public static int[] toolCounts= new int[3];
	public static int coins;
	/**
	 * One entry per stage, -1 by default.
	 */
	public static int[] girlStageLevels= new int[]{-1, -1, -1, -1, -1};
	public static int[] boyStageLevels= new int[]{-1, -1, -1, -1, -1};
	public static int[] prizesWon= new int[10];
	public static int[] prizesClaimed= new int[10];
	public static int[] goodsBought= new int[5];
	public static Dancer dancer= new Dancer();
	public static int[] outfit= new int[6];
	public static AnimationData skeletonData= new AnimationData();
	/**
	 * True by default, so first-run setup runs only when the save store opens and reports false.
	 */
	public static boolean loaded= true;
	/**
	 * MIDP font arguments are face, style and size; the sizes 16, 0 and 8 are large, medium and
	 * small.
	 */
	public static final Font largeFont= Font.getFont(0, 0, 16);
	public static final Font smallFont= Font.getFont(0, 0, 0);
	public static final Font tinyFont= Font.getFont(0, 0, 8);

	static
	{
		tinyFont.stringWidth("e");
	}

}
