/*
 * Drives TextPanel frame by frame through KeyState and PointerState over a 150x120 area. The tests
 * check where its box is placed, the painted colours, the content height, key and drag scrolling,
 * each way it closes, and its padding arithmetic. frame() updates the panel and then ends the
 * frame on both keys and pointer, as a game loop would.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextPanelTest
{
	private final KeyState keys = new KeyState();
	private final PointerState pointer = new PointerState(150, 120);
	// the default box is 100 by 60 centred in a 150 by 120 area: left 25, top 30; 50 high inside
	private final TextPanel panel = new TextPanel(pointer, Emulator.panelSheet(), keys, 0, 0, 0, 150, 120, 12, 21, 29, 30, 28, 31, 32, 33, 4);
	private final Image image = Emulator.image(150, 120);

	private static final String TEN = "one\\ntwo\\nthree\\nfour\\nfive\\nsix\\nseven\\neight\\nnine\\nten";

	private void frame()
	{
		panel.update();
		keys.endFrame();
		pointer.endFrame();
	}

	@Test
	public void showsShortTextCentredInItsFrame()
	{
		panel.setText("Hi there");
		assertTrue(panel.visible);
		assertEquals(25, panel.left);
		assertEquals(30, panel.top);
		panel.paint(image.getGraphics(), 1);
		// (26, 31) lies just inside the box's corner at (25, 30) and reads the frame colour. (35,
		// 40) is further in and reads the panel background.
		assertEquals(0x808080, Emulator.pixel(image, 26, 31));
		assertEquals(0x3F4442, Emulator.pixel(image, 35, 40));
		int[] text = Emulator.whiteBounds(image);
		// The text's centre must be within 2 pixels of the box's centre x, 25 + 100 / 2 = 75, and
		// within 3 of its centre y, 30 + 60 / 2 = 60.
		assertTrue(Math.abs((text[0] + text[2]) / 2 - 75) <= 2);
		assertTrue(Math.abs((text[1] + text[3]) / 2 - 60) <= 3);
		// no scroll bar: its column stays the panel's background
		assertEquals(0x3F4442, Emulator.pixel(image, 116, 40));
	}

	@Test
	public void stacksParagraphsAndScrollsWithinTheirHeight()
	{
		panel.setText(TEN);
		int line = TextUtil.fontHeight(0);
		// Ten lines are more than the 50 visible pixels, so a scroll bar shows in the column near
		// x 113.
		assertEquals(10 * line, panel.contentHeight);
		panel.paint(image.getGraphics(), 1);
		int[] text = Emulator.whiteBounds(image);
		assertTrue(text[3] - text[1] > 2 * line);
		assertEquals(0xC0C0C0, Emulator.pixel(image, 113, 35));

		// Holding key 1 scrolls 10 per update until the position stops at the content height less
		// the 50 visible pixels. Key 0 then scrolls all the way back to 0.
		keys.keyDown(1);
		frame();
		assertEquals(10, panel.scrollPos);
		for (int i = 0; i < 20; i++)
		{
			frame();
		}
		assertEquals(10 * line - 50, panel.scrollPos);
		keys.keyUp(1);
		keys.keyDown(0);
		for (int i = 0; i < 20; i++)
		{
			frame();
		}
		assertEquals(0, panel.scrollPos);
		assertTrue(panel.visible);
	}

	@Test
	public void scrollsByDragWithinTheContent()
	{
		panel.setText(TEN);
		// The drag to y 40 does not move the content yet. The release at y 30 applies the whole
		// 30-pixel move from the press at y 60.
		pointer.press(60, 60);
		frame();
		pointer.drag(60, 40);
		frame();
		assertEquals(0, panel.scrollPos);
		pointer.release(60, 30);
		frame();
		assertEquals(30, panel.scrollPos);

		// Dragging 160 pixels down from y 40 would pass the top, so the position clamps at 0.
		pointer.press(60, 40);
		frame();
		pointer.release(60, 200);
		frame();
		assertEquals(0, panel.scrollPos);

		// handleScroll on its own only scrolls. Key 4, which closes the panel through update,
		// leaves it open here.
		panel.handleScroll();
		keys.keyDown(1);
		keys.keyDown(4);
		panel.handleScroll();
		assertEquals(10, panel.scrollPos);
		assertTrue(panel.visible);
	}

	@Test
	public void closesOnSelectTheFiveKeyATapOrASoftKey()
	{
		// Keys 4, 9, 15 and 16 each close the panel and are consumed. The taps are at (50, 50)
		// inside the box and at the two bottom corners, (5, 115) and (145, 115).
		int[][] keysAndTaps = { { 4 }, { 9 }, { 15 }, { 16 }, { 50, 50 }, { 5, 115 }, { 145, 115 } };
		for (int i = 0; i < keysAndTaps.length; i++)
		{
			panel.setText("Hi");
			if (keysAndTaps[i].length == 1)
			{
				keys.keyDown(keysAndTaps[i][0]);
				frame();
				assertFalse(keys.isPressed(keysAndTaps[i][0]));
			}
			else
			{
				pointer.press(keysAndTaps[i][0], keysAndTaps[i][1]);
				pointer.release(keysAndTaps[i][0], keysAndTaps[i][1]);
				// Only the first tap is inside the box; the corner taps close the panel from
				// outside it.
				assertEquals(i == 4, panel.isPointerInside());
				frame();
			}
			assertFalse(panel.visible);
		}
		panel.setText("Hi");
		// A tap above the box, at the top of the area, leaves the panel open.
		pointer.press(70, 10);
		pointer.release(70, 10);
		frame();
		assertTrue(panel.visible);
	}

	@Test
	public void rescalesWithItsAreaAndPlacesByAnchor()
	{
		panel.setTextAt(60, 40, "Hi", 7, new MarkupNode());
		// Doubling the area doubles the left edge from 45 to 90 and keeps the pending value 7 that
		// was passed in.
		assertEquals(45, panel.left);
		panel.setArea(0, 0, 300, 240);
		assertEquals(90, panel.left);
		assertEquals(80, panel.top);
		assertEquals(120, panel.width);
		assertEquals(7, panel.pendingY);

		panel.showCentered("Hi", 0, 100, 20, 80, 40);
		assertEquals(60, panel.left);
		assertEquals(20, panel.top);
		assertEquals(11, panel.pendingY);
	}

	@Test
	public void drawsPlainTextThroughTextUtilWithoutAStyle()
	{
		panel.setTextAt(100, 60, "many words that wrap onto more than one line of this narrow box", 0, null);
		// With no markup, the height is TextUtil's wrapped line count at width 80 times its line
		// height.
		assertEquals(TextUtil.countWrappedLines(0, "many words that wrap onto more than one line of this narrow box", 80) * TextUtil.getLineHeight(), panel.contentHeight);
		assertTrue(panel.contentHeight > TextUtil.getLineHeight());
		panel.paint(image.getGraphics(), 1);
		int[] text = Emulator.whiteBounds(image);
		assertTrue(text[1] >= 35 && text[3] < 85);

		panel.setTextAt(100, 60, "", 0, null);
		// Fill with the new Graphics' default colour so that the earlier text is gone before the
		// empty text is painted.
		image.getGraphics().fillRect(0, 0, 150, 120);
		panel.paint(image.getGraphics(), 1);
		assertNull(Emulator.whiteBounds(image));
	}

	@Test
	public void measuresItsPadding()
	{
		// Padding adds 16 in all, so 10 becomes 26 and removePadding takes it back off. Two words
		// too wide for one line measure two font lines plus 8.
		assertEquals(26, panel.addPadding(10));
		assertEquals(10, panel.removePadding(26));
		assertEquals(2 * TextUtil.fontHeight(0) + 8, panel.measureHeight(TextUtil.stringWidth("two words") - 1, "two words", 0));
	}
}
