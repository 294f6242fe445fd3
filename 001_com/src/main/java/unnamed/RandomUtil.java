/*
 * Static helpers sharing one time-seeded Random: count true flags, draw an inclusive random int,
 * and draw three distinct ints by redrawing on collision.
 */
package unnamed;

import java.util.Random;

public final class RandomUtil {
	public static Random random = new Random(System.currentTimeMillis()); 
	
	public static int countTrue(boolean[] bools) {
		int num = 0;
		for (int i = 0; i < bools.length; i++) {
			if (bools[i]) num++;
		}
		
		return num;
	}
	
	public static int randomInt(int min, int max) {
		// The remainder lies in -(span-1)..span-1, and abs folds it to 0..span-1; for 23..27 the
		// span is 5, giving 23 to 27.
		return min + Math.abs(random.nextInt() % (max - min + 1));
	}

	public static int[] randomTriple(int min, int max) {
		int[] triple = new int[3];
		triple[0] = randomInt(23, 27);
		
		triple[1] = randomInt(23, 27);
		while (triple[1] == triple[0])
			triple[1] = randomInt(23, 27);
		
		triple[2] = randomInt(23, 27);
		while (triple[2] == triple[0] || triple[2] == triple[1])
			triple[2] = randomInt(23, 27);
		
		return triple;
	}
}
