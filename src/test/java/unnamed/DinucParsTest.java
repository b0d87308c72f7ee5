package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

public class DinucParsTest {

	@Test
	public void printsSixteenValuesPerProperty() throws Exception {
		// Restored in finally so a failing main still leaves later tests printing to the console.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut( new PrintStream( out ) );
		try {
			DinucPars.main( new String[0] );
		} finally {
			System.setOut( old );
		}
		String[] rows = out.toString().trim().split( "\\R" );
		assertEquals( "STACKING_FREE_ENERGY", rows[0].split( "\t" )[0] );
		for( String row : rows ) {
			String[] v = row.split( "\t" );
			// One property name plus the 16 stacks.
			assertEquals( 17, v.length );
			// a stack XY on one strand is the stack of the complements on the other: AC = GT, CA = TG, ...
			for( int x = 0; x < 4; x++ ) {
				for( int y = 0; y < 4; y++ ) {
					assertEquals( v[1 + 4 * x + y], v[1 + 4 * (3 - y) + 3 - x], row );
				}
			}
		}
		// Field 10 is the stack with x = 2, y = 1.
		assertEquals( "-2.24", rows[0].split( "\t" )[10] );
	}
}
