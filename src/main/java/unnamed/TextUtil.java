package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text over MIDP fonts, a font per index, drawn in white on the Graphics that the game's paint
 * hands in; and a text area that plain text is wrapped into and kept inside.
 */
public final class TextUtil
{
	private static final int COLOUR = 0xFFFFFF;
	private static Font[] fonts = { Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL) };

	public static Graphics graphics;

	private static int areaX;
	private static int areaY;
	private static int areaWidth;
	private static int areaHeight;

	public static int stringWidth(String text)
	{
		return stringWidth(0, text);
	}

	public static int stringWidth(int font, String text)
	{
		return fonts[font].stringWidth(text);
	}

	public static int charWidth(char ch)
	{
		return charWidth(0, ch);
	}

	public static int charWidth(int font, char ch)
	{
		return fonts[font].charWidth(ch);
	}

	public static int fontHeight(int font)
	{
		return fonts[font].getHeight();
	}

	public static void drawString(String text, int x, int y, int anchor)
	{
		drawString(text, x, y, anchor, 0);
	}

	public static void drawString(String text, int x, int y, int anchor, int font)
	{
		// MIDP refuses VCENTER for text, so such text is placed here by its top.
		if ((anchor & Graphics.VCENTER) != 0)
		{
			y -= fontHeight(font) / 2;
			anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
		}
		graphics.setFont(fonts[font]);
		graphics.setColor(COLOUR);
		graphics.drawString(text, x, y, anchor);
	}

	public static void setArea(int x, int y, int w, int h)
	{
		areaX = x;
		areaY = y;
		areaWidth = w;
		areaHeight = h;
	}

	public static void setAreaY(int y)
	{
		areaY = y;
	}

	public static int getAreaX()
	{
		return areaX;
	}

	public static int getAreaY()
	{
		return areaY;
	}

	public static int getAreaWidth()
	{
		return areaWidth;
	}

	public static int getAreaHeight()
	{
		return areaHeight;
	}

	public static int getLineHeight()
	{
		return fontHeight(0);
	}

	// lines the text takes in the area's width
	public static int countLines(String text)
	{
		return countWrappedLines(0, text, areaWidth);
	}

	public static int countWrappedLines(int font, String text, int width)
	{
		return wrap(font, text, width).size();
	}

	/**
	 * Wraps the text to the area's width and draws it from the area's top plus yOffset, aligned
	 * LEFT, HCENTER or RIGHT, clipped to the area.
	 */
	public static void drawText(String text, int yOffset, int align, boolean unused)
	{
		Vector lines = wrap(0, text, areaWidth);
		int oldClipX = graphics.getClipX();
		int oldClipY = graphics.getClipY();
		int oldClipWidth = graphics.getClipWidth();
		int oldClipHeight = graphics.getClipHeight();
		graphics.clipRect(areaX, areaY, areaWidth, areaHeight);

		int x = areaX + (align == Graphics.HCENTER ? areaWidth / 2 : align == Graphics.RIGHT ? areaWidth : 0);
		for (int i = 0; i < lines.size(); i++)
		{
			drawString((String) lines.elementAt(i), x, areaY + yOffset + i * getLineHeight(), Graphics.TOP | align, 0);
		}
		graphics.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
	}

	// breaks at spaces and newlines; a word wider than the width keeps a line of its own
	private static Vector wrap(int font, String text, int width)
	{
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		for (int i = 0; i <= text.length(); i++)
		{
			char ch = i < text.length() ? text.charAt(i) : '\n';
			if (ch == ' ' || ch == '\n')
			{
				String word = text.substring(start, i);
				String joined = line.length() == 0 ? word : line + ' ' + word;
				if (line.length() > 0 && stringWidth(font, joined) > width)
				{
					lines.addElement(line);
					joined = word;
				}
				line = joined;
				if (ch == '\n')
				{
					lines.addElement(line);
					line = "";
				}
				start = i + 1;
			}
		}
		return lines;
	}

	/**
	 * Splits the text at newlines; empty lines are left out, as an empty paragraph has no line to
	 * draw.
	 */
	public final String[] splitLines(String text)
	{
		return split(text, '\n');
	}

	public final String[] split(String text, char separator)
	{
		Vector parts = new Vector();
		int start = 0;
		for (int i = 0; i <= text.length(); i++)
		{
			if (i == text.length() || text.charAt(i) == separator)
			{
				if (i > start)
				{
					parts.addElement(text.substring(start, i));
				}
				start = i + 1;
			}
		}
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
}
