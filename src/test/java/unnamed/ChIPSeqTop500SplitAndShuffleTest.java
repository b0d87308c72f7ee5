/*
 * Runs ChIPSeqTop500SplitAndShuffle on 510 peaks. It checks that the ten splits together hold all
 * peaks, that their top files keep the 500 highest signals, and that each top sequence has ten
 * shuffled copies with its base composition.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.jstacs.data.DNADataSet;
import de.jstacs.data.sequences.annotation.SplitSequenceAnnotationParser;

public class ChIPSeqTop500SplitAndShuffleTest {

	@TempDir
	Path dir;

	@Test
	public void splitsTop500IntoTenPartsWithShuffledCopies() throws Exception {
		StringBuilder fa = new StringBuilder();
		for( int i = 0; i < 510; i++ ) {
			// Each sequence has 8 - i%8 plus 5 + i%8 bases, so all are 13 long; record i has
			// signal i.
			fa.append( ">peak: " + i + "; signal: " + i + "\n" + "ACGTTGCA".substring( i % 8 ) + "ACGTTGCAGGCCA".substring( 0, 5 + i % 8 ) + "\n" );
		}
		Path in = TestFiles.write( dir.resolve( "safari/chip.fa" ), fa.toString() );
		ChIPSeqTop500SplitAndShuffle.main( new String[]{ in.toString() } );
		int tops = 0, parts = 0;
		double minTop = Double.MAX_VALUE;
		for( int r = 0; r < 10; r++ ) {
			SplitSequenceAnnotationParser p = new SplitSequenceAnnotationParser( ":", ";" );
			DNADataSet top = new DNADataSet( dir.resolve( "safari/chip_top_" + r + ".fa" ).toString(), '>', p );
			DNADataSet shuffled = new DNADataSet( dir.resolve( "safari/chip_shuffled_" + r + ".fa" ).toString() );
			tops += top.getNumberOfElements();
			parts += new DNADataSet( dir.resolve( "safari/chip_part_" + r + ".fa" ).toString() ).getNumberOfElements();
			// Shuffled copies come in blocks of ten, so copy 10*i belongs to top sequence i.
			// Sorting both character arrays compares their base counts.
			assertEquals( 10 * top.getNumberOfElements(), shuffled.getNumberOfElements() );
			for( int i = 0; i < top.getNumberOfElements(); i++ ) {
				minTop = Math.min( minTop, Double.parseDouble( top.getElementAt( i ).getSequenceAnnotationByType( "signal", 0 ).getIdentifier() ) );
				char[] a = top.getElementAt( i ).toString().toCharArray(), b = shuffled.getElementAt( 10 * i ).toString().toCharArray();
				Arrays.sort( a );
				Arrays.sort( b );
				assertTrue( Arrays.equals( a, b ) );
			}
		}
		assertEquals( 500, tops );
		assertEquals( 510, parts );
		// Signals 10 to 509 are the top 500, so the lowest one kept is 10.
		assertEquals( 10.0, minTop );
	}
}
