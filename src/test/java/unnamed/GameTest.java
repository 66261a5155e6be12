package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameTest
{
	private static final int PANEL = 0x3F4442;
	private static final int SKIN = 0x5070A0;

	private final GameScreen screen;
	private final Image image;

	public GameTest() throws Exception
	{
		// the default device's screen
		image = Emulator.image(176, 220);
		screen = new GameScreen();
	}

	/**
	 * A press, a release and one update make one complete tap that the screen handles within a
	 * single frame.
	 */
	private void press(int keyCode)
	{
		screen.keyPressed(keyCode);
		screen.keyReleased(keyCode);
		screen.update();
	}

	// the white text above the menu bar, or null
	private int[] textAboveTheBar()
	{
		Graphics g = image.getGraphics();
		screen.paint(g);
		// Widen the clip so the black fill covers the whole 24-high bar whatever clip paint left,
		// keeping the bar's own white text out of the bounds.
		g.setClip(0, 0, screen.getWidth(), screen.getHeight());
		g.setColor(0);
		g.fillRect(0, screen.getHeight() - 24, screen.getWidth(), 24);
		return Emulator.whiteBounds(image);
	}

	@Test
	public void selectShowsTheFirstEntrysTextInItsPanel()
	{
		assertNull(textAboveTheBar());
		press(-5);
		int[] text = textAboveTheBar();
		// the panel is two thirds of the screen wide and half the area above the bar high, centred
		assertTrue(text[0] > 30 && text[2] < 147 && text[1] > 49 && text[3] < 147);
		// The first entry shows no scroll bar, so this point stays panel colour.
		assertEquals(PANEL, Emulator.pixel(image, 138, 56));

		press(Canvas.KEY_NUM5);
		assertNull(textAboveTheBar());
	}

	@Test
	public void arrowsAndTapsChooseAnEntryAndSoftKeysCloseIt()
	{
		press(-4);
		press(-5);
		textAboveTheBar();
		// the long entry shows its scroll bar
		assertEquals(SKIN, Emulator.pixel(image, 138, 56));
		press(-7);
		assertNull(textAboveTheBar());

		// Aim past "Hello" and its 3-pixel gap to the middle of "Story"; 10 above the bottom lies
		// inside the bar.
		int x = TextUtil.stringWidth("Hello") + 3 + TextUtil.stringWidth("Story") / 2;
		screen.pointerPressed(x, screen.getHeight() - 10);
		screen.pointerReleased(x, screen.getHeight() - 10);
		screen.update();
		textAboveTheBar();
		assertEquals(SKIN, Emulator.pixel(image, 138, 56));
	}
}
