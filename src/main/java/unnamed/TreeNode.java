/*
 * Abstract base with an index, count, value and weight arrays, segment Vector and timestamp;
 * subclasses implement attach.
 */
package unnamed;

import java.util.Vector;

public abstract class TreeNode
{
	public int index;
	public int count;
	public int[] values;
	public int[] weights;

	public Vector segments;

	public long timestamp;

	public TreeNode()
	{
		this.values = null;
		this.weights = null;
		this.segments = null;
		this.timestamp = 0L;
		return;
	}

	public abstract void attach(TreeNode node);
}
