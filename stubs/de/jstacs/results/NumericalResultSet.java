// Replaces the library's de.jstacs.results.NumericalResultSet: a result set of numerical results.
package de.jstacs.results;

import java.util.Arrays;
import java.util.Collection;

public class NumericalResultSet extends ResultSet {

	public NumericalResultSet( Collection<NumericalResult> results ) {
		super( results );
	}

	public NumericalResultSet( NumericalResult... results ) {
		super( Arrays.asList( results ) );
	}

	@Override
	public NumericalResult getResultAt( int index ) {
		return (NumericalResult) super.getResultAt( index );
	}
}
