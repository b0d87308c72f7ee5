/*
 * Builds a tab-separated probe table of 40 random 36-base sequences and plants one 8-mer in the
 * eight highest-valued probes. It runs EnrichmentScore on the table and checks the result file: it
 * must hold one row per 8-mer up to reverse complement, and the planted pair must have the highest
 * score, 0.5.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class EnrichmentScoreTest {

	@TempDir
	Path dir;

	@Test
	public void kmerOfTheBrightestProbesScoresHighest() throws Exception {
		// The fixed seed makes the random probes the same on every run.
		Random r = new Random( 7 );
		StringBuilder tab = new StringBuilder( "id\tseq\tvalue\n" );
		for( int i = 0; i < 40; i++ ) {
			StringBuilder s = new StringBuilder();
			for( int j = 0; j < 36; j++ ) {
				s.append( "ACGT".charAt( r.nextInt( 4 ) ) );
			}
			// Probes 0..7 get GATTACAG at 10..17 and values 10..17, while the others get i % 7, at
			// most 6, so the planted probes are the eight brightest.
			if( i < 8 ) {
				s.replace( 10, 18, "GATTACAG" );
			}
			tab.append( "p" + i + "\t" + s + "\t" + (i < 8 ? 10 + i : i % 7) + "\n" );
		}
		// A probe whose sequence is a single blank holds no 8-mer, and main must still finish.
		tab.append( "empty\t \t1\n" );
		Path in = TestFiles.write( dir.resolve( "probes.tsv" ), tab.toString() );
		TestFiles.run( EnrichmentScore::main, in.toString() );
		// The result name is the input name plus "_enrich_start3_length30.txt".
		String[] lines = TestFiles.read( dir.resolve( "probes.tsv_enrich_start3_length30.txt" ) ).split( "\n" );
		// 65536 = 4^8 8-mers, of which 256 = 4^4 equal their own reverse complement, so pairing
		// each with its reverse complement gives (65536 + 256) / 2 = 32896 rows.
		assertEquals( (65536 + 256) / 2, lines.length );
		double max = Double.NEGATIVE_INFINITY;
		String planted = null;
		for( String line : lines ) {
			double score = Double.parseDouble( line.split( "\t" )[2] );
			max = score > max ? score : max;
			planted = line.startsWith( "CTGTAATC\t" ) ? line : planted;
		}
		// CTGTAATC is the reverse complement of GATTACAG, so the planted pair shows in the first
		// two columns in this order.
		assertEquals( "CTGTAATC\tGATTACAG\t0.5", planted );
		assertEquals( 0.5, max );
	}
}
