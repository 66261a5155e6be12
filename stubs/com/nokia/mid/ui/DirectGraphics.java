/*
 * Stand-in for Nokia UI's DirectGraphics, which no registry reached here serves: only the member
 * the game calls. DirectUtils hands out the implementation, drawing on a plain MIDP Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Nokia UI declares more methods here.
 */
public interface DirectGraphics
{
	/**
	 * Draws the image with a manipulation: 0 as it is, 8192 mirrored left to right.
	 */
	void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
