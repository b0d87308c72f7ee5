/*
 * Holds two tests that share one temporary directory. MiRNAsNovomir cuts each candidate plus
 * flanks from a FASTA into a file named by its ID. MiRNAProfiles counts SAM reads per base and
 * strand over hairpin coordinates from a table, prints totals and writes one profile file per
 * hairpin.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MiRNATest {

	@TempDir
	Path dir;

	@Test
	public void novomirCutsFlanksClippedToTheSequence() throws Exception {
		// c2 lies near the start of chr1, and c3 is on chr2, which the FASTA lacks, so c3 gets no
		// file.
		Path gff = TestFiles.write( dir.resolve( "c.gff" ), "# c\nchr1\tx\tc\t350\t370\t.\t+\t.\tID=c1;s=1\nchr1\tx\tc\t10\t30\t.\t-\t.\tName=n;ID=c2;s=2\nchr2\tx\tc\t1\t2\t.\t+\t.\tID=c3;s=3\n" );
		// chr1 is 1000 bases over two lines, lower case then upper case; the cut sequence is
		// expected in upper case.
		Path fa = TestFiles.write( dir.resolve( "g.fa" ), ">chr1\n" + "acgt".repeat( 100 ) + "\n" + "ACGT".repeat( 150 ) + "\n>chr3\nAC\n" );
		MiRNAsNovomir.main( new String[]{ gff.toString(), fa.toString(), dir.toString() } );
		String c1 = TestFiles.read( dir.resolve( "c1.fa" ) );
		// 300 bases on each side of 350..370: 1-based 50..670
		assertEquals( ">ID=c1;s=1\n" + "C" + "GTAC".repeat( 155 ) + "\n", c1 );
		// A 300-base flank on each side of 10..30 is clipped at base 1, leaving 1..330, which is
		// 330 bases.
		assertEquals( 330, TestFiles.read( dir.resolve( "c2.fa" ) ).split( "\n" )[1].length() );
		assertFalse( Files.exists( dir.resolve( "c3.fa" ) ) );
	}

	@Test
	public void profilesCountReadsPerBaseAndStrand() throws Exception {
		// "hsa mir/1" is written as "hsa_mir_1" in the output and the file name; m2 is given as
		// 160-140 on the minus strand and profiled from 140; the header and the short line must
		// not stop the run.
		Path hp = TestFiles.write( dir.resolve( "hp.txt" ), "ID\tAcc\tCoord\nhsa mir/1\tM1\tchr1: 100-120 [+]\nm2\tM2\tchr1: 160-140 [-]\nshort\n" );
		// r1 covers 95..105, so bases 100..105 of hsa_mir_1 count forward. r2, with flag 16,
		// covers 110..114, which are offsets 10..14 on the reverse row. r3 covers 150..153 inside
		// m2. r4 is on chr9 and counts nowhere.
		Path sam = TestFiles.write( dir.resolve( "r.sam" ), "@HD\tVN:1.6\n@SQ\tSN:chr1\tLN:1000\n@SQ\tSN:chr9\tLN:1000\n"
				+ "r1\t0\tchr1\t95\t60\t11M\t*\t0\t0\tACGTACGTACG\t*\n"
				+ "r2\t16\tchr1\t110\t60\t5M\t*\t0\t0\tACGTA\t*\n"
				+ "r3\t0\tchr1\t150\t60\t4M\t*\t0\t0\tACGT\t*\n"
				+ "r4\t0\tchr9\t1\t60\t4M\t*\t0\t0\tACGT\t*\n" );
		String out = TestFiles.run( MiRNAProfiles::main, hp.toString(), dir.toString(), sam.toString() );
		// The printed totals are reads per hairpin: r1 and r2 for hsa_mir_1, and r3 for m2.
		assertEquals( true, out.contains( "hsa_mir_1\t" + sam + "\t2" ) && out.contains( "m2\t" + sam + "\t1" ) );
		String[] lines = TestFiles.read( dir.resolve( "hsa_mir_1.txt" ) ).split( "\n" );
		assertEquals( "hsa_mir_1\t" + sam + "\tfwd\t100" + "\t1".repeat( 6 ) + "\t0".repeat( 15 ), lines[0] );
		assertEquals( "hsa_mir_1\t" + sam + "\trev\t100" + "\t0".repeat( 10 ) + "\t1".repeat( 5 ) + "\t0".repeat( 6 ), lines[1] );
		assertEquals( "m2\t" + sam + "\trev\t140" + "\t0".repeat( 10 ) + "\t1".repeat( 4 ) + "\t0".repeat( 7 ), TestFiles.read( dir.resolve( "m2.txt" ) ).split( "\n" )[1] );
	}
}
