/*
 * Writes 1600 random 13-base donor sequences with GT at positions 5..6 into a FASTA and runs
 * MiniSpliceSiteDepLogo on it with stdout captured. It checks the printed count and length line
 * and that a PDF appears at the fixed path the test reads.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MiniSpliceSiteDepLogoTest {

	@Test
	void writesDependencyLogo( @TempDir Path dir ) throws Exception {
		Random r = new Random( 3 );
		PrintWriter w = new PrintWriter( dir + "/donors.fa" );
		for( int i = 0; i < 1600; i++ ) {
			String s = "";
			for( int j = 0; j < 12; j++ ) {
				// At j == 5 two characters are appended, so each sequence is 13 bases long,
				// matching "length=13".
				s += j == 5 ? "GT" : "ACGT".charAt( r.nextInt( 4 ) );
			}
			w.println( ">d" + i + "\n" + s );
		}
		w.close();
		// Making the parent directory and deleting any old file first means the final check sees
		// only this run's PDF.
		File pdf = new File( "/Users/dev/Downloads/ouput.pdf" );
		pdf.getParentFile().mkdirs();
		pdf.delete();
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut( new PrintStream( out ) );
		try {
			MiniSpliceSiteDepLogo.main( new String[]{ dir + "/donors.fa" } );
		} finally {
			System.setOut( old );
		}
		assertEquals( "#=1600, length=13", out.toString().trim() );
		// ISO-8859-1 maps every byte to one char, so the "%PDF" header is read from binary
		// content.
		assertTrue( new String( Files.readAllBytes( pdf.toPath() ), "ISO-8859-1" ).startsWith( "%PDF" ) );
	}
}
