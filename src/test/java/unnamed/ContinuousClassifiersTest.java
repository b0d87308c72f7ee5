/*
 * Tests continuous-valued classification programs on synthetic Gaussian data with fixed seeds, and
 * checks that jstacs' RepeatedHoldOutExperiment splits each class by the given fractions. The
 * first two tests judge only AUC-ROC values parsed from the programs' output. The third uses a
 * classifier that only records the sizes and value sums of the data it receives.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.jstacs.classifiers.AbstractClassifier;
import de.jstacs.classifiers.assessment.RepeatedHoldOutAssessParameterSet;
import de.jstacs.classifiers.assessment.RepeatedHoldOutExperiment;
import de.jstacs.classifiers.performanceMeasures.NumericalPerformanceMeasureParameterSet;
import de.jstacs.classifiers.performanceMeasures.PerformanceMeasureParameterSet;
import de.jstacs.data.AlphabetContainer;
import de.jstacs.data.DataSet;
import de.jstacs.data.alphabets.ContinuousAlphabet;
import de.jstacs.data.sequences.ArbitrarySequence;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.results.ResultSet;

class ContinuousClassifiersTest {

	// Foreground rows (label 1.0) from two clusters at -4 and 4, background rows around 0.
	static String rows( Random r, int n ) {
		StringBuilder sb = new StringBuilder( "# label\tx\ty\n" );
		for( int i = 0; i < n; i++ ) {
			// For i = 0, 1, 2, 3 the centres are 4, 0, -4, 0, so the foreground rows alternate
			// between both clusters.
			double c = i % 2 == 1 ? 0 : (i % 4 == 0 ? 4 : -4);
			sb.append( (i % 2 == 0 ? "1.0" : "0.0") + "\t" + (c + r.nextGaussian()) + "\t" + (c + r.nextGaussian()) + "\n" );
		}
		return sb.toString();
	}

	@Test
	void mixtureOfGaussians( @TempDir Path dir ) throws Exception {
		Random r = new Random( 1 );
		Path train = TestFiles.write( dir.resolve( "train.tsv" ), rows( r, 60 ) );
		Path test = TestFiles.write( dir.resolve( "test.tsv" ), rows( r, 40 ) );
		String out = TestFiles.run( MixtureOfGaussians::main, train.toString(), test.toString() );
		assertTrue( out.startsWith( "AUC-ROC:\t" ), out );
		assertTrue( Double.parseDouble( out.trim().split( "\t" )[1] ) > 0.95, out );
	}

	@Test
	void dreamAML() throws Exception {
		Random r = new Random( 2 );
		StringBuilder sb = new StringBuilder( "header\n" );
		for( int i = 0; i < 30; i++ ) {
			boolean cr = i % 2 == 0;
			// Column 2 is near 50 and column 13 holds the label CR or RESISTANT. The four features
			// follow in columns 18 to 21.
			sb.append( "id,x," + (50 + r.nextGaussian()) + ",a,a,a,a,a,a,a,a,a,a," + (cr ? "CR" : "RESISTANT") + ",a,a,a,a" );
			for( int j = 0; j < 4; j++ ) {
				// Feature j is NA when i%7 equals j. CR rows have their first two features shifted
				// by 3, which lets the two classes be told apart.
				sb.append( "," + (i % 7 == j ? "NA" : "" + ((cr && j < 2 ? 3 : 0) + r.nextGaussian())) );
			}
			sb.append( "\n" );
		}
		TestFiles.write( Paths.get( "/Users/dev/Desktop/old/Lehre/AusgewaehlteKapitel-2014/Projekte/MachLearn/trainingData-release.csv" ), sb.toString() );
		String[] lines = TestFiles.run( DreamAML::main ).split( "\n" );
		// two progress lines per data row, then the table
		assertEquals( "AUC-ROC", lines[60] );
		double sum = 0;
		// Each of the 100 values after the header line must lie in [0,1], and their mean must
		// exceed 0.9.
		for( int k = 61; k < 161; k++ ) {
			double auc = Double.parseDouble( lines[k] );
			assertTrue( auc >= 0 && auc <= 1, lines[k] );
			sum += auc;
		}
		assertTrue( sum / 100 > 0.9 );
	}

	@Test
	void holdOutSplitsEachClass() throws Exception {
		AlphabetContainer con = new AlphabetContainer( new ContinuousAlphabet() );
		DataSet[] data = new DataSet[2];
		for( int c = 0; c < 2; c++ ) {
			LinkedList<Sequence> list = new LinkedList<Sequence>();
			for( int i = 0; i < (c == 0 ? 10 : 21); i++ ) {
				list.add( new ArbitrarySequence( con, new double[]{ 100 * c + i } ) );
			}
			data[c] = new DataSet( "", list );
		}
		List<double[]> seen = new ArrayList<double[]>();
		AbstractClassifier cl = new AbstractClassifier() {

			// The array starts non-null in case evaluate runs before any train. Train replaces it,
			// so each entry added to seen is a separate array.
			double[] sizes = new double[5];

			public void train( DataSet... d ) {
				sizes = new double[]{ d[0].getNumberOfElements(), d[1].getNumberOfElements(), 0, 0, sum( d[0] ) + sum( d[1] ) };
			}

			public ResultSet evaluate( PerformanceMeasureParameterSet p, boolean e, DataSet fg, DataSet bg ) {
				sizes[2] = fg.getNumberOfElements();
				sizes[3] = bg.getNumberOfElements();
				sizes[4] += sum( fg ) + sum( bg );
				seen.add( sizes );
				return new ResultSet( new LinkedList<>() );
			}
		};
		// Five repeats are requested, each holding out 0.3 of each class.
		new RepeatedHoldOutExperiment( cl ).assess( new NumericalPerformanceMeasureParameterSet(),
				new RepeatedHoldOutAssessParameterSet( DataSet.PartitionMethod.PARTITION_BY_NUMBER_OF_ELEMENTS, 1, true, 5, new double[]{ 0.3, 0.3 } ), data );
		assertEquals( 5, seen.size() );
		// Values 0-9 sum to 45 and values 100-120 sum to 2100+210, so sizes[4] equals 2355 only if
		// the training and test sets together hold every sequence exactly once.
		for( double[] s : seen ) {
			// 3 of 10 and 6 of 21 held out, every sequence used once (sum of all values)
			assertArrayEquals( new double[]{ 7, 15, 3, 6, 45 + 2100 + 210 }, s );
		}
	}

	static double sum( DataSet d ) {
		double s = 0;
		for( Sequence q : d ) {
			s += q.continuousVal( 0 );
		}
		return s;
	}
}
