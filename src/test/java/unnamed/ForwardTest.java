package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import de.jstacs.data.alphabets.DNAAlphabetContainer;
import de.jstacs.data.sequences.Sequence;

public class ForwardTest {

	@Test
	public void printsMeanWindowProbabilityOverAllSequences() throws Exception {
		// main reads this file name from the working directory
		Path file = Paths.get( "C:\\Users\\....\\hspromoter.fasta" );
		TestFiles.write( file, ">a\nACGTACGTAC\n>b\nACGTACGTAC\n" );
		String[] out;
		try {
			out = TestFiles.run( Forward::main ).split( "\n" );
		} finally {
			Files.delete( file );
		}
		assertEquals( 7, out.length );
		// main has scaled the energies; both sequences are equal, so the mean is the first window's probability
		Sequence seq = Sequence.create( DNAAlphabetContainer.SINGLETON, "ACGTACGTAC" );
		double[][] f = Forward.forward( seq ), b = Forward.backward( seq );
		double znk = f[0][1] + b[3][1] - f[10][0];
		for( int l = 0; l <= 2; l++ ) {
			znk += Forward.binding[seq.discreteVal( l )] + Forward.stacking[seq.discreteVal( l )][seq.discreteVal( l + 1 )];
		}
		assertEquals( Math.exp( znk ), Double.parseDouble( out[0].replace( " , ", "" ) ), 1e-12 );
	}
}
