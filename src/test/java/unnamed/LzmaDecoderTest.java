/*
 * Round-trips generated text through the XZ for Java LZMA encoder and LzmaDecoder.unpack, and
 * checks that truncated input raises IOException. One round trip uses default settings with the
 * size stored in the header. The other uses different literal and position bit counts and ends
 * with an end marker instead.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

public class LzmaDecoderTest
{
	// words drawn at random, so that matches repeat at near and far distances, and some noise
	private static byte[] sample()
	{
		String[] words = { "the ", "menu ", "panel ", "scrolls ", "glyph ", "sheet\n", "text ", "and ", "a " };
		// The fixed seed makes the sample identical on every run, so a failure reproduces.
		Random random = new Random(7);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The loop stops once 60000 bytes are reached, so it may overshoot by one word and one
		// noise byte.
		while (out.size() < 60000)
		{
			byte[] word = words[random.nextInt(words.length)].getBytes();
			out.write(word, 0, word.length);
			// About one word in 50 is followed by a random byte, which adds literals from outside
			// the word set.
			if (random.nextInt(50) == 0)
			{
				out.write(random.nextInt(256));
			}
		}
		return out.toByteArray();
	}

	private static byte[] pack(byte[] data, LZMA2Options options, long size) throws IOException
	{
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		// The size goes into the header; -1 leaves it unknown, so the encoder writes an end marker
		// instead.
		LZMAOutputStream out = new LZMAOutputStream(packed, options, size);
		out.write(data);
		// close flushes the range encoder, and the packed bytes would be incomplete without it.
		out.close();
		return packed.toByteArray();
	}

	@Test
	public void unpacksToTheBytesThatWerePacked() throws IOException
	{
		byte[] data = sample();
		byte[] packed = pack(data, new LZMA2Options(), data.length);
		assertArrayEquals(data, LzmaDecoder.unpack(new ByteArrayInputStream(packed)));
	}

	@Test
	public void unpacksToAnEndMarkerWithOtherLiteralAndPositionBits() throws IOException
	{
		byte[] data = sample();
		LZMA2Options options = new LZMA2Options();
		// lc 1, lp 2 and pb 3 differ from the encoder's defaults, so the decoder has to take them
		// from the header.
		options.setLcLp(1, 2);
		options.setPb(3);
		assertArrayEquals(data, LzmaDecoder.unpack(new ByteArrayInputStream(pack(data, options, -1))));
	}

	@Test
	public void refusesDataThatEndsEarly() throws IOException
	{
		byte[] data = sample();
		byte[] packed = pack(data, new LZMA2Options(), data.length);
		try
		{
			// Half the stream keeps the header but cuts the compressed data, so unpack must throw
			// rather than return short output.
			LzmaDecoder.unpack(new ByteArrayInputStream(Arrays.copyOf(packed, packed.length / 2)));
			fail();
		}
		catch (IOException expected)
		{
			// the range decoder runs out of bytes
		}
	}
}
