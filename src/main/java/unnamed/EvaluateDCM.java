/*
 * Scores four data sets with a dinucleotide matrix read from a text file. Each matching line
 * supplies one symbol pair's values across all positions, stored as
 * matrix[position][first][second]. Every sequence gets its best window score over both strands,
 * and those arrays go, with signal-derived weights, to the inherited getResult, whose output is
 * printed.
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

public class EvaluateDCM extends EvaluateSingleDataSetSlimDimontHOSingleCl {

	public static void main( String[] args ) throws Exception {
		
		String base = args[0];
		String prefix = args[2];

		String infix = "";
		// The optional fifth argument selects the "_top_X", "_shuffled_X" and "_part_X" files;
		// without it the full set is base.fa.
		if(args.length > 4){
			infix = "_"+args[4];
		}

		DNADataSet top = new DNADataSet( base + "_top" +infix+".fa" );
		DNADataSet shuffled = new DNADataSet( base + "_shuffled" +infix+".fa" );
		
		DataSet sampled = new DNADataSet(args[3]);
		sampled = subSample(sampled, top.getNumberOfElements()*10);
		
		DNADataSet all = new DNADataSet( base  +(infix.length()>0?"_part"+infix:"")+".fa", '>', new SplitSequenceAnnotationParser(":",";"));
		double[] allstat = new double[all.getNumberOfElements()];
		for( int i = 0; i < all.getNumberOfElements(); i++ ) {
			allstat[i] = Double.parseDouble( all.getElementAt(i).getSequenceAnnotationByType("signal",0).getIdentifier() );
		}
		double[] allw = Interpolation.getWeight(all, allstat, 0.2, Interpolation.RANK_LOG);
		double[] nallw = Interpolation.getBgWeight( allw );
		
		DiscreteAlphabet alp = DNAAlphabet.SINGLETON;
		
		BufferedReader reader = new BufferedReader(new FileReader(args[1]));
		String line = "";
		double[][][] matrix = null;
		// lines of the form <prefix><sym1><sym2>| v_1 v_2 ... give dinucleotide scores per position
		while((line=reader.readLine())!=null){
			// The prefix is inserted into the pattern unescaped, so any regex characters in it act
			// as pattern syntax.
			if(line.matches("^"+prefix+"[ACGT][ACGT]\\|.*")){
				String sym1 = line.substring( prefix.length(), prefix.length()+1 );
				String sym2 = line.substring( prefix.length()+1, prefix.length()+2 );
				// Values start three characters past the prefix, after the two symbols and the
				// bar; a space after the bar is trimmed.
				String[] parts = line.substring(prefix.length()+3).trim().split(" ");
				// The first matching line fixes the number of positions; later lines are expected
				// to carry the same count.
				if(matrix == null){matrix = new double[parts.length][4][4];}
				for(int i = 0; i < parts.length; i++){
					matrix[i][alp.getCode(sym1)][alp.getCode(sym2)] = Double.parseDouble(parts[i]);
				}
			}
		}
		reader.close();
	
		// If no line matched, matrix is still null here and getMaxScores fails when it reads
		// matrix.length.
		double[] sc = getMaxScores( all, matrix );
		double[] topAr = getMaxScores( top, matrix );
		double[] shufAr = getMaxScores( shuffled, matrix );
		double[] sampAr = getMaxScores( sampled, matrix );
		ResultSet res = getResult( -1, -1, topAr, shufAr, sampAr, sc, Double.NaN, allstat, allw, nallw );
		
		System.out.println( new ListResult("", "", null, res ) );
	}
	
	/**
	 * Each matrix entry scores a pair of adjacent symbols, so a window spans matrix.length+1
	 * symbols. The bound j < length-matrix.length therefore reaches the last full window: length
	 * 10 with 3 positions gives starts 0 to 6, the last using symbols 6 to 9. A sequence no longer
	 * than the matrix keeps negative infinity.
	 */
	private static double[] getMaxScores( DataSet data, double[][][] matrix ) throws Exception{
		double[] scs = new double[data.getNumberOfElements()];
		for( int i = 0; i < data.getNumberOfElements(); i++ ) {
			double max = Double.NEGATIVE_INFINITY;
			Sequence seq = data.getElementAt(i);
			for( int j = 0; j < seq.getLength()-matrix.length; j++ ) {
				double sc = getScore( matrix, seq, j );
				if( sc > max ) {
					max = sc;
				}
			}
			seq = seq.reverseComplement();
			for( int j = 0; j < seq.getLength()-matrix.length; j++ ) {
				double sc = getScore( matrix, seq, j );
				if( sc > max ) {
					max = sc;
				}
			}
			scs[i] = max;
		}
		return scs;
	}
	
	/**
	 * Adds the entry for each adjacent pair at start+i and start+i+1.
	 */
	private static double getScore( double[][][] matrix, Sequence seq, int start ) {
		double score = 0;
		for( int i = 0; i < matrix.length; i++ ) {
			score += matrix[i][seq.discreteVal(start+i)][seq.discreteVal(start+i+1)];
		}
		return score;
	}
	
	/**
	 * Writes the matrix to standard error in the input line layout, one line per symbol pair; main
	 * does not call it.
	 */
	private static void print(double[][][] matrix){
		DiscreteAlphabet alp = DNAAlphabet.SINGLETON;
		for(int i = 0; i < alp.length(); i++){
			for(int j = 0; j < alp.length(); j++){
				System.err.print(alp.getSymbolAt(i)+""+alp.getSymbolAt(j)+"|");
				for(int l = 0; l < matrix.length; l++){
					System.err.print(" "+matrix[l][i][j]);	
				}
				System.err.println();
			}
		}
	}

}
