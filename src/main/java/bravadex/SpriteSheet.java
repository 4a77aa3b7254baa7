package bravadex;

import javax.microedition.lcdui.Image;

public final class SpriteSheet
{
	public int frameWidth;
	public int frameHeight;

	/**
	 * The division rounds down: a 265-pixel sheet gives 10-pixel frames.
	 */
	public SpriteSheet(Image image, char baseChar, int offset)
	{
		// the sheet holds 26 frames side by side
		frameWidth= image.getWidth() / 26;
		frameHeight= image.getHeight();
	}
}
