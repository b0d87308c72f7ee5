/*
 * Collapses identical sequences from an annotated FASTA file (args[0]) into one record each and
 * scores each group from its signal annotations. Only groups whose first member passes an
 * mms-per-length cutoff are kept, and these are written to args[0] plus "_agglog.fa". Groups are
 * keyed on the sequence string alone, so annotations play no part in grouping.
 */
package unnamed;

import de.jstacs.data.DNADataSet;
import de.jstacs.data.DataSet;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.data.sequences.annotation.SequenceAnnotation;
import de.jstacs.data.sequences.annotation.SplitSequenceAnnotationParser;
import de.jstacs.utils.ToolBox;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedList;

public class PBMSELEXAggregate {

	

	public static void main(String[] args) throws Exception {

		String keyValueDelimiter = ":";
		String annotationDelimiter = ";";

		DNADataSet ds = new DNADataSet(args[0], '>', new SplitSequenceAnnotationParser(keyValueDelimiter, annotationDelimiter));
		
		HashMap<String, LinkedList<Sequence>> map = new HashMap<String, LinkedList<Sequence>>();
		for(int i = 0; i < ds.getNumberOfElements(); i++) {
			Sequence seq = ds.getElementAt(i);
			String key = seq.toString();
			if(!map.containsKey(key)) {
				map.put(key, new LinkedList<Sequence>());
			}
			map.get(key).add(seq);
		}
		
		LinkedList<Sequence> seqs = new LinkedList<Sequence>();
		
		// HashMap iteration order is unspecified, so output order need not follow input order.
		for(String key : map.keySet()) {
			LinkedList<Sequence> list = map.get(key);
			
			double[] vals = new double[list.size()];
			for(int i =0; i < list.size(); i++) {
				// One member without a signal annotation sets the whole vector to null, and later
				// members are then skipped. An identifier of "NULL" leaves that slot at 0, which
				// still counts in the mean.
				SequenceAnnotation sa = list.get(i).getSequenceAnnotationByType("signal", 0);
				if(sa == null) {
					vals = null;
				} else if(vals != null && !sa.getIdentifier().equals("NULL")) {
					vals[i] = Math.log(Double.parseDouble(sa.getIdentifier()));
				}
			}
			// When signals are missing, the fallback is the log of the group size with mult 1,
			// e.g. 3 members give log 3 ≈ 1.10. With signals 1, e and e² the logs 0, 1 and 2 give
			// mean 1 and mult 3.
			double val = Math.log(list.size());
			double mult = 1;
			if(vals != null) {
				val = ToolBox.mean(0,vals.length,vals);
				mult = vals.length;
			}
			
			Sequence seq = list.get(0);
			
			// Each group's first member must carry an mms annotation. For example, mms 4 over
			// length 16 gives 0.25 and is kept, while 6 over 16 gives 0.375 and is dropped.
			// annotate(false, ...) replaces the old annotations with just these four.
			if(Double.parseDouble(seq.getSequenceAnnotationByType("mms", 0).getIdentifier()) / seq.getLength() <= 0.3) {
				seq = seq.annotate(false, seq.getSequenceAnnotationByType("seq", 0),
								new SequenceAnnotation("mult",""+mult),
								new SequenceAnnotation("localWeight2",""+val),
								seq.getSequenceAnnotationByType("mms", 0));
				seqs.add(seq);
			}
		}
		new DataSet("",seqs).save(new FileOutputStream(args[0]+"_agglog.fa"), '>', new SplitSequenceAnnotationParser(keyValueDelimiter, annotationDelimiter));
		
	}
	
	
	
	
	
}
