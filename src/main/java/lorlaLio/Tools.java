package lorlaLio;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * Genetic code and translation.
 */
public class Tools {

	/**
	 * Reads a codon table with one line "CODON&lt;TAB&gt;AA" per codon ('*' for stop) into codon
	 * -&gt; amino acid.
	 */
	public static HashMap<String, Character> getCode( String file ) throws IOException {
		// Every line needs a tab and at least one character after it. A blank line, including a
		// trailing one, makes parts[1] throw.
		BufferedReader read = new BufferedReader( new FileReader( file ) );
		HashMap<String, Character> code = new HashMap<String, Character>();
		String str = null;
		while( ( str = read.readLine() ) != null ) {
			String[] parts = str.split( "\t" );
			code.put( parts[0], parts[1].charAt( 0 ) );
		}
		read.close();
		return code;
	}

	/**
	 * Translates seq (upper case) from offset frame, one amino acid per whole codon, through stop
	 * codons ('*'); a codon missing from code (e.g. with N) gives 'X'.
	 * 
	 * @param reverseComplement true would translate the reverse complement of seq; only false
	 *        is implemented (the only value passed)
	 * @param stopAtStop true would end the protein at the first stop; only false is implemented
	 */
	public static String translate( int frame, String seq, HashMap<String, Character> code, boolean reverseComplement, boolean stopAtStop ) {
		StringBuilder sb = new StringBuilder();
		// A trailing partial codon is dropped: for length 15 and frame 1 the codons start at 1, 4,
		// 7 and 10, and bases 13-14 are ignored.
		for( int i = frame; i + 3 <= seq.length(); i += 3 ) {
			Character aa = code.get( seq.substring( i, i + 3 ) );
			sb.append( aa == null ? 'X' : aa );
		}
		return sb.toString();
	}
}
