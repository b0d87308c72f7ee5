/*
 * Runs ModifyCufflinksToCoding on a small genome and annotation and checks that each transcript is
 * cut to its open reading frame and written as GFF3 CDS lines with phases. A second test checks
 * translation with Tools.translate.
 */
package lorlaLio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ModifyCufflinksToCodingTest {

	static final String CODE = "src/main/resources/lorlaLio/standard_genetic_code.txt";

	@Test
	public void testModifyCufflinksToCoding( @TempDir Path dir ) throws Exception {
		// spliced T1 (+, exons 11-30, 41-60, 71-90) holds ATG..TAA at 7..52;
		// spliced T2 (-, exons 101-120, 131-150) holds ATG..TGA at 4..31 read on the minus strand;
		// T3 (+, 161-224) holds ATG..TAA at 14..64, the last codon of its frame
		String t1 = "TAAATTGATGGCGCACACGATTCCATACCGGGAGATTTCGCGGCTGATCTAACCACTCCG";
		String t2 = "ACGAAGAGGTCAGCCGCTCGTAACAAATAGGATCATTCTA";
		String t3 = "CCTAGCCTTAGCCATGCTTAACAATTACACATTAACGATTAGAATAAGTTACCTTCGCGCATAA";
		String n = "N".repeat( 10 );
		// Ten N bases separate the pieces, so the exons land at 11-30, 41-60, 71-90, 101-120,
		// 131-150 and 161-224. The middle T1 exon is lower case.
		String g = n + t1.substring( 0, 20 ) + n + t1.substring( 20, 40 ).toLowerCase() + n + t1.substring( 40 ) + n + t2.substring( 0, 20 ) + n + t2.substring( 20 ) + n + t3;
		// The FASTA sequence is split over two lines after 70 bases.
		Files.writeString( dir.resolve( "g.fa" ), ">chr1\n" + g.substring( 0, 70 ) + "\n" + g.substring( 70 ) + "\n" );
		String gff = "chr1\tc\tCDS\t161\t224\t.\t+\t.\tParent=T3\n";
		// The exons are listed out of genomic order, so the program has to sort them.
		int[][] ex = { { 41, 60 }, { 11, 30 }, { 71, 90 }, { 101, 120 }, { 131, 150 } };
		for( int i = 0; i < ex.length; i++ ) {
			gff += "chr1\tc\texon\t" + ex[i][0] + "\t" + ex[i][1] + "\t.\t" + ( i < 3 ? "+\t.\tParent=T1\n" : "-\t.\tParent=T2\n" );
			gff += "chr1\tc\tCDS\t" + ex[i][0] + "\t" + ex[i][1] + "\t.\t" + ( i < 3 ? "+\t.\tParent=T1\n" : "-\t.\tParent=T2\n" );
		}
		Path in = dir.resolve( "c.gff" );
		Files.writeString( in, gff );
		ModifyCufflinksToCoding.main( new String[]{ dir.resolve( "g.fa" ).toString(), in.toString(), CODE } );
		List<String> out = Files.readAllLines( Path.of( in + "_coding.gff" ) );
		out.sort( null );
		// The phases follow writeGff. T1's exons hold 13, 20 and 12 bases, giving phases 0,
		// (3-13%3)%3 = 2 and 0. T2 starts at its highest exon, which has 16 bases, so the lower
		// exon gets phase 2.
		assertEquals( List.of( "chr1\t.\tCDS\t110\t120\t.\t-\t2\tParent=T2", "chr1\t.\tCDS\t131\t146\t.\t-\t0\tParent=T2",
				"chr1\t.\tCDS\t174\t224\t.\t+\t0\tParent=T3",
				"chr1\t.\tCDS\t18\t30\t.\t+\t0\tParent=T1", "chr1\t.\tCDS\t41\t60\t.\t+\t2\tParent=T1", "chr1\t.\tCDS\t71\t82\t.\t+\t0\tParent=T1" ), out );
		// the written file reads back as the same transcripts
		assertEquals( 3, EvaluateCufflinks2a.readTranscripts( in + "_coding.gff" ).get( "T1" ).getNumberOfExons() );
	}

	@Test
	public void testTranslate() throws Exception {
		// frame 1, a stop, an N codon and a trailing partial codon
		assertEquals( "MK*X", Tools.translate( 1, "CATGAAATAGNNNTA", Tools.getCode( CODE ), false, false ) );
	}
}
