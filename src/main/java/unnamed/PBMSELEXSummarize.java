/*
 * Merges the per-dataset files listed in the first tab column of args[0], read from a bestmatch
 * directory beside args[0], into one file named args[0] plus ".fa". Each sequence gets a
 * globalWeight, scaled so that every dataset's weights sum to 500 divided by the dataset count. It
 * also gets a group label of args[1] plus the dataset's 1-based position.
 */
package unnamed;

import de.jstacs.data.DNADataSet;
import de.jstacs.data.DataSet;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.data.sequences.annotation.SequenceAnnotation;
import de.jstacs.data.sequences.annotation.SplitSequenceAnnotationParser;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.LinkedList;

public class PBMSELEXSummarize {

	public static void main(String[] args) throws Exception {
		BufferedReader selected = new BufferedReader(new FileReader(args[0]));
		
		LinkedList<String> files = new LinkedList<String>();
		
		// args[0] must contain a '/', otherwise lastIndexOf returns -1 and substring throws.
		String path = args[0].substring(0,args[0].lastIndexOf('/'))+"/bestmatch/";
		
		String groupPrefix = args[1];
		
		String line = null;
		while((line=selected.readLine())!=null) {
			String file = line.split("\t")[0];
			files.add(file);
		}
		// For example, 4 files give 125 each, so a file with mults 1 and 3 gets weights 31.25 and
		// 93.75.
		double perDs = 500.0/files.size();
		
		LinkedList<Sequence> seqs = new LinkedList<Sequence>();
		int k = 1;
		for(String file : files) {
			
			DNADataSet ds = new DNADataSet(path+file, '>', new SplitSequenceAnnotationParser(":", ";"));
			double sum = 0;
			for(Sequence seq: ds) {
				double mult = Double.parseDouble(seq.getSequenceAnnotationByType("mult", 0).getIdentifier());
				sum += mult;
			}
			
			for(Sequence seq: ds) {
				double mult = Double.parseDouble(seq.getSequenceAnnotationByType("mult", 0).getIdentifier());
				seq = seq.annotate(true, 
						new SequenceAnnotation("globalWeight", mult/sum*perDs+""),
						new SequenceAnnotation("group", groupPrefix+k));
				seqs.add(seq);
			}
			k++;
		}
		// Saved with ',' between annotations, unlike the ';' used to read the inputs.
		new DataSet("", seqs).save(new FileOutputStream(args[0]+".fa"), '>', new SplitSequenceAnnotationParser(":", ","));
	}
	
	
	
}
