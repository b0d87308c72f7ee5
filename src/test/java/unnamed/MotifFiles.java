package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

/**
 * Writes small inputs for the motif evaluation programs and runs their mains.
 */
class MotifFiles {

	static final String MOTIF = "TTGACGTCAG";

	/**
	 * Lets mains that throw Exception be passed as method references.
	 */
	interface Main {
		void main( String[] args ) throws Exception;
	}

	/**
	 * Runs a main and returns what it printed.
	 */
	static String run( Main main, Object... args ) throws Exception {
		String[] a = new String[args.length];
		for( int i = 0; i < a.length; i++ ) {
			// toString lets paths and strings be mixed in the arguments.
			a[i] = args[i].toString();
		}
		return TestFiles.run( main::main, a );
	}

	/**
	 * Ten annotated sequences with falling "signal", the first four holding the motif (all), those four
	 * (top), them reversed (shuffled), and 40 random sequences in bg.fa.
	 */
	static void data( Path dir, String all, String top, String shuffled ) throws Exception {
		Random r = new Random( 5 );
		StringBuilder a = new StringBuilder(), t = new StringBuilder(), s = new StringBuilder(), bg = new StringBuilder();
		for( int i = 0; i < 40; i++ ) {
			String seq = random( r, 30 );
			// bg gets each sequence before the motif goes in.
			bg.append( ">b" + i + "\n" + seq + "\n" );
			if( i < 10 ) {
				// Offsets 0, 3, 6 and 9 keep the 10-base motif inside 30 bases and leave the
				// length unchanged.
				seq = i < 4 ? seq.substring( 0, 3 * i ) + MOTIF + seq.substring( 3 * i + 10 ) : seq;
				// Signals run from 10 down to 1, so the motif sequences hold the top four.
				a.append( ">peak: " + i + "; signal: " + (10 - i) + "\n" + seq + "\n" );
			}
			if( i < 4 ) {
				t.append( ">t" + i + "\n" + seq + "\n" );
				// Reversed only, not complemented.
				s.append( ">s" + i + "\n" + new StringBuilder( seq ).reverse() + "\n" );
			}
		}
		Files.writeString( dir.resolve( all ), a );
		Files.writeString( dir.resolve( top ), t );
		Files.writeString( dir.resolve( shuffled ), s );
		Files.writeString( dir.resolve( "bg.fa" ), bg );
	}

	static String random( Random r, int n ) {
		StringBuilder sb = new StringBuilder();
		for( int i = 0; i < n; i++ ) {
			sb.append( "ACGT".charAt( r.nextInt( 4 ) ) );
		}
		return sb.toString();
	}

	/**
	 * Probabilities [position][A,C,G,T] of the motif, 0.85 for its symbol.
	 */
	static double[][] pwm() {
		double[][] pwm = new double[MOTIF.length()][4];
		for( int i = 0; i < pwm.length; i++ ) {
			for( int j = 0; j < 4; j++ ) {
				// Each row sums to 0.85 + 3 * 0.05 = 1.
				pwm[i][j] = "ACGT".charAt( j ) == MOTIF.charAt( i ) ? 0.85 : 0.05;
			}
		}
		return pwm;
	}

	static void classifier( Path file, double lastScore ) throws Exception {
		StringBuilder sb = new StringBuilder( "<GenDisMixClassifier>\n<lastScore>" + lastScore + "</lastScore>\n<motif>\n" );
		for( double[] row : pwm() ) {
			// Row entries are space-separated, in A, C, G, T order.
			sb.append( row[0] + " " + row[1] + " " + row[2] + " " + row[3] + "\n" );
		}
		Files.writeString( file, sb + "</motif>\n</GenDisMixClassifier>\n" );
	}

	/**
	 * The value in a row (1 = first after the header) of the named column of a printed table.
	 */
	static String value( String table, int row, String column ) {
		String[] lines = table.split( "\n" );
		String[] names = lines[0].split( "\t" );
		for( int i = 0; i < names.length; i++ ) {
			if( names[i].equals( column ) ) {
				// Row 0 is the header.
				return lines[row].split( "\t" )[i];
			}
		}
		// An unknown column throws instead of giving a wrong value.
		throw new IllegalArgumentException( column );
	}
}
