/*
 * Simulation that judges a PWM learned from only the most probable 8-mers together with the rest
 * of sequence space. For each ess and mass fraction perc, a random PWM is drawn and getData takes
 * its top 8-mers covering perc of the mass. A PWM fitted to those 8-mers gives tpwm, and train
 * fits pwm3 to all 8-mers by iterating the weights of sequences outside the top set. kls compares
 * tpwm with a refit on pwm3's own top set, while kls2 compares the generating PWM with pwm3
 * directly. Means and sds of both are printed for each ess and perc.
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

public class PWMTest2 {

	public static void main(String[] args) throws Exception {
		//setup
		
		int length = 8;
		double[] ess = {1,4,8,16};
		double[] perc = {0.1,0.2,0.3};
		
		int reps = 30;
		
		//simulate
		double[][][]kls = new double[ess.length][perc.length][reps];
		double[][][]kls2 = new double[ess.length][perc.length][reps];
		
		// With useWeights true, train gets no q, so the top weights come from the generating PWM;
		// orderByQ only acts when a q is passed.
		boolean useWeights = true;
		boolean orderByQ = false;
		
		System.out.println("useWeights: "+useWeights);
		for(int e = 0; e < ess.length; e++) {
			for(int p=0; p < perc.length; p++) {
				System.out.println(ess[e]+" "+perc[p]);
				for(int r=0; r<reps;r++) {
					
					System.out.println(r);
					//generate a PWM
					BayesianNetworkDiffSM pwm = DifferentiableStatisticalModelFactory.createPWM(DNAAlphabetContainer.SINGLETON, length, ess[e]);
					pwm.initializeFunctionRandomly(false);
					double[][] opwm = pwm.getPWM();
					
					ComparableElement<Sequence, Double>[] mers = new ComparableElement[(int)Math.pow(4, length)]; //array for 4**length sequences + weights
					
					//get data
					Pair<DataSet, double[]> data = getData(length, pwm, mers, perc[p]);
					
					//create the "true" PWM, trained on the top mers
					BayesianNetworkDiffSM pwm2 = DifferentiableStatisticalModelFactory.createPWM(DNAAlphabetContainer.SINGLETON, length, 0);
					pwm2.initializeFunction(0, false, new DataSet[]{data.getFirstElement()}, new double[][]{data.getSecondElement()});
					double[][] tpwm = pwm2.getPWM();
					
					
					BayesianNetworkDiffSM pwm3 = DifferentiableStatisticalModelFactory.createPWM(DNAAlphabetContainer.SINGLETON, length, 0);
					// train reads mers as filled by the getData call on pwm above, so no other
					// getData call may run between the two.
					train(pwm3, data.getFirstElement(), data.getSecondElement(), mers, perc[p], useWeights?null:pwm2, orderByQ);
					
					double[][] lpwm = pwm3.getPWM();
					
					
					//compare outcomes
					data = getData(length, pwm3, mers, perc[p]);
					pwm2.initializeFunction(0, false, new DataSet[]{data.getFirstElement()}, new double[][]{data.getSecondElement()}); //init with mix of true+missing element
					
					double[][]test = pwm2.getPWM();
					// getKL in this class changes both of its arrays in place, so tpwm, test, opwm
					// and lpwm are each used in only one comparison.
					kls[e][p][r] = getKL(tpwm, test);

					kls2[e][p][r] = getKL(opwm,lpwm);

						
				}
			}
		}
		
		for(int e = 0; e < ess.length; e++) {
			for(int p=0; p < perc.length; p++) {
					
				double mean = ToolBox.mean(0, kls[e][p].length, kls[e][p]);
				double sd = ToolBox.sd(0, kls[e][p].length, kls[e][p]);
				
				double mean2 = ToolBox.mean(0, kls2[e][p].length, kls2[e][p]);
				double sd2 = ToolBox.sd(0, kls2[e][p].length, kls2[e][p]);

				System.out.println(ess[e]+"\t"+perc[p]+"\t"+mean+"\t"+sd+"\t"+mean2+"\t"+sd2);
			}
		}
		
	}

	/**
	 * Fits pwm3 to every sequence in mers. The top sequences keep fixed weights rescaled to total
	 * perc, and the rest start uniform at (1-perc)/(N-top), so all weights sum to 1; e.g. N 65536,
	 * top 100 and perc 0.1 give 0.9/65436 ≈ 1.38e-5 each. It then alternates between refitting and
	 * resetting the non-top weights to the model's probabilities until their sum changes by at
	 * most 1e-6.
	 */
	private static void train(DifferentiableStatisticalModel pwm3,
			DataSet topMers, double[] topWeights,
			ComparableElement<Sequence, Double>[] mers, double perc, DifferentiableStatisticalModel q, boolean orderByQ) throws Exception {
		int top = topMers.getNumberOfElements();
		
		// With a q and orderByQ set, getData refills mers in q's order and top becomes the size of
		// q's top set.
		if(q != null && orderByQ) {
			Pair<DataSet, double[]> pair = getData(q.getLength(), q, mers, perc);
			top = pair.getFirstElement().getNumberOfElements();
		}
		
		
		Sequence[] all = new Sequence[mers.length];
		double[] wall = new double[mers.length];
		for(int i = 0; i < mers.length; i++) {
			// all is in descending weight order, so indices below top form the top set.
			all[i] = mers[mers.length-i-1].getElement();
			if(i < top) {
				if(q==null) {
					wall[i] = mers[mers.length-i-1].getWeight();
				} else {
					wall[i] = Math.exp(q.getLogProbFor(mers[mers.length-i-1].getElement()));
				}
			} else {
				wall[i] = (1-perc)/(mers.length-top);
			}
		}
		double norm = ToolBox.sum(0, top, wall);
		double fac = perc/norm;
		for(int i = 0; i < top; i++) {
			wall[i] *= fac;
		}
		double min = wall[top-1];
		
		DataSet data = new DataSet("", all);
		
		pwm3.initializeFunction(0, false, new DataSet[]{data}, new double[][]{wall});
		
		double oldLL = Double.NEGATIVE_INFINITY;
		double ll = oldLL;
		// The first pass always repeats because oldLL starts at negative infinity. Only the
		// non-top weights change; the top weights keep their rescaled values.
		do {
			oldLL = ll;
			ll = 0;
			for(int i = top; i < all.length; i++) {
				wall[i] = Math.exp(pwm3.getLogProbFor(data.getElementAt(i)));
				ll += wall[i];
			}
			double max = ToolBox.max(top, wall.length, wall);
			double scale = min/max;
			pwm3.initializeFunction(0, false, new DataSet[]{data}, new double[][]{wall});
		}
		while(Math.abs(ll - oldLL) > 1E-6);
		
	}

	/**
	 * Same divergence as in PWMTest, but without copies: pseudocounts and renormalisation are
	 * written into both arguments.
	 */
	private static double getKL(double[][] tpwm, double[][] test) {
		double mkl = 0;
		for(int i = 0; i < tpwm.length; i++) {
			for(int j = 0; j < tpwm[i].length; j++) {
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
	 * Works like PWMTest.getData: it fills mers with all 4^length sequences weighted by pwm, sorts
	 * them by weight, and returns the fewest highest-weighted ones whose probabilities reach perc.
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
