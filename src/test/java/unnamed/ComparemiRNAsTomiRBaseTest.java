/*
 * Runs ComparemiRNAsTomiRBase on a three-entry mature miRNA file and one predicted precursor,
 * capturing standard output to compare the printed report.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ComparemiRNAsTomiRBaseTest {

	@Test
	public void listsHitsBestFirst( @TempDir Path dir ) throws Exception {
		Path fa = dir.resolve( "mirbase.fa" ), gff = dir.resolve( "p.gff" );
		// let-7b has two mismatches (cost -20+4 = -16), miR-21 does not align
		Files.writeString( fa, ">let-7b two\nUGAGGUAGUAGGUUGUGUGGUU\n>let-7a one\nUGAGGUAGUAGGUUGUAUAGUU\n>miR-21\nUAGCUUAUCAGACUGAUGUUGA\n" );
		Files.writeString( gff, "##gff\nchr1\ts\tc\t1\t29\t.\t+\t.\tID=p1;seq=CCATGAGGTAGTAGGTTGTATAGTTAAGC;category=novel\n" );
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut( new PrintStream( out ) );
		try {
			ComparemiRNAsTomiRBase.main( new String[]{ fa.toString(), gff.toString() } );
		} finally {
			System.setOut( old );
		}
		String line = "------------------------------------\n", pred = "CCAUGAGGUAGUAGGUUGUAUAGUUAAGC\n";
		// The precursor is printed with U for T. Each hit is padded with 3 leading and 4 trailing
		// dashes to match the 29 precursor bases, and the exact let-7a comes before let-7b.
		assertEquals( "p1 (novel):\n\n" + line + "let-7a one\n---UGAGGUAGUAGGUUGUAUAGUU----\n" + pred
				+ line + "let-7b two\n---UGAGGUAGUAGGUUGUGUGGUU----\n" + pred
				+ "##########################################\n\n\n", out.toString() );
	}
}
