package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The MIDlet: shows the game's screen and holds the helpers that the panels and the menu bar
 * draw and split text with.
 */
public final class Game extends MIDlet
{
	public static final Painter painter = new Painter();
	public static final TextUtil strings = new TextUtil();

	private GameScreen screen;

	protected void startApp() throws MIDletStateChangeException
	{
		if (screen == null)
		{
			try
			{
				screen = new GameScreen();
			}
			catch (IOException e)
			{
				throw new MIDletStateChangeException(e.toString());
			}
			new Thread(screen).start();
		}
		Display.getDisplay(this).setCurrent(screen);
	}

	protected void pauseApp()
	{
		// nothing to give back: the screen and its loop stay as they are
	}

	protected void destroyApp(boolean unconditional)
	{
		if (screen != null)
		{
			screen.running = false;
		}
	}
}
