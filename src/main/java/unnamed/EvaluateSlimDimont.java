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

public class EvaluateSlimDimont{
	public static void main( String[] args ) throws Exception{
		String prefix = args[0]; //prefix of in-file names
		String infix = args.length > 1 ? args[1] : "" ; //optional infix in model file names, placed between "_train_<i>" and "_order"
		
		DataSet[] test = new DataSet[10];  //array to hold test data sets
		DataSet[] testSmall = new DataSet[10]; //array to hold test data sets restricted to the most intense sequences
		DataSet[] bg = new DataSet[10]; //array to hold background data sets
		int[] orders = new int[]{0, 1, 2, -1, -2, -3, -4, -5, -20}; // orders to test
		GenDisMixClassifier[][] cls = new GenDisMixClassifier[10][orders.length];  //array to hold classifier for each training and order
		SequenceAnnotationParser parser = new SplitSequenceAnnotationParser( ":", ";" ); //the parser is used for reading the annotations of the test sets
		MeanResultSet[] mrs = new MeanResultSet[orders.length]; //array to hold the results for each order and all test sets
		for( int i = 0; i < mrs.length; i++ ){
			mrs[i] = new MeanResultSet();
		}
		DoubleList allIntens = new DoubleList(); //list to hold all intensities -- used to get 500 sequences with highest intensities
		double[][] intens = new double[test.length][]; //array to hold all intensities -- used for Pearson correlation
		for( int i = 0; i < 10; i++ ){ //read in all test sets, extract intensities, and concatenate all intensities
			test[i] = new DNADataSet( prefix+"_test_"+i+".fa", '>', parser );
			intens[i] = new double[test[i].getNumberOfElements()];
			for( int j = 0; j < test[i].getNumberOfElements(); j++ ){
				intens[i][j] = Double.parseDouble( test[i].getElementAt( j ).getSequenceAnnotationByType( "maxT", 0 ).getIdentifier() );
				allIntens.add( intens[i][j] );
			}
		}
		double threshold = Double.NEGATIVE_INFINITY; //default threshold = -Inf, i.e. no threshold
		// With 500 or fewer intensities in total the threshold stays at negative infinity, so
		// testSmall holds every test sequence.
		if( allIntens.length() > 500 ){
			double[] allArr = allIntens.toArray();
			Arrays.sort( allArr );
			// Ties at the threshold are kept by the >= below, so testSmall can hold more than 500
			// sequences.
			threshold = allArr[allArr.length-500]; //threshold is 500th largest intensity - all sequences with larger or same size are included
		}
		for( int i = 0; i < test.length; i++ ){
			LinkedList<Sequence> seqs = new LinkedList<Sequence>();
			for( int j = 0; j < test[i].getNumberOfElements(); j++ ){
				if( intens[i][j] >= threshold ){
					seqs.add( test[i].getElementAt( j ) ); //for each test set add all sequences with intensity >= threshold
				}
			}
			testSmall[i] = new DataSet( "", seqs );
		}
		
		for( int i = 0 ; i < 10; i++ ){ //for each tests set: read in background and for all orders: read in classifier and evaluate
			bg[i] = new DNADataSet( prefix+"_test_"+i+".fa_shuf.fa" );
			for( int j = 0; j < orders.length; j++ ){
				// Orders with no model file for this split are skipped, so each order's mean may
				// rest on fewer than ten results.
				if( new File( prefix+"_train_"+i+infix+"_order"+orders[j]+"-model-1.xml" ).exists() ){
					if( orders[j] == -2 ){
						cls[i][j] = new GenDisMixClassifier( FileManager.readFile( prefix+"_train_"+i+infix+"_order"+orders[j]+"-model-1.xml" ) );
					}else{
						cls[i][j] = new GenDisMixClassifier( FileManager.readFile( prefix+"_train_"+i+infix+"_order"+orders[j]+"-model-1.xml" ) ); //read in classifier
					}
					NumericalPerformanceMeasureParameterSet mp = new NumericalPerformanceMeasureParameterSet( new AucROC(), new AucPR() ); //evaluate with AUC-ROC and AUC-PR
					// The same background set is used for the full and the small test set, so only
					// the positive side changes between the two evaluations.
					ResultSet rs = cls[i][j].evaluate( mp, true, test[i], bg[i] ); //evaluate with entire test set
						
					LinkedList<NumericalResult> res = new LinkedList<NumericalResult>();
					res.add( new NumericalResult( "Order", "", orders[j] ) );
					for( int k = 0; k < rs.getNumberOfResults(); k++ ){
						res.add( (NumericalResult) rs.getResultAt( k ) );
					}
					// Results are copied under new names with " (small)" so they don't clash with
					// the full-set results in the same set.
					rs = cls[i][j].evaluate( mp, true, testSmall[i], bg[i] ); //evaluate with test set of most intense sequences
					for( int k = 0; k < rs.getNumberOfResults(); k++ ){ //get results and add " (small)" to name of measure
						NumericalResult temp = (NumericalResult) rs.getResultAt( k );
						temp = new NumericalResult( temp.getName() + " (small)", temp.getComment(), temp.getValue() );
						res.add( temp );
					}
					// Scores come back in test set order, matching intens[i] element for element.
					NumericalResult corr = new NumericalResult( "Pearson correlation", "", ToolBox.pearsonCorrelation( intens[i], cls[i][j].getScores( test[i] ) ) ); //evaluate Pearson correlation
					res.add( corr );
					
					// All result sets added for one order must share names and order so mean and
					// deviation pair up.
					mrs[j].addResults( new NumericalResultSet( res) ); //add results to MeanResultSet[j] so that average and standard deviation can be computed later
				}
			}
		}
		
		ResultSet[] ress = new ResultSet[mrs.length];
		for( int i = 0; i < mrs.length; i++ ){
			ress[i] = mrs[i].getStatistics(); //get average and std. dev. of results for each order
		}
		System.out.println( new ListResult( "", "", null, ress ) ); //print results to standard out
	}
}
