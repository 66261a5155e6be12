package unnamed;

/**
 * An entry of an ItemList: its id is the type it was added with; an item with a label is drawn as
 * text.
 */
public final class MenuItem
{
	public int id;
	public String label;
	public boolean textItem;

	public MenuItem(ItemList owner, int type, String label)
	{
		this.id = type;
		this.label = label;
		this.textItem = label != null;
	}
}
