/*
 * Checks TreeNode2's parent links, its child lookup with out-of-range indexes, and its attribute
 * lookup by key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TreeNode2Test
{
	@Test
	public void keepsParentsAndFindsAttributesByKey()
	{
		TreeNode2 root = new TreeNode2("root", 0, null);
		TreeNode2 child = root.addChild("child", 0);
		TreeNode2 grandchild = child.addChild("grandchild", 0);
		assertSame(root, child.getParent());
		assertSame(child, grandchild.getParent());
		assertEquals(1, root.getChildCount());
		assertSame(child, root.getChild(0));
		assertEquals("grandchild", child.getChild(0).getName());
		assertNull(root.getChild(1));
		assertNull(root.getChild(-1));

		// When the key size is added twice, the first value wins. A null value is kept and found,
		// and an unknown key gives null.
		child.addAttribute(new StringPair("size", "small"));
		child.addAttribute(new StringPair("size", "large"));
		child.addAttribute(new StringPair("colour", null));
		assertEquals("small", child.getAttribute("size").getValue());
		assertNull(child.getAttribute("colour").getValue());
		assertNull(child.getAttribute("shape"));
	}
}
