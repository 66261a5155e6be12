package unnamed;

import static org.junit.Assert.assertEquals;

import com.nokia.mid.ui.DirectUtils;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class DirectGlyphSheetTest
{
	private static final int GREEN = 0x00FF00;
	private static final int BLUE = 0x0000FF;

	// the sheet is red, green and blue columns two pixels wide; glyph 0 is its green and blue part
	private final DirectGlyphSheet sheet = new DirectGlyphSheet(Emulator.sheet(new int[][] { { 0xFF0000, 2, 2 }, { GREEN, 2, 2 }, { BLUE, 2, 2 } }).getSheet(), new byte[] { 1, 1, 0, 2, 0, 4, 2 });

	private int[] row(int transform)
	{
		Image image = Emulator.image(12, 4);
		Graphics g = image.getGraphics();
		g.setClip(1, 1, 10, 3);
		sheet.drawDirect(g, DirectUtils.getDirectGraphics(g), 0, 5, 1, 0, transform);
		assertEquals(1, g.getClipX());
		assertEquals(10, g.getClipWidth());
		int[] row = new int[6];
		for (int i = 0; i < 6; i++)
		{
			row[i] = Emulator.pixel(image, 4 + i, 1);
		}
		return row;
	}

	@Test
	public void drawsOneGlyphPlainOrMirroredClippedToIt()
	{
		assertEquals("[0, 65280, 65280, 255, 255, 0]", Arrays.toString(row(0)));
		assertEquals("[0, 255, 255, 65280, 65280, 0]", Arrays.toString(row(8192)));
	}

	@Test
	public void drawsNothingOutsideTheClip()
	{
		Image image = Emulator.image(12, 4);
		Graphics g = image.getGraphics();
		g.setClip(0, 0, 3, 4);
		sheet.drawDirect(g, DirectUtils.getDirectGraphics(g), 0, 5, 0, 0, 0);
		assertEquals(3, g.getClipWidth());
		for (int x = 0; x < 12; x++)
		{
			assertEquals(0, Emulator.pixel(image, x, 1));
		}
	}
}
