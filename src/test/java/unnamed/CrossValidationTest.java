/*
 * Tests the SlimDimont evaluation programs and CompareTim on files built in a temp directory with
 * helpers from MotifFiles. It also checks that a weighted GenDisMixClassifier evaluation counts
 * each sequence by its weight. Rows of the printed tables are read back by index and column name.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.MotifFiles.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.jstacs.classifiers.differentiableSequenceScoreBased.gendismix.GenDisMixClassifier;
import de.jstacs.classifiers.performanceMeasures.AucROC;
import de.jstacs.classifiers.performanceMeasures.NumericalPerformanceMeasureParameterSet;
import de.jstacs.data.DataSet;
import de.jstacs.data.alphabets.DNAAlphabetContainer;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.io.FileManager;

class CrossValidationTest {

	@TempDir
	Path dir;

	@Test
	void evaluateSlimDimontMeansPerOrder() throws Exception {
		Random r = new Random( 2 );
		for( int i = 0; i < 10; i++ ) {
			StringBuilder t = new StringBuilder(), s = new StringBuilder();
			for( int j = 0; j < 3; j++ ) {
				// The motif starts at 0, 5 or 10 within 20 random bases plus the motif. The
				// shuffled file holds each sequence reversed.
				String seq = random( r, 5 * j ) + MOTIF + random( r, 20 - 5 * j );
				t.append( ">id: " + j + "; maxT: " + (i + j) + "\n" + seq + "\n" );
				s.append( ">s" + j + "\n" + new StringBuilder( seq ).reverse() + "\n" );
			}
			Files.writeString( dir.resolve( "p_test_" + i + ".fa" ), t );
			Files.writeString( dir.resolve( "p_test_" + i + ".fa_shuf.fa" ), s );
			// Each of the ten splits gets an order-0 model file, so order 0 has a full set of
			// results.
			classifier( dir.resolve( "p_train_" + i + "_a_order0-model-1.xml" ), -1 );
		}
		// A single order -2 model, for split 3 only.
		classifier( dir.resolve( "p_train_3_a_order-2-model-1.xml" ), -1 );
		String out = run( EvaluateSlimDimont::main, dir.resolve( "p" ), "_a" );
		// Row 1 is order 0, whose ten splits all give AUC 1.0 with no spread.
		assertEquals( "0.0", value( out, 1, "Order" ) );
		assertEquals( "1.0", value( out, 1, "AUC-ROC" ) );
		assertEquals( "0.0", value( out, 1, "AUC-ROC (sd)" ) );
		assertEquals( "1.0", value( out, 1, "AUC-ROC (small)" ) );
		// orders 1, 2, -1 have no files: empty rows; -2 has one split: no deviation
		assertEquals( "", out.split( "\n" )[2] );
		assertEquals( "-2.0", value( out, 5, "Order" ) );
		assertEquals( "NaN", value( out, 5, "AUC-ROC (sd)" ) );
	}

	@Test
	void evaluateSlimDimontuPBMWeightedRows() throws Exception {
		Random r = new Random( 3 );
		StringBuilder train = new StringBuilder();
		for( int j = 0; j < 45; j++ ) {
			train.append( ">signal: 2\nACGT\n" );
		}
		for( int i = 0; i < 10; i++ ) {
			StringBuilder t = new StringBuilder();
			// 10 test and 45 training intensities: the threshold is the 50th highest, 2
			for( int j = 0; j < 10; j++ ) {
				// The five motif-free records have signal 1, below the threshold, and the five
				// with the motif have 15 to 19, above it. A perfect ranking therefore gives an AUC
				// of 1.0.
				t.append( ">id: " + j + "; signal: " + (j < 5 ? 1 : 10 + j) + "\n" + random( r, 10 ) + (j < 5 ? "" : MOTIF) + random( r, 10 ) + "\n" );
			}
			Files.writeString( dir.resolve( "u_test_" + i + ".fa" ), t );
			// Every split uses the same 45 training records.
			Files.writeString( dir.resolve( "u_train_" + i + ".fa" ), train );
			classifier( dir.resolve( "u_train_" + i + "_x_order0-model-1.xml" ), -1 );
		}
		String out = run( EvaluateSlimDimontuPBM::main, dir.resolve( "u" ), "x" );
		assertEquals( "1.0", value( out, 1, "AUC-ROC" ) );
		assertEquals( "1.0", value( out, 1, "weighted AUC-ROC" ) );
		assertEquals( "0.0", value( out, 1, "weighted AUC-ROC (sd)" ) );
		assertTrue( Double.parseDouble( value( out, 1, "Pearson correlation" ) ) > 0.5 );
	}

	@Test
	void compareTimIdenticalAndDifferent() throws Exception {
		classifier( dir.resolve( "a.xml" ), -1 );
		classifier( dir.resolve( "b.xml" ), -2 );
		// a motif of 6 (shorter than the words of 8) against one of 10 (longer)
		StringBuilder sb = new StringBuilder( "<c><lastScore>0</lastScore><motif>\n" );
		for( char c : "CCGGAT".toCharArray() ) {
			for( int j = 0; j < 4; j++ ) {
				sb.append( "ACGT".charAt( j ) == c ? "0.85 " : "0.05 " );
			}
			sb.append( "\n" );
		}
		Files.writeString( dir.resolve( "c.xml" ), sb + "</motif></c>" );
		// Comparing a with b is expected to give 1, and comparing a with the hand-written motif
		// something below 0.5 but above -1.
		assertEquals( 1, Double.parseDouble( run( CompareTim::main, dir.resolve( "a.xml" ), dir.resolve( "b.xml" ) ) ), 1e-12 );
		double d = Double.parseDouble( run( CompareTim::main, dir.resolve( "a.xml" ), dir.resolve( "c.xml" ) ) );
		assertTrue( d < 0.5 && d > -1, "" + d );
	}

	@Test
	void weightedEvaluateCountsWeightsWithTheirSequences() throws Exception {
		classifier( dir.resolve( "a.xml" ), -1 );
		GenDisMixClassifier cl = new GenDisMixClassifier( FileManager.readFile( dir.resolve( "a.xml" ).toString() ) );
		DataSet fg = new DataSet( "", seq( MOTIF ), seq( "AAAAAAAAAA" ) ), bg = new DataSet( "", seq( "TTGACAAAAA" ) );
		// scores: AAAAAAAAAA < TTGACAAAAA (bg, weight 2) < motif; only the motif (weight 1 of 4) beats bg
		double auc = (Double) cl.evaluate( new NumericalPerformanceMeasureParameterSet( new AucROC() ), true, new DataSet[]{ fg, bg }, new double[][]{ { 1, 3 }, { 2 } } ).getResultAt( 0 ).getValue();
		// The weighted AUC is the fraction of positive weight that is beaten: 1/(1+3) = 0.25.
		assertEquals( 0.25, auc, 1e-12 );
	}

	/**
	 * Builds a DNA sequence from a string with the shared DNA alphabet.
	 */
	private static Sequence seq( String s ) throws Exception {
		return Sequence.create( DNAAlphabetContainer.SINGLETON, s );
	}
}
