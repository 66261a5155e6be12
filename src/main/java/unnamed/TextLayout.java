/*
 * Lays out and draws text mixed with inline images, icons and animations using MIDP Graphics.
 * tokenize turns a string into word segments and into markup segments found through a MarkupNode
 * character trie. measureLines and measureHeights wrap those segments at a pixel width:
 * measureLines returns per-line widths and heights, which callers store as weights and values,
 * measureHeights returns only heights, and both set count to the total height. buildBlock and
 * buildLabelBlock chain tokenizing and measuring for one node, while wrapText splits the text into
 * separate TextBlocks for its lines and word pieces and measures each one. The draw methods read
 * values, and weights for centered or right alignment, so a node must be measured with the same
 * width and font before it is drawn.
 */
package unnamed;

import com.nokia.mid.ui.DirectUtils;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextLayout
{
	public int width;
	public int height;
	public int top;
	public int baseline;
	public String text = null;
	public String caption = null;

	public boolean visible = true;

	public int mode = 0;

	public MarkupNode style;

	/**
	 * Stores the five values as given; caption, style and mode keep their defaults and visible
	 * stays true.
	 */
	public TextLayout(int width, int height, int top, int baseline, String text)
	{
		this.width = width;
		this.height = height;
		this.top = top;
		this.baseline = baseline;
		this.text = text;
	}

	public TextLayout()
	{
	}

	/**
	 * The block is created with count 0. count gets its real value, the summed line heights, from
	 * measureLines or measureHeights.
	 */
	public static TextBlock buildBlock(String text, int width, MarkupNode markup, int font, boolean block)
	{
		TextBlock b = new TextBlock(text, width, 0);

		b.segments = tokenize(text, markup);
		// As in wrapText, an empty text gets a newline segment so that it still has one line.
		if (text.equals(""))
			b.segments.addElement(new TextSegment(5, "\n"));
		
		// With block set, weights receives the line widths and values the line heights. Otherwise
		// weights stays null, so the result can be drawn by drawTextAligned only with LEFT
		// alignment, the one case that never reads weights.
		if (block)
		{
			int ls[][] = measureLines(b, width, font);
			b.weights = ls[0];
			b.values = ls[1];
		}
		else
		{
			b.weights = null;
			b.values = measureHeights(b, width, font);
		}

		return b;
	}

	/**
	 * Works like the non-block path of buildBlock but keeps the markup on the block and measures
	 * heights with font 0, so weights is always null here.
	 */
	public static LabelBlock buildLabelBlock(String label, String text, int width, MarkupNode markup, int style, boolean block)
	{
		LabelBlock b = new LabelBlock(label, text, width, 0);

		b.markup = markup;
		b.segments = tokenize(text, markup);
		if (text.equals(""))
			b.segments.addElement(new TextSegment(5, "\n"));

		b.weights = null;
		b.values = measureHeights(b, width, 0);

		return b;
	}

	// Splits the text into blocks that each fit into the given width, always using font 0
	public static TextBlock[] wrapText(String text, int width, MarkupNode markup, int style)
	{
		Vector s = tokenize(text, markup);

		if (text.equals(""))
			s.addElement(new TextSegment(5, "\n"));

		// j is the pixel width used on the current line, including one trailing space. ml is the
		// tallest item on that line and k the index of its first segment. wrapped is set right
		// after a line was closed, so that a segment that still overflows an empty line is handled
		// on its own. jj is the offset into a word whose front part was already emitted.
		int font = 0;
		int j = 0;
		Vector blocks = new Vector();
		int ml = TextUtil.fontHeight(font);
		int wrapped = 0;
		int k = 0;
		int jj = 0;
		if (s != null && s.size() > 0)
		{
			for (int i = 0; i < s.size(); i++)
			{
				TextSegment seg = (TextSegment) s.elementAt(i);
				text = seg.text;
				Image image = seg.image;
				Image icon = seg.icon;
				Animation anim = seg.animation;
				int m = text.length() - jj;
				int w = 0;

				if (seg.type == 5)
				{// Newline
					// A newline becomes a block of its own only when it is the first segment or
					// directly follows a wrap. In every case the pending height restarts at zero
					// and the next line starts after it.
					if (wrapped != 0 || i == 0)
					{
						TextBlock b = new TextBlock(seg.text, 0, ml);
						b.segments = new Vector();
						b.segments.addElement(seg);
						blocks.addElement(b);
						jj = 0;
					}
					ml = 0;
					k = i + 1;
				}
				else
				{

					if (seg.type == 1 || (image == null && anim == null && icon == null))
					{
						w = TextUtil.stringWidth(font, text.substring(jj, jj + m));
					}
					else if (image != null)
					{
						w = image.getWidth();
					}
					else if (anim != null)
					{
						w = anim.getWidth();
					}
					else if (icon != null)
						w = icon.getWidth();

					// The segment does not fit in what is left of the line.
					if (j + w > width)
					{
						// wrapped set means segment i was already retried on an empty line and is
						// still too wide.
						if (wrapped != 0)
						{
							// An image, animation or icon wider than the whole line gets a block
							// of its own. For images and animations the block takes the height
							// pending before the item, and ml is raised afterwards.
							if (seg.type != 1 && (image != null || anim != null || icon != null))
							{
								if (image != null)
								{
									TextBlock b = new TextBlock(seg.text, image.getWidth(), ml);
									b.segments = new Vector();
									b.segments.addElement(seg);
									blocks.addElement(b);
									if (ml < image.getHeight())
										ml = image.getHeight();
								}
								else if (anim != null)
								{
									TextBlock b = new TextBlock(seg.text, 0, ml);
									b.segments = new Vector();
									b.segments.addElement(seg);
									blocks.addElement(b);
									b.width = anim.getWidth();
									b.count = anim.getHeight();
									if (ml < anim.getHeight())
										ml = anim.getHeight();
								}
								else if (icon != null)
								{
									TextBlock b = new TextBlock(seg.text, icon.getWidth(), icon.getHeight());
									b.segments = new Vector();
									b.segments.addElement(seg);
									blocks.addElement(b);
									if (ml < icon.getHeight())
										ml = icon.getHeight();
								}
							}
							else
							{
								// A single word wider than the line is broken into pieces
								m--;
								// Example: remaining text "abcdef" at 10px per character with
								// width 35 gives m = 6, then 5 (50 > 35), 4 (40 > 35), 3 (30
								// fits), so the piece is "abc".
								if (m > 0)
								{
									while (TextUtil.stringWidth(font, text.substring(jj, jj + m)) > width && --m > 0)
										;
								}
								if (ml < TextUtil.fontHeight(font))
									ml = TextUtil.fontHeight(font);
								// At least one character is emitted, so a glyph wider than the
								// line still moves the loop forward.
								if (m <= 0)
									m = 1;
								
								String stext = text.substring(jj, jj + m);
								TextBlock b = new TextBlock(stext, TextUtil.stringWidth(font, stext), ml);
								b.segments = new Vector();
								TextSegment sseg = new TextSegment(1, stext);
								b.segments.addElement(sseg);
								blocks.addElement(b);
								ml = 0;
								
								// When characters remain, i-- revisits the same segment starting
								// at the new offset jj.
								if (jj + m < text.length())
								{
									jj += m;
									i--;
								}
								else
									jj = 0;
							}
						}
						else
						{
							// Closes the line made of segments k to i-1. Its width drops the space
							// counted after the last segment. Then i-- retries segment i at the
							// start of a fresh line.
							String line = "";
							w = j - TextUtil.charWidth(font, ' ');
							TextBlock b = new TextBlock(line, w, ml);
							b.segments = new Vector();
							for (int s2 = k; s2 < i; s2++)
							{
								b.segments.addElement(s
										.elementAt(s2));
								if (s2 != k)
									line += ' ';
								line += ((TextSegment) s
										.elementAt(s2)).text;
							}
							blocks.addElement(b);
							ml = 0;
							wrapped = 1;
							k = i;
							i--;
						}
						j = 0;
					}
					else
					{
						// A segment that fits clears wrapped and adds its width plus one space,
						// e.g. two 20px words with a 4px space take j from 0 to 24 and then to 48.
						wrapped = 0;
						j += w + TextUtil.charWidth(font, ' ');
						if (image != null)
						{
							if (ml < image.getHeight())
								ml = image.getHeight();
						}
						else if (anim != null)
						{
							if (ml < anim.getHeight())
								ml = anim.getHeight();
						}
						if (icon != null)
						{
							if (ml < icon.getHeight())
								ml = icon.getHeight();
						}
						else
						{
							// The unbroken tail of a split word replaces the segment's text, so
							// the line block built later and measureLines see only that tail.
							if (jj != 0)
								seg.text = text.substring(jj, text.length());
							if (ml < TextUtil.fontHeight(font))
								ml = TextUtil.fontHeight(font);
						}
						jj = 0;
					}
				}
			}
			// Flushes the last open line. With the earlier example its width is 48 - 4 = 44.
			if (ml != 0)
			{
				String line = "";
				int w = j - TextUtil.charWidth(font, ' ');
				TextBlock b = new TextBlock(line, w, ml);
				b.segments = new Vector();
				for (int i = k; i < s.size(); i++)
				{
					b.segments.addElement(s.elementAt(i));
					if (i != k)
						line += ' ';
					line += ((TextSegment) s.elementAt(i)).text;
				}
				blocks.addElement(b);
			}
		}

		TextBlock b2[] = new TextBlock[blocks.size()];
		for (int i = 0; i < blocks.size(); i++)
		{
			b2[i] = (TextBlock) blocks.elementAt(i);
		}

		// Each block is measured on its own at the full width, which fills its weights, values and
		// count.
		for (int i = 0; i < b2.length; i++)
		{
			int ls[][] = measureLines(b2[i], width, font);
			b2[i].weights = ls[0];
			b2[i].values = ls[1];
		}
		return b2;
	}

	/**
	 * Left-aligned variant of drawTextAligned with font 0; step is not passed on.
	 */
	public static void drawText(Graphics g, int sx, int sy, int width, int maxheight, int scroll, TreeNode text, int step, long time)
	{
		drawTextAligned(g, sx, sy, width, maxheight, scroll, text, 0, time, Graphics.LEFT);
	}

	/**
	 * Draws the segments from (sx, sy), moving to a new line whenever the next item would pass
	 * width. Line heights come from text.values and, for HCENTER or RIGHT, line widths from
	 * text.weights, both indexed by the line counter jj. Images and animations are drawn only when
	 * they overlap the window from scroll to scroll + maxheight, while words are drawn regardless.
	 */
	public static void drawTextAligned(Graphics g, int sx, int sy, int width, int maxheight, int scroll, TreeNode text, int font, long time, int alignment)
	{
		// The first draw fixes the time base, so animation frames follow the time elapsed since
		// then.
		if (text.timestamp == 0)
			text.timestamp = time;
		// j is the current item's width, jj the line index, k is set right after a wrap, mm is the
		// offset into a split word, m the characters left in it, and ox the left edge every line
		// returns to.
		int j = 0;
		int jj = 0;
		int k = 0;
		int m = 0;
		int mm = 0;
		int ox = sx;
		// miny is the current line's height. Words are drawn at sy + miny - fontHeight, so their
		// bottoms sit on the bottom of the line.
		int miny = text.values[0];
		if (alignment == Graphics.HCENTER)
		{
			// Example: width 100 and a 60px first line give sx += 50 - 30 = 20.
			sx += width / 2 - text.weights[0] / 2;
		}
		else if (alignment == Graphics.RIGHT)
		{
			sx += width - text.weights[0];
		}
		if (text.segments != null && text.segments.size() > 0)
		{
			for (int i = 0; i < text.segments.size(); i++)
			{
				TextSegment seg = (TextSegment) text.segments.elementAt(i);
				String stext = seg.text;
				Image image = seg.image;
				Image image2 = seg.icon;
				Animation anim = seg.animation;
				m = stext.length() - mm;
				j = 0;

				// A newline has zero width and, in the fitting branch below, draws nothing.
				if (seg.type == 5)
				{// Newline
					j = 0;
				}
				else if ((seg.type == 1) || (image == null && image2 == null && anim == null))
					j = TextUtil.stringWidth(font, stext.substring(mm, mm + m));
				else if (image != null)
					j = image.getWidth();
				else if (anim != null)
					j = anim.getWidth();
				else if (image2 != null)
					j = image2.getWidth();

				// sx - ox is the x already used on this line.
				if (j + sx - ox > width)
				{
					if (k != 0)
					{
						if (seg.type != 1 && (image != null || image2 != null || anim != null))
						{
							if (image != null)
							{
								// Skips the draw when the image lies wholly above scroll or below
								// scroll + maxheight.
								if (sy <= scroll + maxheight && sy + image.getHeight() >= scroll)
								{
									g.drawImage(image, sx, sy, Graphics.TOP | Graphics.LEFT);
								}
								sy += text.values[jj];
								jj++;
								miny = text.values[jj];
							}
							else if (anim != null)
							{
								int frame, animHeight;
								if (sy <= scroll + maxheight && sy + anim.getHeight() >= scroll)
								{
									// The frame index comes from the time elapsed since the
									// timestamp.
									frame = anim.getFrame(0, anim.getFrameIndex(0, time - text.timestamp, true));
									animHeight = anim.getHeight();
									// The anchor is BOTTOM at sy + height, so the frame's top
									// lands at sy just as with images.
									anim.draw(g, DirectUtils.getDirectGraphics(g), frame, sx, sy + animHeight, Graphics.BOTTOM | Graphics.LEFT);
								}
								sy += text.values[jj];
								jj++;
								miny = text.values[jj];
							}
							else if (image2 != null)
							{
								if (sy <= scroll + maxheight && sy + image2.getHeight() >= scroll)
								{
									g.drawImage(image2, sx, sy, Graphics.TOP | Graphics.LEFT);
								}
								sy += text.values[jj];
								jj++;
								miny = text.values[jj];
							}
						}
						else
						{
							// A single word wider than the line is broken into pieces
							m--;
							// Shrinks the piece the same way as the measuring methods, keeping at
							// least one character.
							if (m > 0)
							{
								while (TextUtil.stringWidth(font, stext.substring(mm, mm + m)) > width && --m > 0)
									;
							}
							if (m <= 0)
								m = 1;
							TextUtil.drawString(stext.substring(mm, mm + m), sx, sy + miny - TextUtil.fontHeight(font), Graphics.TOP
									| Graphics.LEFT, font);
							// If characters remain, i-- draws the rest of the same word on the
							// next line from offset mm.
							if (mm + m < stext.length())
							{
								sy += text.values[jj];
								mm += m;
								i--;
								jj++;
								miny = text.values[jj];
							}
							else
							{
								sy += text.values[jj];
								mm = 0;
								jj++;
								miny = text.values[jj];
							}
						}
					}
					else
					{
						// First overflow: step to the next line and retry segment i there. k marks
						// the retry, so an item that still overflows is drawn alone or split
						// instead of being retried again.
						sy += text.values[jj];
						k = 1;
						i--;
						jj++;
						miny = text.values[jj];
					}

					// Each new line restarts at ox and is realigned with the width of line jj.
					sx = ox;
					if (alignment == Graphics.HCENTER)
					{
						sx += width / 2 - text.weights[jj] / 2;
					}
					else if (alignment == Graphics.RIGHT)
					{
						sx += width - text.weights[jj];
					}
				}
				else
				{
					// The item fits: draw it and advance x by its width plus one space.
					if (seg.type != 5)
						if (seg.type != 1 && (image != null || image2 != null || anim != null))
						{
							if (image != null)
							{
								if (sy <= scroll + maxheight && sy + image.getHeight() >= scroll)
								{
									g.drawImage(image, sx, sy, Graphics.TOP | Graphics.LEFT);
								}
								k = 0;
								sx += j + TextUtil.charWidth(' ');
							}
							else if (anim != null)
							{
								int frame, animHeight;
								if (sy <= scroll + maxheight && sy + anim.getHeight() >= scroll)
								{
									frame = anim.getFrame(0, anim.getFrameIndex(0, time - text.timestamp, true));
									animHeight = anim.getHeight();
									anim.draw(g, DirectUtils.getDirectGraphics(g), frame, sx, sy + animHeight, Graphics.BOTTOM | Graphics.LEFT);
								}
								k = 0;
								sx += j + TextUtil.charWidth(' ');
							}
							else if (image2 != null)
							{
								// Centered vertically within the line
								int yc = (text.values[jj] - image2.getHeight()) / 2;
								// Example: a 20px line and a 12px icon give yc = 4. The visibility
								// test includes that offset.
								if (sy <= scroll + maxheight && sy + yc + image2.getHeight() >= scroll)
								{
									g.drawImage(image2, sx, sy + yc, Graphics.TOP | Graphics.LEFT);
								}
								k = 0;
								sx += j + TextUtil.charWidth(' ');
							}
						}
						else
						{
							TextUtil.drawString(stext.substring(mm, mm + m), sx, sy + miny - TextUtil.fontHeight(font),
									Graphics.TOP | Graphics.LEFT, font);
							k = 0;
							sx += j + TextUtil.charWidth(' ');
						}

					// The segment was consumed in full, so the next one starts at its first
					// character.
					mm = 0;
				}
			}
		}
	}

	// Draws all segments on a single line without wrapping, always using font 0
	public static void drawLinesLeft(Graphics g, int sx, int sy, int width, int maxheight, int scroll, TreeNode text, int step, long time)
	{
		int font = 0;
		if (text.timestamp == 0)
			text.timestamp = time;
		int j = 0;
		int m = 0;
		// width and step do not change the output. Each item advances x by its width plus a space,
		// and words share the baseline sy + values[0] - fontHeight.
		int miny = text.values[0];
		if (text.segments != null && text.segments.size() > 0)
		{
			for (int i = 0; i < text.segments.size(); i++)
			{
				TextSegment seg = (TextSegment) text.segments.elementAt(i);
				String stext = seg.text;
				Image image = seg.image;
				Image image2 = seg.icon;
				Animation anim = seg.animation;
				m = stext.length();
				j = 0;

				if (seg.type == 5)
				{// Newline
					j = 0;
				}
				else if ((seg.type == 1) || (image == null && image2 == null && anim == null))
					j = TextUtil.stringWidth(font, stext.substring(0, m));
				else if (image != null)
					j = image.getWidth();
				else if (anim != null)
					j = anim.getWidth();
				else if (image2 != null)
					j = image2.getWidth();

				if (seg.type != 5)
					if (seg.type != 1 && (image != null || image2 != null || anim != null))
					{
						if (image != null)
						{
							if (sy <= scroll + maxheight && sy + image.getHeight() >= scroll)
							{
								g.drawImage(image, sx, sy, Graphics.TOP | Graphics.LEFT);
							}
							sx += j + TextUtil.charWidth(' ');
						}
						else if (anim != null)
						{
							int frame, animHeight;
							if (sy <= scroll + maxheight && sy + anim.getHeight() >= scroll)
							{
								frame = anim.getFrame(0, anim.getFrameIndex(0, time - text.timestamp, true));
								animHeight = anim.getHeight();
								anim.draw(g, DirectUtils.getDirectGraphics(g), frame, sx, sy + animHeight, Graphics.BOTTOM | Graphics.LEFT);
							}
							sx += j + TextUtil.charWidth(' ');
						}
						else if (image2 != null)
						{
							if (sy <= scroll + maxheight && sy + image2.getHeight() >= scroll)
							{
								g.drawImage(image2, sx, sy, Graphics.TOP | Graphics.LEFT);
							}
							sx += j + TextUtil.charWidth(' ');
						}
					}
					else
					{
						TextUtil.drawString(stext.substring(0, m), sx, sy + miny - TextUtil.fontHeight(font), Graphics.TOP
								| Graphics.LEFT, font);
						sx += j + TextUtil.charWidth(' ');
					}
			}
		}
	}

	/**
	 * Replays the wrapping walk of measureLines but records only heights. It returns one entry per
	 * line and stores their sum in count. Example: font height 10, width 50, a 5px space and three
	 * 20px words: x goes 0, 25, 50, the third word closes a line of 10 and fits on the next, so
	 * the result is [10, 10] with count 20.
	 */
	public static int[] measureHeights(TreeNode text, int width, int font)
	{
		int j = 0;
		int jj = 0;
		int k = 0;
		int m = 0;
		int mm = 0;

		Vector h = new Vector();
		// The first line starts at the font height, so a newline as the first segment records a
		// line of that height; this is how empty text gets one line.
		int ml = TextUtil.fontHeight(font);
		if (text.segments != null && text.segments.size() > 0)
		{
			for (int i = 0; i < text.segments.size(); i++)
			{
				TextSegment seg = (TextSegment) text.segments.elementAt(i);

				if (seg.type == 5)
				{// Newline
					// A newline records the pending height only when it is the first segment or
					// directly follows a wrap. Otherwise the pending height is dropped.
					if (k == 0 && i != 0)
					{
						ml = 0;
					}
					else
					{
						h.addElement(new Integer(ml));
						mm = 0;
						ml = 0;
					}

				}
				else
				{
					String stext = seg.text;
					Image image = seg.image;
					Image image2 = seg.icon;
					Animation anim = seg.animation;
					m = stext.length() - mm;
					j = 0;

					if (seg.type == 1 || (image == null && image2 == null && anim == null))
						j = TextUtil.stringWidth(font, stext.substring(mm, mm + m));
					else if (image != null)
						j = image.getWidth();
					else if (anim != null)
						j = anim.getWidth();
					else if (image2 != null)
						j = image2.getWidth();

					// jj is the x used on the line, so this tests whether the item still fits.
					if (j + jj > width)
					{
						if (k != 0)
						{
							// Media too wide for an empty line only raises the pending height. No
							// line is closed here.
							if (seg.type != 1 && (image != null || image2 != null || anim != null))
							{
								if (image != null)
								{
									if (ml < image.getHeight())
										ml = image.getHeight();
								}
								else if (anim != null)
								{
									if (ml < anim.getHeight())
										ml = anim.getHeight();
								}
								else if (image2 != null)
								{
									if (ml < image2.getHeight())
										ml = image2.getHeight();
								}
							}
							else
							{
								// A single word wider than the line is broken into pieces
								m--;
								// Each piece of a split word records its own line of at least font
								// height.
								if (m > 0)
								{
									while (TextUtil.stringWidth(font, stext.substring(mm, mm + m)) > width && --m > 0)
										;
								}
								if (ml < TextUtil.fontHeight(font))
									ml = TextUtil.fontHeight(font);
								if (m <= 0)
									m = 1;
								if (mm + m < stext.length())
								{
									h.addElement(new Integer(ml));
									ml = 0;
									mm += m;
									i--;
								}
								else
								{
									h.addElement(new Integer(ml));
									ml = 0;
									mm = 0;
								}
							}
						}
						else
						{
							// Closes the current line and retries segment i with k set.
							h.addElement(new Integer(ml));
							ml = 0;
							k = 1;
							i--;
						}
						jj = 0;
					}
					else
					{

						// The item fits, so its width and one space are added and the line height
						// grows to cover it.
						k = 0;
						jj += j + TextUtil.charWidth(font, ' ');
						if (image != null)
						{
							if (ml < image.getHeight())
								ml = image.getHeight();
						}
						else if (anim != null)
						{
							if (ml < anim.getHeight())
								ml = anim.getHeight();
						}
						if (image2 != null)
						{
							if (ml < image2.getHeight())
								ml = image2.getHeight();
						}
						else
						{
							if (ml < TextUtil.fontHeight(font))
								ml = TextUtil.fontHeight(font);
						}
						mm = 0;
					}
				}
			}
			// Records the last open line when it has any height. With no segments the result is
			// empty and count is 0.
			if (ml != 0)
			{
				h.addElement(new Integer(ml));
			}
		}
		int m2[] = new int[h.size()];
		mm = 0;
		for (int i = 0; i < m2.length; i++)
		{
			m2[i] = ((Integer) h.elementAt(i)).intValue();
			mm += m2[i];
		}
		text.count = mm;
		return m2;
	}

	/**
	 * Walks the segments with the same wrapping rules as measureHeights but records a width and
	 * height for each line. It returns widths in row 0 and heights in row 1 and stores the total
	 * height in count.
	 */
	public static int[][] measureLines(TreeNode text, int width, int font)
	{
		int j = 0;
		int jj = 0;
		int k = 0;
		int m = 0;
		int mm = 0;

		Vector h = new Vector();
		int ml = TextUtil.fontHeight(font);
		if (text.segments != null && text.segments.size() > 0)
		{
			for (int i = 0; i < text.segments.size(); i++)
			{
				TextSegment seg = (TextSegment) text.segments.elementAt(i);
				if (seg.type == 5)
				{// Newline
					if (k == 0 && i != 0)
					{
						ml = 0;
					}
					else
					{
						// Lines closed by a newline get width 0.
						h.addElement(new int[] { 0, ml });
						mm = 0;
						ml = 0;
					}

				}
				else
				{
					String stext = seg.text;
					Image image = seg.image;
					Image image2 = seg.icon;
					Animation anim = seg.animation;
					m = stext.length() - mm;

					j = 0;

					if (seg.type == 1 || (image == null && image2 == null && anim == null))
						j = TextUtil.stringWidth(font, stext.substring(mm, mm + m));
					else if (image != null)
						j = image.getWidth();
					else if (anim != null)
						j = anim.getWidth();
					else if (image2 != null)
						j = image2.getWidth();

					if (j + jj > width)
					{
						if (k != 0)
						{
							if (seg.type != 1 && (image != null || image2 != null || anim != null))
							{

								if (image != null)
								{
									if (ml < image.getHeight())
										ml = image.getHeight();
								}
								else if (anim != null)
								{
									if (ml < anim.getHeight())
										ml = anim.getHeight();
								}
								else if (image2 != null)
								{
									if (ml < image2.getHeight())
										ml = image2.getHeight();
								}
							}
							else
							{// A single word wider than the line is broken into pieces
								m--;
								if (m > 0)
								{
									while (TextUtil.stringWidth(font, stext.substring(mm, mm + m)) > width && --m > 0)
										;
								}
								if (ml < TextUtil.fontHeight(font))
									ml = TextUtil.fontHeight(font);
								if (m <= 0)
									m = 1;
								if (mm + m < stext.length())
								{
									// A word piece's line width is the piece's own pixel width.
									h.addElement(new int[] { jj + TextUtil.stringWidth(font, stext.substring(mm, mm + m)), ml });
									ml = 0;
									mm += m;
									i--;
								}
								else
								{
									h.addElement(new int[] { jj + TextUtil.stringWidth(font, stext.substring(mm, mm + m)), ml });
									ml = 0;
									mm = 0;
								}
							}
						}
						else
						{
							// A wrapped line's width drops the space counted after its last item.
							h.addElement(new int[] { jj - TextUtil.charWidth(font, ' '), ml });
							ml = 0;
							k = 1;
							i--;
						}
						jj = 0;
					}
					else
					{
						k = 0;
						jj += j + TextUtil.charWidth(font, ' ');
						if (image != null)
						{
							if (ml < image.getHeight())
								ml = image.getHeight();
						}
						else if (anim != null)
						{
							if (ml < anim.getHeight())
								ml = anim.getHeight();
						}
						if (image2 != null)
						{
							if (ml < image2.getHeight())
								ml = image2.getHeight();
						}
						else
						{
							if (ml < TextUtil.fontHeight(font))
								ml = TextUtil.fontHeight(font);
						}
						mm = 0;
					}
				}
			}
			if (ml != 0)
			{
				// Example: two 20px words with a 5px space leave jj = 50, so the last line is 45
				// wide.
				h.addElement(new int[] { jj - TextUtil.charWidth(font, ' '), ml });
			}
		}
		// Splits the collected pairs into parallel rows: widths first, then heights.
		int m2[][] = new int[2][h.size()];
		mm = 0;
		for (int i = 0; i < h.size(); i++)
		{
			int hh[] = (int[]) h.elementAt(i);
			m2[0][i] = hh[0];
			m2[1][i] = hh[1];
			mm += m2[1][i];
		}
		text.count = mm;
		return m2;
	}

	/**
	 * Splits text at spaces and tabs into type 1 word segments. With markup, it walks a MarkupNode
	 * trie one character at a time. When a node with an animation or an icon is reached, any text
	 * before the match becomes a word and the match becomes a type 4 segment. Empty text yields an
	 * empty vector.
	 */
	public static Vector tokenize(String text, MarkupNode markup)
	{
		MarkupNode mNode = null;
		// previous is the index of the last character already consumed, either a whitespace or the
		// end of a match.
		int previous = -1;

		Vector s = new Vector();
		int length = text.length();
		for (int i = 0; i < length; i++)
		{
			char ch = text.charAt(i);
			if (ch == ' ' || ch == '\t')
			{// New word!
				// Runs of whitespace produce no empty words.
				if (previous < i - 1)
				{
					s.addElement(new TextSegment(1, text.substring(previous + 1, i)));
				}
				previous = i;
				mNode = null;
				continue;
			}
			if (markup != null)
			{
				if (mNode == null)
				{
					// A match can only start from the trie root, either after whitespace or after
					// an icon match or a failed walk.
					if ((mNode = markup.child(ch)) != null)
					{
						if (mNode.animation != null)
						{
							// The match spans depth + 1 characters ending at i. Example: "hi:)"
							// with a node for ":)" at depth 1 gives the word "hi" and the segment
							// ":)".
							int w = mNode.depth;
							if (i - w > previous + 1)
							{
								s.addElement(new TextSegment(1, text.substring(previous + 1, i - w)));
							}

							TextSegment ss = new TextSegment(4, text.substring(i - w, i + 1));
							ss.animation = mNode.animation;
							ss.icon = mNode.icon;

							s.addElement(ss);
							previous = i;
						}
						if (mNode.icon != null)
						{
							int w = mNode.depth;
							if (i - w > previous + 1)
							{
								s.addElement(new TextSegment(1, text.substring(previous + 1, i - w)));
							}

							TextSegment ss = new TextSegment(4, text.substring(i - w, i + 1));
							ss.icon = mNode.icon;

							// An entry with an animation was added above, its icon with it.
							if (mNode.animation == null)
								s.addElement(ss);
							// An icon match ends the walk, so the next character starts again at
							// the root.
							previous = i;
							mNode = null;
						}
					}
				}
				else
				{
					// Continues a partial match. When child returns null, mNode becomes null and
					// the walk restarts at the root with the next character.
					if ((mNode = mNode.child(ch)) != null)
					{
						if (mNode.animation != null)
						{
							int w = mNode.depth;
							if (i - w > previous + 1)
							{
								s.addElement(new TextSegment(1, text.substring(previous + 1, i - w)));
							}

							TextSegment ss = new TextSegment(4, text.substring(i - w, i + 1));
							ss.animation = mNode.animation;
							ss.icon = mNode.icon;

							s.addElement(ss);
							previous = i;
						}
						if (mNode.icon != null)
						{
							int w = mNode.depth;
							if (i - w > previous + 1)
							{
								s.addElement(new TextSegment(1, text.substring(previous + 1, i - w)));
							}

							TextSegment ss = new TextSegment(4, text.substring(i - w, i + 1));
							ss.icon = mNode.icon;

							// An entry with an animation was added above, its icon with it.
							if (mNode.animation == null)
								s.addElement(ss);
							previous = i;
							mNode = null;
						}
					}
				}
			}
			// Emits the trailing word when the text does not end in whitespace or a match.
			if (i == length - 1 && previous < i)
			{
				s.addElement(new TextSegment(1, text.substring(previous + 1, i + 1)));
			}
		}
		return s;
	}
}
