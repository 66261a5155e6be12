/*
 * Tests TextLayout's tokenizing, wrapping, measuring and drawing on a 200x60 image. A markup tree
 * maps (*) to a red 6x6 icon and (~) to a green animation with frames 2 and 6 wide. Drawn text is
 * located through the bounds of the white pixels in the image.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextLayoutTest
{
	private static final int RED = 0xFF0000;
	private static final int GREEN = 0x00FF00;

	private final Image image = Emulator.image(200, 60);
	private final Graphics g = image.getGraphics();
	private final Image icon = Emulator.image(6, 6);
	/**
	 * The tests below expect the 2-wide frame at time 1000 and the 6-wide frame at time 1150.
	 */
	private final Animation animation = new Animation(Emulator.sheet(new int[][] { { GREEN, 2, 8 }, { GREEN, 6, 8 } }), new int[][] { { 0, 1 } }, 100);
	private final MarkupNode markup = new MarkupNode();

	public TextLayoutTest()
	{
		Graphics ig = icon.getGraphics();
		ig.setColor(RED);
		ig.fillRect(0, 0, 6, 6);
		// TextUtil.graphics is static, so each new test instance points it at its own image's
		// Graphics.
		TextUtil.graphics = g;
		markup.add("(*)", icon, null);
		markup.add("(~)", null, animation);
	}

	private static String texts(Vector segments)
	{
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < segments.size(); i++)
		{
			TextSegment segment = (TextSegment) segments.elementAt(i);
			// Each segment prints as its type followed by its text. In the expected strings, 1
			// marks a plain word and 4 a markup entry.
			all.append(segment.type).append(segment.text).append(' ');
		}
		return all.toString();
	}

	@Test
	public void cutsWordsIconsAndAnimationsThroughTheMarkupTree()
	{
		Vector segments = TextLayout.tokenize("ab (*) cd(~)ef  (x", markup);
		// Double spaces collapse, markup splits a word even with no space around it, and the
		// unknown (x stays a word.
		assertEquals("1ab 4(*) 1cd 4(~) 1ef 1(x ", texts(segments));
		assertSame(icon, ((TextSegment) segments.elementAt(1)).icon);
		assertSame(animation, ((TextSegment) segments.elementAt(3)).animation);
		// Without a markup tree, (*) is only part of the word.
		assertEquals("1a(*) ", texts(TextLayout.tokenize("a(*)", null)));
		assertEquals(0, TextLayout.tokenize("", markup).size());
		// an entry with both an icon and an animation is one segment
		markup.add("(!)", icon, animation);
		assertEquals("4(!) ", texts(TextLayout.tokenize("(!)", markup)));
	}

	@Test
	public void measuresWrappedLinesAndDrawsThemAlignedOnePerLine()
	{
		int line = TextUtil.fontHeight(0);
		int width = TextUtil.stringWidth("aaa bbb") + 1;
		TextBlock block = TextLayout.buildBlock("aaa bbb ccc", width, markup, 0, true);
		assertEquals(line * 2, block.count);
		// The first line's weight is the pixel width of its two words and the single space between
		// them.
		assertEquals(TextUtil.stringWidth("aaa") + TextUtil.charWidth(' ') + TextUtil.stringWidth("bbb"), block.weights[0]);
		assertEquals(TextUtil.stringWidth("ccc"), block.weights[1]);

		TextLayout.drawTextAligned(g, 10, 5, width, 60, 0, block, 0, 1, Graphics.RIGHT);
		int[] text = Emulator.whiteBounds(image);
		// Both lines are drawn, so the lowest white pixel falls in the second row. Right alignment
		// puts the rightmost white pixel within a pixel of 10 + width - 1.
		assertTrue(text[3] >= 5 + line && text[3] < 5 + 2 * line);
		assertEquals(10 + width - 1, text[2], 1);

		Image centred = Emulator.image(200, 60);
		TextBlock one = TextLayout.buildBlock("ccc", 100, null, 0, true);
		TextLayout.drawTextAligned(centred.getGraphics(), 0, 0, 100, 60, 0, one, 0, 1, Graphics.HCENTER);
		text = Emulator.whiteBounds(centred);
		// The white bounds' midpoint, (left + right + 1) / 2, must be within a pixel of 50, the
		// centre of the 100-wide box.
		assertEquals(50, (text[0] + text[2] + 1) / 2, 1);

		Image left = Emulator.image(200, 60);
		TextLayout.drawText(left.getGraphics(), 7, 0, 100, 60, 0, one, 3, 1);
		// drawText places the first white pixel within a pixel of its x of 7.
		assertEquals(7, Emulator.whiteBounds(left)[0], 1);
	}

	@Test
	public void splitsAWordWiderThanTheLine()
	{
		int width = TextUtil.stringWidth("abcd");
		// The 12-letter word is cut into pieces no wider than the 4-letter line, giving at least
		// three lines.
		TextBlock block = TextLayout.buildBlock("abcdefghijkl", width, null, 0, true);
		assertTrue(block.values.length >= 3);
		TextLayout.drawTextAligned(g, 0, 0, width, 60, 0, block, 0, 1, Graphics.LEFT);
		int[] text = Emulator.whiteBounds(image);
		assertTrue(text[2] < width);
		// The split word reaches below the second row.
		assertTrue(text[3] > 2 * TextUtil.fontHeight(0));

		// as in the measure pass, a first word too wide for the line leaves an empty line first
		TextBlock[] lines = TextLayout.wrapText("abcdefghijkl", width, null, 0);
		assertEquals(block.values.length, lines.length);
		assertEquals(0, lines[0].segments.size());
		assertEquals("abcd", ((TextSegment) lines[1].segments.elementAt(0)).text);
		// Empty text still wraps to one line.
		assertEquals(1, TextLayout.wrapText("", width, null, 0).length);
	}

	@Test
	public void wrapsTextIntoOneBlockALine()
	{
		int width = TextUtil.stringWidth("aaa bbb") + 1;
		TextBlock[] lines = TextLayout.wrapText("aaa bbb ccc (*)", width, markup, 0);
		assertEquals(2, lines.length);
		assertEquals("1aaa 1bbb ", texts(lines[0].segments));
		assertEquals("1ccc 4(*) ", texts(lines[1].segments));
		// The icon fits after ccc on the second line, and the line's count is its height of one
		// font line.
		assertEquals(TextUtil.fontHeight(0), lines[1].count);
	}

	@Test
	public void drawsIconsAndAnimationFramesInline()
	{
		TextBlock block = TextLayout.buildBlock("a (~) (*)", 200, markup, 0, true);
		// The animation starts after the a and its space. At time 1000 its 2-wide frame covers x
		// but not x + 4.
		int x = TextUtil.stringWidth("a") + TextUtil.charWidth(' ');
		TextLayout.drawTextAligned(g, 0, 0, 200, 60, 0, block, 0, 1000, Graphics.LEFT);
		assertEquals(GREEN, Emulator.pixel(image, x, 4));
		assertEquals(0, Emulator.pixel(image, x + 4, 4));
		// The animation keeps 6 pixels even while its 2-wide frame shows, so the icon starts after
		// those pixels and a space. The icon's middle pixel is red.
		int iconX = x + 6 + TextUtil.charWidth(' ');
		assertEquals(RED, Emulator.pixel(image, iconX + 3, TextUtil.fontHeight(0) / 2));

		TextLayout.drawTextAligned(g, 0, 0, 200, 60, 0, block, 0, 1150, Graphics.LEFT);
		assertEquals(GREEN, Emulator.pixel(image, x + 4, 4));
	}

	@Test
	public void drawsAllSegmentsOnOneLineWithoutWrapping()
	{
		// With wrapping off, no weights are kept. drawLinesLeft puts all the words on one row,
		// running past the 10-wide box.
		TextBlock block = TextLayout.buildBlock("aaa bbb ccc", 200, null, 0, false);
		assertNull(block.weights);
		TextLayout.drawLinesLeft(g, 0, 0, 10, 60, 0, block, 0, 1);
		int[] text = Emulator.whiteBounds(image);
		assertTrue(text[2] > TextUtil.stringWidth("aaa bbb"));
		assertTrue(text[3] < TextUtil.fontHeight(0));

		// The label block keeps the markup tree it was given, and holds its text as two segments
		// on one line.
		LabelBlock label = TextLayout.buildLabelBlock("label", "aaa (*)", 200, markup, 0, true);
		assertSame(markup, label.markup);
		assertEquals(1, label.values.length);
		assertEquals(2, label.segments.size());
	}

	@Test
	public void drawsAnEmptyTextAsOneEmptyLine()
	{
		TextBlock block = TextLayout.buildBlock("", 100, markup, 0, true);
		// Empty text still measures one font line high, and drawing it or an empty label leaves no
		// white.
		assertEquals(TextUtil.fontHeight(0), block.count);
		TextLayout.drawTextAligned(g, 0, 0, 100, 60, 0, block, 0, 1, Graphics.HCENTER);
		LabelBlock label = TextLayout.buildLabelBlock("label", "", 100, markup, 0, false);
		TextLayout.drawLinesLeft(g, 0, 0, 100, 60, 0, label, 0, 1);
		assertNull(Emulator.whiteBounds(image));
	}
}
