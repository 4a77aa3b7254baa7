package bravadex;

import javax.microedition.lcdui.Font;

public final class GameState
{
	public static boolean initialized= false;
	public static boolean isBoy= false;
	public static String[][] clothes= new String[6][];
	public static String[][] boyClothes= new String[6][];
	public static String[][] girlClothes= new String[6][];
	public static boolean paused;
	public static int gameScore;
	public static int level;
	public static int[] scores= new int[5];
	public static int stage;
	public static int[] cues;
	public static boolean musicOn;
	public static int moveCount;
	public static String currentSong;
	public static String[] songFiles= new String[]{"/music01Org.mid", "/music02Street.mid", "/music03Rooftop.mid", "/music04Beach.mid",
		"/music05Xmas.mid", "/music06HK.mid", "/music07TP.mid"};
	public static boolean pending;
	public static boolean fullMode;
	public static boolean ready;
	public static int highScore;
	public static int bestScore;
	public static int[] rankings= new int[3];
	public static int lastSession;
	public static int[] slotsA= new int[]{-1, -1, -1, -1, -1};
	public static int[] slotsB= new int[]{-1, -1, -1, -1, -1};
	public static int[] timesA= new int[10];
	public static int[] timesB= new int[10];
	public static int[] poseCounts= new int[5];
	public static Dancer dancer= new Dancer();
	public static int[] poses= new int[6];
	public static AnimationData skeletonData= new AnimationData();
	public static boolean loaded= true;
	public static final Font largeFont= Font.getFont(0, 0, 16);
	public static final Font smallFont= Font.getFont(0, 0, 0);
	public static final Font tinyFont= Font.getFont(0, 0, 8);

	static
	{
		tinyFont.stringWidth("e");
	}

}
