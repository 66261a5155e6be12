/*
 * Decodes a length through a range decoder: the first choice bit picks the low tree of the
 * position state, the second picks that state's mid tree plus 8, otherwise the shared high tree
 * plus 16. A position state's trees exist only once ensurePosStates has been called with a count
 * above it.
 */
package unnamed;

import java.io.IOException;

final class LengthDecoder
{
	private short[] probs = new short[2];
	private BitTreeDecoder[] lowCoders = new BitTreeDecoder[16];
	private BitTreeDecoder[] midCoders = new BitTreeDecoder[16];
	private BitTreeDecoder highCoder = new BitTreeDecoder(8);

	private int posCount = 0;

	public final void ensurePosStates(int count)
	{
		while (posCount < count)
		{
			this.lowCoders[posCount] = new BitTreeDecoder(3);
			this.midCoders[posCount] = new BitTreeDecoder(3);
			posCount++;
		}

		return;
	}

	public final void reset()
	{
		RangeDecoder.resetProbabilities(probs);
		int index = 0;
		while (index < posCount)
		{
			lowCoders[index].reset();
			midCoders[index].reset();
			index++;
		}
		highCoder.reset();
		return;
	}

	public final int decode(RangeDecoder rc, int posState) throws IOException
	{
		int len;

		if (rc.decodeBit(probs, 0) == 0) {
			len = lowCoders[posState].decode(rc);
		}
		else
		{
			if (rc.decodeBit(probs, 1) == 0) {
				len = 8 + midCoders[posState].decode(rc);
			}
			else
			{
				len = 8 + (8 + highCoder.decode(rc));
			}
		}
		return len;
	}
}
