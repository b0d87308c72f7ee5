// Replaces the library's de.jstacs.results.ListResult: a table of result sets, one row each.
package de.jstacs.results;

public class ListResult {

	private final ResultSet[] rows;

	/**
	 * Name, comment and annotation are dropped here, unlike the library's ListResult, which keeps
	 * them.
	 */
	public ListResult( String name, String comment, ResultSet annotation, ResultSet... rows ) {
		this.rows = rows.clone();
	}

	/**
	 * A header line of the names of the first non-null row, then one tab-separated line of values per row;
	 * a null row prints as an empty line.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for( ResultSet rs : rows ) {
			if( rs != null ) {
				for( int i = 0; i < rs.getNumberOfResults(); i++ ) {
					sb.append( (i > 0 ? "\t" : "") + rs.getResultAt( i ).getName() );
				}
				sb.append( "\n" );
				break;
			}
		}
		for( ResultSet rs : rows ) {
			for( int i = 0; rs != null && i < rs.getNumberOfResults(); i++ ) {
				sb.append( (i > 0 ? "\t" : "") + rs.getResultAt( i ).getValue() );
			}
			sb.append( "\n" );
		}
		return sb.toString();
	}
}
