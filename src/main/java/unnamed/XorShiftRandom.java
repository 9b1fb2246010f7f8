/*
 * Generates pseudo-random longs from a 16-word state seeded through java.util.Random, so equal
 * seeds give equal sequences; nextFloat scales them to about -1 to 1.
 */
package unnamed;

import java.util.Random;

class XorShiftRandom {

	protected long[] state;
	protected int index;
	
	public XorShiftRandom(long seed)
	{
		state = new long[16];
		index = 0;
		
		Random fill = new Random();
		fill.setSeed(seed);
		for (int i = 0; i < state.length; i++)
		{
			state[i] = fill.nextLong();
		}
	}

	public XorShiftRandom()
	{
		this(1234567890);
	}
	
	public long nextLong()
	{
		long first = state[index];
		long third = state[(index + 13) & 15];
		long mixed = (first << 16) ^ (first ^ third) ^ (third << 15);
		long tap = state[(index + 9) & 15];
		long shifted = tap ^ (tap >> 11);
		long newValue = mixed ^ shifted;
		state[index] = newValue;
		// Steps index backward modulo 16, e.g. 0 becomes 15; the word there is rewritten and
		// returned.
		index = (index + 15) & 15;
		long previous = state[index];
		state[index] = (mixed << 18)
				^ (((newValue << 5) & ~0x25bbd2dfL) ^ newValue ^ (previous ^ mixed) ^ (previous << 2))
				^ (shifted << 28);
		return state[index];
	}

	public float nextFloat()
	{
		return nextLong() / (float)Long.MAX_VALUE;
	}

	
}
