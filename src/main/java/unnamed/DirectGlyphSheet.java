package unnamed;

import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Glyph sheet that draws through Nokia DirectGraphics so glyphs can be transformed
public class DirectGlyphSheet extends GlyphSheet
{
	public DirectGlyphSheet(Image image, byte[] table)
	{
		super(image, table);
		return;
	}

	// Draw a single glyph using DirectGraphics, clipping to given bounds.
	// Parameters map to:
	//   g = Graphics target
	//   directGraphics = DirectGraphics (Nokia extension)
	//   index = glyph index
	//   x = dest x, y = dest y, ignored = (unused in body), transform = transform
	public final void drawDirect(Graphics g, DirectGraphics directGraphics, int index, int x, int y, int ignored, int transform)
	{
		// Save current clip
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();

		// Glyph bounds
		int glyphWidth = widths[index];
		int glyphHeight = heights[index];

		// Intersection test
		boolean visible = false;
		// No overlap or an empty intersection skips drawing and leaves the clip untouched.
		if (oldClipX + oldClipWidth >= x && x + glyphWidth >= oldClipX && oldClipY + oldClipHeight >= y && y + glyphHeight >= oldClipY)
		{
			// compute intersection
			int clipLeft = oldClipX < x ? x : oldClipX;
			int clipTop = oldClipY < y ? y : oldClipY;
			int clipW = (oldClipX + oldClipWidth < x + glyphWidth ? oldClipX + oldClipWidth : x + glyphWidth) - clipLeft;
			int clipH = (oldClipY + oldClipHeight < y + glyphHeight ? oldClipY + oldClipHeight : y + glyphHeight) - clipTop;
			if (clipW != 0 && clipH != 0)
			{
				g.setClip(clipLeft, clipTop, clipW, clipH);
				visible = true;
			}
		}

		if (visible)
		{
			int sheetWidth = sheet.getWidth();

			switch (transform)
			{
				case 0:
					// Direct draw: offset so that glyph lands at (x, y)
					directGraphics.drawImage(sheet, x - srcX[index], y - srcY[index], Graphics.TOP | Graphics.LEFT, transform);
					break;
				// DirectGraphics flips the whole sheet, so the glyph's source x is measured from
				// the right edge, e.g. sheet 128, srcX 10, width 8 puts the sheet at x minus 110.
				case 8192:
					// Mirrored: flip horizontally within sheet width
					directGraphics.drawImage(sheet, x - sheetWidth + srcX[index] + widths[index], y - srcY[index], Graphics.TOP | Graphics.LEFT, transform);
					break;
			}

			g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
		}
		return;
	}
}
