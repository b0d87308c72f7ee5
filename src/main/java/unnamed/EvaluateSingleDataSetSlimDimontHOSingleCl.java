/*
 * Evaluates one trained GenDisMixClassifier on DNA data sets and prints its ranking measures
 * beside the best and worst values those measures can reach. main loads top and shuffled
 * sequences, a background subsample and an annotated full set whose "signal" values become
 * per-sequence foreground and background weights. Classifier scores go through getResult to
 * unweighted AUC-ROC/AUC-PR for top against shuffled and against sampled, and through getMeasures
 * to weighted AUCs and correlations with the signal. getMinMaxResult builds two bound rows with
 * the same result names in the same order, so the three rows line up in one ListResult. Several
 * helpers sort their arguments in place, so callers pass them clones.
 */
package unnamed;

import de.jstacs.classifiers.differentiableSequenceScoreBased.gendismix.GenDisMixClassifier;
import de.jstacs.classifiers.performanceMeasures.AucPR;
import de.jstacs.classifiers.performanceMeasures.AucROC;
import de.jstacs.classifiers.performanceMeasures.NumericalPerformanceMeasure;
import de.jstacs.classifiers.performanceMeasures.PerformanceMeasureParameterSet;
import de.jstacs.data.DNADataSet;
import de.jstacs.data.DataSet;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.data.sequences.annotation.SplitSequenceAnnotationParser;
import de.jstacs.io.FileManager;
import de.jstacs.results.CategoricalResult;
import de.jstacs.results.ListResult;
import de.jstacs.results.NumericalResult;
import de.jstacs.results.NumericalResultSet;
import de.jstacs.results.Result;
import de.jstacs.results.ResultSet;
import de.jstacs.sequenceScores.statisticalModels.differentiable.DifferentiableStatisticalModel;
import de.jstacs.utils.ToolBox;

import java.util.Arrays;
import java.util.LinkedList;

import projects.dimont.Interpolation;
import projects.dimont.ThresholdedStrandChIPper;

public class EvaluateSingleDataSetSlimDimontHOSingleCl {
	
	
	
	public static void main( String[] args ) throws Exception{
		String base = args[0];
		String classif = args[1];
		DNADataSet top = new DNADataSet( base+ "_top.fa" );
		DNADataSet shuffled = new DNADataSet( base+ "_shuffled.fa" );
		DataSet sampled = new DNADataSet( args[2] );
		// The background is cut to ten times the number of top sequences, e.g. 50 top sequences
		// keep the first 500 of the sampled file.
		sampled = subSample( sampled, top.getNumberOfElements()*10 );
		DNADataSet all = new DNADataSet( base+".fa", '>', new SplitSequenceAnnotationParser( ":", ";" ) );
		double[] allstat = new double[all.getNumberOfElements()];
		for( int i = 0; i < all.getNumberOfElements(); i++ ){
			// Reads the first "signal" annotation of each sequence as its measured value; an
			// identifier that is not a number throws NumberFormatException and stops the run.
			allstat[i] = Double.parseDouble( all.getElementAt( i ).getSequenceAnnotationByType( "signal", 0 ).getIdentifier() );
		}
		// Foreground weights come from the signal values; the background weights below are derived
		// from these, and both arrays stay index-aligned with all and allstat.
		double[] allw = Interpolation.getWeight( all, allstat, 0.2, Interpolation.RANK_LOG );
		double[] nallw = Interpolation.getBgWeight( allw );
		// Slot 0 holds the classifier row, the last two slots hold the max and min bound rows.
		ResultSet[] rs = new ResultSet[3];
		AucROC aucroc = new AucROC();
		AucPR aucpr = new AucPR();
		PerformanceMeasureParameterSet params = new PerformanceMeasureParameterSet( aucroc, aucpr );
		int i = 0;

			// If reading or scoring the classifier fails, the trace is printed, rs[0] stays null
			// and the bound rows are still produced.
			try{

			GenDisMixClassifier cl = new GenDisMixClassifier( FileManager.readFile( classif ) );
			rs[i] = getResult( cl, -1, -1, top, shuffled, sampled, all, allstat, allw, nallw );
		}catch (Exception e) {
			e.printStackTrace();
		}
			
		// Clones keep allw and nallw in sequence order, because the bound computation sorts the
		// arrays it gets.
		ResultSet[] temp = getMinMaxResult( top, shuffled, sampled, all, allw.clone(), nallw.clone() );
		rs[rs.length-2] = temp[0];
		rs[rs.length-1] = temp[1];
		System.out.println( new ListResult( "", "", null, rs ) );
	}
	
	/**
	 * Takes the first num sequences in stored order, not a random draw, so num must not exceed the
	 * size of dat.
	 */
	public static DataSet subSample(DataSet dat, int num) throws Exception{
		LinkedList<Sequence> list = new LinkedList<Sequence>();
		for(int i=0;i<num;i++){
			list.add(dat.getElementAt(i));
		}
		return new DataSet("",list);
	}
	
	/**
	 * Scores every data set with the classifier and hands the raw score arrays to the score-based
	 * overload; main passes -1 for order and components.
	 */
	public static ResultSet getResult( GenDisMixClassifier cl, int order, int components, DNADataSet top, DNADataSet shuffled, DataSet sampled, DNADataSet all, double[] allstat, double[] allw, double[] nallw ) throws Exception{
		return getResult( order, components, cl.getScores( top ), cl.getScores( shuffled ), cl.getScores( sampled ), cl.getScores( all ), cl.getLastScore(), allstat, allw, nallw );
	}
	
	/**
	 * Sorted copies are made because the measures are computed on sorted scores while allScores
	 * must stay aligned with allstat for the correlations.
	 */
	public static ResultSet getResult( int order, int components, double[] topScores, double[] shuffledScores, double[] sampledScores, double[] allScores, double lastScore, double[] allstat, double[] allw, double[] nallw ) throws Exception{
		topScores = topScores.clone();
		Arrays.sort( topScores );
		shuffledScores = shuffledScores.clone();
		Arrays.sort( shuffledScores );
		sampledScores = sampledScores.clone();
		Arrays.sort( sampledScores );
		AucROC aucroc = new AucROC();
		AucPR aucpr = new AucPR();
		// Clones protect the caller's arrays, since getMeasures reorders scores and weights
		// together.
		ResultSet res3 = getMeasures( allScores.clone(), allstat.clone(), allw.clone(), nallw.clone(), "" );
		
		LinkedList<Result> list = new LinkedList<Result>();
		
		list.add( new NumericalResult( "Order", "", order ) );
		list.add( new NumericalResult( "Components", "", components ) );
		list.add( new NumericalResult( "LastScore", "", lastScore ) );
		
		// Only the first AUC-ROC result is kept, whereas every AUC-PR result is added, matching
		// the three unweighted columns in the bound rows.
		NumericalResultSet res1 = aucroc.compute( topScores, shuffledScores );
		list.add( res1.getResultAt( 0 ) );
		res1 = aucpr.compute( topScores, shuffledScores );
		for( int j = 0; j < res1.getNumberOfResults(); j++ ){
			list.add( res1.getResultAt( j) );
		}
		
		// Same measures against the sampled background, renamed with " (sampled)" so the columns
		// stay distinct.
		NumericalResultSet res2 = aucroc.compute( topScores, sampledScores );
		list.add( new NumericalResult( res2.getResultAt( 0).getName()+" (sampled)", "", res2.getResultAt( 0).getValue() ) );
		res2 = aucpr.compute( topScores, sampledScores );
		for( int j = 0; j < res2.getNumberOfResults(); j++ ){
			list.add( new NumericalResult( res2.getResultAt( j).getName()+" (sampled)", "", res2.getResultAt( j).getValue() ) );
		}

		// Appends the weighted AUCs and correlations last, giving the thirteen-entry order that
		// getMinMaxResult and getEmptyResult copy.
		for( int j = 0; j < res3.getNumberOfResults(); j++ ){
			list.add( res3.getResultAt( j) );
		}
		
		return new ResultSet( list );
	}
	
	/**
	 * Names and order here must stay identical to getResult so that each value lands under the
	 * matching column.
	 */
	public static ResultSet[] getMinMaxResult( DNADataSet top, DNADataSet shuffled, DataSet sampled, DNADataSet all, double[] allw, double[] nallw ) throws Exception{
		ResultSet[] rs = new ResultSet[2];
		
		double[] mm = getMinMax( top, shuffled, sampled, all, allw.clone(), nallw.clone() );
		
		LinkedList<Result> list = new LinkedList<Result>();
		
		list.add( new CategoricalResult( "Order", "", "Max" ) );
		list.add( new CategoricalResult( "Components", "", "Max" ) );
		list.add( new NumericalResult( "LastScore", "", Double.NaN ) );
		
		// A perfect ranking reaches 1 for AUC-ROC and both AUC-PR variants whatever the class
		// sizes, so constants suffice.
		list.add( new NumericalResult( "AUC-ROC", "", 1.0 ) );
		list.add( new NumericalResult( "AUC-PR (Davis and Goadrich)", "", 1.0 ) );
		list.add( new NumericalResult( "AUC-PR (Integral)", "", 1.0 ) );
		list.add( new NumericalResult( "AUC-ROC (sampled)", "", 1.0 ) );
		list.add( new NumericalResult( "AUC-PR (Davis and Goadrich) (sampled)", "", 1.0 ) );
		list.add( new NumericalResult( "AUC-PR (Integral) (sampled)", "", 1.0 ) );
		list.add( new NumericalResult( "wAUC-ROC", "", mm[0] ) );
		list.add( new NumericalResult( "wAUC-PR", "", mm[1] ) );
		list.add( new NumericalResult( "Pearson correlation", "", 1.0 ) );
		list.add( new NumericalResult( "Spearman correlation", "", 1.0 ) );
		rs[0] = new ResultSet( list );
		
		list.clear();
		
		list.add( new CategoricalResult( "Order", "", "Min" ) );
		list.add( new CategoricalResult( "Components", "", "Min" ) );
		list.add( new NumericalResult( "LastScore", "", Double.NaN ) );
		
		// AUC-ROC bottoms out at 0, but the minimal AUC-PR depends on how many foreground and
		// background sequences there are, so those values come from getMinMax.
		list.add( new NumericalResult( "AUC-ROC", "", 0.0 ) );
		list.add( new NumericalResult( "AUC-PR (Davis and Goadrich)", "", mm[4] ) );
		list.add( new NumericalResult( "AUC-PR (Integral)", "", mm[5] ) );
		list.add( new NumericalResult( "AUC-ROC (sampled)", "", 0.0 ) );
		list.add( new NumericalResult( "AUC-PR (Davis and Goadrich) (sampled)", "", mm[6] ) );
		list.add( new NumericalResult( "AUC-PR (Integral) (sampled)", "", mm[7] ) );
		list.add( new NumericalResult( "wAUC-ROC", "", mm[2] ) );
		list.add( new NumericalResult( "wAUC-PR", "", mm[3] ) );
		list.add( new NumericalResult( "Pearson correlation", "", -1.0 ) );
		list.add( new NumericalResult( "Spearman correlation", "", -1.0 ) );
		rs[1] = new ResultSet( list );
		
		return rs;
	}
	
	/**
	 * Row of NaN values under the same thirteen names, for a run that produced no scores.
	 */
	public static ResultSet getEmptyResult( int order, int components ){
		LinkedList<Result> list = new LinkedList<Result>();
		
		list.add( new NumericalResult( "Order", "", order ) );
		list.add( new NumericalResult( "Components", "", components ) );
		list.add( new NumericalResult( "LastScore", "", Double.NaN ) );
		list.add( new NumericalResult( "AUC-ROC", "", Double.NaN ) );
		list.add( new NumericalResult( "AUC-PR (Davis and Goadrich)", "", Double.NaN ) );
		list.add( new NumericalResult( "AUC-PR (Integral)", "", Double.NaN ) );
		list.add( new NumericalResult( "AUC-ROC (sampled)", "", Double.NaN ) );
		list.add( new NumericalResult( "AUC-PR (Davis and Goadrich) (sampled)", "", Double.NaN ) );
		list.add( new NumericalResult( "AUC-PR (Integral) (sampled)", "", Double.NaN ) );
		list.add( new NumericalResult( "wAUC-ROC", "", Double.NaN ) );
		list.add( new NumericalResult( "wAUC-PR", "", Double.NaN ) );
		list.add( new NumericalResult( "Pearson correlation", "", Double.NaN ) );
		list.add( new NumericalResult( "Spearman correlation", "", Double.NaN ) );
		
		return new ResultSet( list );
	}
	
	/**
	 * Sorts both input arrays in place, then copies every result of each measure with suffix
	 * appended to its name and its comment kept.
	 */
	private static ResultSet getMeasures( double[] scores1, double[] scores2, String suffix, NumericalPerformanceMeasure... measures ){
		Arrays.sort( scores1 );
		Arrays.sort( scores2 );
		LinkedList<NumericalResult> list = new LinkedList<NumericalResult>();
		for( int i = 0; i < measures.length; i++ ){
			NumericalResultSet nrs = measures[i].compute( scores1, scores2 );
			for( int j = 0; j < nrs.getNumberOfResults(); j++ ){
				list.add( new NumericalResult( nrs.getResultAt( j ).getName()+suffix, nrs.getResultAt( j ).getComment(), nrs.getResultAt( j ).getValue() ) );
			}
		}
		return new ResultSet( list );
	}
	
	/**
	 * For each sequence, keeps the highest log score of function 0 of the classifier's first
	 * sequence score over all windows on both strands.
	 */
	private static double[] getMaxScores( DNADataSet data, GenDisMixClassifier cl ) throws Exception{
		ThresholdedStrandChIPper chipper = (ThresholdedStrandChIPper) cl.getDifferentiableSequenceScore( 0 );
		DifferentiableStatisticalModel dsm = chipper.getFunction( 0 );
		double[] scs = new double[data.getNumberOfElements()];
		for( int i = 0; i < data.getNumberOfElements(); i++ ){
			double max = Double.NEGATIVE_INFINITY;
			Sequence seq = data.getElementAt( i );
			// A sequence of length 100 and a model of length 20 give starts 0 to 80, each window
			// ending at j+19 inclusive; a sequence shorter than the model leaves max at negative
			// infinity.
			for( int j = 0; j < seq.getLength()-dsm.getLength()+1; j++ ){
				double sc = dsm.getLogScoreFor( seq, j, j+dsm.getLength()-1 );
				if( sc > max ){
					max = sc;
				}
			}
			// The reverse complement is scanned with the same window rule, so the maximum covers
			// both strands.
			seq = seq.reverseComplement();
			for( int j = 0; j < seq.getLength()-dsm.getLength()+1; j++ ){
				double sc = dsm.getLogScoreFor( seq, j, j+dsm.getLength()-1 );
				if( sc > max ){
					max = sc;
				}
			}
			scs[i] = max;
		}
		return scs;
	}
	
	/**
	 * Weighted AUCs use the same scores as foreground and background, each sequence counting with
	 * weight allw as positive and nallw as negative.
	 */
	public static ResultSet getMeasures( double[] sc, double[] allstat, double[] allw, double[] nallw, String suffix ) throws Exception{
		
		// Correlations are taken first because the sort below reorders sc but not allstat, which
		// would break the pairing.
		double pears = ToolBox.pearsonCorrelation( sc , allstat );
		double spear = ToolBox.spearmanCorrelation( sc , allstat );
		
		AucROC aucroc = new AucROC();
		AucPR aucpr = new AucPR();
		
		// Sorts sc ascending and moves allw and nallw along, all in place.
		ToolBox.sortAlongWith( sc, allw, nallw );
		
		NumericalResultSet roc = aucroc.compute( sc, allw, sc, nallw );
		NumericalResultSet pr = aucpr.compute( sc, allw, sc, nallw );
		
		return new ResultSet( new Result[][]{{
			new NumericalResult( "wAUC-ROC"+suffix, "", roc.getResultAt( 0 ).getValue() ),
			new NumericalResult( "wAUC-PR"+suffix, "", pr.getResultAt( 0 ).getValue() ),
			new NumericalResult( "Pearson correlation"+suffix, "", pears ),
			new NumericalResult( "Spearman correlation"+suffix, "", spear ),
		}} );
	}
	
	/**
	 * Returns eight bounds: weighted ROC and PR maximum, weighted ROC and PR minimum, then the two
	 * AUC-PR minima against shuffled and the two against sampled.
	 */
	public static double[] getMinMax( DNADataSet top, DNADataSet shuffled, DataSet sampled, DNADataSet all, double[] allw, double[] nallw ) throws Exception{
		AucROC aucroc = new AucROC();
		AucPR aucpr = new AucPR();
		
		// Using the weights themselves as scores gives the best possible weighted ranking.
		double[] sc = allw.clone();
		
		ToolBox.sortAlongWith( sc, allw, nallw );
		
		NumericalResultSet rocMax = aucroc.compute( sc, allw, sc, nallw );
		NumericalResultSet prMax = aucpr.compute( sc, allw, sc, nallw );
		
		// Negating reverses that ranking, so the next evaluation yields the worst weighted values.
		for( int i = 0; i < sc.length; i++ ){
			sc[i] *= -1;
		}
		
		ToolBox.sortAlongWith( sc, allw, nallw );
		
		NumericalResultSet rocMin = aucroc.compute( sc, allw, sc, nallw );
		NumericalResultSet prMin = aucpr.compute( sc, allw, sc, nallw );

		// Top scored 0 and background scored 1 puts every background sequence above every
		// foreground one, the worst unweighted ranking.
		double[] zeros = new double[top.getNumberOfElements()];
		double[] ones = new double[shuffled.getNumberOfElements()];
		Arrays.fill( ones, 1 );
		NumericalResultSet hPrMin = aucpr.compute( zeros, ones );
		ones = new double[sampled.getNumberOfElements()];
		Arrays.fill( ones, 1 );
		NumericalResultSet hPrMin2 = aucpr.compute( zeros, ones );

		return new double[]{rocMax.getResultAt( 0 ).getValue(), prMax.getResultAt( 0 ).getValue(), 
				rocMin.getResultAt( 0 ).getValue(), prMin.getResultAt( 0 ).getValue(),
				hPrMin.getResultAt( 0 ).getValue(), hPrMin.getResultAt( 1 ).getValue(),
				hPrMin2.getResultAt( 0 ).getValue(), hPrMin2.getResultAt( 1 ).getValue()};
	}
}
