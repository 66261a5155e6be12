package unnamed;

/**
 * The pointer as the game's frames see it: tapped, pressed and released are this frame's events; a
 * release near its press is a tap. The soft keys are the screen's bottom corners.
 */
public final class PointerState
{
	private static final int SLOP = 5;
	private static final int CORNER = 32;

	public boolean tapped;
	public boolean pressed;
	public boolean released;
	public int dragOwner;
	public int pressX;
	public int pressY;
	public int currentX;
	public int currentY;

	private int screenWidth;
	private int screenHeight;

	public PointerState(int screenWidth, int screenHeight)
	{
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public final void press(int x, int y)
	{
		pressed = true;
		pressX = currentX = x;
		pressY = currentY = y;
	}

	public final void drag(int x, int y)
	{
		currentX = x;
		currentY = y;
	}

	public final void release(int x, int y)
	{
		drag(x, y);
		released = true;
		tapped = Math.abs(x - pressX) <= SLOP && Math.abs(y - pressY) <= SLOP;
	}

	public final void endFrame()
	{
		tapped = pressed = released = false;
	}

	public final boolean tappedIn(int x, int y, int w, int h)
	{
		return tapped && inside(currentX, currentY, x, y, w, h);
	}

	public final boolean pressedIn(int x, int y, int w, int h)
	{
		return inside(pressX, pressY, x, y, w, h);
	}

	// side -1 is the left soft key's corner, 1 the right one's
	public final boolean isSideTapped(int side)
	{
		int x = side < 0 ? 0 : screenWidth - CORNER;
		return tappedIn(x, screenHeight - CORNER, CORNER, CORNER);
	}

	private static boolean inside(int px, int py, int x, int y, int w, int h)
	{
		return px >= x && px < x + w && py >= y && py < y + h;
	}
}
