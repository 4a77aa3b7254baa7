/*
 * Dresses and animates the player's avatar. Outfit parts are loaded as M3G groups into
 * outfitParts, by random choice, from saved picks, or as each slot's first item, and assembleParts
 * then attaches duplicates of them to the avatar's slots. setTrack must run before dancing: it
 * binds the skeleton and precomputes cumulative segment end times. startDance, advance and
 * stopDance compare those times against the time elapsed since lastTime, where a zero lastTime
 * means no dance is running.
 */
package bravadex;

import java.util.Random;

import javax.microedition.m3g.Group;

import unnamed.Avatar;
import unnamed.SceneUtils;

public final class Dancer extends Avatar
{
	/**
	 * Indexed by wardrobe slot: 0 face, 1 hair, 2 upper, 3 lower, 4 shoe, 5 suit; slot 5 is null
	 * when no suit is worn.
	 */
	public Group[] outfitParts= new Group[6];
	private AnimationData track;
	private int segment;
	private boolean looping;
	private int[] segmentEnds;
	private int lastTime;
	private boolean boyMode;
	/**
	 * Set when the girl's first suit is chosen so that assembleParts leaves out the shoe;
	 * assembleParts clears it again after the suit is attached.
	 */
	private boolean firstSuitWorn;

	/**
	 * With useCurrent it dresses the current gender, otherwise the opposite one, and boyMode
	 * records which table was used. The table needs six rows, because picks has length 6.
	 */
	public final void chooseOutfit(boolean useCurrent)
	{
		int[] picks= new int[6];

		String[][] outfit;
		if(useCurrent)
		{
			outfit= GameState.clothes;
			boyMode= GameState.isBoy;
		}
		else if(GameState.isBoy)
		{
			outfit= GameState.girlClothes;
			boyMode= false;
		}
		else
		{
			outfit= GameState.boyClothes;
			boyMode= true;
		}
		Random random= new Random();

		for(int i= 0; i < outfit.length; ++i)
		{
			picks[i]= random.nextInt(outfit[i].length);
			// the last slot is the suit: 0 means none, otherwise index + 1
			if(i == outfit.length - 1)
				if(GameState.stage < 3) picks[i]= 0;
				else picks[i]= random.nextInt(outfit[i].length) + 1;
		}

		// Example: girl suits have two entries, so from stage 3 on picks[5] is 1 or 2, which maps
		// to outfit[5][0] or outfit[5][1]; before stage 3 it is always 0.
		if(picks[5] > 0)
		{
			System.out.println("cloth[SUIT] = " + picks[5]);
			if(!boyMode && picks[5] == 1)
			{
				firstSuitWorn= true;
				System.out.println("3girlFirstSuit = true");
			}
			outfitParts[5]= SceneUtils.loadGroupWithoutLights(outfit[5][picks[5] - 1]);
		}
		else outfitParts[5]= null;

		for(int i= 0; i < 5; ++i)
		{
			// With a suit, upper and lower are not loaded, and neither is the shoe when the girl's
			// first suit is worn; those slots keep the groups they held before.
			if(picks[5] <= 0 || i != 2 && i != 3 && (!firstSuitWorn || i != 4))
			{
				System.out.println("i = " + i);
				this.outfitParts[i]= SceneUtils.loadGroupWithoutLights(outfit[i][picks[i]]);
			}
		}
		assembleParts();
	}

	/**
	 * picks uses the same encoding as chooseOutfit, with picks[5] either 0 for no suit or index +
	 * 1, read against the current GameState.clothes table.
	 */
	public final void loadOutfit(int[] picks)
	{
		for(int i= 0; i < 5; ++i)
		{
			// Dropping the old reference first lets the previous group be collected while the new
			// one loads.
			this.outfitParts[i]= null;
			this.outfitParts[i]= SceneUtils.loadGroupWithoutLights(GameState.clothes[i][picks[i]]);
		}

		if(picks[5] > 0)
		{
			this.outfitParts[5]= null;
			this.outfitParts[5]= SceneUtils.loadGroupWithoutLights(GameState.clothes[5][picks[5] - 1]);
			System.out.println("2paramcloth[SUIT] = " + picks[5]);
			if(!GameState.isBoy && picks[5] == 1)
			{
				firstSuitWorn= true;
				System.out.println("2girlFirstSuit = true");
			}
		}
		else this.outfitParts[5]= null;
		System.gc();
		assembleParts();
	}

	/**
	 * Resets slots 0 to 4 to the first item of each row and leaves the suit null, so assembleParts
	 * takes its no-suit branch.
	 */
	public final void loadDefaultParts(int face, int hair, int upper, int lower, int shoe, int suit)
	{
		this.outfitParts[0]= null;
		this.outfitParts[1]= null;
		this.outfitParts[2]= null;
		this.outfitParts[3]= null;
		this.outfitParts[4]= null;
		this.outfitParts[5]= null;
		System.gc();

		try
		{
			Thread.sleep(666L);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}

		this.outfitParts[0]= SceneUtils.loadGroupWithoutLights(GameState.clothes[0][0]);
		this.outfitParts[1]= SceneUtils.loadGroupWithoutLights(GameState.clothes[1][0]);
		this.outfitParts[2]= SceneUtils.loadGroupWithoutLights(GameState.clothes[2][0]);
		this.outfitParts[3]= SceneUtils.loadGroupWithoutLights(GameState.clothes[3][0]);
		this.outfitParts[4]= SceneUtils.loadGroupWithoutLights(GameState.clothes[4][0]);
		assembleParts();
	}

	/**
	 * With no suit, upper, lower and shoe fill slots 0, 1 and 2. With a suit, the suit fills slot
	 * 0, slot 1 stays empty, and slot 2 gets the shoe unless firstSuitWorn is set. Face and hair
	 * always go to slots 3 and 4, so outfitParts[0] and [1] must be loaded.
	 */
	public final void assembleParts()
	{
		clearPart(0);
		clearPart(1);
		parts[0].clearPart(0);
		parts[0].clearPart(1);
		parts[0].clearPart(2);
		parts[1].clearPart(0);
		parts[1].clearPart(1);
		setPart(null, 0);
		setPart(null, 1);
		setPart(null, 2);
		setPart(null, 3);
		setPart(null, 4);
		if(outfitParts[5] == null)
		{
			// Duplicates are attached because an M3G node can have only one parent, which keeps
			// the originals in outfitParts free for the next rebuild.
			setPart((Group)this.outfitParts[2].duplicate(), 0);
			setPart((Group)this.outfitParts[3].duplicate(), 1);
			setPart((Group)this.outfitParts[4].duplicate(), 2);
		}
		else
		{
			if(!this.firstSuitWorn)
			{
				setPart((Group)this.outfitParts[4].duplicate(), 2);
				System.out.println("换鞋");
			}
			setPart((Group)this.outfitParts[5].duplicate(), 0);
			setPart(null, 1);
			this.firstSuitWorn= false;
		}
		setPart((Group)this.outfitParts[1].duplicate(), 4);
		setPart((Group)this.outfitParts[0].duplicate(), 3);
	}

	public final void startDance(int time)
	{
		// lastTime doubles as the running flag, so calls made while a dance is under way are
		// ignored.
		if(lastTime == 0)
		{
			lastTime= time;
			setPose(track.sequence[0], time);
			root.animate(time);
		}
	}

	public final void stopDance(int time)
	{
		if(lastTime > 0)
		{
			lastTime= 0;
			setPose(0, time);
		}
	}

	/**
	 * Returns the new segment index when the elapsed time passes the current segment's cumulative
	 * end, otherwise -1. With the startup data, segmentEnds begins 1800, 3800, so 1800 ms after
	 * the start segment 0 becomes 1. After the last segment it wraps to 0 and lastTime moves to
	 * now, which restarts the offsets. Without looping, each boundary goes back to pose 0.
	 */
	public final int advance(int frame, int time)
	{
		if(lastTime == 0)
		{
			if(isFinished(time)) setPose(0, time);
			return -1;
		}
		else if(time - lastTime >= segmentEnds[segment])
		{
			segment++;
			if(segment >= this.track.sequence.length)
			{
				segment= 0;
				lastTime= time;
			}
			if(looping) setPose(this.track.sequence[segment], time);
			else setPose(0, time);
			return segment;
		}
		else
		{
			if(isFinished(time)) setPose(0, time);
			return -1;
		}
	}

	public final void resetTime()
	{
		lastTime= 0;
	}

	public final void setLooping(boolean looping)
	{
		this.looping= looping;
	}

	/**
	 * Must run before startDance and advance, which read track and segmentEnds.
	 */
	public final void setTrack(AnimationData data)
	{
		track= null;
		track= data;
		segment= 0;
		attachTo(data.root);
		startTimes= data.startTimes;
		endTimes= data.endTimes;
		segmentEnds= new int[data.sequence.length];
		// segmentEnds[i] is the total length of sequence entries 0 to i, for example 1800, 3800,
		// 5800 for the skeleton data loaded at startup.
		segmentEnds[0]= data.endTimes[data.sequence[0]] - data.startTimes[data.sequence[0]];

		// cumulative end time of each segment in the sequence
		for(int i= 1; i < segmentEnds.length; ++i)
		{
			segmentEnds[i]= segmentEnds[i - 1] + data.endTimes[data.sequence[i]]
				- data.startTimes[data.sequence[i]];
		}

		setPose(0, 0);
		root.animate(0);
	}

}
