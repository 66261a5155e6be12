/*
 * Checks that QueuedTextPanel shows its queued texts in turn, one per dismissal, and that holding
 * a key across several updates dismisses only one page.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QueuedTextPanelTest
{
	private final KeyState keys = new KeyState();
	private final PointerState pointer = new PointerState(150, 120);
	private final QueuedTextPanel panel = new QueuedTextPanel(pointer, Emulator.panelSheet(), keys, 9, 0, 0, 150, 120, 0, 0, 0, 0, 0, 0, 0, 0, 0);

	@Test
	public void showsQueuedTextsOneAfterAnotherOnEachDismissal()
	{
		int line = TextUtil.fontHeight(0);
		panel.queueText("one");
		panel.queueText("two\\nlines");
		panel.queueText("three\\nshort\\nlines");
		for (int page = 1; page <= 3; page++)
		{
			assertTrue(panel.visible);
			// The two-character sequence backslash n counts as a line break, so page n is n font
			// lines high.
			assertEquals(page * line, panel.contentHeight);
			keys.keyDown(4);
			panel.update();
		}
		assertFalse(panel.visible);
	}

	@Test
	public void oneFiveKeyPressDismissesOnePage()
	{
		panel.queueText("one");
		panel.queueText("two");
		panel.queueText("three");
		// Key 9 stays held through three updates with no frame ended. Only the first page goes, so
		// the panel is still visible.
		keys.keyDown(9);
		panel.update();
		panel.update();
		panel.update();
		assertTrue(panel.visible);
	}
}
