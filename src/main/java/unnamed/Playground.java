/*
 * Draws N = 100 uniform random positions from 0 to G − 1, with G = 1000, and prints them as one
 * array.
 */
package unnamed;

import cern.colt.Arrays;

import java.util.Random;

public class Playground {

	public static void main(String[] args) throws Exception {
		
	
		Random r = new Random();
		
		int N = 100;
		int G = 1000;
		int[] pos = new int[N];
		for(int i = 0; i < pos.length; i++) {
			pos[i] = r.nextInt(G);
		}
		System.out.println(Arrays.toString(pos));

		
		
	
	}

	
	
	
}
