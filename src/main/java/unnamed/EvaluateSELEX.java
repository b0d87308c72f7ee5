/*
 * Scores every sequence of a SELEX experiment with a position weight matrix read from a text file
 * and prints the evaluation built by the inherited getResult. The main method loads the top,
 * shuffled, sampled background and full annotated sets. It reads each sequence's signal value and
 * derives weights from it, then passes all four sets through getMaxScores. getMaxScores slides the
 * matrix over both strands of each sequence using getScore and keeps the best window sum.
 */
package unnamed;

import de.jstacs.data.DNADataSet;
import de.jstacs.data.DataSet;
import de.jstacs.data.alphabets.DNAAlphabet;
import de.jstacs.data.alphabets.DiscreteAlphabet;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.data.sequences.annotation.SplitSequenceAnnotationParser;
import de.jstacs.results.ListResult;
import de.jstacs.results.ResultSet;

import java.io.BufferedReader;
import java.io.FileReader;

import projects.dimont.Interpolation;

public class EvaluateSELEX extends EvaluateSingleDataSetSlimDimontHOSingleCl {

	public static void main(String[] args) throws Exception{
		String base = args[0];
		DNADataSet top = new DNADataSet(base+"_top.fa");
		DNADataSet shuffled = new DNADataSet(base+"_shuffled.fa");
		
		DataSet sampled = new DNADataSet(args[2]);
		// The background set is cut down to ten times the number of top sequences, e.g. 500 top
		// sequences give 5000 sampled ones.
		sampled = subSample(sampled,top.getNumberOfElements()*10);
				
		DNADataSet all = new DNADataSet(base+".fa", '>', new SplitSequenceAnnotationParser(":",";"));
		double[] allstat = new double[all.getNumberOfElements()];
		for(int i=0;i<all.getNumberOfElements();i++){
			allstat[i] = Double.parseDouble(all.getElementAt(i).getSequenceAnnotationByType("signal", 0).getIdentifier());
		}
		double[] allw = Interpolation.getWeight(all, allstat, 0.2, Interpolation.RANK_LOG);
		double[] nallw = Interpolation.getBgWeight(allw);
		
				
		DiscreteAlphabet alp = DNAAlphabet.SINGLETON;
		BufferedReader reader = new BufferedReader(new FileReader(args[1]));
		String str = "";
		double[][] matrix = null;
		int i=0;
		// each non-empty line holds the values of one nucleotide over all motif positions
		while((str=reader.readLine())!=null){
			str= str.trim();
			if(str.length()>0){
				String[] parts = str.split("\t");
				if(matrix ==null){
					// The matrix is transposed while it is read: rows are motif positions (one per
					// tab-separated column) and the four columns are nucleotides, so line i fills
					// column i.
					matrix = new double[parts.length][4];
				}
				
				for(int j=0;j<parts.length;j++){
					// The small pseudocount keeps a zero entry from becoming negative infinity
					// after the log.
					matrix[j][i] = Math.log(Double.parseDouble(parts[j])+1e-6);
				}
				i++;
			}
		}
		reader.close();

		double[] sc = getMaxScores(all, matrix);
		double[] topAr = getMaxScores(top, matrix);
		double[] shufAr = getMaxScores(shuffled, matrix);
		double[] sampAr = getMaxScores(sampled, matrix);
		
		ResultSet res = getResult(-1, -1, topAr, shufAr, sampAr, sc,Double.NaN,allstat,allw,nallw);
		System.out.println(new ListResult("","",null,res));
	}
	
	private static double[] getMaxScores( DataSet data, double[][] pwm ) throws Exception{
		double[] scs = new double[data.getNumberOfElements()];
		for(int i=0;i<data.getNumberOfElements();i++){
			double max = Double.NEGATIVE_INFINITY;
			Sequence seq = data.getElementAt(i);
			// A sequence shorter than the matrix runs no window on either strand and keeps a score
			// of negative infinity.
			for(int j=0;j<seq.getLength()-pwm.length+1;j++){
				double sc = getScore( pwm, seq, j );
				if(sc>max){
					max = sc;
				}
			}
			// The reverse complement is scanned as well, so a site on either strand counts.
			seq = seq.reverseComplement();
			for(int j=0;j<seq.getLength()-pwm.length+1;j++){
				double sc = getScore( pwm, seq, j );
				if(sc>max){
					max = sc;
				}
			}
			scs[i] = max;
		}
		return scs;
	}
	
	/**
	 * Adds the log entries of the nucleotides at start to start+length-1; with a 3-position matrix
	 * and start 5 it sums pwm[0] at position 5, pwm[1] at 6 and pwm[2] at 7, each column chosen by
	 * the nucleotide's alphabet index.
	 */
	private static double getScore( double[][] pwm, Sequence seq, int start ){
		double score = 0;
		for(int i=0;i<pwm.length;i++){
			score += pwm[i][seq.discreteVal(start+i)];
		}
		return score;
	}
	
	/**
	 * Writes one line per motif position with its four nucleotide values.
	 */
	private static void print(double[][] pwm){
		DiscreteAlphabet alp = DNAAlphabet.SINGLETON;
		for(int i=0;i<pwm.length;i++){
			for(int j=0;j<alp.length();j++){
				System.out.print(" "+pwm[i][j]);
			}
			System.out.println();
		}
	}
}
