/*
 * Simulation that measures how a PWM's equivalent sample size ess2 affects recovery of a PWM
 * learned only from the most probable 8-mers. For each generating ess, mass fraction perc and
 * repetition, a random PWM is drawn and getData picks its top 8-mers covering perc of the
 * probability mass. A PWM fitted to those 8-mers becomes the reference tpwm. For each ess2, a PWM
 * trained on the same 8-mers yields its own top set, which is used to refit pwm2, and getKL
 * compares the result to tpwm. The ess2 with the lowest mean divergence is printed for each ess
 * and perc.
 */
package unnamed;

import de.jstacs.data.DataSet;
import de.jstacs.data.DiscreteSequenceEnumerator;
import de.jstacs.data.alphabets.DNAAlphabetContainer;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.sequenceScores.statisticalModels.StatisticalModel;
import de.jstacs.sequenceScores.statisticalModels.differentiable.DifferentiableStatisticalModel;
import de.jstacs.sequenceScores.statisticalModels.differentiable.DifferentiableStatisticalModelFactory;
import de.jstacs.sequenceScores.statisticalModels.differentiable.directedGraphicalModels.BayesianNetworkDiffSM;
import de.jstacs.utils.ComparableElement;
import de.jstacs.utils.Normalisation;
import de.jstacs.utils.Pair;
import de.jstacs.utils.ToolBox;

import java.util.Arrays;

public class PWMTest {

	public static void main(String[] args) throws Exception {
		//setup
		
		int length = 8;
		double[] ess = {1,4,8,16,64};
		double[] ess2 = {0.02,0.03,0.04,0.05,0.06,0.07,0.08,0.09,0.1,0.125,0.15,0.175,0.2,0.225,0.25,0.275,0.3};
		double[] perc = {0.1,0.2,0.3};
		
		int reps = 100;
		
		//simulate
		double[][][][] kls = new double[ess.length][perc.length][ess2.length][reps];
		
		for(int e = 0; e < ess.length; e++) {
			for(int p=0; p < perc.length; p++) {
				for(int r=0; r<reps;r++) {
					//generate a PWM
					DifferentiableStatisticalModel pwm = DifferentiableStatisticalModelFactory.createPWM(DNAAlphabetContainer.SINGLETON, length, ess[e]);
					pwm.initializeFunctionRandomly(false);
					
					ComparableElement<Sequence, Double>[] mers = new ComparableElement[(int)Math.pow(4, length)]; //array for 4**length sequences + weights
					
					//get data
					Pair<DataSet, double[]> data = getData(length, pwm, mers, perc[p]);
					
					//create the "true" PWM, trained on the top mers
					BayesianNetworkDiffSM pwm2 = DifferentiableStatisticalModelFactory.createPWM(DNAAlphabetContainer.SINGLETON, length, 0);
					// An ess of 0 makes the fit follow the weighted top mers alone.
					pwm2.initializeFunction(0, false, new DataSet[]{data.getFirstElement()}, new double[][]{data.getSecondElement()});
					double[][] tpwm = pwm2.getPWM();
					Pair<DataSet, double[]> data2 = getData(length, pwm2, mers, perc[p]);
					pwm2.initializeFunction(0, false, new DataSet[]{data2.getFirstElement()}, new double[][]{data2.getSecondElement()}); //init with trueElements only
					
					for(int e2 = 0; e2 < ess2.length; e2++) {
						//create the pwm trained on trueElements
						DifferentiableStatisticalModel pwm3 = DifferentiableStatisticalModelFactory.createPWM(DNAAlphabetContainer.SINGLETON, length, ess2[e2]);
						pwm3.initializeFunction(0, false, new DataSet[]{data.getFirstElement()}, new double[][]{data.getSecondElement()});
						
						//compare outcomes
						data2 = getData(length, pwm3, mers, perc[p]);

						pwm2.initializeFunction(0, false, new DataSet[]{data2.getFirstElement()}, new double[][]{data2.getSecondElement()}); //init with mix of true+missing element
						
						double[][]test = pwm2.getPWM();
						kls[e][p][e2][r] = getKL(tpwm, test);

						
					}
						
				}
			}
		}
		
		for(int e = 0; e < ess.length; e++) {
			for(int p=0; p < perc.length; p++) {
				double minKl = Double.POSITIVE_INFINITY;
				double sdMin = 0;
				double essMin = 0;
				for(int e2 = 0; e2 < ess2.length; e2++) {
		
					// Mean and sd are taken over the reps KL values for one ess2; the ess2 with
					// the smallest mean is reported together with its sd.
					double mean = ToolBox.mean(0, kls[e][p][e2].length, kls[e][p][e2]);
					double sd = ToolBox.sd(0, kls[e][p][e2].length, kls[e][p][e2]);
					if(mean < minKl) {
						minKl = mean;
						sdMin = sd;
						essMin = ess2[e2];
					}
				}
				System.out.println(ess[e]+"\t"+perc[p]+"\t"+minKl+"\t"+sdMin+"\t"+essMin);
			}
		}
		
	}

	/**
	 * Averages over positions the KL divergence of each test row from the matching tpwm row, after
	 * adding a 1e-6 pseudocount and renormalising each row. For example, test (0.5,0.5,0,0)
	 * against tpwm (1,0,0,0) gives 0.5·ln(0.5) + 0.5·ln(0.5/1e-6) ≈ 6.2 for that position.
	 */
	private static double getKL(double[][] tpwm, double[][] test) {
		double mkl = 0;
		tpwm = tpwm.clone();
		for(int i = 0; i < tpwm.length; i++) {
			tpwm[i] = tpwm[i].clone();
			for(int j = 0; j < tpwm[i].length; j++) {
				// test is changed in place by this call; tpwm is a copy.
				tpwm[i][j] += 1E-6; //psc, so divs are not 0 or infinite
				test[i][j] += 1E-6;
			}
			Normalisation.sumNormalisation(tpwm[i]);
			Normalisation.sumNormalisation(test[i]);
			double kl = 0;
			for(int j = 0; j < tpwm[i].length; j++) {//kl divergence between true pwm and new pwm based on available data
				kl += test[i][j]*Math.log(test[i][j]/tpwm[i][j]);
			}
			mkl += kl;
		}
		mkl /= tpwm.length;
		return mkl;
	}
	
	/**
	 * Scores all 4^length sequences (65536 for length 8) with pwm and sorts mers by weight. It
	 * returns the fewest highest-weighted sequences whose summed probability reaches perc, with
	 * those probabilities as weights. mers is overwritten on each call. If the total never reaches
	 * perc, top stays 0 and the returned set is empty.
	 */
	private static Pair<DataSet, double[]> getData(int length, StatisticalModel pwm,
			ComparableElement<Sequence, Double>[] mers, double perc) throws Exception {
		DiscreteSequenceEnumerator en = new DiscreteSequenceEnumerator(DNAAlphabetContainer.SINGLETON, length, false);
		int i = 0;
		while(en.hasMoreElements()) {
			Sequence seq = en.nextElement();
			mers[i] = new ComparableElement<Sequence, Double>(seq, Math.exp(pwm.getLogProbFor(seq)));
			i++;
		}
		Arrays.sort(mers);
		int top = 0;
		double sum = 0;
		for(i = mers.length-1; i >=0; i--) {
			sum += mers[i].getWeight();
			if(sum >= perc) {
				// i counts down from the end, so mers.length - i is how many weights were summed.
				// For example, top weights 0.05, 0.04 and 0.03 with perc 0.1 stop at the third,
				// giving top 3.
				top = mers.length-i;
				break;
			}
		}
		
		Sequence[] topS = new Sequence[top];
		double[] w = new double[topS.length];
		for(i = 0; i < topS.length; i++) {
			topS[i] = mers[mers.length-i-1].getElement();
			w[i] = mers[mers.length-i-1].getWeight();
		}
		return new Pair<DataSet, double[]>(new DataSet("", topS), w);
	}
	

}
