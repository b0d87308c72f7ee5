/*
 * Reads a CSV of samples into two data sets of continuous-valued sequences, split by the label in
 * column 13. It trains a classifier with one Gaussian per position by the MCL principle and
 * assesses it by repeated hold-out, printing the AUC-ROC results.
 */
package unnamed;

import de.jstacs.classifiers.AbstractClassifier;
import de.jstacs.classifiers.ClassifierFactory;
import de.jstacs.classifiers.assessment.RepeatedHoldOutAssessParameterSet;
import de.jstacs.classifiers.assessment.RepeatedHoldOutExperiment;
import de.jstacs.classifiers.differentiableSequenceScoreBased.gendismix.LearningPrinciple;
import de.jstacs.classifiers.performanceMeasures.AucROC;
import de.jstacs.classifiers.performanceMeasures.NumericalPerformanceMeasure;
import de.jstacs.classifiers.performanceMeasures.NumericalPerformanceMeasureParameterSet;
import de.jstacs.data.AlphabetContainer;
import de.jstacs.data.DataSet;
import de.jstacs.data.alphabets.ContinuousAlphabet;
import de.jstacs.data.sequences.ArbitrarySequence;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.io.ArrayHandler;
import de.jstacs.results.ListResult;
import de.jstacs.sequenceScores.statisticalModels.differentiable.IndependentProductDiffSM;
import de.jstacs.sequenceScores.statisticalModels.differentiable.continuous.SingleGaussianDiffSM;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.LinkedList;

public class DreamAML {

	public static void main(String[] args) throws Exception {
		
		DataSet[] data = getData("/Users/dev/Desktop/old/Lehre/AusgewaehlteKapitel-2014/Projekte/MachLearn/trainingData-release.csv");
		
		
		
		// Every sequence built by getData has 256 values, so len is 256.
		int len = data[0].getElementLength();
		
		AlphabetContainer con = new AlphabetContainer(new ContinuousAlphabet(true));
		SingleGaussianDiffSM gauss = new SingleGaussianDiffSM(con,4,0,1,1,false);
		IndependentProductDiffSM ip = new IndependentProductDiffSM(4,true, ArrayHandler.createArrayOf(gauss, len));
		
		// The same product model, once as ip and once cloned, serves for the two classes.
		AbstractClassifier cl = ClassifierFactory.createClassifier(LearningPrinciple.MCL, ip, ip.clone());
		
		// Uses 100 repeats, with a fraction of 0.3 given for each of the two classes.
		RepeatedHoldOutAssessParameterSet assessPS = new RepeatedHoldOutAssessParameterSet(
	    		 DataSet.PartitionMethod.PARTITION_BY_NUMBER_OF_ELEMENTS,
	    		 len,
	    		 true,
	    		 100,
	    		 new double[]{0.3,0.3});
		RepeatedHoldOutExperiment exp = new RepeatedHoldOutExperiment(new AbstractClassifier[]{cl});
		NumericalPerformanceMeasureParameterSet mp = new NumericalPerformanceMeasureParameterSet(
				new NumericalPerformanceMeasure[]{
						new AucROC()
					}
				);
		// data[0] holds the CR rows and data[1] all other rows, and this order sets which class
		// each one is.
		ListResult lr = exp.assess(mp, assessPS, data);
		System.out.println(lr);
		

	}
	
	private static DataSet[] getData(String path) throws Exception
	{
		BufferedReader read = new BufferedReader(new FileReader(path));
		// Skips the CSV header line.
		read.readLine();
		String str = null;
		
		LinkedList<Sequence> pos = new LinkedList<Sequence>();
		LinkedList<Sequence> neg = new LinkedList<Sequence>();
		AlphabetContainer cont = new AlphabetContainer(new ContinuousAlphabet(true));
		int i=1;
		while ((str=read.readLine())!=null){
			System.out.println(i);
			i++;
			String[] parts = str.split(",");
			System.out.println(parts.length);
			// Slot 0 takes column 2 and column j from 18 on goes to slot j-17, so column 18 lands
			// in slot 1. NA becomes NaN, and slots past the last column stay 0. A row with more
			// than 273 columns overruns the array.
			double[] dat = new double[256];
			dat[0] = Double.parseDouble(parts[2]);
			for (int j=18;j<parts.length;j++){
				if ("NA".equals(parts[j])){
					dat[j-17] = Double.NaN;
				} else {
					dat[j-17] = Double.parseDouble(parts[j]);
				}
			}
			Sequence seq = new ArbitrarySequence(cont, dat);
			// Only rows labelled CR go to pos; every other label, including a missing one, goes to
			// neg.
			if ("CR".equals(parts[13]))
			{
				pos.add(seq);
			} else {
				neg.add(seq);
			}
		}
		read.close();
		
		return new DataSet[]{
				new DataSet("", pos),
				new DataSet("", neg)
		};
	}

}
