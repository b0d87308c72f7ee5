package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import de.jstacs.classifiers.performanceMeasures.AucPR;
import de.jstacs.classifiers.performanceMeasures.AucROC;
import de.jstacs.results.NumericalResultSet;

class MotifRulesTest {

	/**
	 * The value of the i-th result in the set.
	 */
	private static double value( NumericalResultSet rs, int i ) {
		return rs.getResultAt( i ).getValue();
	}

	@Test
	void handCheckedAucs() {
		double[] fg = { 0.2, 0.8 }, bg = { 0.1, 0.5 };
		// 3 of 4 pairs ranked right
		assertEquals( 0.75, value( new AucROC().compute( fg, bg ), 0 ), 1e-12 );
		// recall 0.5 at precision 1, then the step from (1 TP, 1 FP) to (2 TP, 1 FP): precision 1/2 to 2/3
		NumericalResultSet pr = new AucPR().compute( fg, bg );
		// Result 0 is the Davis and Goadrich value; result 1 is the integral.
		assertEquals( "AUC-PR (Davis and Goadrich)", pr.getResultAt( 0 ).getName() );
		assertEquals( 0.5 + 0.5 * (0.5 + 2 / 3.0) / 2, value( pr, 0 ), 1e-12 );
		// integral of tp/(1+tp) from 1 to 2, halved, added to 0.5
		assertEquals( 0.5 + (1 - Math.log( 1.5 )) / 2, value( pr, 1 ), 1e-12 );
	}

	@Test
	void weightedSameScoresWithTies() {
		// as the programs call it: every score is foreground with weight w and background with 1-w
		double[] sc = { 1, 2 }, w = { 0.25, 1 }, nw = { 0.75, 0 };
		// (1*0.75 + 0.25*0.75/2) / (1.25*0.75)
		assertEquals( 0.9, value( new AucROC().compute( sc, w, sc, nw ), 0 ), 1e-12 );
		// precision 1 up to 1 TP, then 1 to 0.625 over 0.25 TP
		assertEquals( (1 + 0.25 * (1 + 0.625) / 2) / 1.25, value( new AucPR().compute( sc, w, sc, nw ), 0 ), 1e-12 );
	}
}
