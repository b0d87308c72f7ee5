// Replaces the library's de.jstacs.clustering.distances.SequenceScoreDistance: how differently two motif models score all words of one length.
package de.jstacs.clustering.distances;

import de.jstacs.data.AlphabetContainer;
import de.jstacs.data.DiscreteSequenceEnumerator;
import de.jstacs.data.alphabets.DiscreteAlphabet;
import de.jstacs.data.sequences.IntSequence;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.sequenceScores.statisticalModels.differentiable.DifferentiableStatisticalModel;
import de.jstacs.utils.DoubleList;
import de.jstacs.utils.ToolBox;

public class SequenceScoreDistance {

	private final AlphabetContainer con;
	private final int length;
	private final boolean bothStrands;

	/**
	 * With bothStrands, each word scores the better of its two strands and only one word of each
	 * reverse-complement pair is used.
	 */
	public SequenceScoreDistance( DiscreteAlphabet alphabet, int length, boolean bothStrands ) {
		this.con = new AlphabetContainer( alphabet );
		this.length = length;
		this.bothStrands = bothStrands;
	}

	/**
	 * One minus the Pearson correlation of the two models' scores of every word, so 0 for models that
	 * score alike (up to scale and shift) and up to 2.
	 */
	public double getDistance( DifferentiableStatisticalModel model1, DifferentiableStatisticalModel model2 ) {
		DoubleList s1 = new DoubleList(), s2 = new DoubleList();
		DiscreteSequenceEnumerator words = new DiscreteSequenceEnumerator( con, length, bothStrands );
		while( words.hasMoreElements() ) {
			Sequence word = words.nextElement();
			s1.add( score( model1, word ) );
			s2.add( score( model2, word ) );
		}
		return 1 - ToolBox.pearsonCorrelation( s1.toArray(), s2.toArray() );
	}

	private double score( DifferentiableStatisticalModel model, Sequence word ) {
		return bothStrands ? Math.max( best( model, word ), best( model, word.reverseComplement() ) ) : best( model, word );
	}

	/**
	 * The best score over all placements where the shorter of word and model lies wholly inside the
	 * other. A model longer than the word scores the word on each window of its positions: the score of
	 * the first o+length positions of (o A's followed by the word) minus that of the first o.
	 */
	private static double best( DifferentiableStatisticalModel model, Sequence word ) {
		int len = model.getLength(), n = word.getLength();
		double best = Double.NEGATIVE_INFINITY;
		if( len <= n ) {
			for( int o = 0; o + len <= n; o++ ) {
				best = Math.max( best, model.getLogScoreFor( word, o, o + len - 1 ) );
			}
		} else {
			for( int o = 0; o + n <= len; o++ ) {
				int[] codes = new int[o + n];
				for( int i = 0; i < n; i++ ) {
					codes[o + i] = word.discreteVal( i );
				}
				Sequence s = new IntSequence( word.getAlphabetContainer(), codes );
				best = Math.max( best, model.getLogScoreFor( s, 0, o + n - 1 ) - model.getLogScoreFor( s, 0, o - 1 ) );
			}
		}
		return best;
	}
}
