package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

public class ForwardTest {

	@Test
	public void printsMeanWindowProbabilityOverAllSequences() throws Exception {
		// main reads this file name from the working directory
		Path file = Paths.get( "C:\\Users\\....\\hspromoter.fasta" );
		String[] seqs = { "GCTAAAGA", "TACATAAC", "ACGTCAGC" };
		TestFiles.write( file, ">a\n" + seqs[0] + "\n>b\n" + seqs[1] + "\n>c\n" + seqs[2] + "\n" );
		String[] out;
		try {
			out = TestFiles.run( Forward::main ).split( "\n" );
		} finally {
			// Deleted in finally so the file never stays behind in the working directory.
			Files.delete( file );
		}
		// Windows of four over 8 bases: 8 - 4 + 1 = 5 lines.
		assertEquals( 5, out.length );
		// main has scaled the energies; brute force over all 2^8 state paths: a state-1 base adds its
		// binding term, a stack with a state-1 base on either side adds its stacking term
		double[] mean = new double[8];
		for( String s : seqs ) {
			int[] x = new int[8];
			for( int i = 0; i < 8; i++ ) {
				x[i] = "ACGT".indexOf( s.charAt( i ) );
			}
			double z = 0;
			double[] w = new double[8];
			// Bit i of path is the state of position i; 256 = 2^8 paths.
			for( int path = 0; path < 256; path++ ) {
				double e = 0;
				for( int i = 0; i < 8; i++ ) {
					boolean on = ( path >> i & 1 ) == 1;
					e += on ? Forward.binding[x[i]] : 0;
					e += i > 0 && ( on || ( path >> ( i - 1 ) & 1 ) == 1 ) ? Forward.stacking[x[i - 1]][x[i]] : 0;
				}
				// z sums the weights of all paths.
				z += Math.exp( e );
				for( int n = 1; n < 6; n++ ) {
					// positions n-1 ... n+2 all in state 1
					w[n] += ( path >> ( n - 1 ) & 15 ) == 15 ? Math.exp( e ) : 0;
				}
			}
			for( int n = 1; n < 6; n++ ) {
				mean[n] += w[n] / z / seqs.length;
			}
		}
		for( int n = 1; n < 6; n++ ) {
			// Lines carry " , ", removed before parsing; the tolerance is relative, 1e-9 of the
			// value.
			assertEquals( mean[n], Double.parseDouble( out[n - 1].replace( " , ", "" ) ), mean[n] * 1e-9 );
		}
	}
}
