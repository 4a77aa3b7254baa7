/*
 * Boots the game: the constructor loads the shared skeleton and its clip timings into GameState,
 * fills the boy and girl wardrobe path tables, restores saved progress from SaveStore, seeds
 * MediaStore on a first run, and dresses GameState.dancer. startApp then gives the display to a
 * ScreenManager that opens on the splash screen. The static exitGame writes part of the progress
 * back and ends the MIDlet. Shared state lives in GameState statics, and mInstance lets exitGame
 * reach the MIDlet from anywhere.
 */
package bravadex;

import javax.microedition.lcdui.Display;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.SkinnedMesh;
import javax.microedition.m3g.World;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.MediaStore;
import unnamed.SaveStore;
import unnamed.ScreenManager;
import unnamed.SceneUtils;
import unnamed.SplashScreen;

public class AngelMIDlet_G_N73 extends MIDlet
{
	private Display mDisplay;
	public static ScreenManager gameCanvas;
	/**
	 * Set in the constructor and cleared at the end of exitGame, which dereferences it and so
	 * relies on the constructor having run.
	 */
	private static AngelMIDlet_G_N73 mInstance;

	public AngelMIDlet_G_N73()
	{
		mInstance= this;
		mDisplay= Display.getDisplay(this);

		World world = SceneUtils.loadWorld("/Animation.m3g");
		// A missing world leaves model null, and the else branch below then stores a null root.
		Node model = world == null?null:SceneUtils.detachFirstModel(world);
		// For a skinned mesh the animated bones are its skeleton group, so that group becomes the
		// root; any other model is used directly as the group.
		if(model instanceof SkinnedMesh) GameState.skeletonData.root= ((SkinnedMesh)model).getSkeleton();
		else GameState.skeletonData.root= (Group)model;

		// Clip table indexed by clip number: startTimes[i] and endTimes[i] bound clip i, and
		// sequence plays clips 0 to 16 in order. Dancer.setTrack turns these into cumulative
		// segment ends, for example clip 0 lasts 1900 - 100 = 1800.
		GameState.skeletonData.startTimes= new int[]{100, 2500, 5000, 7500, 10000, 12500, 16000, 22500, 29500, 35500, 42000, 48000, 55000, 63000, 70500, 77000, 82500};
		GameState.skeletonData.endTimes= new int[]{1900, 4500, 7000, 9500, 12000, 15500, 22000, 29000, 35200, 41600, 47500, 54500, 62500, 70000, 76500, 82000, 87500};
		GameState.skeletonData.sequence= new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};

		// Rows are the slots Dancer uses: 0 face, 1 hair, 2 upper, 3 lower, 4 shoe, 5 suit; a
		// row's length bounds the random pick in Dancer.chooseOutfit.
		GameState.girlClothes[0]= new String[]{"/girlface01.m3g", "/girlface02.m3g", "/girlface03.m3g"};
		GameState.girlClothes[1]= new String[]{"/girlhair01.m3g", "/girlhair04.m3g", "/girlhair03.m3g", "/girlhair02.m3g"};
		GameState.girlClothes[2]= new String[]{"/girlupper01.m3g", "/girlupper02.m3g"};
		GameState.girlClothes[3]= new String[]{"/girllower01.m3g", "/girllower02.m3g"};
		GameState.girlClothes[4]= new String[]{"/girlshoe01.m3g", "/girlshoe02.m3g", "/girlshoe03.m3g"};
		GameState.girlClothes[5]= new String[]{"/girlsuit01.m3g", "/girlsuit02.m3g"};

		GameState.boyClothes[0]= new String[]{"/boyface01.m3g", "/boyface02.m3g", "/boyface03.m3g"};
		GameState.boyClothes[1]= new String[]{"/boyhair01.m3g", "/boyhair02.m3g", "/boyhair03.m3g"};
		GameState.boyClothes[2]= new String[]{"/boyupper01.m3g", "/boyupper03.m3g", "/boyupper02.m3g"};
		GameState.boyClothes[3]= new String[]{"/boylower01.m3g", "/boylower02.m3g", "/boylower03.m3g"};
		GameState.boyClothes[4]= new String[]{"/boyshoe01.m3g", "/boyshoe02.m3g", "/boyshoe03.m3g", "/boyshoe04.m3g"};
		GameState.boyClothes[5]= new String[]{"/boysuit01.m3g"};

		// If the store fails to open, GameState keeps its static defaults, including loaded =
		// true, so the first-run block below is skipped.
		if(SaveStore.openStore())
		{
			if(SaveStore.readRecord13() == 1)
			{
				GameState.isBoy= true;
				// clothes becomes the same array object as boyClothes, so both names see the same
				// rows.
				GameState.clothes= GameState.boyClothes;
			}
			else
			{
				GameState.isBoy= false;
				GameState.clothes= GameState.girlClothes;
			}
			// A false result here means first-run setup has not happened yet and triggers the
			// block below.
			GameState.loaded= SaveStore.readRecord4();
			GameState.fullMode= (SaveStore.readRecord22() == 1);
			GameState.girlStageLevels= SaveStore.readRecord17();
			GameState.boyStageLevels= SaveStore.readRecord16();
			GameState.girlStagesCleared= SaveStore.readRecord7();
			GameState.boyStagesCleared= SaveStore.readRecord14();
			GameState.coins= SaveStore.readRecord15();
			GameState.prizesWon= SaveStore.readRecord18();
			GameState.prizesClaimed= SaveStore.readRecord19();
			GameState.goodsBought= SaveStore.readRecord20();
			GameState.outfit= SaveStore.readRecord6();
			GameState.toolCounts= SaveStore.readRecord21();
			GameState.musicOff= (SaveStore.readRecord23() == 1);
			SaveStore.closeStore();
		}

		if(!GameState.loaded)
		{
			if(MediaStore.openStore())
			{
				MediaStore.writeRecord("Fly Up");
				MediaStore.writeRecord("Canon Rock");
				MediaStore.writeRecord("星空许愿");
				MediaStore.writeRecord("花蝴蝶");
				MediaStore.writeRecord("雪地冒险");
				MediaStore.writeRecord("Para Para");
				MediaStore.writeRecord("爱无止尽");
				MediaStore.closeStore();
			}

			if(SaveStore.openStore())
			{
				// loaded takes whatever writeRecord4 returns.
				GameState.loaded= SaveStore.writeRecord4(true);
				SaveStore.closeStore();
			}
		}

		// Needs clothes chosen above, because loadOutfit indexes GameState.clothes with the saved
		// picks.
		GameState.dancer.loadOutfit(GameState.outfit);
	}

	public void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
	}

	/**
	 * Saves only the cleared-stage counts, the full-mode flag, the music flag and the gender;
	 * coins, outfit and the other fields read at startup are not written here.
	 */
	public static void exitGame()
	{
		try
		{
			if(SaveStore.openStore())
			{
				SaveStore.writeRecord7(GameState.girlStagesCleared);
				SaveStore.writeRecord14(GameState.boyStagesCleared);
				SaveStore.writeRecord22(GameState.fullMode?1:0);
				SaveStore.writeRecord23(GameState.musicOff?1:0);
				if(GameState.isBoy) SaveStore.writeRecord13(1);
				else SaveStore.writeRecord13(0);
			}
			// destroyApp is called directly; the finally block closes the store whether or not it
			// throws, and also when openStore returned false.
			mInstance.destroyApp(true);
		}
		catch(MIDletStateChangeException e)
		{
			System.out.println("退出时正常3");
			e.printStackTrace();
		}
		finally
		{
			System.out.println("退出时正常4");

			SaveStore.closeStore();
		}

		// notifyDestroyed tells the platform the MIDlet has ended, and only after that is
		// mInstance cleared.
		mInstance.notifyDestroyed();
		mInstance= null;
	}

	protected void startApp()
	{
		// Each call builds a fresh ScreenManager that starts on the splash screen and stores it in
		// the static gameCanvas.
		gameCanvas= new ScreenManager(new SplashScreen());
		UiText.useExtendedLabels();
		gameCanvas.setFullScreenMode(true);
		gameCanvas.start();
		mDisplay.setCurrent(gameCanvas);
	}
}
