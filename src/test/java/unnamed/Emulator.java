package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Sets MicroEmulator up without a window, as its Headless launcher does, so that tests draw on
 * real MIDP images and fonts; and reads pixels back.
 */
final class Emulator
{
	static
	{
		final J2SEFontManager fonts = new J2SEFontManager();
		EmulatorContext context = new EmulatorContext()
		{
			private DisplayComponent displayComponent = new NoUiDisplayComponent();
			private InputMethod inputMethod = new J2SEInputMethod();
			private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);

			public DisplayComponent getDisplayComponent()
			{
				return displayComponent;
			}

			public InputMethod getDeviceInputMethod()
			{
				return inputMethod;
			}

			public DeviceDisplay getDeviceDisplay()
			{
				return deviceDisplay;
			}

			public FontManager getDeviceFontManager()
			{
				return fonts;
			}

			public InputStream getResourceAsStream(String name)
			{
				return Emulator.class.getResourceAsStream(name);
			}

			public boolean platformRequest(String url)
			{
				return false;
			}
		};
		new Common(context).initParams(new ArrayList(Arrays.asList("--rms", "memory")), new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		// plain white text, so that tests find it by its colour
		fonts.setAntialiasing(false);
	}

	// a black image to draw on; TextUtil draws on its Graphics too
	static Image image(int w, int h)
	{
		Image image = Image.createImage(w, h);
		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		TextUtil.graphics = g;
		return image;
	}

	/**
	 * A sheet of glyphs side by side in one row, each {colour, width, height}, with a format 1
	 * table; glyph i is glyphs[i].
	 */
	static DirectGlyphSheet sheet(int[][] glyphs)
	{
		int w = 0;
		int h = 1;
		for (int i = 0; i < glyphs.length; i++)
		{
			w += glyphs[i][1];
			h = Math.max(h, glyphs[i][2]);
		}
		Image image = Image.createImage(Math.max(w, 1), h);
		Graphics g = image.getGraphics();
		byte[] table = new byte[2 + 5 * glyphs.length];
		table[0] = 1;
		table[1] = (byte) glyphs.length;
		for (int i = 0, x = 0; i < glyphs.length; x += glyphs[i][1], i++)
		{
			g.setColor(glyphs[i][0]);
			g.fillRect(x, 0, glyphs[i][1], glyphs[i][2]);
			byte[] record = { (byte) i, (byte) x, 0, (byte) glyphs[i][1], (byte) glyphs[i][2] };
			System.arraycopy(record, 0, table, 2 + 5 * i, 5);
		}
		return new DirectGlyphSheet(image, table);
	}

	// the frame and scroll bar glyphs of the panels: borders 12 and 21, bar 28 to 33
	static DirectGlyphSheet panelSheet()
	{
		int[][] glyphs = new int[34][3];
		glyphs[12] = new int[] { 0x808080, 4, 4 };
		glyphs[21] = glyphs[12];
		glyphs[28] = new int[] { 0x404040, 2, 4 };
		glyphs[29] = new int[] { 0xC0C0C0, 8, 8 };
		glyphs[30] = glyphs[29];
		glyphs[31] = new int[] { 0xFFFF00, 10, 3 };
		glyphs[32] = glyphs[31];
		glyphs[33] = new int[] { 0xFFFF00, 10, 12 };
		return sheet(glyphs);
	}

	// {left, top, right, bottom} of the white (text) pixels, or nulls where there are none
	static int[] whiteBounds(Image image)
	{
		int[] bounds = { Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1 };
		int w = image.getWidth();
		int[] rgb = new int[w * image.getHeight()];
		image.getRGB(rgb, 0, w, 0, 0, w, image.getHeight());
		for (int i = 0; i < rgb.length; i++)
		{
			if ((rgb[i] & 0xFFFFFF) == 0xFFFFFF)
			{
				bounds[0] = Math.min(bounds[0], i % w);
				bounds[1] = Math.min(bounds[1], i / w);
				bounds[2] = Math.max(bounds[2], i % w);
				bounds[3] = Math.max(bounds[3], i / w);
			}
		}
		return bounds[2] < 0 ? null : bounds;
	}

	static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}
}
