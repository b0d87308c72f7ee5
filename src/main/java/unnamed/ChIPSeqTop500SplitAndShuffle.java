/*
 * Ranks the sequences of a FASTA file by the numeric signal value in their key:value headers and
 * keeps the 500 highest. It cuts these top sequences and all remaining sequences into 10
 * partitions each. For each partition index r it writes three files named from the input path: the
 * top part, ten shuffled copies of every top sequence, and the union of the top and remaining
 * parts. shuffle makes the copies by swapping pairs of segments at random positions.
 */
package unnamed;

import de.jstacs.data.DNADataSet;
import de.jstacs.data.DataSet;
import de.jstacs.data.sequences.IntSequence;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.data.sequences.annotation.SplitSequenceAnnotationParser;
import de.jstacs.utils.ComparableElement;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Random;

public class ChIPSeqTop500SplitAndShuffle {

    public static void main(String[] args) throws Exception {
        DNADataSet dso = new DNADataSet(args[0], '>', new SplitSequenceAnnotationParser(":", ";"));
        
        ComparableElement[] comp = new ComparableElement[dso.getNumberOfElements()];
        for (int i=0;i<dso.getNumberOfElements();i++)
        {
        	// Each sequence is keyed by its signal annotation parsed as a double, so every header
        	// must carry a numeric signal entry.
        	comp[i] = new ComparableElement(dso.getElementAt(i), Double.parseDouble(dso.getElementAt(i).getSequenceAnnotationByType("signal", 0).getIdentifier()));
        }
        Arrays.sort(comp);
        
        LinkedList<Sequence> seqs = new LinkedList<Sequence>();
        for (int i=0;i<500 && i<comp.length;i++)
        {
        	// The sort is ascending, so walking back from the last index takes the highest signals
        	// first; with fewer than 500 sequences, all of them are taken.
        	seqs.add((Sequence)comp[comp.length-1-i].getElement());
        }
        
        DataSet topo = new DataSet("", seqs);
        DataSet rest = DataSet.diff(dso, topo);
        
        // Both sets are cut into 10 parts by element count, so tops[r] and rests[r] together form
        // the r-th part of the whole input.
        DataSet[] tops = topo.partition(DataSet.PartitionMethod.PARTITION_BY_NUMBER_OF_ELEMENTS, 10);
        DataSet[] rests = rest.partition(DataSet.PartitionMethod.PARTITION_BY_NUMBER_OF_ELEMENTS, 10);
        
        for (int r=0;r<tops.length;r++){
        	
        	// The dot is escaped, so only a literal ".fa" in the path is replaced.
        	tops[r].save(new FileOutputStream(args[0].replaceAll("\\.fa", "_top_"+r+".fa")), '>', new SplitSequenceAnnotationParser(":", ";"));
        	   	
            seqs.clear();
            for (int i=0;i<tops[r].getNumberOfElements();i++)
            {
            	// Ten shuffled copies are made per top sequence, e.g. 50 top sequences give 500
            	// background sequences.
            	for (int j=0;j<10;j++)
            	{
            		seqs.add(shuffle(tops[r].getElementAt(i),2));
            	}
            }        
            DataSet shuffled = new DataSet("", seqs);
            shuffled.save(new FileOutputStream(args[0].replaceAll("\\.fa", "_shuffled_"+r+".fa")), '>', null);

            
            DataSet all = DataSet.union(tops[r], rests[r]);
            all.save(new FileOutputStream(args[0].replaceAll("\\.fa", "_part_"+r+".fa")), '>', new SplitSequenceAnnotationParser(":", ";"));
            
        }
    }
    
    
    
    
    /**
     * Makes n attempts, where n is the sequence length, each picking a<b<c<d. If the k-1 symbols
     * at a and c agree and those at b and d agree, it swaps segments [a,b) and [c,d) and keeps
     * [b,c) in place. For k=2 every new junction joins the same symbol pair as an old one, so
     * dinucleotide counts are kept. n must exceed 4*(k+1), which is 12 for k=2, or the first
     * nextInt bound is not positive and Random throws IllegalArgumentException.
     */
    public static Sequence shuffle(Sequence original, int k) throws Exception
    {
    	Random r = new Random();
    	int n = original.getLength();
    	int[] shuffle = new int[n];
    	int[] help = shuffle.clone();
    	for (int i=0;i<n;i++)
    	{
    		shuffle[i] = original.discreteVal(i);
    	}
    	int anz = 0;
    	for (int i=0;i<shuffle.length;i++)
    	{
    		int a = r.nextInt(n-4*(k+1));
    		int b = a+1+r.nextInt(n-3*(k+1)-a);
    		int c = b+1+r.nextInt(n-2*(k+1)-b);
    		// These bounds keep a<b<c<d with d at most n-k+1, so reading k-1 symbols from d stays
    		// inside the array.
    		int d = c+1+r.nextInt(n-k+1-c);
    		
    		int j;
    		for (j=0;j<k-1 && shuffle[a+j]==shuffle[c+j];j++);
    		boolean matches = j==k-1;

    		for (j=0;matches && j<k-1 && shuffle[b+j]==shuffle[d+j];j++);
    		matches &= j==k-1;
    		
    		if (matches)
    		{
    			anz++;
    			Arrays.fill(help, 0);
    			// help is rebuilt as prefix, [c,d), [b,c), [a,b), suffix; e.g. a=2,b=4,c=7,d=9
    			// copies 0-1, then 7-8, 4-6, 2-3, then 9 onward.
    			System.arraycopy(shuffle, 0, help, 0, a);
    			System.arraycopy(shuffle, c, help, a, d-c);
    			System.arraycopy(shuffle, b, help, a+d-c, c-b);
    			System.arraycopy(shuffle, a, help, a+d-b, b-a);
    			System.arraycopy(shuffle, d, help, d, n-d);
    			System.arraycopy(help, 0, shuffle, 0, n);
    		}
    	}
    	Sequence seq = new IntSequence(original.getAlphabetContainer(), shuffle);
    	return seq;
    }

}
