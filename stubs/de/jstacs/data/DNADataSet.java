// Replaces the library's de.jstacs.data.DNADataSet: a data set of DNA sequences read from a FASTA file.
package de.jstacs.data;

import java.io.FileNotFoundException;
import java.io.IOException;

import de.jstacs.data.alphabets.DNAAlphabetContainer;
import de.jstacs.data.sequences.annotation.SequenceAnnotationParser;
import de.jstacs.io.SparseStringExtractor;

public class DNADataSet extends DataSet {

	public DNADataSet( String fasta ) throws FileNotFoundException, WrongAlphabetException, EmptyDataSetException, WrongLengthException, IOException {
		this( fasta, '>' );
	}

	public DNADataSet( String fasta, char commentChar ) throws FileNotFoundException, WrongAlphabetException, EmptyDataSetException, WrongLengthException, IOException {
		this( fasta, commentChar, null );
	}

	/**
	 * Headers are read with the parser; a null parser reads no annotations.
	 */
	public DNADataSet( String fasta, char commentChar, SequenceAnnotationParser parser ) throws FileNotFoundException, WrongAlphabetException, EmptyDataSetException, WrongLengthException, IOException {
		super( DNAAlphabetContainer.SINGLETON, new SparseStringExtractor( fasta, commentChar, parser ) );
	}
}
