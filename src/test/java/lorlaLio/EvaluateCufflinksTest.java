package lorlaLio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class EvaluateCufflinksTest {

	@TempDir
	Path dir;

	// P1 (+) lies inside R1 with its inner borders right; P3 (-) has a short middle exon;
	// P4 is on chr3, which ref lacks; R3 is on chr2, which pred lacks.
	private HashMap<String, String[]> run( String program, String suffix ) throws Exception {
		// The prediction has a version header, an mRNA line, a CDS whose Parent is not the first
		// attribute, and exons out of order.
		String pred = "##gff-version 3\nchr1\tp\tmRNA\t120\t580\t.\t+\t.\tID=P1\n" + cds( "chr1", 300, 400, "+", "ID=c2;Parent=P1" )
				+ cds( "chr1", 120, 200, "+", "P1" ) + cds( "chr1", 500, 580, "+", "P1" ) + cds( "chr1", 1000, 1100, "-", "P3" )
				+ cds( "chr1", 1400, 1450, "-", "P3" ) + cds( "chr1", 1200, 1290, "-", "P3" ) + cds( "chr3", 10, 50, "+", "P4" );
		String ref = cds( "chr1", 100, 200, "+", "R1" ) + cds( "chr1", 300, 400, "+", "R1" ) + cds( "chr1", 500, 600, "+", "R1" )
				+ cds( "chr1", 1000, 1100, "-", "R2" ) + cds( "chr1", 1200, 1300, "-", "R2" ) + cds( "chr1", 1400, 1500, "-", "R2" )
				+ cds( "chr2", 50, 150, "+", "R3" ) + cds( "chr2", 250, 350, "+", "R3" );
		// The prediction ends with an empty line, which the programs must get through.
		Files.writeString( dir.resolve( "pred.gff" ), pred + "\n" );
		Files.writeString( dir.resolve( "ref.gff" ), ref );
		String p = dir.resolve( "pred.gff" ).toString();
		// Calls main by reflection so one helper serves all four programs.
		Class.forName( "lorlaLio." + program ).getMethod( "main", String[].class ).invoke( null, (Object) new String[]{ p, dir.resolve( "ref.gff" ).toString() } );
		HashMap<String, String[]> rows = new HashMap<String, String[]>();
		for( String line : Files.readAllLines( Path.of( p + suffix ) ) ) {
			String[] f = line.split( "\t" );
			// Rows are keyed by column 9, the reference ID, so P4, which has no reference, yields
			// no row.
			rows.put( f[9], f );
		}
		assertEquals( 3, rows.size() );
		// R3 has no prediction on chr2: NA columns and F1 0. A trailing column with value 2,
		// written by only some programs, is removed so one string fits all.
		assertEquals( "chr2 NA NA NA NA NA NA NA NA R3 0.0", String.join( " ", rows.get( "R3" ) ).replaceAll( " 2$", "" ) );
		return rows;
	}

	private static String cds( String chrom, int start, int end, String strand, String parent ) {
		return chrom + "\tp\tCDS\t" + start + "\t" + end + "\t.\t" + strand + "\t0\t" + ( parent.contains( "=" ) ? parent : "Parent=" + parent ) + "\n";
	}

	// columns 0-8 of the row of ref, and its F1
	private static void check( HashMap<String, String[]> rows, String ref, String expected, double f1 ) {
		String[] f = rows.get( ref );
		assertEquals( expected, String.join( " ", java.util.Arrays.copyOf( f, 9 ) ) );
		assertEquals( f1, Double.parseDouble( f[10] ), 1e-12 );
	}

	@Test
	public void testEvaluateCufflinks2() throws Exception {
		HashMap<String, String[]> rows = run( "EvaluateCufflinks2", "_cufflinks2.eval" );
		// P1: 263 of R1's 303 bases, none extra: F1 = 2*263/(263+303)
		check( rows, "R1", "chr1 120 580 + P1 3 2 2 3", 526 / 566.0 );
		// minus: donor of the first (highest) exon at its start, acceptor of the last at its end
		check( rows, "R2", "chr1 1000 1450 - P3 3 1 1 2", 486 / 546.0 );
	}

	@Test
	public void testEvaluateCufflinks2a() throws Exception {
		HashMap<String, String[]> rows = run( "EvaluateCufflinks2a", "_cufflinks2a.eval" );
		check( rows, "R1", "chr1 120 580 + P1 3 2 2 3", 526 / 566.0 );
		assertEquals( "3", rows.get( "R2" )[11] );
	}

	@Test
	public void testEvaluateCufflinks2b() throws Exception {
		HashMap<String, String[]> rows = run( "EvaluateCufflinks2b", "_coding_cufflinks2a.eval" );
		// every border counts: only P1's middle exon and P3's lowest exon match on both sides
		check( rows, "R1", "chr1 120 580 + P1 3 2 2 1", 526 / 566.0 );
		// P3 covers 101 + 91 + 51 = 243 of R2's 303 bases, so F1 = 2*243/(243+303) = 486/546.
		check( rows, "R2", "chr1 1000 1450 - P3 3 1 3 1", 486 / 546.0 );
	}

	@Test
	public void testEvaluateCufflinks3() throws Exception {
		HashMap<String, String[]> rows = run( "EvaluateCufflinks3", "_cufflinks3.eval" );
		check( rows, "R2", "chr1 1000 1450 - P3 3 1 1 2", 486 / 546.0 );
	}
}
