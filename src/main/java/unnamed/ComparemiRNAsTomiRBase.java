package unnamed;

import de.jstacs.algorithms.alignment.Alignment;
import de.jstacs.algorithms.alignment.PairwiseStringAlignment;
import de.jstacs.algorithms.alignment.cost.SimpleCosts;
import de.jstacs.data.AlphabetContainer;
import de.jstacs.data.DataSet;
import de.jstacs.data.alphabets.DiscreteAlphabet;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.data.sequences.annotation.SequenceAnnotation;
import de.jstacs.data.sequences.annotation.SimpleSequenceAnnotationParser;
import de.jstacs.data.sequences.annotation.SplitSequenceAnnotationParser;
import de.jstacs.io.SparseStringExtractor;
import de.jstacs.utils.Pair;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * This main method will compare all experimentally confirmed miRNA sequences from miRBase against an dataset of
 * a gff file to identify those, for a given entry of the gff file, a specific miRNA possesses the best sequence
 * similarity.
 * 
 * You can choose between two outputs:
 * 1.) A list of similar sequences with their alignments
 * 2.) A tabular output, the gff entries with the best miRBase hits appended
 *
 */
public class ComparemiRNAsTomiRBase {

	public static void main(String[] args) throws Exception {
		//args[0] is full file path of miRBase fasta file
		//args[1] is the full file path to the gff file to be evaluated
		
		boolean verbose = true;
		
		AlphabetContainer rna = new AlphabetContainer(new DiscreteAlphabet(true, "A","C","G","U"));
		DataSet base = new DataSet(rna, new SparseStringExtractor(args[0], '>', new SimpleSequenceAnnotationParser()));
		
		//parse gff
		SplitSequenceAnnotationParser p = new SplitSequenceAnnotationParser("=", ";");
		// Match costs -1 and mismatch or gap cost 2, so a lower cost means a better alignment and
		// -15 needs about fifteen more matches than penalties.
		Alignment al = new Alignment(new SimpleCosts(-1,2,2));
		BufferedReader read = new BufferedReader(new FileReader(args[1]));
		String str = null;
		while ((str=read.readLine())!=null)
		{
			if (!str.startsWith("#")){ //ignore header
				String[] parts = str.split("\t");
				p.clearAnnotation();
				// Column 9 of a GFF line holds key=value pairs split at ";"; the ">" prefix makes
				// it parse like a FASTA header.
				p.addToAnnotation(">"+parts[8]);
				SequenceAnnotation[] anns = p.getCurrentAnnotation();
				String s = null;
				String id = null;
				String cat = null;
				for (int i=0;i<anns.length;i++){
				if (anns[i].getType().equals("seq")) s = anns[i].getIdentifier();
				if (anns[i].getType().equals("ID")) id = anns[i].getIdentifier();
				if (anns[i].getType().equals("category")) cat = anns[i].getIdentifier();
				}

				// Every entry needs a "seq" attribute, or s stays null and this throws; DNA T is
				// turned into RNA U.
				Sequence pred = Sequence.create(rna, s.replaceAll("T", "U"));
				
				LinkedList<Pair<String,PairwiseStringAlignment>> list = new LinkedList<Pair<String,PairwiseStringAlignment>>();
				//go through sequences from miRBase to see which matches best
				for (int i=0;i<base.getNumberOfElements();i++)
				{
					// Free-shift alignment leaves overhangs at both ends unpenalised, so a short
					// miRNA can sit anywhere in the longer prediction.
					PairwiseStringAlignment psa = al.getAlignment(Alignment.AlignmentType.FREE_SHIFT, base.getElementAt(i), pred);
					if (psa.getCost()<=-15) { //the rather arbitrarily chosen cost cutoff...
						list.add(new Pair<String, PairwiseStringAlignment>(base.getElementAt(i).
						getSequenceAnnotationByType("unparsed comment line", 0).getResultAt(0).getValue().toString(),
						psa));
					}
				}
				// Ascending cost puts the best hit first.
				Collections.sort(list, new Comparator<Pair<String,PairwiseStringAlignment>>() {

					@Override
					public int compare(Pair<String, PairwiseStringAlignment> o1,
							Pair<String, PairwiseStringAlignment> o2) {
						return Double.compare(o1.getSecondElement().getCost(), o2.getSecondElement().getCost());
					}
				});
				
				if (verbose)
				{
					System.out.println(id+" ("+cat+"):\n");
					for (int i=0;i<list.size();i++){
						System.out.println("------------------------------------");
						System.out.println(list.get(i).getFirstElement());
						PairwiseStringAlignment psa = list.get(i).getSecondElement();
						System.out.println(psa.getAlignedString(0));
						System.out.println(psa.getAlignedString(1));
					}
					System.out.println("##########################################\n\n");
				} else {
					if (list.size()>0)
					{
						StringBuffer sb = new StringBuffer();
						double best = list.get(0).getSecondElement().getCost();
						// Collects every hit that ties with the best cost, joined by commas.
						for (int i=0;i<list.size() && list.get(i).getSecondElement().getCost()==best;i++)
						{
							sb.append(list.get(i).getFirstElement());
							sb.append(",");
						}
						// Drops the trailing comma; the list is non-empty here, so at least one
						// name was appended.
						sb.delete(sb.length()-1, sb.length());
						parts[8]+="; miRBase-hits="+sb.toString();
					} else {
						parts[8]+="; miRBase-hits=none";
					}
					System.out.print(parts[0]);
					for (int i=1;i<parts.length;i++){
					System.out.print("\t"+parts[i]);
					}
					System.out.println();
				}
			}
		}
		
		read.close();
		
	}

}
