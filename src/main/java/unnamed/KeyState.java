package unnamed;

/**
 * Keys by index: 0 up, 1 down, 2 left, 3 right, 4 select, 9 the 5 key, 15 and 16 the left and
 * right soft keys. A press stays pending until released or cleared; a key counts as held for each
 * frame it was down in.
 */
public final class KeyState
{
	private boolean[] pressed = new boolean[17];
	private boolean[] down = new boolean[17];
	private boolean[] held = new boolean[17];

	public final void keyDown(int index)
	{
		pressed[index] = down[index] = held[index] = true;
	}

	public final void keyUp(int index)
	{
		down[index] = false;
	}

	// called after each frame: a key let go during the frame stops counting as held
	public final void endFrame()
	{
		System.arraycopy(down, 0, held, 0, down.length);
	}

	public final boolean isUpHeld()
	{
		return held[0];
	}

	public final boolean isDownHeld()
	{
		return held[1];
	}

	public final boolean isPressed(int index)
	{
		return pressed[index];
	}

	public final void release(int index)
	{
		pressed[index] = false;
	}

	public final void clear()
	{
		for (int i = 0; i < pressed.length; i++)
		{
			pressed[i] = false;
		}
	}
}
