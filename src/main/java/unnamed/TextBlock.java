package unnamed;

import java.util.Vector;

/**
 * A laid-out piece of text: its segments, its width, and in count its height (a measure pass
 * stores the sum of its line heights there).
 */
public class TextBlock extends TreeNode
{
	public String text;
	public int width;

	public TextBlock(String text, int width, int height)
	{
		this.text = text;
		this.width = width;
		this.count = height;
	}

	public void attach(TreeNode node)
	{
		if (segments == null)
		{
			segments = new Vector();
		}
		segments.addElement(node);
	}
}
