package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * LZMA's range decoder: bits coded against 11-bit probabilities that adapt as they are read, and
 * direct bits of even chance.
 */
final class RangeDecoder
{
	private InputStream in;
	private int range;
	private int code;

	RangeDecoder(InputStream in) throws IOException
	{
		this.in = in;
		range = -1;
		for (int i = 0; i < 5; i++)
		{
			code = code << 8 | next();
		}
	}

	public static void resetProbabilities(short[] probs)
	{
		for (int i = 0; i < probs.length; i++)
		{
			probs[i] = 1024;
		}
	}

	public final int decodeBit(short[] probs, int index) throws IOException
	{
		int prob = probs[index];
		int bound = (range >>> 11) * prob;
		int bit;
		// unsigned comparison of code and bound
		if ((code ^ 0x80000000) < (bound ^ 0x80000000))
		{
			range = bound;
			probs[index] = (short) (prob + ((2048 - prob) >>> 5));
			bit = 0;
		}
		else
		{
			range -= bound;
			code -= bound;
			probs[index] = (short) (prob - (prob >>> 5));
			bit = 1;
		}
		normalize();
		return bit;
	}

	public final int decodeDirectBits(int count) throws IOException
	{
		int result = 0;
		for (int i = 0; i < count; i++)
		{
			range >>>= 1;
			int bit = code - range >>> 31 ^ 1;
			code -= range & -bit;
			result = result << 1 | bit;
			normalize();
		}
		return result;
	}

	private void normalize() throws IOException
	{
		if ((range & 0xFF000000) == 0)
		{
			code = code << 8 | next();
			range <<= 8;
		}
	}

	private int next() throws IOException
	{
		int b = in.read();
		if (b < 0)
		{
			throw new IOException("LZMA data ends early");
		}
		return b;
	}
}
