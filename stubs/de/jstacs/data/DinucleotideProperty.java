// Stands in for the library's de.jstacs.data.DinucleotideProperty: a few published dinucleotide scales.
package de.jstacs.data;

import de.jstacs.data.sequences.Sequence;

/**
 * Nearest-neighbour stacking parameters of DNA duplexes in 1 M NaCl (SantaLucia, PNAS 95:1460, 1998,
 * unified set), per dinucleotide 5'-XY-3' in the order AA, AC, AG, AT, CA, ..., TT.
 */
public enum DinucleotideProperty {

	/** Free energy dG(37 C) in kcal/mol. */
	STACKING_FREE_ENERGY( -1.00, -1.44, -1.28, -0.88, -1.45, -1.84, -2.17, -1.28, -1.30, -2.24, -1.84, -1.44, -0.58, -1.30, -1.45, -1.00 ),
	/** Enthalpy dH in kcal/mol. */
	STACKING_ENTHALPY( -7.9, -8.4, -7.8, -7.2, -8.5, -8.0, -10.6, -7.8, -8.2, -9.8, -8.0, -8.4, -7.2, -8.2, -8.5, -7.9 ),
	/** Entropy dS in cal/(K mol). */
	STACKING_ENTROPY( -22.2, -22.4, -21.0, -20.4, -22.7, -19.9, -27.2, -21.0, -22.2, -24.4, -19.9, -22.4, -21.3, -22.2, -22.7, -22.2 );

	private final double[] values;

	private DinucleotideProperty( double... values ) {
		this.values = values;
	}

	/**
	 * The value of each dinucleotide along the DNA sequence, from position 0 to the one before last.
	 */
	public double[] getProperty( Sequence seq ) {
		double[] res = new double[seq.getLength() - 1];
		for( int i = 0; i < res.length; i++ ) {
			res[i] = values[4 * seq.discreteVal( i ) + seq.discreteVal( i + 1 )];
		}
		return res;
	}
}
