/*
 * Evaluates saved classifiers over ten folds of intensity-labelled DNA data and prints summary
 * statistics per model order. For each fold, a threshold is derived from the training and test
 * intensities together, and it splits the test sequences into foreground and background. Each
 * order with a saved model file gets a loaded classifier. That classifier is scored by AUC-ROC and
 * AUC-PR, unweighted and then weighted by intensity, and by the Pearson correlation of its scores
 * with the intensities. The per-fold results for one order accumulate in that order's aggregator.
 */
package unnamed;

import de.jstacs.classifiers.differentiableSequenceScoreBased.gendismix.GenDisMixClassifier;
import de.jstacs.classifiers.performanceMeasures.AucPR;
import de.jstacs.classifiers.performanceMeasures.AucROC;
import de.jstacs.classifiers.performanceMeasures.NumericalPerformanceMeasureParameterSet;
import de.jstacs.data.DNADataSet;
import de.jstacs.data.DataSet;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.data.sequences.annotation.SequenceAnnotationParser;
import de.jstacs.data.sequences.annotation.SplitSequenceAnnotationParser;
import de.jstacs.io.FileManager;
import de.jstacs.results.ListResult;
import de.jstacs.results.MeanResultSet;
import de.jstacs.results.NumericalResult;
import de.jstacs.results.NumericalResultSet;
import de.jstacs.results.ResultSet;
import de.jstacs.utils.DoubleList;
import de.jstacs.utils.ToolBox;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

public class EvaluateSlimDimontuPBM {
	public static void main(String[] args) throws Exception {
		String prefix = args[0];
		String infix = args.length>1?args[1]:"";
		
		// Ten folds are processed; row i of cls holds fold i's classifiers, with one column per
		// entry of fgo.
		DataSet[] test = new DataSet[10];
		GenDisMixClassifier[][] cls = new GenDisMixClassifier[10][4];
		// These are the model orders tried in each fold; each value also picks the model file
		// name, and its index picks the column of cls and the aggregator in mrs.
		int[] fgo = new int[]{0,1,2,-2};
		
		SequenceAnnotationParser parser = new SplitSequenceAnnotationParser(":", ";");
		// There is one aggregator per order, fed only by folds whose model file exists, so an
		// order with missing files is averaged over fewer folds.
		MeanResultSet[] mrs = new MeanResultSet[4];
		for( int i = 0; i < mrs.length; i++ ) {
			mrs[i] = new MeanResultSet();
		}
		
		for( int i = 0; i < 10; i++ ) {
			test[i] = new DNADataSet( prefix+"_test_"+i+".fa", '>', parser );
			double[] intens = new double[test[i].getNumberOfElements()];
			for( int j = 0; j < intens.length; j++ ) {
				// Intensities are parsed from each test sequence's "signal" annotation; they later
				// serve both to label and to weight the sequences.
				intens[j] = Double.parseDouble( test[i].getElementAt(j).getSequenceAnnotationByType("signal",0).getIdentifier() );
			}
			
			DataSet train = new DNADataSet( prefix+"_train_"+i+".fa", '>', parser );
			double[] allIntens = new double[intens.length+train.getNumberOfElements()];
			System.arraycopy(intens, 0, allIntens, 0, intens.length);
			for( int j = intens.length; j < allIntens.length; j++ ) {
				allIntens[j] = Double.parseDouble( train.getElementAt(j-intens.length).getSequenceAnnotationByType("signal",0).getIdentifier() );
			}
			// The sort is ascending, so index length-50 is the 50th-highest value pooled over
			// training and test; fewer than 50 values in total make that index negative.
			Arrays.sort(allIntens);
			
			// foreground threshold: mean + 4 sd, but at most the 50th-highest intensity
			double thresh = ToolBox.mean(0, allIntens.length, allIntens)+4*ToolBox.sd(0, allIntens.length, allIntens);
			// For example, mean 2 and sd 1 give a threshold of 6; if the 50th-highest value is 5,
			// the threshold drops to 5, so at least 50 pooled values reach it.
			if( thresh > allIntens[allIntens.length-50] ) {
				thresh = allIntens[allIntens.length-50];
			}
			
			LinkedList<Sequence> fg = new LinkedList<Sequence>();
			DoubleList fgw = new DoubleList();
			LinkedList<Sequence> bg = new LinkedList<Sequence>();
			DoubleList bgw = new DoubleList();
			// Only test sequences are split; values at or above the threshold, ties included, go
			// to the foreground, and each sequence keeps its raw intensity as its weight.
			for( int j = 0; j < intens.length; j++ ) {
				if( intens[j] >= thresh ) {
					fg.add(test[i].getElementAt(j));
					fgw.add(intens[j]);
				} else {
					bg.add(test[i].getElementAt(j));
					bgw.add(intens[j]);
				}
			}
			DataSet fgData = new DataSet( "", fg ), bgDataSet = new DataSet("", bg);
			
			for( int j = 0; j < fgo.length;j++ ) {
				// Orders without a saved model for this fold are skipped.
				if( new File( prefix+"_train_"+i+"_"+infix+"_order"+fgo[j]+"-model-1.xml").exists() ) {
					if(fgo[j] == -2) {
						cls[i][j] = new GenDisMixClassifier( FileManager.readFile( prefix+"_train_"+i+"_"+infix+"_order"+(fgo[j])+"-model-1.xml") );							
					} else {
						cls[i][j] = new GenDisMixClassifier( FileManager.readFile( prefix+"_train_"+i+"_"+infix+"_order"+fgo[j]+"-model-1.xml") );
					}
				
					NumericalPerformanceMeasureParameterSet mp = new NumericalPerformanceMeasureParameterSet(new AucROC(), new AucPR());
					ResultSet rs = cls[i][j].evaluate( mp, true, fgData, bgDataSet );
					LinkedList<NumericalResult> res = new LinkedList<NumericalResult>();
					res.add(new NumericalResult("Order", "", fgo[j]));
					for( int k = 0; k < rs.getNumberOfResults(); k++ ) {
						res.add( (NumericalResult)rs.getResultAt(k) );
					}
					// The same measures are computed again, now weighting each sequence by its
					// intensity, and are stored under names prefixed with "weighted".
					rs = cls[i][j].evaluate( mp, true, new DataSet[]{ fgData, bgDataSet }, new double[][]{ fgw.toArray(), bgw.toArray() } );
					for( int k = 0; k < rs.getNumberOfResults(); k++ ) {
						NumericalResult temp = (NumericalResult)rs.getResultAt(k);
						res.add( new NumericalResult("weighted "+temp.getName(), temp.getComment(), temp.getValue()) );
					}
					// Pearson correlation uses the whole test set in file order, pairing each
					// intensity with the score of the same sequence.
					NumericalResult corr = new NumericalResult("Pearson correlation", "", ToolBox.pearsonCorrelation( intens, cls[i][j].getScores(test[i]) ));
					res.add( corr );
					mrs[j].addResults(new NumericalResultSet( res ));
				}
			}
		}
		
		// getStatistics summarises each order's per-fold results; the list is printed to standard
		// output.
		ResultSet[] ress = new ResultSet[mrs.length];
		for( int i = 0; i < mrs.length; i++ ) {
			ress[i] = mrs[i].getStatistics();
		}
		System.out.println( new ListResult( "", "", null, ress ) );
	}
}
