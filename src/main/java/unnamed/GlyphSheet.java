package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite sheet whose glyph rectangles come from a byte table; getters return 0 for unknown or
 * out-of-range ids, draw methods do not check.
 */
public class GlyphSheet
{
	// Indexed by glyph id — position of that sprite in the image
	protected int[] srcX;
	protected int[] srcY;
	protected int[] widths;
	protected int[] heights;
	protected Image sheet;

	public GlyphSheet(Image image, byte[] table)
	{
		srcX = null;
		srcY = null;
		widths = null;
		heights = null;
		sheet = image;
		parseTable(table);
		return;
	}

	public final Image getSheet()
	{
		return sheet;
	}

	/**
	 * Only runs when the mask matches the sheet size; opaque mask pixels and fully transparent
	 * sheet pixels keep their alpha.
	 */
	public final void applyAlphaMask(Image mask)
	{
		if (mask != null && sheet != null && mask.getWidth() == sheet.getWidth() && mask.getHeight() == sheet.getHeight())
		{
			int imageWidth = sheet.getWidth();
			int imageHeight = sheet.getHeight();

			// extract existing RGB + alpha
			int[] pixels = new int[imageWidth * imageHeight];
			sheet.getRGB(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);

			// clear underlying sheet (will be replaced)
			sheet = null;

			// get mask pixels
			int[] maskPixels = new int[imageWidth * imageHeight];
			mask.getRGB(maskPixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);

			// apply mask: keep colour channels, set alpha from mask blue channel
			int index = 0;
			if (maskPixels.length != 0)
			{
				do
				{
					int alpha = pixels[index] & 0xFF000000;
					// The low byte of the mask pixel, its blue channel, becomes the new alpha.
					int maskValue = maskPixels[index] & 0xFF;
					if (alpha != 0 && maskValue != 255)
					{
						pixels[index] = (pixels[index] & 0x00FFFFFF) | (maskValue << 24);
					}
					index = index + 1;
				}
				while (index < maskPixels.length);
			}

			sheet = Image.createRGBImage(pixels, imageWidth, imageHeight, true);
		}
		return;
	}

	public final int getSrcX(int index)
	{
		if (srcX != null && index >= 0 && index < srcX.length)
		{
			return srcX[index];
		}
		return 0;
	}

	public final int getSrcY(int index)
	{
		if (srcY != null && index >= 0 && index < srcY.length)
		{
			return srcY[index];
		}
		return 0;
	}

	public final int getGlyphWidth(int index)
	{
		if (widths != null && index >= 0 && index < widths.length)
		{
			return widths[index];
		}
		return 0;
	}

	public final int getGlyphHeight(int index)
	{
		if (heights != null && index >= 0 && index < heights.length)
		{
			return heights[index];
		}
		return 0;
	}

	// Table format at byte[]:
	//   [0]   = format byte: 1=short (1-byte count), >1=long (2-byte count)
	//   [1..] = count byte or count high byte
	//   [2]   = count low byte (long format only)
	//   then glyph records:
	//              format 1: 5 bytes each (idx, srcX, srcY, width, height)
	//              format 2: 10 bytes each (2-byte idx, srcX, srcY, width, height)
	private void parseTable(byte[] data)
	{
		byte format;
		int count;
		int end;
		int pos;
		int offset;

		if (data != null)
		{
			format = data[0];
			count = 255 & data[1];
			offset = 2; // default data start offset

			if (format > 1)
			{
				// long format: count is 2 bytes
				count = 65535 & ((255 & data[1]) << 8 | 255 & data[2]);
				offset = 3; // data starts one byte later
			}

			srcX = new int[count];
			srcY = new int[count];
			widths = new int[count];
			heights = new int[count];

			if (format == 1)
			{
				// short format: 5 bytes each
				end = count * 5;
				pos = 0;
				while (pos < end)
				{
					int id = 255 & data[offset + pos];
					srcX[id] = 255 & data[offset + pos + 1];
					srcY[id] = 255 & data[offset + pos + 2];
					widths[id] = 255 & data[offset + pos + 3];
					heights[id] = 255 & data[offset + pos + 4];
					pos = pos + 5;
				}
			}
			else if (format == 2)
			{
				// long format: 10 bytes each
				end = count * 10;
				pos = 0;
				while (pos < end)
				{
					int id = 65535 & ((255 & data[offset + pos]) << 8 | 255 & data[offset + pos + 1]);
					srcX[id] = 65535 & ((255 & data[offset + pos + 2]) << 8 | 255 & data[offset + pos + 3]);
					srcY[id] = 65535 & ((255 & data[offset + pos + 4]) << 8 | 255 & data[offset + pos + 5]);
					widths[id] = 65535 & ((255 & data[offset + pos + 6]) << 8 | 255 & data[offset + pos + 7]);
					heights[id] = 65535 & ((255 & data[offset + pos + 8]) << 8 | 255 & data[offset + pos + 9]);
					pos = pos + 10;
				}
			}
		}
		return;
	}

	// Tile a glyph horizontally across length pixels at (x,y); sets clip and restores
	public final void drawRepeated(Graphics g, int index, int x, int y, int length)
	{
		int drawn = 0;
		// The step is capped to length so a glyph wider than the span is drawn once, clipped.
		int step = widths[index];
		if (step > length)
		{
			step = length;
		}

		if (length > 0)
		{
			int oldClipX = g.getClipX();
			int oldClipY = g.getClipY();
			int oldClipWidth = g.getClipWidth();
			int oldClipHeight = g.getClipHeight();

			g.setClip(x, y, length, heights[index]);

			// A zero-width glyph would loop forever, so nothing is drawn then.
			if (step > 0)
			{
				do
				{
					drawGlyph(g, index, x + drawn, y);
					drawn = drawn + step;
				}
				while (drawn < length);
			}
			g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
			return;
		}
		else
		{
			return;
		}
	}

	public final void drawGlyph(Graphics g, int index, int x, int y)
	{
		g.drawRegion(sheet, srcX[index], srcY[index], widths[index], heights[index], 0, x, y, Graphics.TOP | Graphics.LEFT);
		return;
	}

	public final void drawAnchored(Graphics g, int index, int x, int y, int anchor)
	{
		g.drawRegion(sheet, srcX[index], srcY[index], widths[index], heights[index], 0, x, y, anchor);
		return;
	}
}
