package unnamed;

import java.util.Vector;

// QueuedTextPanel extends TextPanel — adds a Vector queue of paragraphs
// Queued paragraphs are shown one at a time when the user advances.
public final class QueuedTextPanel extends TextPanel
{
	private Vector pendingLines;

	/**
	 * Font, frame glyph and owner arguments are ignored in favour of fixed values.
	 */
	public QueuedTextPanel(PointerState input, GlyphSheet sheet, KeyState keys, int fontId, int areaX, int areaY, int areaWidth, int areaHeight, int hBorder, int vBorder, int upArrow, int downArrow, int track, int thumbTop, int thumbBottom, int thumbMiddle, int ownerId)
	{
		// Call parent with hardcoded border image indices
		//   fontId=0, hBorder=12, vBorder=21, upArrow=29, downArrow=30, track=28,
		//   thumbTop=31, thumbBottom=32, thumbMiddle=33, ownerId=5
		super(input, sheet, keys, 0, areaX, areaY, areaWidth, areaHeight, 12, 21, 29, 30, 28, 31, 32, 33, 5);
		pendingLines = new Vector(0);
		return;
	}

	// Enqueue a paragraph; if panel currently visible, queue it, else show immediately
	public final void queueText(String newText)
	{
		if (!visible)
		{
			setText(newText);
		}
		else
		{
			pendingLines.addElement(newText);
		}
		return;
	}

	// key scrolling and dismissal; dismissing shows the next queued paragraph
	@Override
	public final void update()
	{
		if (scrollable)
		{
			if (keys.isUpHeld())
			{
				scrollPos = scrollPos - 10;
				if (scrollPos < 0)
				{
					scrollPos = 0;
				}
			}
			if (keys.isDownHeld())
			{
				scrollPos = scrollPos + 10;
				if (scrollPos + viewHeight > contentHeight)
				{
					scrollPos = contentHeight - viewHeight;
				}
			}
		}

		// Dismissing immediately shows the oldest queued text, so the panel stays up until the
		// queue empties. No drag scrolling in this panel.
		if (keys.isPressed(4) || keys.isPressed(9) || (input.tapped && input.tappedIn(left, top, width, height)))
		{
			keys.release(4);
			keys.release(9);
			visible = false;

			// show next queued line if any
			if (pendingLines.size() > 0)
			{
				setText((String)pendingLines.elementAt(0));
				pendingLines.removeElementAt(0);
			}
		}
		return;
	}
}
