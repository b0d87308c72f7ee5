/*
 * Checks helpers of PWMTest2, reached by name through PWMTestTest.call. One test samples weighted
 * data from a random length-8 PWM, fits a fresh PWM and compares divergences. The other checks
 * weighted column estimates by hand.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.PWMTestTest.*;

import org.junit.jupiter.api.Test;

import de.jstacs.data.DataSet;
import de.jstacs.data.alphabets.DNAAlphabetContainer;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.sequenceScores.statisticalModels.StatisticalModel;
import de.jstacs.sequenceScores.statisticalModels.differentiable.DifferentiableStatisticalModel;
import de.jstacs.sequenceScores.statisticalModels.differentiable.directedGraphicalModels.BayesianNetworkDiffSM;
import de.jstacs.utils.ComparableElement;
import de.jstacs.utils.Pair;

class PWMTest2Test {

	// One repetition of PWMTest2.main (ess 16, perc 0.3): the iterated PWM is closer to the generating one than uniform.
	@Test
	void oneRepetition() throws Exception {
		BayesianNetworkDiffSM pwm = pwm( 16 );
		pwm.initializeFunctionRandomly( false );
		// The generating matrix is read before any fitting, as the reference for both divergences.
		double[][] opwm = pwm.getPWM();
		// Sized 4^8 = 65536, the number of DNA words of the model's length 8.
		ComparableElement<Sequence, Double>[] mers = new ComparableElement[65536];
		Pair<DataSet, double[]> data = (Pair<DataSet, double[]>) call( PWMTest2.class, "getData", 8, (StatisticalModel) pwm, mers, 0.3 );
		BayesianNetworkDiffSM pwm3 = pwm( 0 );
		call( PWMTest2.class, "train", (DifferentiableStatisticalModel) pwm3, data.getFirstElement(), data.getSecondElement(), mers, 0.3, null, false );
		double kl = (Double) call( PWMTest2.class, "getKL", opwm, pwm3.getPWM() );
		double klUniform = (Double) call( PWMTest2.class, "getKL", opwm, pwm( 0 ).getPWM() );
		assertTrue( kl < klUniform, kl + " " + klUniform );
	}

	// Weighted counts plus ess/4 per symbol: AC weight 1, AG weight 3, ess 4.
	@Test
	void weightedColumns() throws Exception {
		BayesianNetworkDiffSM pwm = new BayesianNetworkDiffSM( DNAAlphabetContainer.SINGLETON, 4, new double[2][4] );
		DataSet data = new DataSet( "", Sequence.create( DNAAlphabetContainer.SINGLETON, "AC" ), Sequence.create( DNAAlphabetContainer.SINGLETON, "AG" ) );
		pwm.initializeFunction( 0, false, new DataSet[]{ data }, new double[][]{ { 1, 3 } } );
		// Column 0: A gets weights 1+3 = 4, plus ess/4 = 1 for every symbol, giving 5, 1, 1, 1
		// over a total of 8.
		assertArrayEquals( new double[]{ 5 / 8.0, 1 / 8.0, 1 / 8.0, 1 / 8.0 }, pwm.getPWM()[0], 1E-12 );
		// Column 1: C gets 1+1 = 2, G gets 3+1 = 4, and A and T get 1 each.
		assertArrayEquals( new double[]{ 1 / 8.0, 2 / 8.0, 4 / 8.0, 1 / 8.0 }, pwm.getPWM()[1], 1E-12 );
		// AG scores the product of its column entries, 5/8 for A and 4/8 for G.
		assertEquals( Math.log( 5 / 8.0 * 4 / 8.0 ), pwm.getLogProbFor( data.getElementAt( 1 ) ), 1E-12 );
	}
}
