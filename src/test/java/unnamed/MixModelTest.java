package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Needs Rserve on localhost:6311.
class MixModelTest {

	/**
	 * The programs write plots and the Fisher table here; write creates the directory.
	 */
	static final String OUT = "/Users/dev/Desktop/Slim/Encode/cv_shiftho_results/models_and_predictions/_models/mix_plots/";
	static final String[] MOTIFS = { "TGACTCATGCAA", "CCGGAAGTGGCG" };
	// Per group (both, first, first2, second, second2, neither): sites "motif pos strand"; the last
	// one only in odd repeats, giving opposite-strand pairs (overlapping within first and second).
	static final String[][] SITES = { { "0 20 +", "1 120 +", "1 160 -" }, { "0 60 +", "0 62 -" }, { "0 20 +", "0 120 +", null }, { "1 60 -", "1 58 +" }, { "1 20 +", "1 120 +", null }, { null } };
	/**
	 * Base signal per group, scaled by a random factor in 0.5..1.5.
	 */
	static final int[] SIGNAL = { 50, 20, 30, 15, 30, 5 };

	// Writes 6 * reps training sequences (plus, for a part file, 6 held-out ones) and the predictions; returns args[0].
	static String write( Path dir, String name, boolean part ) throws Exception {
		// The same seed in both tests gives both programs the same data.
		Random r = new Random( 9 );
		int reps = 6;
		new File( dir + "/selected" ).mkdirs();
		new File( dir + "/cv_shiftho_results/models_and_predictions" ).mkdirs();
		new File( OUT ).mkdirs();
		PrintWriter fa = new PrintWriter( dir + "/selected/" + name + ".fa" );
		PrintWriter pred = new PrintWriter( dir + "/cv_shiftho_results/models_and_predictions/" + name + (part ? "_part_1" : "") + "_shiftcv_pred.txt" );
		PrintWriter test = part ? new PrintWriter( dir + "/selected/" + name + "_part_1.fa" ) : null;
		pred.println( "index\tpos\tstrand\tscore\tsite\tp\tannotation" );
		// With part, sequences 36..41 go only to the _part_1 file, with signal 1 and no
		// predictions.
		for( int k = 0; k < 6 * reps + (part ? 6 : 0); k++ ) {
			String seq = random( r, 40, "" );
			fa.println( ">peak: " + k + "; signal: " + SIGNAL[k % 6] * (0.5 + r.nextDouble()) + "\n" + seq );
			if( k >= 6 * reps ) {
				test.println( ">peak: " + k + "; signal: 1\n" + seq );
				continue;
			}
			String[] sites = SITES[k % 6];
			// Even repeats leave out the last site, and null ends the list, so groups 2 and 4
			// always have two sites and neither has none.
			for( int j = 0; j < sites.length - ((k / 6) % 2 == 0 ? 1 : 0) && sites[j] != null; j++ ) {
				String[] s = sites[j].split( " " );
				// The index is 1-based. The site is the motif mutated at rate 0.1, and the
				// annotation matches the FASTA header.
				pred.println( (k + 1) + "\t" + s[1] + "\t" + s[2] + "\t1\t" + random( r, 0, MOTIFS[Integer.parseInt( s[0] )] ) + "\t1E-5\tpeak: " + k );
			}
		}
		fa.close();
		pred.close();
		if( part ) {
			test.close();
		}
		return dir + "/cv_shiftho_results/models_and_predictions/" + name + (part ? "_part_1" : "") + "_shiftcv_pred.txt";
	}

	// A random sequence of the length, or the motif with each position replaced by a random symbol at rate 0.1.
	static String random( Random r, int n, String motif ) {
		String s = "";
		// n = 0 gives the motif's length; an empty motif gives n random bases.
		for( int i = 0; i < Math.max( n, motif.length() ); i++ ) {
			s += i < motif.length() && r.nextDouble() > 0.1 ? motif.charAt( i ) : "ACGT".charAt( r.nextInt( 4 ) );
		}
		return s;
	}

	static void runAndCheck( Path dir, String name, boolean part, boolean second ) throws Exception {
		String pred = write( dir, name, part );
		String out = OUT + new File( pred ).getName();
		String[] suffixes = { "_pwm1.pdf", "_pwm2.pdf", "_dep1.pdf", "_dep2.pdf", "_distances.pdf", "_boxplots.pdf", "_fisher.txt" };
		for( String s : suffixes ) {
			// Old outputs are deleted so that a nonzero length proves this run wrote them.
			new File( out + s ).delete();
		}
		String[] args = { pred, "x", "true", "4", "5" };
		if( second ) {
			MixModel2.main( args );
		} else {
			MixModel.main( args );
		}
		for( String s : suffixes ) {
			assertTrue( new File( out + s ).length() > 0, s );
		}
		// Sequences with sites of both motifs, of one only (both groups of the motif) and of neither.
		List<String> fisher = Files.readAllLines( Path.of( out + "_fisher.txt" ) );
		// 6 repeats per group: both = 6, first only = groups 1 and 2 = 12, second only = 12,
		// neither = 6.
		assertEquals( "[6.0, 12.0, 12.0, 6.0]", fisher.get( 0 ) );
		assertEquals( 2, fisher.get( 1 ).split( "," ).length );
	}

	@Test
	void mixModel( @TempDir Path dir ) throws Exception {
		runAndCheck( dir, "t9mix", false, false );
	}

	@Test
	void mixModel2OnPartFile( @TempDir Path dir ) throws Exception {
		runAndCheck( dir, "t9mix2", true, true );
	}
}
