package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Tiles skin glyphs along rows, columns and areas, clipped to the span given and to the clip in
 * force.
 */
public final class Painter
{
	public final void tileRow(Graphics g, int x1, int y, int x2, GlyphSheet sheet, int glyph)
	{
		drawTiledArea(g, x1, y, x2, y + sheet.getGlyphHeight(glyph), sheet, glyph);
	}

	public final void tileColumn(Graphics g, int x, int y1, int y2, GlyphSheet sheet, int glyph)
	{
		drawTiledArea(g, x, y1, x + sheet.getGlyphWidth(glyph), y2, sheet, glyph);
	}

	public final void drawTiledArea(Graphics g, int x1, int y1, int x2, int y2, GlyphSheet sheet, int glyph)
	{
		int stepX = sheet.getGlyphWidth(glyph);
		int stepY = sheet.getGlyphHeight(glyph);
		// An empty glyph would never advance, so nothing is drawn then.
		if (stepX <= 0 || stepY <= 0)
		{
			return;
		}
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();
		g.clipRect(x1, y1, x2 - x1, y2 - y1);
		for (int y = y1; y < y2; y += stepY)
		{
			for (int x = x1; x < x2; x += stepX)
			{
				sheet.drawGlyph(g, glyph, x, y);
			}
		}
		g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
	}
}
