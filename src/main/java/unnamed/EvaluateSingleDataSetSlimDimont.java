/*
 * Evaluates a series of saved classifier models, one per order value, on a top versus shuffled
 * pair and on a full set annotated with signal values, then prints one result row per model plus a
 * Max and a Min row. Each model is scored twice: with the classifier's own scores, and with the
 * best motif-window score over both strands from getMaxScores. The two getMeasures overloads
 * produce the unweighted AUCs and the weighted AUCs with correlations. Their column names must
 * match getEmptyResult, which gives NaN rows for models that fail and the names that
 * getMinMaxResult reuses.
 */
package unnamed;

import de.jstacs.classifiers.differentiableSequenceScoreBased.gendismix.GenDisMixClassifier;
import de.jstacs.classifiers.performanceMeasures.AucPR;
import de.jstacs.classifiers.performanceMeasures.AucROC;
import de.jstacs.classifiers.performanceMeasures.NumericalPerformanceMeasure;
import de.jstacs.classifiers.performanceMeasures.PerformanceMeasureParameterSet;
import de.jstacs.data.DNADataSet;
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

public class EvaluateSingleDataSetSlimDimont {

	public static void main(String[] args) throws Exception{
		String base = args[0];
		String clbase = args[1];
		// Index 0 keeps the default 0, so ten orders are tried: 0, 1, 2, -1, -2, -3, -4, -5, -20,
		// -8; each becomes part of the model file name, e.g. order -3 reads
		// clbase+"_fix20_bdeu09_order-3-model-1.xml".
		int[] orders =  new int[10];
		orders[1] = 1;
		orders[2] = 2;
		orders[3] = -1;
		orders[4] = -2;
		orders[5] = -3;
		orders[6] = -4;
		orders[7] = -5;
		orders[8] = -20;
		orders[9] = -8;
		DNADataSet top = new DNADataSet(base+"_top.fa");
		DNADataSet shuffled = new DNADataSet(base+"_shuffled.fa");
		DNADataSet all = new DNADataSet(base+".fa", '>', new SplitSequenceAnnotationParser(":",";"));
		double[] allstat = new double[all.getNumberOfElements()];
		for(int i=0;i<all.getNumberOfElements();i++){
			allstat[i] = Double.parseDouble(all.getElementAt(i).getSequenceAnnotationByType("signal", 0).getIdentifier());
		}
		double[] allw = Interpolation.getWeight(all, allstat, 0.2, Interpolation.RANK_LOG);
		double[] nallw = Interpolation.getBgWeight(allw);
		// The two extra slots at the end take the Max and Min rows.
		ResultSet[] rs = new ResultSet[orders.length+2];
		AucROC aucroc = new AucROC();
		AucPR aucpr = new AucPR();
		PerformanceMeasureParameterSet perfs = new PerformanceMeasureParameterSet(aucroc, aucpr);
		for(int i=0;i<orders.length;i++){
			try{
				GenDisMixClassifier cl = new GenDisMixClassifier(FileManager.readFile(clbase+"_fix20_bdeu09_order"+orders[i]+"-model-1.xml"));
				ResultSet res = cl.evaluate(perfs, true, top,shuffled);
				// Clones are passed because the weighted getMeasures reorders the weight arrays,
				// and every later call needs them in the original order paired with the sequences
				// of all.
				ResultSet res2 = getMeasures(cl.getScores(all), all,allstat.clone(),allw.clone(),nallw.clone(),"");
				LinkedList<Result> list = new LinkedList<Result>();
				list.add(new NumericalResult("Order","",orders[i]));
				list.add(new NumericalResult("LastScore","",cl.getLastScore()));
				for(int j=0;j<res.getNumberOfResults();j++){
					list.add(res.getResultAt(j));
				}
				for(int j=0;j<res2.getNumberOfResults();j++){
					list.add(res2.getResultAt(j));
				}
				
		//Max		
				double[] maxTop = getMaxScores(top,cl);
				double[] maxShuffle = getMaxScores(shuffled,cl);
				double[] maxAll = getMaxScores(all,cl);

				res = getMeasures(maxTop,maxShuffle," (max)" ,aucroc, aucpr);
				res2 = getMeasures(maxAll,all,allstat.clone(),allw.clone(),nallw.clone()," (max)");
				for(int j=0;j<res.getNumberOfResults();j++){
					list.add(res.getResultAt(j));
				}
				for(int j=0;j<res2.getNumberOfResults();j++){
					list.add(res2.getResultAt(j));
				}
				
				rs[i] = new ResultSet(list);
			}catch(Exception e){
				rs[i] = getEmptyResult(orders[i]);
			}
		}
		
		ResultSet[] temp = getMinMaxResult( top, shuffled, all,allw.clone(),nallw.clone());
		rs[rs.length-2] = temp[0];
		rs[rs.length-1] = temp[1];
		System.out.println( new ListResult( "", "", null, rs ) );
	}
	

	public static ResultSet[] getMinMaxResult(DNADataSet top, DNADataSet shuffled, DNADataSet all,double[] allw,double[] nallw) throws Exception{
		// shuffled stands in for the sampled set, whose bounds (mm[6], mm[7]) are not shown here.
		double[] mm = EvaluateSingleDataSetSlimDimontHOSingleCl.getMinMax(top, shuffled, shuffled, all, allw, nallw);
		// Values after Order and LastScore in the order of getEmptyResult; the (max) columns repeat them.
		double[][] values = {{1, 1, 1, mm[0], mm[1], 1, 1}, {0, mm[4], mm[5], mm[2], mm[3], -1, -1}};
		ResultSet empty = getEmptyResult(0);
		ResultSet[] rs = new ResultSet[2];
		for(int k=0;k<2;k++){
			LinkedList<Result> list = new LinkedList<Result>();
			// Order becomes a text label here, which sets these rows apart from the numbered
			// orders.
			list.add(new CategoricalResult("Order","",k==0?"Max":"Min"));
			list.add(new NumericalResult("LastScore","",Double.NaN));
			// Starting after Order and LastScore, the 14 remaining columns map onto the seven
			// values twice; e.g. j=9, AUC-ROC (max), uses (9-2)%7=0, the same value as AUC-ROC at
			// j=2.
			for(int j=2;j<empty.getNumberOfResults();j++){
				list.add(new NumericalResult(empty.getResultAt(j).getName(),"",values[k][(j-2)%7]));
			}
			rs[k] = new ResultSet(list);
		}
		return rs;
	}
	
	/**
	 * Column layout shared by every row: Order, LastScore, seven measures for the classifier
	 * scores and the same seven with the " (max)" suffix, all NaN.
	 */
	private static ResultSet getEmptyResult(int order){
		LinkedList<Result> list = new LinkedList<Result>();
		list.add(new NumericalResult("Order","",order));
		list.add(new NumericalResult("LastScore","",Double.NaN));
		list.add(new NumericalResult("AUC-ROC","",Double.NaN));
		list.add(new NumericalResult("AUC-PR (Davis and Goadrich)","",Double.NaN));
		list.add(new NumericalResult("AUC-PR (Integral)","",Double.NaN));
		list.add(new NumericalResult("wAUC-ROC","",Double.NaN));
		list.add(new NumericalResult("wAUC-PR","",Double.NaN));
		list.add(new NumericalResult("Pearson correlation","",Double.NaN));
		list.add(new NumericalResult("Spearman correlation","",Double.NaN));
		list.add(new NumericalResult("AUC-ROC (max)","",Double.NaN));
		list.add(new NumericalResult("AUC-PR (Davis and Goadrich) (max)","",Double.NaN));
		list.add(new NumericalResult("AUC-PR (Integral) (max)","",Double.NaN));
		list.add(new NumericalResult("wAUC-ROC (max)","",Double.NaN));
		list.add(new NumericalResult("wAUC-PR (max)","",Double.NaN));
		list.add(new NumericalResult("Pearson correlation (max)","",Double.NaN));
		list.add(new NumericalResult("Spearman correlation (max)","",Double.NaN));
		
		return new ResultSet(list);
	}
	
	/**
	 * Both arrays are sorted in place before any measure is computed, so the caller's arrays are
	 * reordered; every result name gets the suffix, which puts the max-score AUCs in the " (max)"
	 * columns.
	 */
	private static ResultSet getMeasures( double[] scores1, double[] scores2, String suffix, NumericalPerformanceMeasure...measures ){
		Arrays.sort(scores1);
		Arrays.sort(scores2);
		LinkedList<NumericalResult> list = new LinkedList<NumericalResult>();
		for(int i=0;i<measures.length;i++){
			NumericalResultSet nrs = measures[i].compute(scores1, scores2);
			for(int j=0;j<nrs.getNumberOfResults();j++){
				list.add( new NumericalResult(nrs.getResultAt(j).getName()+suffix,nrs.getResultAt(j).getComment(),
						nrs.getResultAt(j).getValue()));
			}
		}
		return new ResultSet(list);
	}

	/**
	 * The motif model is the first function of the classifier's first score, which must be a
	 * ThresholdedStrandChIPper or the cast fails. Each result is the highest log score of any
	 * motif-length window on either strand; sequences shorter than the motif get negative
	 * infinity.
	 */
	private static double[] getMaxScores(DNADataSet data, GenDisMixClassifier cl) throws Exception{
		ThresholdedStrandChIPper chipper = (ThresholdedStrandChIPper) cl.getDifferentiableSequenceScore(0);
		DifferentiableStatisticalModel dsm = chipper.getFunction(0);
		
		double[] scs = new double[data.getNumberOfElements()];
		for(int i=0;i<data.getNumberOfElements();i++){
			double max = Double.NEGATIVE_INFINITY;
			Sequence seq = data.getElementAt(i);
			for(int j=0;j<seq.getLength()-dsm.getLength()+1;j++){
				double sc = dsm.getLogScoreFor( seq, j, j+dsm.getLength()-1 );
				if(sc>max){
					max = sc;
				}
			}
			seq = seq.reverseComplement();
			for(int j=0;j<seq.getLength()-dsm.getLength()+1;j++){
				double sc = dsm.getLogScoreFor( seq, j, j+dsm.getLength()-1 );
				if(sc>max){
					max = sc;
				}
			}
			scs[i] = max;
		}
		return scs;
	}
	
	/**
	 * The correlations are taken first because sortAlongWith then reorders sc together with allw
	 * and nallw but not allstat, which would break the pairing of scores and signals.
	 */
	public static ResultSet getMeasures(double[] sc,DNADataSet all,double[] allstat,double[] allw,double[] nallw,String suffix) throws Exception{
		double pears = ToolBox.pearsonCorrelation(sc, allstat);
		double spear = ToolBox.spearmanCorrelation(sc, allstat);
		AucROC aucroc = new AucROC();
		AucPR aucpr = new AucPR();
		ToolBox.sortAlongWith(sc, allw, nallw);
		// The same sorted scores serve both classes, weighted by allw as foreground and nallw as
		// background; only the first value of each result set is kept.
		NumericalResultSet roc = aucroc.compute(sc, allw, sc,nallw );
		NumericalResultSet pr = aucpr.compute(sc, allw, sc,nallw );
		return new ResultSet( new Result[][]{{
			new NumericalResult("wAUC-ROC"+suffix,"",roc.getResultAt(0).getValue()),
			new NumericalResult("wAUC-PR"+suffix,"",pr.getResultAt(0).getValue()),	
			new NumericalResult("Pearson correlation"+suffix,"",pears),
			new NumericalResult("Spearman correlation"+suffix,"",spear)
		}});
	}
}
