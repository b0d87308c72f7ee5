/*
 * Writes a FASTA genome and a GFF of candidate regions, runs FindmiRNAComplements on both paths
 * and captures what it prints. Each candidate on a sequence present in the FASTA comes back with
 * source "dana", type "cand.classif", and its attributes extended by a miRNA-candidate flag and
 * the region's sequence. The chr9 line matches no FASTA record and gives no output.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FindmiRNAComplementsTest {

	@Test
	public void marksCandidatesWithNearbyComplement( @TempDir Path dir ) throws Exception {
		// r1 is the reverse complement of c1; c2 has no partner anywhere in the genome.
		String c1 = "GGCTACCGTTCAGCCTTGACGC", r1 = "GCGTCAAGGCTGAACGGTAGCC", c2 = "GCCGCAGGCACGGACGACCAGC";
		// c1 at 101..122 with its reverse complement 50 bases downstream at 173..194; c2 at 595..616 alone;
		// on chr2, c3 at 401..422 with its reverse complement, 6 edits, at 101..122, the first base of the upstream window
		String genome = "A".repeat( 100 ) + c1 + "A".repeat( 50 ) + r1 + "A".repeat( 400 ) + c2 + "A".repeat( 400 );
		String c3 = "TTTCCTCATGCAATTCAAAACC", r3 = "GGATTTGAATTCAATCTGGTAA";
		Path fa = dir.resolve( "g.fa" ), gff = dir.resolve( "c.gff" );
		// chr1 is written in lower case, yet the expected sequences are upper case; the short chrX
		// record comes first.
		Files.writeString( fa, ">chrX\nACGT\n>chr1\n" + genome.toLowerCase() + "\n>chr2\n" + "A".repeat( 100 ) + r3 + "A".repeat( 278 ) + c3 + "A".repeat( 100 ) + "\n" );
		// The "#comment" line and the chr9 feature produce no output lines.
		Files.writeString( gff, "#comment\nchr1\ts\tc\t101\t122\t.\t+\t.\tID=a\nchr1\ts\tc\t173\t194\t.\t-\t.\tID=b\n"
				+ "chr1\ts\tc\t595\t616\t.\t-\t.\tID=c\nchr2\ts\tc\t401\t422\t.\t+\t.\tID=e\nchr9\ts\tc\t1\t5\t.\t+\t.\tID=d\n" );
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut( new PrintStream( out ) );
		try {
			FindmiRNAComplements.main( new String[]{ gff.toString(), fa.toString() } );
		} finally {
			System.setOut( old );
		}
		// Minus-strand features report the reverse complement of the plus-strand bases: 173..194
		// holds r1 and is reported as c1, and 595..616 holds c2 and is reported as
		// GCTGGTCGTCCGTGCCTGCGGC.
		assertEquals( "chr1\tdana\tcand.classif\t101\t122\t.\t+\t.\tID=a; miRNA-candidate=true; seq=" + c1 + "\n"
				+ "chr1\tdana\tcand.classif\t173\t194\t.\t-\t.\tID=b; miRNA-candidate=true; seq=" + c1 + "\n"
				+ "chr1\tdana\tcand.classif\t595\t616\t.\t-\t.\tID=c; miRNA-candidate=false; seq=GCTGGTCGTCCGTGCCTGCGGC\n"
				+ "chr2\tdana\tcand.classif\t401\t422\t.\t+\t.\tID=e; miRNA-candidate=true; seq=" + c3 + "\n", out.toString() );
	}
}
