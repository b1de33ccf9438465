// Stand-in for the utility jar's randomizer (not the maker's code): one seeded java.util.Random whose seed can be logged and replayed.
package com.norsaro.util;

import java.util.Random;

/**
 * forwardSeed() moves to a new seed; with -Dcom.norsaro.util.GXRandom.seed=N every forward uses N, which
 * replays the run that logged N.
 */
public class GXRandom {

	private static final String SEED_PROPERTY = "com.norsaro.util.GXRandom.seed";
	private static final GXRandom INSTANCE = new GXRandom();

	private final Random m_seeds = new Random();
	private long m_seed;
	private Random m_random;

	private GXRandom() {
		forwardSeed();
	}

	public static GXRandom instance() {
		return INSTANCE;
	}

	public synchronized void forwardSeed() {
		String fixed = System.getProperty(SEED_PROPERTY);
		m_seed = fixed != null ? Long.parseLong(fixed.trim()) : m_seeds.nextLong();
		m_random = new Random(m_seed);
	}

	public synchronized long getSeed() {
		return m_seed;
	}

	public synchronized int nextInt() {
		return m_random.nextInt();
	}

	/** In 1..Integer.MAX_VALUE. */
	public synchronized int nextPositiveInt() {
		return 1 + m_random.nextInt(Integer.MAX_VALUE);
	}

	/** In 1..Long.MAX_VALUE. */
	public synchronized long nextPositiveLong() {
		long value;
		do {
			value = m_random.nextLong() & Long.MAX_VALUE;
		} while (value == 0);
		return value;
	}
}
