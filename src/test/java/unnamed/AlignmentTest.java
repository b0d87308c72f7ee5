/*
 * Checks which end gaps the jstacs Alignment leaves free for FREE_SHIFT and for SEMI_GLOBAL. The
 * expected totals show a cost of -1 per match.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import de.jstacs.algorithms.alignment.Alignment;
import de.jstacs.algorithms.alignment.Alignment.AlignmentType;
import de.jstacs.algorithms.alignment.PairwiseStringAlignment;
import de.jstacs.algorithms.alignment.cost.SimpleCosts;
import de.jstacs.data.AlphabetContainer;
import de.jstacs.data.alphabets.DiscreteAlphabet;
import de.jstacs.data.sequences.Sequence;

public class AlignmentTest {

	@Test
	public void overhangsFreeOnlyWhereTheTypeAllows() throws Exception {
		AlphabetContainer con = new AlphabetContainer( new DiscreteAlphabet( true, "A", "C", "G", "T" ) );
		Alignment al = new Alignment( new SimpleCosts( -1, 2, 2 ) );
		// The sequences overlap by GTAC, with the end of s against the start of t.
		Sequence s = Sequence.create( con, "ACGTAC" ), t = Sequence.create( con, "GTACGG" );
		// free shift: GTAC matches (-4), the overhangs AC and GG are free
		PairwiseStringAlignment fs = al.getAlignment( AlignmentType.FREE_SHIFT, s, t );
		assertEquals( -4, fs.getCost() );
		assertEquals( "ACGTAC--", fs.getAlignedString( 0 ) );
		assertEquals( "--GTACGG", fs.getAlignedString( 1 ) );
		// semi-global: the second sequence's trailing GG costs two gaps (-4+4); the first's leading AC stays free
		assertEquals( 0, al.getAlignment( AlignmentType.SEMI_GLOBAL, s, t ).getCost() );
		// Here t lies wholly inside the first sequence, so all six bases match (-6) and only the
		// first sequence's TT flanks stay unaligned at no cost.
		PairwiseStringAlignment sg = al.getAlignment( AlignmentType.SEMI_GLOBAL, Sequence.create( con, "TTGTACGGTT" ), t );
		assertEquals( -6, sg.getCost() );
		assertEquals( "--GTACGG--", sg.getAlignedString( 1 ) );
	}
}
