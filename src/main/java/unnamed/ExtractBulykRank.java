/*
 * Builds one annotated data set from the experiment files listed, one per non-blank line, in a
 * tab-separated table. A FASTA-style file maps protein names to sequences. Each experiment's
 * log-transformed signals are merged per identical sequence by unique. Each merged sequence is
 * tagged with its protein sequence, an all-"O" mask, a group label and a normalised global weight.
 * The combined set is saved, with comma-separated annotations, in the directory from the second
 * argument under the name from the third.
 */
package unnamed;

import de.jstacs.data.DNADataSet;
import de.jstacs.data.DataSet;
import de.jstacs.data.EmptyDataSetException;
import de.jstacs.data.WrongAlphabetException;
import de.jstacs.data.alphabets.DNAAlphabetContainer;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.data.sequences.annotation.SequenceAnnotation;
import de.jstacs.data.sequences.annotation.SplitSequenceAnnotationParser;
import de.jstacs.utils.DoubleList;
import de.jstacs.utils.Pair;
import de.jstacs.utils.ToolBox;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class ExtractBulykRank {

	public static void main( String[] args ) throws Exception
	{
		BufferedReader tals = new BufferedReader( new FileReader( "/Users/dev/Desktop/TAL-Chips/TALgetter2/Data/TALE_RVD_Sequences.fa" ) );
		HashMap<String, String> talMap = new HashMap<String,String>();
		String line = null, id = null;
		// Each header line sets the current id, and each following line overwrites that id's
		// entry, so a record spread over several lines keeps only its last line.
		while( (line = tals.readLine()) != null ) {
			if( line.startsWith(">") ) {
				id = line.substring(1).trim();
			} else {
				talMap.put(id, line.trim());
			}
		}
		tals.close();
		
		
		BufferedReader read = new BufferedReader( new FileReader( args[0] ) );
		// Counts non-empty lines to get the number of experiments; the loop below skips blank
		// lines the same way, so expId runs from 1 to that number.
		double numDs = 0.0;
		String line2 = null;
		while( (line2 = read.readLine()) != null ) {
			if( line2.trim().length() > 0 ) {
				numDs += 1.0;
			}
		}
		read.close();
		
		read = new BufferedReader( new FileReader( args[0] ) );
		
		String dir = args[1];
		
		LinkedList<Sequence> seqs = new LinkedList<Sequence>();
		
		line2 = null;
		int expId = 0;
		while( (line2 = read.readLine()) != null )
		{
			if( line2.trim().length() == 0 ) {
				continue;
			}
			expId++;
			String[] parts = line2.split( "\t" );
			int pos = 0;
			String file = parts[pos++];
			
			DataSet ds = new DNADataSet( dir+"/"+file, '>', new SplitSequenceAnnotationParser(":", ";") );
			double[] intens = new double[ds.getNumberOfElements()];
			for( int i = 0; i < ds.getNumberOfElements(); i++ ) {
					// Using log(signal+1) keeps a zero signal at 0 instead of negative infinity.
					intens[i] = Math.log( Double.parseDouble(ds.getElementAt(i).getSequenceAnnotationByType("signal", 0).getIdentifier())+1d );
			}
			
			// Duplicate sequences collapse to one entry, carrying their mean log intensity and
			// their number of copies.
			Pair<DataSet,double[][]> pair = unique( ds, intens );
			ds = pair.getFirstElement();
			intens = pair.getSecondElement()[0];
			double[] gw = pair.getSecondElement()[1];
			double sumGw = ToolBox.sum( gw );
			
			for( int i = 0; i < ds.getNumberOfElements(); i++ ) {
				Sequence seq = ds.getElementAt(i);
				String talId = seq.getSequenceAnnotationByType("protein name", 0).getIdentifier();
				// A protein name missing from the map yields null here.
				String tal = talMap.get(talId);
				StringBuffer mask = new StringBuffer();
				for( int j = 0; j < seq.getLength(); j++ ) {
					mask.append("O");
				}
				// Global weight is the multiplicity's share within the experiment, scaled to
				// 1000/numDs. For example, 3 copies out of 300 with 2 experiments give
				// 3/300*1000/2 = 5, so each experiment sums to 1000/numDs and all experiments
				// together sum to 1000.
				seq = seq.annotate( true, 
						new SequenceAnnotation( "localWeight2", intens[i]+"" ), 
						new SequenceAnnotation( "seq", tal ), 
						new SequenceAnnotation( "mask", mask.toString() ), 
						new SequenceAnnotation( "group", "B"+expId ),
						new SequenceAnnotation( "globalWeight", gw[i]/sumGw*1000d/numDs+"" ) );
				seqs.add(seq);
			}
		}
		read.close();
		DataSet all = new DataSet("", seqs);
		
		all.save( new FileOutputStream(dir+"/"+args[2]), '>', new SplitSequenceAnnotationParser(":", ",") );
	}
	
	/**
	 * Groups sequences by their string form. It returns the distinct sequences together with each
	 * one's mean intensity (first array) and copy count (second array). Every result carries the
	 * protein name annotation of the first input sequence, so the input must be non-empty. The
	 * output order follows HashMap iteration, not the input order.
	 */
	private static Pair<DataSet,double[][]> unique( DataSet ds, double[] intens ) throws IllegalArgumentException, WrongAlphabetException, EmptyDataSetException
	{
		SequenceAnnotation proteinName = ds.getElementAt(0).getSequenceAnnotationByType("protein name", 0);
		HashMap<String,DoubleList> map = new HashMap<String, DoubleList>();
		for( int i = 0; i < ds.getNumberOfElements(); i++ )
		{
			String key =  ds.getElementAt(i).toString();
			if( !map.containsKey( key ) )
			{
				map.put( key, new DoubleList() );
			}
			map.get(key).add( intens[i] );
		}
		
		Iterator<String> it = map.keySet().iterator();
		LinkedList<Sequence> seqs = new LinkedList<Sequence>();
		DoubleList w = new DoubleList(), gw = new DoubleList();
		while( it.hasNext() )
		{
			String key = it.next();
			double val = ToolBox.mean(0, map.get(key).length(), map.get(key).toArray() );
			
			Sequence temp = Sequence.create(DNAAlphabetContainer.SINGLETON, key );
			temp = temp.annotate( false, proteinName );
			
			seqs.add(temp);
			w.add( val );
			gw.add( map.get(key).length() );
		}
		
		return new Pair<DataSet, double[][]>( new DataSet( "", seqs ), new double[][]{ w.toArray(), gw.toArray() } );
	}
	
}
