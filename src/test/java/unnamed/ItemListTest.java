/*
 * Exercises ItemList, a bar of labelled items, by painting into a 200x24 image with a theme sheet
 * whose colour marks each item state. The tests move the cursor, commit selections, remove items,
 * save and restore, and apply drags. They then read back the painted colour, or which item
 * getItemAt finds at an x position.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ItemListTest
{
	private static final int SELECTED = 0xFF0000;
	private static final int NORMAL = 0x0000FF;
	private static final int FOCUSED = 0x00FF00;

	// frames 16 high (selected 0-2, normal 3-5, focused 6-8), lower fills 4 high (9-17)
	private static final GlyphSheet THEME = Emulator.sheet(new int[][] {
		{ SELECTED, 6, 16 }, { SELECTED, 6, 16 }, { SELECTED, 4, 16 }, { NORMAL, 4, 16 }, { NORMAL, 4, 16 }, { NORMAL, 4, 16 },
		{ FOCUSED, 5, 16 }, { FOCUSED, 5, 16 }, { FOCUSED, 4, 16 }, { SELECTED, 6, 4 }, { SELECTED, 6, 4 }, { SELECTED, 4, 4 },
		{ NORMAL, 4, 4 }, { NORMAL, 4, 4 }, { NORMAL, 4, 4 }, { FOCUSED, 5, 4 }, { FOCUSED, 5, 4 }, { FOCUSED, 4, 4 } });

	private final ItemList list = new ItemList(THEME, 0, 24);

	private Image image;

	// a normal item's width: its label and two normal caps
	private static int width(String label)
	{
		return TextUtil.stringWidth(label) + 8;
	}

	private ItemList three()
	{
		image = Emulator.image(200, 24);
		list.addItem(1, "One");
		list.addItem(2, "Two");
		list.addItem(3, "Three");
		return list;
	}

	@Test
	public void movesSelectsAndPaintsFramesForEachState()
	{
		// moveDown from item 1 focuses item 2 without selecting it, which leaves a selection
		// pending while item 1 stays selected.
		three().moveDown();
		assertTrue(list.isSelectionPending());
		list.paint(image.getGraphics(), 0, 0, 200);
		// Neighbouring items overlap by 5 pixels, so each left edge is the previous left plus the
		// previous width, less 5. For example, the third item starts at width("One") +
		// width("Two") - 10.
		int left1 = width("One") - 5;
		int left2 = left1 + width("Two") - 5;
		int[] centres = { width("One") / 2, left1 + width("Two") / 2, left2 + width("Three") / 2 };
		int[] colours = { SELECTED, FOCUSED, NORMAL };
		for (int i = 0; i < 3; i++)
		{
			assertEquals(colours[i], Emulator.pixel(image, centres[i], 1));
			// rows taller than the frame are filled through Game.painter
			assertEquals(colours[i], Emulator.pixel(image, centres[i], 22));
			// Hit testing uses the same layout as painting, so each painted centre maps back to
			// its own id.
			assertEquals(i + 1, list.getItemAt(0, 200, centres[i]).id);
		}
		assertNull(list.getItemAt(0, 200, left2 + width("Three") + 1));
		// The saved offset equals the last item's right edge, and one pixel past that edge finds
		// no item.
		assertEquals(left2 + width("Three"), list.getSavedOffset());

		// The first commit turns the pending focus into the selection and answers true. The second
		// finds nothing pending.
		assertTrue(list.commitSelection());
		assertFalse(list.commitSelection());
		assertEquals(2, list.getSelectedId());
		assertEquals(0, list.moveUp());
		assertEquals(2, list.moveUp());
		assertEquals(0, list.moveDown());

		// selectById and focusById report whether the id exists. Focusing an item other than the
		// selected one makes a selection pending again, and the unknown id 9 fails.
		assertTrue(list.selectById(3));
		assertEquals(3, list.getSelectedId());
		assertTrue(list.focusById(1));
		assertTrue(list.isSelectionPending());
		assertFalse(list.selectById(9));
		// hasItemType5(0) turns true only once an item with id 5 is present.
		assertFalse(list.hasItemType5(0));
		list.addItem(5, "Five");
		assertTrue(list.hasItemType5(0));
	}

	@Test
	public void restoresASavedStateAfterAClear()
	{
		// clear empties the bar, and restoreState brings back both the items and the selection
		// saved before it.
		three().selectById(2);
		list.saveState();
		list.clear();
		assertNull(list.getItemAt(0, 200, 1));
		list.restoreState();
		assertEquals(2, list.getSelectedId());
		assertEquals(1, list.getItemAt(0, 200, 1).id);
	}

	@Test
	public void keepsTheCursorInViewWhenTheBarIsNarrowerThanItsItems()
	{
		three().moveUp();
		// The window is two pixels wider than item Three. moveUp from item 1 wraps to item 3, and
		// the bar scrolls so item 3 reaches the window's right edge. moveDown then wraps back to
		// item 1 at the left edge.
		int window = width("Three") + 2;
		assertEquals(3, list.getItemAt(0, window, window - 1).id);
		list.moveDown();
		assertEquals(1, list.getItemAt(0, window, 0).id);
	}

	@Test
	public void paintsAPendingDragAndClampsItWhenApplied()
	{
		// A pending drag of 30 shifts the painted items right, so x 10 is empty and the first
		// item's frame shows at x 40.
		three().scrollDelta = 30;
		list.paint(image.getGraphics(), 0, 0, 200);
		assertEquals(0, Emulator.pixel(image, 10, 1));
		assertEquals(SELECTED, Emulator.pixel(image, 40, 1));

		// Applying the drag clears it and clamps the offset, so item 1 is back at the left edge.
		list.applyScrollDelta(0, 200);
		assertEquals(0, list.scrollDelta);
		assertEquals(1, list.getItemAt(0, 200, 1).id);
	}

	@Test
	public void removingAnItemBeforeTheCursorKeepsCursorAndSelectionOnTheirItems()
	{
		// The cursor is on item 3 and committed. Removing item 1, which lies before it, must leave
		// both cursor and selection on item 3 with nothing pending.
		three().moveUp();
		list.commitSelection();
		list.removeItem(1);
		assertEquals(3, list.getSelectedId());
		assertFalse(list.isSelectionPending());
	}

	@Test
	public void removingTheFirstItemUnderTheCursorWrapsToTheNewLastItem()
	{
		// The cursor starts on item 1. Removing it moves the selection to item 3, now the last
		// item, which starts 5 pixels before the end of item Two.
		three().removeItem(1);
		assertEquals(3, list.getSelectedId());
		assertEquals(3, list.getItemAt(0, 200, width("Two") + 1).id);
	}

	@Test
	public void removingAnItemKeepsTheFirstItemAtTheBarsLeftEdge()
	{
		three().moveDown();
		list.removeItem(3);
		// Seven pixels short of One's right edge keeps clear of its 5-pixel overlap with Two, so
		// only item 1 can be hit there.
		assertEquals(1, list.getItemAt(0, 200, width("One") - 7).id);
	}

	@Test
	public void applyingADragToAnEmptyBarDropsIt()
	{
		// The drag is set while the bar is empty. Applying it drops it, so items added afterwards
		// start at the left edge.
		list.scrollDelta = 30;
		list.applyScrollDelta(0, 200);
		assertEquals(0, list.scrollDelta);
		assertEquals(1, three().getItemAt(0, 200, 1).id);
	}
}
