package unnamed;

/**
 * A text block under a label, keeping the markup tree its segments were cut with.
 */
public final class LabelBlock extends TextBlock
{
	public String label;
	public MarkupNode markup;

	public LabelBlock(String label, String text, int width, int height)
	{
		super(text, width, height);
		this.label = label;
	}
}
