// Replaces the library's de.jstacs.results.ResultSet: an ordered list of results.
package de.jstacs.results;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class ResultSet {

	protected final ArrayList<Result> results = new ArrayList<Result>();

	public ResultSet( Collection<? extends Result> results ) {
		this.results.addAll( results );
	}

	/**
	 * The results of all rows, one after the other.
	 */
	public ResultSet( Result[][] results ) {
		for( Result[] row : results ) {
			this.results.addAll( Arrays.asList( row ) );
		}
	}

	public int getNumberOfResults() {
		return results.size();
	}

	public Result getResultAt( int index ) {
		return results.get( index );
	}

	/**
	 * One line "name:&lt;TAB&gt;value" per result.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for( Result r : results ) {
			sb.append( r.getName() + ":\t" + r.getValue() + "\n" );
		}
		return sb.toString();
	}
}
