// Replaces the library's de.jstacs.results.MeanResultSet: collects result sets of the same names and gives their mean and standard deviation.
package de.jstacs.results;

import java.util.ArrayList;
import java.util.LinkedList;

import de.jstacs.utils.ToolBox;

public class MeanResultSet {

	private final ArrayList<NumericalResultSet> sets = new ArrayList<NumericalResultSet>();

	public MeanResultSet() {
	}

	/**
	 * Every set must hold results of the same names in the same order.
	 */
	public void addResults( NumericalResultSet... results ) {
		for( NumericalResultSet rs : results ) {
			sets.add( rs );
		}
	}

	/**
	 * For each result name, in the order of the added sets, the mean under that name followed by the
	 * sample standard deviation under "&lt;name&gt; (sd)" (NaN for a single set); null when nothing was added.
	 */
	public ResultSet getStatistics() {
		if( sets.isEmpty() ) {
			return null;
		}
		LinkedList<NumericalResult> list = new LinkedList<NumericalResult>();
		NumericalResultSet first = sets.get( 0 );
		for( int i = 0; i < first.getNumberOfResults(); i++ ) {
			double[] values = new double[sets.size()];
			for( int j = 0; j < values.length; j++ ) {
				values[j] = sets.get( j ).getResultAt( i ).getValue();
			}
			String name = first.getResultAt( i ).getName();
			list.add( new NumericalResult( name, "mean over " + values.length + " sets", ToolBox.mean( 0, values.length, values ) ) );
			list.add( new NumericalResult( name + " (sd)", "standard deviation over " + values.length + " sets", ToolBox.sd( 0, values.length, values ) ) );
		}
		return new NumericalResultSet( list );
	}
}
