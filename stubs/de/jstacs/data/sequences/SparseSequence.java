// Stands in for the library's de.jstacs.data.sequences.SparseSequence: only its reader of DNA FASTA files.
package de.jstacs.data.sequences;

import java.io.IOException;

import de.jstacs.data.AlphabetContainer;
import de.jstacs.data.DataSet;
import de.jstacs.data.EmptyDataSetException;
import de.jstacs.data.WrongAlphabetException;
import de.jstacs.data.sequences.annotation.SequenceAnnotationParser;
import de.jstacs.io.SparseStringExtractor;

public class SparseSequence {

	/**
	 * Reads a FASTA file, the headers parsed into annotations by the parser.
	 */
	public static DataSet getDataSet( AlphabetContainer con, String file, SequenceAnnotationParser parser ) throws IOException, WrongAlphabetException, EmptyDataSetException {
		return new DataSet( con, new SparseStringExtractor( file, '>', parser ) );
	}
}
