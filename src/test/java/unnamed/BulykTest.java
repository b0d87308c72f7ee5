/*
 * Runs the Bulyk PBM converters and GlobalReweight on small FASTA files and compares their output
 * files with the expected headers and weights.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class BulykTest {

	@TempDir
	Path dir;

	@Test
	public void forMotifWritesFirst40BasesWithSignal() throws Exception {
		String full = "ACGT".repeat( 15 );
		Path in = TestFiles.write( dir.resolve( "b.fa" ), ">protein name: T; pbm complete sequence: " + full + "; signal: 2.5\nACGTACGTAC\n" );
		ExtractBulykForMotif.main( new String[]{ in.toString() } );
		// The output takes the first 40 bases of the full sequence from the header, not the
		// shorter sequence line. It is written next to the input with the suffix _motif.fa.
		assertEquals( ">peak: 18; signal: 2.5\n" + full.substring( 0, 40 ) + "\n", TestFiles.read( dir.resolve( "b.fa_motif.fa" ) ) );
	}

	@Test
	public void rankMergesDuplicatesAndWeightsExperiments() throws Exception {
		TestFiles.write( Paths.get( "/Users/dev/Desktop/TAL-Chips/TALgetter2/Data/TALE_RVD_Sequences.fa" ), ">TalA\nHD-NI-NG\n>TalB\nNI-NI\n" );
		TestFiles.write( dir.resolve( "e1.fa" ), ">protein name: TalA; signal: 0\nAAAA\n>protein name: TalA; signal: 9\nAAAA\n>protein name: TalA; signal: 1\nCCCC\n" );
		TestFiles.write( dir.resolve( "e2.fa" ), ">protein name: TalB; signal: 3\nGGGG\n" );
		Path list = TestFiles.write( dir.resolve( "list.txt" ), "e1.fa\tx\ne2.fa\ty\n\n" );
		ExtractBulykRank.main( new String[]{ list.toString(), dir.toString(), "all.fa" } );
		String out = TestFiles.read( dir.resolve( "all.fa" ) );
		// TalA's two AAAA records, with signals 0 and 9, yield one entry with localWeight2
		// log(10)/2. TalB's single signal 3 gives log(4). Groups B1 and B2 follow the order of the
		// list file.
		assertTrue( out.contains( ">protein name:TalA,localWeight2:" + Math.log( 10 ) / 2 + ",seq:HD-NI-NG,mask:OOOO,group:B1,globalWeight:" + 2 / 3d * 1000 / 2 + "\nAAAA\n" ), out );
		assertTrue( out.contains( ">protein name:TalB,localWeight2:" + Math.log( 4 ) + ",seq:NI-NI,mask:OOOO,group:B2,globalWeight:500.0\nGGGG\n" ), out );
	}

	@Test
	public void globalReweightScalesToTheTargetTotal() throws Exception {
		Path in = TestFiles.write( dir.resolve( "w.fa" ), ">group:B1,globalWeight:30\nACGT\n>globalWeight:20,mask:OOO\nTTT\n" );
		assertEquals( "50.0", TestFiles.run( GlobalReweight::main, in.toString() ).trim() );
		TestFiles.run( GlobalReweight::main, in.toString(), "100" );
		// The weights 30 and 20 sum to 50, so the target 100 scales each by 2. The other header
		// fields stay as they were.
		assertEquals( ">group:B1,globalWeight:60.0\nACGT\n>globalWeight:40.0,mask:OOO\nTTT\n", TestFiles.read( dir.resolve( "w.fa_rw100.fa" ) ) );
	}
}
