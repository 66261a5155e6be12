/*
 * Checks GlyphSheet's drawing, its glyph tables and alpha masking by reading single pixels back
 * from images made by the Emulator helper. The shared sheet holds a red 4x3 glyph and a green 2x3
 * glyph side by side, 6x3 in all. Each test builds its own image, and pixels left at 0 show where
 * nothing was drawn.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GlyphSheetTest
{
	private static final int RED = 0xFF0000;
	private static final int GREEN = 0x00FF00;

	// glyph 0: 4x3 red at (0, 0); glyph 1: 2x3 green at (4, 0)
	private final GlyphSheet sheet = Emulator.sheet(new int[][] { { RED, 4, 3 }, { GREEN, 2, 3 } });

	@Test
	public void drawsGlyphsAtTopLeftAndAtAnAnchor()
	{
		Image image = Emulator.image(20, 10);
		Graphics g = image.getGraphics();
		// With its top-left at (3, 2), glyph 1 covers x 3-4 and y 2-4. So (4, 4) is its last
		// pixel, and (5, 2) and (3, 5) lie just outside it.
		sheet.drawGlyph(g, 1, 3, 2);
		assertEquals(GREEN, Emulator.pixel(image, 3, 2));
		assertEquals(GREEN, Emulator.pixel(image, 4, 4));
		assertEquals(0, Emulator.pixel(image, 5, 2));
		assertEquals(0, Emulator.pixel(image, 3, 5));

		// A bottom-centre anchor at (16, 9) puts the 4x3 red glyph over x 14-17 and y 6-8, or one
		// pixel right and down in the emulator. (15, 7) and (17, 8) are inside both placements,
		// and (13, 8) and (15, 5) are outside both.
		sheet.drawAnchored(g, 0, 16, 9, Graphics.BOTTOM | Graphics.HCENTER);
		// MicroEmulator 2.0.4 places anchored regions a pixel right and down, so only points that
		// hold either way are read
		assertEquals(RED, Emulator.pixel(image, 15, 7));
		assertEquals(RED, Emulator.pixel(image, 17, 8));
		assertEquals(0, Emulator.pixel(image, 13, 8));
		assertEquals(0, Emulator.pixel(image, 15, 5));
	}

	@Test
	public void tilesAGlyphAcrossASpanOnlyAndRestoresTheClip()
	{
		Image image = Emulator.image(20, 10);
		Graphics g = image.getGraphics();
		// The clip starts at x 1. So if (1, 2) stays 0 below, only the span was drawn, not the
		// whole clip.
		g.setClip(1, 1, 15, 8);
		// A 5-wide span from x 2 tiles the 2-wide green glyph at x 2, 4 and 6. The last copy is
		// cut at the span's end, so x 7 stays empty.
		sheet.drawRepeated(g, 1, 2, 0, 5);
		for (int x = 2; x < 7; x++)
		{
			assertEquals(GREEN, Emulator.pixel(image, x, 2));
		}
		assertEquals(0, Emulator.pixel(image, 7, 2));
		assertEquals(0, Emulator.pixel(image, 1, 2));
		// The clip set above must read back unchanged after the call.
		assertEquals(1, g.getClipX());
		assertEquals(15, g.getClipWidth());

		// a span narrower than the glyph draws it once, cut
		sheet.drawRepeated(g, 0, 10, 5, 3);
		// Glyph 0 is 4 wide but the span is 3, so x 10-12 are red and x 13 stays 0.
		assertEquals(RED, Emulator.pixel(image, 12, 5));
		assertEquals(0, Emulator.pixel(image, 13, 5));
		// nothing for an empty span or an empty glyph
		sheet.drawRepeated(g, 1, 10, 0, 0);
		assertEquals(0, Emulator.pixel(image, 10, 0));
	}

	@Test
	public void readsBothTableFormatsAndAnswersZeroForUnknownIds()
	{
		byte[] shortTable = { 1, 2, 1, 10, 20, 30, 40, 0, 1, 2, 3, 4 };
		// A null image is enough here, because only table lookups are made.
		GlyphSheet one = new GlyphSheet(null, shortTable);
		assertEquals(10, one.getSrcX(1));
		assertEquals(20, one.getSrcY(1));
		assertEquals(30, one.getGlyphWidth(1));
		assertEquals(40, one.getGlyphHeight(1));
		assertEquals(3, one.getGlyphWidth(0));

		byte[] longTable = { 2, 0, 2, 0, 1, 1, 44, 0, 5, 0, 6, 0, 7, 0, 0, 0, 0, 0, 0, 0, 8, 0, 9 };
		GlyphSheet two = new GlyphSheet(null, longTable);
		// An x of 300 is more than one byte can hold, so this format is expected to carry wider
		// fields.
		assertEquals(300, two.getSrcX(1));
		assertEquals(5, two.getSrcY(1));
		assertEquals(6, two.getGlyphWidth(1));
		assertEquals(7, two.getGlyphHeight(1));
		assertEquals(9, two.getGlyphHeight(0));

		// Id 2 is past the table's end, -1 is before its start, and a null table has no ids at
		// all. Each lookup answers 0 instead of throwing.
		assertEquals(0, two.getGlyphWidth(2));
		assertEquals(0, two.getSrcX(-1));
		assertEquals(0, new GlyphSheet(null, null).getGlyphHeight(0));
	}

	@Test
	public void takesAlphaFromTheMasksBlueChannelWhenTheSizesMatch()
	{
		Image mask = Image.createImage(6, 3);
		Graphics g = mask.getGraphics();
		g.setColor(0x000000);
		g.fillRect(0, 0, 4, 3);
		g.setColor(0xFFFFFF);
		g.fillRect(4, 0, 2, 3);
		// A 5x3 mask does not match the 6x3 sheet, so the glyphs are expected to stay opaque and
		// red still reads at (0, 0).
		sheet.applyAlphaMask(Image.createImage(5, 3));
		Image image = Emulator.image(10, 5);
		sheet.drawGlyph(image.getGraphics(), 0, 0, 0);
		assertEquals(RED, Emulator.pixel(image, 0, 0));

		// The matching mask is black over glyph 0 and white over glyph 1. The zero blue channel of
		// black makes glyph 0 transparent, while white keeps glyph 1 drawn.
		sheet.applyAlphaMask(mask);
		image = Emulator.image(10, 5);
		sheet.drawGlyph(image.getGraphics(), 0, 0, 0);
		sheet.drawGlyph(image.getGraphics(), 1, 5, 0);
		assertEquals(0, Emulator.pixel(image, 0, 0));
		assertEquals(GREEN, Emulator.pixel(image, 5, 0));
	}
}
