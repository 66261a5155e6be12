/*
 * Stand-in for Nokia UI's DirectUtils, which no registry reached here serves: only the member the
 * game calls, drawing through the given MIDP Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils
{
	public static DirectGraphics getDirectGraphics(final Graphics g)
	{
		return new DirectGraphics()
		{
			public void drawImage(Image image, int x, int y, int anchor, int manipulation)
			{
				// 8192 flips horizontally; any other manipulation draws the image unchanged.
				int transform = manipulation == 8192 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
				// Unlike Nokia UI, rotations and vertical flips are ignored.
				g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
			}
		};
	}
}
