package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The full-screen canvas: the menu bar along the bottom, one entry a line of /messages.txt, and
 * the panel that shows the chosen entry's pages. Feeds keys and the pointer to them and updates
 * and repaints about 20 times a second.
 */
public final class GameScreen extends Canvas implements Runnable
{
	private static final int BAR_HEIGHT = 24;
	private static final int MENU_OWNER = 1;

	volatile boolean running = true;

	private KeyState keys = new KeyState();
	private PointerState pointer;
	private ItemList menu;
	private TextPanel panel;
	private QueuedTextPanel queue;
	private MarkupNode markup = new MarkupNode();
	private Vector entries = new Vector();

	public GameScreen() throws IOException
	{
		setFullScreenMode(true);
		int w = getWidth();
		int h = getHeight();
		DirectGlyphSheet sheet = new DirectGlyphSheet(image("/skin.png"), read("/skin.tbl"));
		sheet.applyAlphaMask(image("/skin_mask.png"));

		pointer = new PointerState(w, h);
		menu = new ItemList(sheet, 0, BAR_HEIGHT);
		panel = new TextPanel(pointer, sheet, keys, 0, 0, 0, w, h - BAR_HEIGHT, 12, 21, 29, 30, 28, 31, 32, 33, 4);
		queue = new QueuedTextPanel(pointer, sheet, keys, 0, 0, 0, w, h - BAR_HEIGHT, 12, 21, 29, 30, 28, 31, 32, 33, 5);

		// glyph 34 is the icon, 35 to 38 the animation's frames
		markup.add("(*)", Image.createImage(sheet.getSheet(), sheet.getSrcX(34), sheet.getSrcY(34), sheet.getGlyphWidth(34), sheet.getGlyphHeight(34), 0), null);
		markup.add("(~)", null, new Animation(sheet, new int[][] { { 35, 36, 37, 38 } }, 150));

		// each line: label, then its pages, split by tabs
		String[] lines = Game.strings.splitLines(new String(read("/messages.txt"), "UTF-8"));
		for (int i = 0; i < lines.length; i++)
		{
			String[] entry = Game.strings.split(lines[i], '\t');
			menu.addItem(i, entry[0]);
			entries.addElement(entry);
		}
	}

	private static Image image(String name) throws IOException
	{
		byte[] data = read(name);
		return Image.createImage(data, 0, data.length);
	}

	private static byte[] read(String name) throws IOException
	{
		InputStream in = GameScreen.class.getResourceAsStream(name);
		if (in == null)
		{
			throw new IOException("missing resource " + name);
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0;)
		{
			data.write(buffer, 0, n);
		}
		in.close();
		return data.toByteArray();
	}

	public void run()
	{
		while (running)
		{
			update();
			repaint();
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				// the next frame comes early
			}
		}
	}

	synchronized void update()
	{
		if (panel.visible)
		{
			panel.update();
		}
		else if (queue.visible)
		{
			queue.update();
		}
		else
		{
			updateMenu();
		}
		keys.endFrame();
		pointer.endFrame();
	}

	private void updateMenu()
	{
		if (keys.isPressed(2))
		{
			menu.moveUp();
		}
		if (keys.isPressed(3))
		{
			menu.moveDown();
		}
		if (keys.isPressed(4))
		{
			open();
		}
		// presses made while the menu is shown do not carry over to a panel
		keys.clear();

		int w = getWidth();
		if (pointer.pressed && pointer.pressedIn(0, getHeight() - BAR_HEIGHT, w, BAR_HEIGHT))
		{
			pointer.dragOwner = MENU_OWNER;
		}
		if (pointer.dragOwner == MENU_OWNER)
		{
			menu.scrollDelta = pointer.currentX - pointer.pressX;
			if (pointer.released)
			{
				pointer.dragOwner = 0;
				if (pointer.tapped)
				{
					menu.scrollDelta = 0;
					MenuItem item = menu.getItemAt(0, w, pointer.currentX);
					if (item != null)
					{
						menu.focusById(item.id);
						open();
					}
				}
				else
				{
					menu.applyScrollDelta(0, w);
				}
			}
		}
	}

	// shows the entry under the cursor: one page in the panel, several one after another
	private void open()
	{
		menu.commitSelection();
		String[] entry = (String[]) entries.elementAt(menu.getSelectedId());
		if (entry.length == 2)
		{
			panel.setText(entry[1], markup);
		}
		else
		{
			for (int i = 1; i < entry.length; i++)
			{
				queue.queueText(entry[i]);
			}
		}
	}

	protected void paint(Graphics g)
	{
		int w = getWidth();
		int h = getHeight();
		long time = System.currentTimeMillis();
		TextUtil.graphics = g;
		g.setClip(0, 0, w, h);
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		menu.paint(g, 0, h - BAR_HEIGHT, w);
		if (panel.visible)
		{
			panel.paint(g, time);
		}
		if (queue.visible)
		{
			queue.paint(g, time);
		}
	}

	protected synchronized void keyPressed(int keyCode)
	{
		int index = keyIndex(keyCode);
		if (index >= 0)
		{
			keys.keyDown(index);
		}
	}

	protected synchronized void keyReleased(int keyCode)
	{
		int index = keyIndex(keyCode);
		if (index >= 0)
		{
			keys.keyUp(index);
		}
	}

	// KeyState's index for a key code, or -1
	private int keyIndex(int keyCode)
	{
		switch (keyCode)
		{
			case KEY_NUM5:
				return 9;
			case -6:
				return 15;
			case -7:
				return 16;
		}
		switch (getGameAction(keyCode))
		{
			case UP:
				return 0;
			case DOWN:
				return 1;
			case LEFT:
				return 2;
			case RIGHT:
				return 3;
			case FIRE:
				return 4;
		}
		return -1;
	}

	protected synchronized void pointerPressed(int x, int y)
	{
		pointer.press(x, y);
	}

	protected synchronized void pointerDragged(int x, int y)
	{
		pointer.drag(x, y);
	}

	protected synchronized void pointerReleased(int x, int y)
	{
		pointer.release(x, y);
	}
}
