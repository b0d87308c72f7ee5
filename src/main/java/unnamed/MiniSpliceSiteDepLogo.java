/*
 * Loads DNA sequences from a FASTA file, prints their count and length, and draws a dependency
 * logo of them into a PDF. Positions are labelled 0 to length-1.
 */
package unnamed;

import de.jstacs.data.DNADataSet;
import de.jstacs.data.DataSet;
import de.jstacs.utils.SeqLogoPlotter;
import de.jstacs.utils.graphics.PDFAdaptor;

import java.awt.Graphics2D;

public class MiniSpliceSiteDepLogo {

	public static void main( String [] args ) throws Exception {
		DataSet d = new DNADataSet(args[0],'>');
		
		System.out.println( "#="+d.getNumberOfElements()+", length="+d.getElementLength());
		
		Integer[] labels = new Integer[d.getElementLength()];
		for( int i = 0; i < labels.length; i++ ) {
			labels[i] = i;
		}
		
		PDFAdaptor ad = new PDFAdaptor();
		
		int[] chunkHeights = new int[]{1401,1752,3504};
		int w = 2000;
		int logoHeight = 645;
		// The page height is derived from the sequence length and count, the chunk heights, the
		// width and the logo height, so the drawing fits on one page.
		int h = SeqLogoPlotter.getHeightForDependencyLogo(d.getElementLength(), d.getNumberOfElements(), chunkHeights, w, logoHeight);
		Graphics2D graph = ad.getGraphics(w, h);
		int offy = 0;
		// The three chunk sizes, 250, 1250 and count-1500, add up to the number of sequences.
		SeqLogoPlotter.plotDependencyLogo(d, labels, 2, null, null, graph, w, 0, offy, new int[]{250,1250,d.getNumberOfElements()-1500}, chunkHeights, 0.03, logoHeight, false, 3, false, true, true, 0.1);
		ad.generateOutput( "/Users/dev/Downloads/ouput.pdf" );
		
		
		
	}
	
}
