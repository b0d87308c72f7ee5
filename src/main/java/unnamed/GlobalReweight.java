/*
 * Reads a FASTA file whose headers carry key:value annotations separated by commas, sums the
 * globalWeight annotation over all sequences and prints that total. If a second argument is given,
 * every globalWeight is scaled so the new weights add up to that integer, and the sequences are
 * saved with the same parser to a new file.
 */
package unnamed;

import de.jstacs.data.DNADataSet;
import de.jstacs.data.DataSet;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.data.sequences.annotation.SequenceAnnotation;
import de.jstacs.data.sequences.annotation.SplitSequenceAnnotationParser;

import java.io.FileOutputStream;
import java.util.LinkedList;

public class GlobalReweight {

	public static void main( String[] args ) throws Exception {
		String keyValueDelimiter = ":";
		String annotationDelimiter = ",";
		SplitSequenceAnnotationParser parser = new SplitSequenceAnnotationParser(keyValueDelimiter, annotationDelimiter);
		DNADataSet ds = new DNADataSet(args[0],'>',parser);
		
		
		double gwTot = 0;
		
		for( int i = 0; i < ds.getNumberOfElements(); i++ ) {
			Sequence seq = ds.getElementAt(i);
			
			// Every sequence must carry a globalWeight annotation whose identifier parses as a
			// double, or parseDouble throws.
			double gw = Double.parseDouble(seq.getSequenceAnnotationByType("globalWeight", 0).getIdentifier());
			
			gwTot += gw;
		}
			
		System.out.println(gwTot);	
		
		if( args.length > 1 ) {
		int newTot = Integer.parseInt(args[1]);
		
		// newTot is promoted to double, so this is real division: a total of 50 with newTot 100
		// gives fac 2, and a weight of 0.3 becomes 0.6.
		double fac = newTot/gwTot;
		
		LinkedList<Sequence> seqs = new LinkedList<>();
		
		for( int i = 0; i < ds.getNumberOfElements(); i++ ) {
			Sequence seq = ds.getElementAt(i);
			
			SequenceAnnotation[] anns = seq.getAnnotation();
			for( int j = 0; j < anns.length; j++ ) {
				if( "globalWeight".equals(anns[j].getType()) ) {
					double gw = Double.parseDouble(anns[j].getIdentifier());
					anns[j] = new SequenceAnnotation(anns[j].getType(), gw*fac+"");
				}
			}
			// seq is replaced by what annotate returns, and that result is what gets collected and
			// saved.
			seq = seq.annotate(false, anns);
			seqs.add(seq);
		}
			
			
			// The output file is named from the input path plus "_rw" and the target total, for
			// example in.fa_rw100.fa.
			new DataSet("",seqs).save(new FileOutputStream(args[0]+"_rw"+newTot+".fa"),'>', parser);
		}
	}
}
