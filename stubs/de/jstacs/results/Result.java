// Replaces the library's de.jstacs.results.Result: a named value with a comment.
package de.jstacs.results;

public abstract class Result {

	private final String name;
	private final String comment;

	protected Result( String name, String comment ) {
		this.name = name;
		this.comment = comment;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public abstract Object getValue();
}
