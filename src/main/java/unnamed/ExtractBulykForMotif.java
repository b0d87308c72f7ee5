/*
 * Writes a FASTA file next to the input. For each sequence, it holds the first 40 characters of
 * the "pbm complete sequence" annotation, under a header carrying the parsed "signal" value and a
 * fixed peak of 18.
 */
package unnamed;

import de.jstacs.data.DNADataSet;
import de.jstacs.data.DataSet;
import de.jstacs.data.sequences.annotation.SplitSequenceAnnotationParser;

import java.io.PrintWriter;

public class ExtractBulykForMotif {

	public static void main( String[] args ) throws Exception
	{
		DataSet ds = new DNADataSet( args[0], '>', new SplitSequenceAnnotationParser(":", ";") );
		PrintWriter wr = new PrintWriter( args[0]+"_motif.fa" );
		
		for( int i = 0; i < ds.getNumberOfElements(); i++ ) {
			// That annotation must have at least 40 characters, or substring throws.
			String seq = ds.getElementAt(i).getSequenceAnnotationByType("pbm complete sequence", 0).getIdentifier().substring(0, 40);
			double intens = Double.parseDouble(ds.getElementAt(i).getSequenceAnnotationByType("signal", 0).getIdentifier());
			wr.println( ">peak: 18; signal: "+intens );
			wr.println( seq );
		}
		wr.close();
	}
}
