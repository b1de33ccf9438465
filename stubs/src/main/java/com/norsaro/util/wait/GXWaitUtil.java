// Stand-in for the utility jar's wait helper (not the maker's code): a sleep that an interrupt ends early.
package com.norsaro.util.wait;

public class GXWaitUtil {

	private GXWaitUtil() {
	}

	/** Sleeps ms milliseconds (nothing for 0 or less); an interrupt ends it and stays set on the thread. */
	public static void safeSleep(long ms) {
		if (ms <= 0) {
			return;
		}
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
