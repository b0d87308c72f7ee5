/*
 * Trains and tests a classifier on continuous data whose first column is a class label. split
 * reads a tab-separated file and divides rows into foreground (label 1.0) and background, dropping
 * the label column; main trains on the first file and prints the AUC-ROC reached on the second.
 */
package unnamed;

import de.jstacs.classifiers.differentiableSequenceScoreBased.OptimizableFunction;
import de.jstacs.classifiers.differentiableSequenceScoreBased.gendismix.GenDisMixClassifier;
import de.jstacs.classifiers.differentiableSequenceScoreBased.gendismix.GenDisMixClassifierParameterSet;
import de.jstacs.classifiers.differentiableSequenceScoreBased.gendismix.LearningPrinciple;
import de.jstacs.classifiers.differentiableSequenceScoreBased.logPrior.DoesNothingLogPrior;
import de.jstacs.classifiers.performanceMeasures.AucROC;
import de.jstacs.classifiers.performanceMeasures.NumericalPerformanceMeasure;
import de.jstacs.classifiers.performanceMeasures.NumericalPerformanceMeasureParameterSet;
import de.jstacs.data.AlphabetContainer;
import de.jstacs.data.DataSet;
import de.jstacs.data.EmptyDataSetException;
import de.jstacs.data.WrongAlphabetException;
import de.jstacs.data.WrongLengthException;
import de.jstacs.data.alphabets.ContinuousAlphabet;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.io.SparseStringExtractor;
import de.jstacs.results.ResultSet;
import de.jstacs.sequenceScores.statisticalModels.differentiable.DifferentiableStatisticalModel;
import de.jstacs.sequenceScores.statisticalModels.differentiable.continuous.GaussianNetwork;
import de.jstacs.sequenceScores.statisticalModels.differentiable.mixture.MixtureDiffSM;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;

public class MixtureOfGaussians {
   
    
    /**
     * MCL-trained GenDisMix classifier of a mixture of two Gaussian networks against a single Gaussian network,
     * evaluated by AUC-ROC on a test file
     * @param args training file and test file
     * @throws Exception 
     */
    public static void main( String[] args ) throws Exception
    {
    	DataSet[] temp = split(args[0]);
    	DataSet fg = temp[0];
    	DataSet bg = temp[1];
    	
    	
    	// Every dimension gets an empty parent list, so the Gaussian networks model no
    	// dependencies between dimensions.
    	int[][] struct = new int[fg.getElementLength()][0];
    	MixtureDiffSM mix = new MixtureDiffSM( 1, true, new GaussianNetwork( struct ), new GaussianNetwork( struct ) );
    	GaussianNetwork gauss = new GaussianNetwork( struct );
    	
    	
        GenDisMixClassifierParameterSet params= new GenDisMixClassifierParameterSet(fg.getAlphabetContainer(), fg.getElementLength(), (byte) 20, 1E-5, 1E-5, 1E-4, false,
        		OptimizableFunction.KindOfParameter.PLUGIN, true, 4);
        GenDisMixClassifier cl = new GenDisMixClassifier(params,DoesNothingLogPrior.defaultInstance,
        		LearningPrinciple.MCL, new DifferentiableStatisticalModel[]{mix,gauss} );
       
        // Foreground is class 0, scored by the two-component mixture; background is class 1,
        // scored by the single Gaussian network.
        cl.train(fg, bg);
        
        temp = split(args[1]);
    	DataSet fgt = temp[0];
    	DataSet bgt = temp[1];
        
        ResultSet rs = cl.evaluate(new NumericalPerformanceMeasureParameterSet(new NumericalPerformanceMeasure[]{new AucROC()}), true, fgt, bgt);
        System.out.println( rs );
    }


	private static DataSet[] split(String file) throws FileNotFoundException, WrongAlphabetException, EmptyDataSetException, WrongLengthException, IOException {
		DataSet train = new DataSet( new AlphabetContainer( new ContinuousAlphabet() ), new SparseStringExtractor(file, '#'), "\t" );
    	// Drops column 0, e.g. row "1.0, 0.3, 2.1" becomes the sequence (0.3, 2.1).
    	DataSet temp = train.getCompositeDataSet(new int[]{1}, new int[]{train.getElementLength()-1} );
    	LinkedList<Sequence> fgl = new LinkedList<Sequence>();
    	LinkedList<Sequence> bgl = new LinkedList<Sequence>();
    	for( int i = 0; i < train.getNumberOfElements(); i++ ) {
    		// Only an exact label of 1.0 means foreground; any other value, such as 0 or -1, goes
    		// to background.
    		if( train.getElementAt(i).continuousVal(0) == 1.0 ) {
    			fgl.add( temp.getElementAt(i) );
    		} else {
    			bgl.add( temp.getElementAt(i) );
    		}
    	}
    	DataSet fg = new DataSet("",fgl);
    	DataSet bg = new DataSet("",bgl);
		return new DataSet[]{fg, bg};
	}
  
}
