package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One piece of laid-out text: type 1 a word, 4 a markup sequence (drawn as its icon or animation),
 * 5 a newline.
 */
public final class TextSegment
{
	public int type;
	public String text;
	public Image image;
	public Image icon;
	public Animation animation;

	public TextSegment(int type, String text)
	{
		this.type = type;
		this.text = text;
	}
}
