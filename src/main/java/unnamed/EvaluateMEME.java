/*
 * Reads the first motif matrix from a MEME text report, either as log-odds rows or as
 * probabilities turned into logs. Each sequence of four data sets is scored by its best window on
 * both strands, or, in the other branch, by the log-sum over all windows. Those scores, with
 * signal-derived weights, go to the inherited getResult, and the result is printed.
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
import de.jstacs.utils.Normalisation;

import java.io.BufferedReader;
import java.io.FileReader;

import projects.dimont.Interpolation;

public class EvaluateMEME extends EvaluateSingleDataSetSlimDimontHOSingleCl {

	public static void main(String[] args) throws Exception {

		boolean max = true;
		String base = args[0];

		String infix = "";
		boolean logOdds = true;
		// The optional fourth argument chooses log-odds rows (the default) over probability rows,
		// and the optional fifth adds an infix to the data file names.
		if(args.length > 3){
			logOdds = Boolean.parseBoolean(args[3]);	
		}
		if (args.length > 4) {
			infix = "_" + args[4];
		}

		DNADataSet top = new DNADataSet(base + "_top" + infix + ".fa");
		DNADataSet shuffled = new DNADataSet(base + "_shuffled" + infix + ".fa");

		DataSet sampled = new DNADataSet(args[2]);
		sampled = subSample(sampled, top.getNumberOfElements() * 10);

		DNADataSet all = new DNADataSet(
				base
						+ (infix.length() > 0 ? "_part" + infix : "")
						+ ".fa",
				'>',
				new SplitSequenceAnnotationParser(":", ";"));
		double[] allstat = new double[all.getNumberOfElements()];
		for (int i = 0; i < all.getNumberOfElements(); i++) {
			allstat[i] = Double.parseDouble(all.getElementAt(i)
					.getSequenceAnnotationByType("signal", 0).getIdentifier());
		}
		double[] allw = Interpolation.getWeight(all,
				allstat, 0.2, Interpolation.RANK_LOG);
		double[] nallw = Interpolation.getBgWeight(allw);

		DiscreteAlphabet alp = DNAAlphabet.SINGLETON;

		BufferedReader reader = new BufferedReader(new FileReader(args[1]));
		String line = "";
		double[][] matrix = null;
		int i = 0;
		// reads the first matrix of the MEME output; the matrix header line holds the motif width at field 5
		while ((line = reader.readLine()) != null) {
			if(logOdds){
				if(line.matches("log\\-odds matrix.*")){
					String[] parts = line.split( " " );
					int len = Integer.parseInt(parts[5]);
					matrix = new double[len][4];
					// Resetting i makes the next len lines fill rows 0 to len-1. Once i equals
					// len, the following line ends the loop, so only the first matrix is kept.
					i = 0;
				} else if(matrix != null && i < matrix.length){
					line = line.trim();
					// Rows are trimmed before the whitespace split, because a leading space would
					// give an empty first field; more than four values would overrun the row.
					String[] parts = line.split( "\\s+" );
					for(int j=0; j < parts.length; j++){
						matrix[i][j] = Double.parseDouble(parts[j]);
					}
					i++;
				} else if(matrix != null && i == matrix.length){
					break;
				}
			} else {
				if(line.matches("letter\\-probability matrix.*")){
					String[] parts = line.split( " " );
					int len = Integer.parseInt(parts[5]);
					matrix = new double[len][4];
					i = 0;
				} else if(matrix != null && i < matrix.length){
					line = line.trim();
					String[] parts = line.split( "\\s+" );
					for(int j=0; j < parts.length; j++){
						// The small offset keeps a zero probability at about ln(1e-6) ≈ -13.8
						// instead of negative infinity.
						matrix[i][j] = Math.log(Double.parseDouble(parts[j])+0.000001);
					}
					i++;
				} else if(matrix != null && i == matrix.length){
					break;
				}
			}
		}
		reader.close();

		if(max){
			double[] sc = getMaxScores(all, matrix);
			double[] topAr = getMaxScores(top, matrix);
			double[] shufAr = getMaxScores(shuffled, matrix);
			double[] sampAr = getMaxScores(sampled, matrix);
			ResultSet res = getResult(-1, -1, topAr, shufAr, sampAr, sc, Double.NaN,
					allstat, allw, nallw);
			System.out.println(new ListResult("", "", null, res));
		}else{
			double[] sc = getMeanScores(all, matrix);
			double[] topAr = getMeanScores(top, matrix);
			double[] shufAr = getMeanScores(shuffled, matrix);
			double[] sampAr = getMeanScores(sampled, matrix);
			ResultSet res = getResult(-1, -1, topAr, shufAr, sampAr, sc, Double.NaN,
					allstat, allw, nallw);
			System.out.println(new ListResult("", "", null, res));
		}
	}

	/**
	 * Combines all window scores of each strand with Normalisation.getLogSum, then combines the
	 * two strand results the same way. The sc array is reused for the reverse strand, whose length
	 * is the same.
	 */
	private static double[] getMeanScores(DataSet data, double[][] pwm)
			throws Exception {
		double[] scs = new double[data.getNumberOfElements()];
		for (int i = 0; i < data.getNumberOfElements(); i++) {
			Sequence seq = data.getElementAt(i);
			// A sequence of length 10 with a width-4 matrix gives 7 windows; a sequence shorter
			// than the matrix makes the array size negative.
			double[] sc = new double[seq.getLength() - pwm.length+1];
			for (int j = 0; j < seq.getLength() - pwm.length+1; j++) {
				sc[j] = getScore(pwm, seq, j);
			}
			double fwd = Normalisation.getLogSum(sc);
			seq = seq.reverseComplement();
			for (int j = 0; j < seq.getLength() - pwm.length+1; j++) {
				sc[j] = getScore(pwm, seq, j);
			}
			double rc = Normalisation.getLogSum(sc);
			scs[i] = Normalisation.getLogSum(fwd, rc);
		}
		return scs;
	}

	/**
	 * Unlike the dinucleotide scorer, each row covers one symbol, so the bound is length-width+1
	 * and the last window ends at the last symbol.
	 */
	private static double[] getMaxScores(DataSet data, double[][] pwm)
			throws Exception {
		double[] scs = new double[data.getNumberOfElements()];
		for (int i = 0; i < data.getNumberOfElements(); i++) {
			double max = Double.NEGATIVE_INFINITY;
			Sequence seq = data.getElementAt(i);
			for (int j = 0; j < seq.getLength() - pwm.length+1; j++) {
				double sc = getScore(pwm, seq, j);
				if (sc > max) {
					max = sc;
				}
			}
			seq = seq.reverseComplement();
			for (int j = 0; j < seq.getLength() - pwm.length+1; j++) {
				double sc = getScore(pwm, seq, j);
				if (sc > max) {
					max = sc;
				}
			}
			scs[i] = max;
		}
		return scs;
	}

	/**
	 * Adds, for each row, the entry indexed by the alphabet code of the symbol at start+i.
	 */
	private static double getScore(double[][] pwm, Sequence seq, int start) {
		double score = 0;
		for (int i = 0; i < pwm.length; i++) {
			score += pwm[i][seq.discreteVal(start + i)];
		}
		return score;
	}

	/**
	 * Prints one matrix row per line to standard output; main does not call it.
	 */
	private static void print(double[][] pwm) {
		DiscreteAlphabet alp = DNAAlphabet.SINGLETON;
		for (int i = 0; i < pwm.length; i++) {
			for (int j = 0; j < alp.length(); j++) {
				System.out.print(" " + pwm[i][j]);
			}
			System.out.println();
		}
	}

}
