package unnamed;

import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

/**
 * Plays sequences of glyphs from a DirectGlyphSheet, each frame shown for frameTime milliseconds;
 * its size is the largest frame's.
 */
public final class Animation
{
	private DirectGlyphSheet sheet;
	private int[][] sequences;
	private int frameTime;
	private int width;
	private int height;

	public Animation(DirectGlyphSheet sheet, int[][] sequences, int frameTime)
	{
		this.sheet = sheet;
		this.sequences = sequences;
		this.frameTime = frameTime;
		for (int seq = 0; seq < sequences.length; seq++)
		{
			for (int i = 0; i < sequences[seq].length; i++)
			{
				width = Math.max(width, sheet.getGlyphWidth(sequences[seq][i]));
				height = Math.max(height, sheet.getGlyphHeight(sequences[seq][i]));
			}
		}
	}

	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		return height;
	}

	public final int getFrame(int seq, int index)
	{
		return sequences[seq][index];
	}

	/**
	 * The frame shown after elapsed milliseconds; without loop the last frame stays.
	 */
	public final int getFrameIndex(int seq, long elapsed, boolean loop)
	{
		int index = (int) (elapsed / frameTime);
		if (loop)
		{
			return index % sequences[seq].length;
		}
		return Math.min(index, sequences[seq].length - 1);
	}

	// draws one frame's glyph; a BOTTOM anchor puts the glyph's bottom edge at y
	public final void draw(Graphics g, DirectGraphics dg, int glyph, int x, int y, int anchor)
	{
		if ((anchor & Graphics.BOTTOM) != 0)
		{
			y -= sheet.getGlyphHeight(glyph);
		}
		sheet.drawDirect(g, dg, glyph, x, y, anchor, 0);
	}
}
