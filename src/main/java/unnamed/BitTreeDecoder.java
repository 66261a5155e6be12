package unnamed;

import java.io.IOException;

/**
 * Decodes a symbol of a fixed number of bits through a binary tree of probabilities, highest bit
 * first, or lowest first with reverseDecode.
 */
final class BitTreeDecoder
{
	private short[] probs;
	private int bits;

	BitTreeDecoder(int bits)
	{
		this.bits = bits;
		probs = new short[1 << bits];
	}

	public final void reset()
	{
		RangeDecoder.resetProbabilities(probs);
	}

	public final int decode(RangeDecoder rc) throws IOException
	{
		int node = 1;
		for (int i = 0; i < bits; i++)
		{
			node = node << 1 | rc.decodeBit(probs, node);
		}
		return node - (1 << bits);
	}

	public final int reverseDecode(RangeDecoder rc) throws IOException
	{
		return reverseDecode(probs, 0, rc, bits);
	}

	// the tree's probabilities start at offset in probs, with node 1 at offset + 1
	public static int reverseDecode(short[] probs, int offset, RangeDecoder rc, int bits) throws IOException
	{
		int node = 1;
		int symbol = 0;
		for (int i = 0; i < bits; i++)
		{
			int bit = rc.decodeBit(probs, offset + node);
			node = node << 1 | bit;
			symbol |= bit << i;
		}
		return symbol;
	}
}
