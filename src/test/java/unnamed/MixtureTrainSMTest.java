package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedList;

import org.junit.jupiter.api.Test;

import de.jstacs.data.DataSet;
import de.jstacs.data.alphabets.DNAAlphabetContainer;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.sequenceScores.statisticalModels.trainable.TrainableStatisticalModel;
import de.jstacs.sequenceScores.statisticalModels.trainable.TrainableStatisticalModelFactory;
import de.jstacs.sequenceScores.statisticalModels.trainable.mixture.MixtureTrainSM;

class MixtureTrainSMTest {

	// 30 copies of one motif and 10 of another end in separate components; with ess 4 each symbol
	// gets pseudocount 1, so a position of the first motif reads (30+1)/(30+4).
	@Test
	void emSeparatesMotifsAndEstimatesWithPseudocounts() throws Exception {
		LinkedList<Sequence> list = new LinkedList<Sequence>();
		for( int i = 0; i < 40; i++ ) {
			list.add( Sequence.create( DNAAlphabetContainer.SINGLETON, i < 30 ? "TGACTC" : "CCGGAA", "" ) );
		}
		TrainableStatisticalModel pwm = TrainableStatisticalModelFactory.createPWM( DNAAlphabetContainer.SINGLETON, 6, 4 );
		// Each component gets its own clone of the PWM, so the two train apart.
		MixtureTrainSM mix = TrainableStatisticalModelFactory.createMixtureModel( new double[]{ 4, 4 }, new TrainableStatisticalModel[]{ pwm.clone(), pwm.clone() } );
		mix.train( new DataSet( "", list ) );
		int c = mix.getIndexOfMaximalComponentFor( list.get( 0 ) );
		// The first and last sequences carry different motifs and must fall in different
		// components.
		assertNotEquals( c, mix.getIndexOfMaximalComponentFor( list.get( 39 ) ) );
		// Row 0 of the first motif's component, as MixModel reads it: probability after the last '='.
		String row = mix.toString().split( "\n" )[2 + 7 * c];
		assertTrue( row.startsWith( "P(X_0=A)=" ), row );
		// Field 3 is expected to be X_0=T, the first motif's leading base: 31/34 ≈ 0.912.
		assertEquals( 31.0 / 34, Double.parseDouble( row.split( "\t" )[3].replaceAll( ".*\\=", "" ) ), 1E-6 );
	}
}
