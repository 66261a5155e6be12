package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Markup tree: each node is one character of a sequence, depth its place in it (0 for the first);
 * the node that ends a sequence holds its icon or animation. A new node is an empty root.
 */
public final class MarkupNode
{
	public int depth;
	public Image icon;
	public Animation animation;

	private char ch;
	private Vector children = new Vector();

	public final MarkupNode child(char next)
	{
		for (int i = 0; i < children.size(); i++)
		{
			MarkupNode node = (MarkupNode) children.elementAt(i);
			if (node.ch == next)
			{
				return node;
			}
		}
		return null;
	}

	// adds a sequence below this root, ending in an icon or an animation
	public final void add(String sequence, Image newIcon, Animation newAnimation)
	{
		MarkupNode node = this;
		for (int i = 0; i < sequence.length(); i++)
		{
			MarkupNode next = node.child(sequence.charAt(i));
			if (next == null)
			{
				next = new MarkupNode();
				next.ch = sequence.charAt(i);
				next.depth = i;
				node.children.addElement(next);
			}
			node = next;
		}
		node.icon = newIcon;
		node.animation = newAnimation;
	}
}
