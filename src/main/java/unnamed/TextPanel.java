/*
 * Shows a framed, scrollable text box drawn from glyph sheet parts. layoutText turns an anchor
 * point, a size and the text into the panel rectangle, the inner clip rectangle, the content
 * height and, when a style is given, an array of laid-out blocks. The setText overloads,
 * setTextAt, showCentered and setArea all reach it. update or handleScroll then move scrollPos by
 * keys and pointer drags. paint draws the frame, the scroll bar and the visible text offset by
 * scrollPos minus scrollAdjust, and it and layoutText both hold drawLock while they work.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextPanel
{
	public int left;
	public int top;
	public int width = 100;
	public int height = 100;
	/**
	 * Pixels the content is scrolled up; key scrolling and drag release keep it between 0 and
	 * contentHeight minus viewHeight.
	 */
	public int scrollPos;

	/**
	 * Live drag offset in pixels, added to the drawn position during a drag, then folded into
	 * scrollPos and reset to 0 on release.
	 */
	private int scrollAdjust;
	public int contentHeight;
	/**
	 * Border thicknesses and scroll bar width, read at each layout from the glyph sizes of
	 * hBorder, vBorder and upArrow.
	 */
	private int padTop;
	private int padSide;
	private int scrollBarWidth;
	private int alignFlags;

	/**
	 * Line limit for the plain path; 0 or less means the text's own line count is used.
	 */
	private int lineCount;

	/**
	 * Set by every layout and cleared on dismissal; while true, setArea lays the text out again
	 * for the new area.
	 */
	public boolean visible;

	/**
	 * Inner text rectangle in screen pixels; paint clips to it, and dragScroll only starts a drag
	 * pressed inside it.
	 */
	private int clipX;
	private int clipY;
	private int clipWidth;
	public int viewHeight;

	private boolean wrapping;

	/**
	 * True when the content is taller than the inner box; the scroll bar is then drawn and its
	 * width taken from the text width.
	 */
	boolean scrollable;
	public int pendingY;

	private MarkupNode textStyle;
	/**
	 * One laid-out block per source line in the markup path; null makes paint use the TextUtil
	 * path.
	 */
	private TextBlock[] lines;
	private int textHeight;
	KeyState keys;
	private int fontId;

	// area the panel is laid out in
	private int areaX;
	private int areaY;
	private int areaWidth;
	private int areaHeight;

	private Mutex drawLock;
	public GlyphSheet sheet;

	// glyph indices of the frame and scroll bar parts
	private int hBorder;
	private int vBorder;
	private int upArrow;
	private int downArrow;
	private int track;

	private int thumbTop;
	private int thumbBottom;
	private int thumbMiddle;
	PointerState input;
	/**
	 * Stored in input.dragOwner while this panel owns a drag, so other owners' drags are ignored.
	 */
	private int ownerId;

	private String text;

	public TextPanel(PointerState input, GlyphSheet sheet, KeyState keys, int fontId, int areaX, int areaY, int areaWidth, int areaHeight, int hBorder, int vBorder, int upArrow, int downArrow, int track, int thumbTop, int thumbBottom, int thumbMiddle, int ownerId)
	{
		scrollAdjust = 0;
		contentHeight = 0;
		clipX = clipY = clipWidth = 0;
		viewHeight = 0;
		lineCount = 0;
		visible = false;
		pendingY = 0;
		left = top = 0;
		width = 100;
		height = 100;
		padTop = padSide = scrollBarWidth = 0;
		alignFlags = 0;
		textHeight = 0;
		drawLock = new Mutex();
		lines = null;
		textStyle = null;
		wrapping = false;
		scrollable = true;
		text = "";

		this.sheet = sheet;
		this.keys = keys;
		this.fontId = fontId;
		this.areaX = areaX;
		this.areaY = areaY;
		this.areaWidth = areaWidth;
		this.areaHeight = areaHeight;
		this.hBorder = hBorder;
		this.vBorder = vBorder;
		this.upArrow = upArrow;
		this.downArrow = downArrow;
		this.track = track;
		this.thumbTop = thumbTop;
		this.thumbBottom = thumbBottom;
		this.thumbMiddle = thumbMiddle;
		this.input = input;
		this.ownerId = ownerId;
	}

	/**
	 * Stores the new area and, if the panel is showing, scales its rectangle by new over old area
	 * size and lays it out again; the old area width and height must not be 0. Example: area width
	 * 200 to 400 with left 50, width 100 and HCENTER gives scaledX 100, scaledWidth 200, anchor x
	 * 200, which layoutText turns back into left 100.
	 */
	public final void setArea(int newX, int newY, int newWidth, int newHeight)
	{
		int oldLeft = left;
		int oldTop = top;
		int oldWidth = width;
		int oldHeight = height;
		int oldAreaWidth = areaWidth;
		int oldAreaHeight = areaHeight;
		areaX = newX;
		areaY = newY;
		areaWidth = newWidth;
		areaHeight = newHeight;

		if (visible)
		{
			// rescale current panel in proportion to new area
			int scaledX = oldLeft * newWidth / oldAreaWidth;
			int scaledY = oldTop * newHeight / oldAreaHeight;
			int scaledWidth = oldWidth * newWidth / oldAreaWidth;
			int scaledHeight = oldHeight * newHeight / oldAreaHeight;

			// restore the anchor point for the alignment
			if ((alignFlags & Graphics.HCENTER) != 0)
			{
				scaledX += scaledWidth / 2;
			}
			else if ((alignFlags & Graphics.RIGHT) != 0)
			{
				scaledX += scaledWidth;
			}
			if ((alignFlags & Graphics.VCENTER) != 0)
			{
				scaledY += scaledHeight / 2;
			}
			else if ((alignFlags & Graphics.BOTTOM) != 0)
			{
				scaledY += scaledHeight;
			}

			// layoutText resets pendingY to 0, so it is saved and restored around the relayout.
			int savedPendingY = pendingY;
			layoutText(text, scaledX, scaledY, scaledWidth, scaledHeight, alignFlags, wrapping, lineCount, textStyle);
			pendingY = savedPendingY;
		}

		return;
	}

	/**
	 * Rebuilds all layout state under drawLock; HCENTER and VCENTER centre on x and y, RIGHT and
	 * BOTTOM anchor at the right and bottom.
	 */
	private void layoutText(String newText, int x, int y, int w, int h, int align, boolean wrap, int maxLines, MarkupNode style)
	{
		drawLock.lock();
		try
		{
			// reset previous lines
			if (lines != null)
			{
				int index = 0;
				if (lines.length != 0)
				{
					do
					{
						lines[index] = null;
						index = index + 1;
					}
					while (index < lines.length);
				}
			}
			lines = null;
			textHeight = 0;
			wrapping = wrap;
			pendingY = 0;

			// move the anchor point to the top-left corner
			if ((align & Graphics.HCENTER) != 0)
			{
				x = x - w / 2;
			}
			else if ((align & Graphics.RIGHT) != 0)
			{
				x = x - w;
			}
			if ((align & Graphics.VCENTER) != 0)
			{
				y = y - h / 2;
			}
			else if ((align & Graphics.BOTTOM) != 0)
			{
				y = y - h;
			}

			text = newText;
			left = x;
			top = y;
			width = w;
			height = h;
			alignFlags = align;
			lineCount = maxLines;

			// Border and scroll bar sizes come from the sheet; an index outside its table reads as
			// 0.
			padTop = sheet.getGlyphHeight(hBorder);
			padSide = sheet.getGlyphWidth(vBorder);
			scrollBarWidth = sheet.getGlyphWidth(upArrow);

			scrollPos = 0;
			scrollAdjust = 0;
			textStyle = style;

			if (style == null)
			{
				// plain text path
				TextUtil.setArea(x + padSide + 1, y + padTop + 1, w - 2 * padSide - scrollBarWidth - 2, h - 2 * padTop - 2);
				int boxY = TextUtil.getAreaY();
				int boxHeight = TextUtil.getAreaHeight();

				if (maxLines <= 0)
				{
					contentHeight = TextUtil.countLines(newText) * TextUtil.getLineHeight();
				}
				else
				{
					contentHeight = maxLines * TextUtil.getLineHeight();
				}

				// Text that fits is moved down by half the spare height, and the scroll bar width
				// is handed back to the clip width.
				if (contentHeight <= boxHeight)
				{
					TextUtil.setAreaY(boxY + (boxHeight - contentHeight) / 2);
					scrollable = false;
				}
				else
				{
					scrollable = true;
				}

				clipX = TextUtil.getAreaX();
				clipY = TextUtil.getAreaY();
				clipWidth = TextUtil.getAreaWidth() + (scrollable ? 0 : scrollBarWidth);
				viewHeight = TextUtil.getAreaHeight();
				visible = true;
			}
			else
			{
				// markup path: turn escaped "\n" sequences into real line breaks
				String newline = "\n";
				String escaped = "\\n";
				String source = newText;
				String unescaped;
				// Each backslash followed by n becomes a real newline; last starts at minus the
				// pattern length so the first search begins at 0. Example: the characters a,
				// backslash, n, b give found 1, copy a, add a newline, then copy the tail b.
				if (newText != null && !source.equals(""))
				{
					if (escaped.equals(newline))
					{
						unescaped = source;
					}
					else
					{
						StringBuffer buffer = new StringBuffer("");
						int last = -escaped.length();
						do
						{
							int found = source.indexOf(escaped, last + escaped.length());
							if (found < 0)
							{
								break;
							}
							else
							{
								if (found > last + escaped.length())
								{
									buffer.append(source.substring(last + escaped.length(), found));
								}
								buffer.append(newline);
								last = found;
							}
						}
						while (true);
						// With no escape found the whole source is copied; otherwise only the text
						// after the last escape remains.
						if (last < 0)
						{
							buffer.append(source);
						}
						else
						{
							if (last + escaped.length() < source.length())
							{
								buffer.append(source.substring(last + escaped.length(), source.length()));
							}
						}
						unescaped = buffer.toString();
					}
				}
				else
				{
					unescaped = source;
				}

				String[] paragraphs = Game.strings.splitLines(unescaped);
				lines = new TextBlock[paragraphs.length];
				int total = 0;
				// A block's count is treated as its height: it is summed, compared with the inner
				// box height, and paint advances lineY by it.
				for (int index = 0; index < paragraphs.length; index++)
				{
					lines[index] = TextLayout.buildBlock(paragraphs[index], w - 2 * padSide - 2, style, fontId, true);
					total = total + lines[index].count;
				}

				scrollable = false;
				// Taller content turns on scrolling and rebuilds every block narrower by the
				// scroll bar width. Example: w 160, padSide 4, scrollBarWidth 8 give widths 150
				// then 142.
				if (total > h - 2 * padTop - 2)
				{
					// too tall: lay out again leaving room for the scroll bar
					scrollable = true;
					total = 0;
					for (int index = 0; index < paragraphs.length; index++)
					{
						lines[index] = TextLayout.buildBlock(paragraphs[index], w - 2 * padSide - 2 - scrollBarWidth, style, fontId, true);
						total = total + lines[index].count;
					}
				}

				textHeight = total;
				clipX = x + padSide + 1;
				clipY = y + padTop + 1;
				clipWidth = w - 2 * padSide - 2 - (scrollable ? scrollBarWidth : 0);
				viewHeight = h - 2 * padTop - 2;
				contentHeight = textHeight;

				// Short content is centred by moving clipY down by half the box height minus half
				// the content height.
				if (textHeight < h - 2 * padTop - 2)
				{
					clipY = clipY + (h - 2 * padTop - 2) / 2 - contentHeight / 2;
				}
				visible = true;
			}
		}
		finally
		{
			drawLock.unlock();
		}
	}

	/**
	 * Each setText overload passes a fresh MarkupNode, so it takes the markup path, with a panel
	 * two thirds of the area width and half its height. Example: a 240 by 320 area gives 160 by
	 * 160.
	 */
	public final void setText(String newText)
	{
		MarkupNode style = new MarkupNode();
		setText(newText, style);
		return;
	}

	public final void setText(String newText, int pending)
	{
		MarkupNode style = new MarkupNode();
		setText(newText, pending, style);
		return;
	}

	public final void setText(String newText, MarkupNode style)
	{
		setTextAt(2 * areaWidth / 3, areaHeight / 2, newText, 0, style);
		return;
	}

	public final void setText(String newText, int pending, MarkupNode style)
	{
		setTextAt(2 * areaWidth / 3, areaHeight / 2, newText, pending, style);
		return;
	}

	// lays the text out centred in the area with the given size
	public final void setTextAt(int w, int h, String newText, int pending, MarkupNode style)
	{
		// The panel is centred on the area centre; pendingY is set afterwards because layoutText
		// resets it to 0.
		int centerX = areaX + areaWidth / 2;
		int centerY = areaY + areaHeight / 2;
		layoutText(newText, centerX, centerY, w, h, Graphics.HCENTER | Graphics.VCENTER, true, 0, style);
		pendingY = pending;
		return;
	}

	public final void showCentered(String newText, int ignored, int x, int y, int w, int h)
	{
		MarkupNode style = new MarkupNode();
		// x is the panel's horizontal centre and y its top edge.
		layoutText(newText, x, y, w, h, Graphics.HCENTER | Graphics.TOP, true, 0, style);
		pendingY = 11;
		return;
	}

	public final boolean isWrapping()
	{
		return wrapping;
	}

	// handles key scrolling, dismissal and drag scrolling
	public void update()
	{
		// Held up or down keys move 10 pixels per call, clamped to the scroll range.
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

		// Keys 4 and 9 or a tap inside the panel hide it, and those two keys are released after
		// use.
		if (keys.isPressed(4) || keys.isPressed(9) || (input.tapped && input.tappedIn(left, top, width, height)))
		{
			keys.release(4);
			keys.release(9);
			visible = false;
		}

		// Key 15 or a side tap at -1, and key 16 or a side tap at 1, also hide the panel and clear
		// all key state.
		if (keys.isPressed(15) || input.isSideTapped(-1))
		{
			keys.clear();
			visible = false;
		}
		if (keys.isPressed(16) || input.isSideTapped(1))
		{
			keys.clear();
			visible = false;
		}

		if (scrollable)
		{
			dragScroll(clipX, clipY, clipWidth, viewHeight);
		}
		return;
	}

	/**
	 * Scrolls as update does but never hides the panel.
	 */
	public final void handleScroll()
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
		if (scrollable)
		{
			dragScroll(clipX, clipY, clipWidth, viewHeight);
		}
		return;
	}

	public final int addPadding(int value)
	{
		// addPadding and removePadding are inverses reading the sheet directly, so they work
		// before any layout. Example: vBorder 4 and upArrow 8 wide turn 100 into 116 and back.
		return value + (sheet.getGlyphWidth(vBorder) << 1) + sheet.getGlyphWidth(upArrow);
	}

	public final int removePadding(int value)
	{
		return value - (sheet.getGlyphWidth(vBorder) << 1) - sheet.getGlyphWidth(upArrow);
	}

	/**
	 * Wrapped lines times font height plus two border thicknesses.
	 */
	public final int measureHeight(int w, String message, int ignored)
	{
		int lineTotal = TextUtil.countWrappedLines(0, message, w);
		int lineHeight = TextUtil.fontHeight(0);
		return lineTotal * lineHeight + (sheet.getGlyphHeight(hBorder) << 1);
	}

	// paint frame: draws border + scrollbar thumb
	public final void paintFrame(Graphics g)
	{
		g.setColor(0x3F4442);
		g.setClip(left, top, width, height);
		g.fillRect(left, top, width, height);

		// horizontal borders (top and bottom)
		Game.painter.tileRow(g, left, top, left + width, sheet, hBorder);
		Game.painter.tileRow(g, left, top + height - padTop, left + width, sheet, hBorder);

		// vertical borders (left and right)
		Game.painter.tileColumn(g, left, top, top + height, sheet, vBorder);
		Game.painter.tileColumn(g, left + width - padSide, top, top + height, sheet, vBorder);

		if (scrollable)
		{
			// scrollbar background
			int barY = top + padTop;
			int barX = left + width - scrollBarWidth - padSide;
			int barHeight = height - 2 * padTop;
			int offset = scrollPos - scrollAdjust;
			int innerHeight = height - 2 * padTop - 2;

			sheet.drawGlyph(g, upArrow, barX, barY);

			Game.painter.tileColumn(g, barX + 1, barY + sheet.getGlyphHeight(upArrow), barY + barHeight - sheet.getGlyphHeight(downArrow), sheet, track);

			sheet.drawGlyph(g, downArrow, barX, barY + barHeight - sheet.getGlyphHeight(downArrow));

			// Free travel for the thumb: bar height minus both arrows and the three thumb parts.
			int range = barHeight - sheet.getGlyphHeight(upArrow) - sheet.getGlyphHeight(downArrow)
					- sheet.getGlyphHeight(thumbTop) - sheet.getGlyphHeight(thumbBottom) - sheet.getGlyphHeight(thumbMiddle);
			int thumbOffset = 0;
			// The check avoids a zero divisor; while scrolling the divisor is negative, so the
			// thumb moves down as offset grows. Example: innerHeight 100, contentHeight 300,
			// offset 100, range 60 give 30.
			if (innerHeight != contentHeight)
			{
				thumbOffset = -offset * range / (innerHeight - contentHeight);
			}

			// top cap of thumb
			int partY = barY + sheet.getGlyphHeight(upArrow) + thumbOffset;
			sheet.drawGlyph(g, thumbTop, barX - 1, partY);

			// middle segment
			partY = partY + sheet.getGlyphHeight(thumbTop);
			sheet.drawGlyph(g, thumbMiddle, barX - 1, partY);

			// bottom cap of thumb
			partY = partY + sheet.getGlyphHeight(thumbMiddle);
			sheet.drawGlyph(g, thumbBottom, barX - 1, partY);
		}
		return;
	}

	public final void paint(Graphics g, long time)
	{
		paintFrame(g);
		drawLock.lock();

		try
		{
			// Without blocks the text is drawn through TextUtil in the inner rectangle, shifted by
			// the effective scroll.
			if (lines == null)
			{
				TextUtil.setArea(clipX, clipY, clipWidth, viewHeight);
				TextUtil.drawText(text, -scrollPos + scrollAdjust, Graphics.HCENTER, false);
			}
			else
			{
				g.setClip(clipX, clipY, clipWidth, viewHeight);

				if (lines == null || lines.length == 0)
				{
					return;
				}
				else
				{
					// iterate over lines with scroll offset
					int lineY = clipY - scrollPos + scrollAdjust;
					int index = 0;
					do
					{
						if (lineY + lines[index].count >= clipY)
						{
							TextLayout.drawTextAligned(g, clipX, lineY, clipWidth, viewHeight, clipY, lines[index], fontId, time, Graphics.HCENTER);
							if (lineY + lines[index].count >= clipY + viewHeight)
							{
								return;
							}
						}
						lineY += lines[index].count;
						index++;
					}
					while (index < lines.length);
				}
			}
		}
		finally
		{
			drawLock.unlock();
		}
		return;
	}

	public final boolean isPointerInside()
	{
		if (input.tapped && input.tappedIn(left, top, width, height))
		{
			return true;
		}
		return false;
	}

	// drag-based scroll: updates scrollPos based on pointer drag
	private void dragScroll(int x, int y, int w, int h)
	{
		// A press inside claims the drag; while owned, the distance from the press point becomes
		// scrollAdjust, clamped so the content neither leaves a gap at the top nor rises above the
		// box bottom, and release folds it into scrollPos. Frames with input.tapped set do
		// nothing.
		if (!input.tapped)
		{
			if (input.pressed)
			{
				if (input.pressedIn(x, y, w, h))
				{
					input.dragOwner = ownerId;
				}
			}
			else if (input.dragOwner == ownerId)
			{
				if (input.released)
				{
					input.dragOwner = 0;
					if (viewHeight < contentHeight)
					{
						scrollAdjust = input.currentY - input.pressY;
						if (-scrollPos + scrollAdjust > 0)
						{
							scrollAdjust = scrollPos;
						}
						// Example: contentHeight 300, h 100, scrollPos 150 and a drag of -80 leave
						// 70, under 100, so scrollAdjust becomes -50 and release sets scrollPos to
						// 200.
						if (contentHeight - scrollPos + scrollAdjust < h)
						{
							scrollAdjust = h + scrollPos - contentHeight;
						}
						scrollPos = scrollPos - scrollAdjust;
					}
					scrollAdjust = 0;
				}
				else if (viewHeight < contentHeight)
				{
					scrollAdjust = input.currentY - input.pressY;
					if (-scrollPos + scrollAdjust > 0)
					{
						scrollAdjust = scrollPos;
					}
					if (contentHeight - scrollPos + scrollAdjust < h)
					{
						scrollAdjust = h + scrollPos - contentHeight;
					}
				}
			}
		}
		return;
	}
}
