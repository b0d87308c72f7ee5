/*
 * Evaluates one stored GenDisMixClassifier on a signal-annotated data set and adds two reference
 * results from getMinMaxResult. The top, shuffled and sampled sets come from FASTA files, with the
 * sampled set cut to ten times the size of the top set. Weights derived from each sequence's
 * signal annotation are passed to the inherited evaluation helpers, and all three results are
 * printed as one ListResult.
 */
package unnamed;

import de.jstacs.classifiers.differentiableSequenceScoreBased.gendismix.GenDisMixClassifier;
import de.jstacs.data.DNADataSet;
import de.jstacs.data.DataSet;
import de.jstacs.data.sequences.annotation.SplitSequenceAnnotationParser;
import de.jstacs.io.FileManager;
import de.jstacs.results.ListResult;
import de.jstacs.results.ResultSet;

import projects.dimont.Interpolation;

public class EvaluateCVMixont extends EvaluateSingleDataSetSlimDimontHOSingleCl {

	public static void main( String[] args ) throws Exception {
		
		String base = args[0];
		String clbase = args[1];

		// The top and shuffled file names come from base by replacing "_part_" with "_top_" or
		// "_shuffled_".
		DNADataSet top = new DNADataSet( base.replaceAll( "_part_", "_top_" ) + ".fa" );
		DNADataSet shuffled = new DNADataSet( base.replaceAll( "_part_", "_shuffled_" ) + ".fa" );
		DataSet sampled = new DNADataSet(args[2]);
		sampled = subSample(sampled, top.getNumberOfElements()*10);
		DNADataSet all = new DNADataSet( base + ".fa", '>', new SplitSequenceAnnotationParser(":",";"));
		double[] allstat = new double[all.getNumberOfElements()];
		for( int i = 0; i < all.getNumberOfElements(); i++ ) {
			// Every header needs a "signal" annotation whose identifier parses as a double.
			allstat[i] = Double.parseDouble( all.getElementAt(i).getSequenceAnnotationByType("signal",0).getIdentifier() );
		}
		double[] allw = Interpolation.getWeight(all, allstat, 0.2, Interpolation.RANK_LOG);
		double[] nallw = Interpolation.getBgWeight( allw );

		ResultSet[] rs = new ResultSet[3];
		// The loop runs once and fills rs[0]. A failed load or evaluation stores getEmptyResult
		// instead, so the printed list still has three entries.
		for( int i = 0; i < 1; i++ ) {
			try{
			GenDisMixClassifier cl = new GenDisMixClassifier(FileManager.readFile(clbase+"_order0-mixmodel.xml"));	
			rs[i] = getResult( cl, 0, 1, top, shuffled, sampled, all, allstat, allw, nallw );
			} catch(Exception e){
				e.printStackTrace( System.err );
				rs[i] = getEmptyResult(0, 1);
			}
		}
		
		ResultSet[] temp = getMinMaxResult(top, shuffled, sampled, all, allw.clone(), nallw.clone());
		rs[rs.length-2] = temp[0];
		rs[rs.length-1] = temp[1];
		
		System.out.println( new ListResult("", "", null, rs ) );
	}
}
