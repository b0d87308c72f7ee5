// Stands in for the library's GenDisMixClassifier: a motif classifier read from a plain XML file, or a two-class classifier trained by plain maximum likelihood (the numerical optimisation of the learning principle is not rebuilt).
package de.jstacs.classifiers.differentiableSequenceScoreBased.gendismix;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.jstacs.classifiers.AbstractClassifier;
import de.jstacs.classifiers.differentiableSequenceScoreBased.logPrior.DoesNothingLogPrior;
import de.jstacs.classifiers.performanceMeasures.NumericalPerformanceMeasure;
import de.jstacs.classifiers.performanceMeasures.PerformanceMeasureParameterSet;
import de.jstacs.data.DataSet;
import de.jstacs.data.alphabets.DNAAlphabetContainer;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.results.NumericalResult;
import de.jstacs.results.NumericalResultSet;
import de.jstacs.results.ResultSet;
import de.jstacs.sequenceScores.statisticalModels.differentiable.DifferentiableStatisticalModel;
import de.jstacs.sequenceScores.statisticalModels.differentiable.directedGraphicalModels.BayesianNetworkDiffSM;
import de.jstacs.utils.Normalisation;
import de.jstacs.utils.ToolBox;
import projects.dimont.ThresholdedStrandChIPper;

/**
 * The file format (only these two elements are read, the root's name is free):
 *
 * <pre>
 * &lt;GenDisMixClassifier&gt;
 * 	&lt;lastScore&gt;-1234.5&lt;/lastScore&gt;
 * 	&lt;motif&gt;
 * 		0.7 0.1 0.1 0.1
 * 		0.1 0.1 0.7 0.1
 * 	&lt;/motif&gt;
 * &lt;/GenDisMixClassifier&gt;
 * </pre>
 *
 * lastScore is the final value of the training that made the classifier; motif is a position weight
 * matrix of DNA, one line per position holding the probabilities of A, C, G and T separated by
 * white space. A sequence scores the log of the sum, over both strands and all start positions, of
 * the motif's likelihood ratio against a uniform background, so higher means more like the
 * foreground (class 0).
 * <p>
 * The trained form holds one model per class (foreground first). Its training is a plain stand-in: the
 * numerical optimisation that the learning principle names is not rebuilt; each class's model is fitted
 * to that class's data by maximum likelihood, and a sequence scores the difference of the two classes'
 * log-likelihoods plus the log of the class shares of the training data.
 */
public class GenDisMixClassifier extends AbstractClassifier {

	private final ThresholdedStrandChIPper function;
	private final double lastScore;
	private final DifferentiableStatisticalModel[] models;
	private final double[] logClassShares = new double[2];

	public GenDisMixClassifier( StringBuffer xml ) {
		lastScore = Double.parseDouble( getElement( xml, "lastScore" ) );
		String[] lines = getElement( xml, "motif" ).split( "\n" );
		LinkedList<double[]> pwm = new LinkedList<double[]>();
		for( String line : lines ) {
			if( line.trim().length() > 0 ) {
				pwm.add( Arrays.stream( line.trim().split( "\\s+" ) ).mapToDouble( Double::parseDouble ).toArray() );
			}
		}
		function = new ThresholdedStrandChIPper( new BayesianNetworkDiffSM( DNAAlphabetContainer.SINGLETON, 0, pwm.toArray( new double[0][] ) ) );
		models = null;
	}

	/**
	 * The trained form, of the foreground's and the background's model; the parameter set, the prior and
	 * the principle are not used by the stand-in training.
	 */
	public GenDisMixClassifier( GenDisMixClassifierParameterSet params, DoesNothingLogPrior prior, LearningPrinciple principle, DifferentiableStatisticalModel[] models ) {
		function = null;
		lastScore = Double.NaN;
		this.models = models;
	}

	/**
	 * Fits the model of each class to its data set by maximum likelihood (trained form only).
	 */
	@Override
	public void train( DataSet... data ) throws Exception {
		double total = data[0].getNumberOfElements() + data[1].getNumberOfElements();
		for( int c = 0; c < 2; c++ ) {
			models[c].initializeFunction( c, false, data, null );
			logClassShares[c] = Math.log( data[c].getNumberOfElements() / total );
		}
	}

	private static String getElement( StringBuffer xml, String name ) {
		Matcher m = Pattern.compile( "<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL ).matcher( xml );
		if( !m.find() ) {
			throw new IllegalArgumentException( "The classifier has no element " + name );
		}
		return m.group( 1 );
	}

	/**
	 * The score of one sequence; all scores of the classifier come from here.
	 */
	protected double getScore( Sequence seq ) {
		if( models != null ) {
			return models[0].getLogProbFor( seq ) + logClassShares[0] - models[1].getLogProbFor( seq ) - logClassShares[1];
		}
		DifferentiableStatisticalModel motif = function.getFunction( 0 );
		int len = motif.getLength(), n = Math.max( 0, seq.getLength() - len + 1 );
		double[] ratios = new double[2 * n];
		Sequence rc = seq.reverseComplement();
		for( int j = 0; j < n; j++ ) {
			ratios[j] = motif.getLogScoreFor( seq, j, j + len - 1 ) + len * Math.log( 4 );
			ratios[n + j] = motif.getLogScoreFor( rc, j, j + len - 1 ) + len * Math.log( 4 );
		}
		return Normalisation.getLogSum( ratios );
	}

	/**
	 * One score per sequence, in the order of the data set.
	 */
	public double[] getScores( DataSet data ) {
		double[] scores = new double[data.getNumberOfElements()];
		for( int i = 0; i < scores.length; i++ ) {
			scores[i] = getScore( data.getElementAt( i ) );
		}
		return scores;
	}

	public double getLastScore() {
		return lastScore;
	}

	/**
	 * The results of all measures, in their order, for telling foreground from background by the scores.
	 */
	@Override
	public ResultSet evaluate( PerformanceMeasureParameterSet params, boolean exceptionIfNotComputeable, DataSet foreground, DataSet background ) {
		double[] fg = getScores( foreground ), bg = getScores( background );
		Arrays.sort( fg );
		Arrays.sort( bg );
		LinkedList<NumericalResult> list = new LinkedList<NumericalResult>();
		for( NumericalPerformanceMeasure m : params.getMeasures() ) {
			NumericalResultSet rs = m.compute( fg, bg );
			for( int i = 0; i < rs.getNumberOfResults(); i++ ) {
				list.add( rs.getResultAt( i ) );
			}
		}
		return new ResultSet( list );
	}

	/**
	 * Score 0 is the holder of the motif model, the only one there is.
	 */
	public ThresholdedStrandChIPper getDifferentiableSequenceScore( int index ) {
		return new ThresholdedStrandChIPper[]{ function }[index];
	}

	/**
	 * The results of all measures, in their order, for telling data[0] (foreground) from data[1]
	 * (background) by the scores, each sequence counting with its weight in weights (index-aligned).
	 */
	public ResultSet evaluate( PerformanceMeasureParameterSet params, boolean exceptionIfNotComputeable, DataSet[] data, double[][] weights ) {
		double[] fg = getScores( data[0] ), bg = getScores( data[1] ), fgW = weights[0].clone(), bgW = weights[1].clone();
		ToolBox.sortAlongWith( fg, fgW );
		ToolBox.sortAlongWith( bg, bgW );
		LinkedList<NumericalResult> list = new LinkedList<NumericalResult>();
		for( NumericalPerformanceMeasure m : params.getMeasures() ) {
			NumericalResultSet rs = m.compute( fg, fgW, bg, bgW );
			for( int i = 0; i < rs.getNumberOfResults(); i++ ) {
				list.add( rs.getResultAt( i ) );
			}
		}
		return new ResultSet( list );
	}
}
