/*
 * Holds the reflection helper and PWM factory shared by the PWM tests, and one test of PWMTest.
 * That test draws weighted words from a random PWM, checks their weights and fits an ess-0 PWM to
 * them as the target. It then fits an ess-0.1 PWM, draws again from it and requires the refit
 * target to stay within KL 1.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

import de.jstacs.data.DataSet;
import de.jstacs.data.alphabets.DNAAlphabetContainer;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.sequenceScores.statisticalModels.StatisticalModel;
import de.jstacs.sequenceScores.statisticalModels.differentiable.DifferentiableStatisticalModelFactory;
import de.jstacs.sequenceScores.statisticalModels.differentiable.directedGraphicalModels.BayesianNetworkDiffSM;
import de.jstacs.utils.ComparableElement;
import de.jstacs.utils.Pair;

class PWMTestTest {

	/**
	 * Takes the first declared method with that name, whatever its parameters, so the name must be
	 * unique in the class. The null receiver means the method must be static, and its exceptions
	 * come back wrapped in InvocationTargetException.
	 */
	static Object call( Class<?> c, String name, Object... args ) throws Exception {
		for( Method m : c.getDeclaredMethods() ) {
			if( m.getName().equals( name ) ) {
				m.setAccessible( true );
				return m.invoke( null, args );
			}
		}
		throw new NoSuchMethodException( name );
	}

	static BayesianNetworkDiffSM pwm( double ess ) {
		return DifferentiableStatisticalModelFactory.createPWM( DNAAlphabetContainer.SINGLETON, 8, ess );
	}

	// One repetition of PWMTest.main (ess 4, perc 0.2, ess2 0.1).
	@Test
	void oneRepetition() throws Exception {
		BayesianNetworkDiffSM pwm = pwm( 4 );
		pwm.initializeFunctionRandomly( false );
		ComparableElement<Sequence, Double>[] mers = new ComparableElement[65536];
		Pair<DataSet, double[]> data = (Pair<DataSet, double[]>) call( PWMTest.class, "getData", 8, (StatisticalModel) pwm, mers, 0.2 );
		double[] w = data.getSecondElement();
		double sum = 0;
		for( int i = 0; i < w.length; i++ ) {
			assertTrue( i == 0 || w[i] <= w[i - 1] );
			assertEquals( Math.exp( pwm.getLogProbFor( data.getFirstElement().getElementAt( i ) ) ), w[i], 1E-12 );
			sum += w[i];
		}
		// The weights reach 0.2 but fall short without the last, smallest one. Weights 0.15 and
		// 0.1 pass (0.25, then 0.15 without the last). Weights 0.15, 0.1 and 0.05 fail, since 0.25
		// still remains without the last.
		assertTrue( sum >= 0.2 && sum - w[w.length - 1] < 0.2 );
		BayesianNetworkDiffSM pwm2 = pwm( 0 );
		pwm2.initializeFunction( 0, false, new DataSet[]{ data.getFirstElement() }, new double[][]{ w } );
		double[][] tpwm = pwm2.getPWM();
		BayesianNetworkDiffSM pwm3 = pwm( 0.1 );
		// With ess 0.1, every symbol gets 0.025 added to its count, so no entry is zero.
		pwm3.initializeFunction( 0, false, new DataSet[]{ data.getFirstElement() }, new double[][]{ w } );
		Pair<DataSet, double[]> data2 = (Pair<DataSet, double[]>) call( PWMTest.class, "getData", 8, (StatisticalModel) pwm3, mers, 0.2 );
		pwm2.initializeFunction( 0, false, new DataSet[]{ data2.getFirstElement() }, new double[][]{ data2.getSecondElement() } );
		double kl = (Double) call( PWMTest.class, "getKL", tpwm, pwm2.getPWM() );
		assertTrue( kl >= 0 && kl < 1, "KL " + kl );
	}
}
