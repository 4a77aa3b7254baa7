/*
 * Plain holder of three int arrays and an M3G scene Group, with no logic.
 */
package bravadex;

import javax.microedition.m3g.Group;

public final class AnimationData
{
	public int[] startTimes;
	public int[] endTimes;
	public int[] sequence;
	public Group root;
}
