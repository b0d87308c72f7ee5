/*
 * Runs Playground.main with output captured and expects one bracketed, comma-separated list of 100
 * integers, each from 0 to 999.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class PlaygroundTest {

	@Test
	public void printsHundredPositionsBelowThousand() throws Exception {
		String text = TestFiles.run( Playground::main ).trim();
		// Drops the brackets before splitting.
		String[] values = text.substring( 1, text.length() - 1 ).split( ", " );
		assertEquals( 100, values.length );
		for( String v : values ) {
			int p = Integer.parseInt( v );
			assertTrue( p >= 0 && p < 1000 );
		}
	}
}
