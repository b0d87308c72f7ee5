/*
 * Converts the GTF file named by the first argument: it parses the file, passes the list through
 * getCDSandAddParents with transcript_id and gene_id as parent keys, and prints the result as GFF
 * text.
 */
package unnamed;

import de.jstacs.data.GFFParser;
import de.jstacs.results.ListResult;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;

public class GTF2GFF {

	public static void main( String[] args ) throws Exception {
		
		BufferedReader read = new BufferedReader(new FileReader(args[0]));
		GFFParser.GFFList list = GFFParser.parseGTF(read, null, null);
		
		list = GFFParser.getCDSandAddParents(list, "transcript_id", "gene_id", "T", "G", true);
		
		ListResult lr = list.toListResult("GFF", "", true);
		
		// The output path is the input path plus .gff3, and PrintWriter creates or truncates that
		// file.
		PrintWriter wr = new PrintWriter(args[0]+".gff3");
		wr.println(lr);
		wr.close();
	}

}
