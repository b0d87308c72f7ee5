/*
 * Merges the experiment files listed in a tab-separated table into one annotated data set. Each
 * line names a file, an Interpolation constant and a weight factor. The file's log signals are
 * collapsed per distinct sequence by unique and turned into local weights by
 * Interpolation.getWeight. Each sequence is stored with its multiplicity, protein sequence, mask,
 * intensity and experiment number. Once all files are read, a second pass adds a global weight
 * from the multiplicities, and the set is saved with comma-separated annotations.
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

import projects.dimont.Interpolation;

public class ExtractBulykWeighted {

	
	public static void main( String[] args ) throws Exception
	{
		BufferedReader tals = new BufferedReader( new FileReader( "/Users/dev/Desktop/TAL-Chips/TALgetter2/Data/TALE_RVD_Sequences.fa" ) );
		HashMap<String, String> talMap = new HashMap<String,String>();
		String line = null, id = null;
		// Header lines set the current id; each sequence line overwrites that id's entry, keeping
		// only a record's last line.
		while( (line = tals.readLine()) != null ) {
			if( line.startsWith(">") ) {
				id = line.substring(1).trim();
			} else {
				talMap.put(id, line.trim());
			}
		}
		tals.close();
		
		
		BufferedReader read = new BufferedReader( new FileReader( args[0] ) );
		
		String dir = args[1];
		
		LinkedList<Sequence> seqs = new LinkedList<Sequence>();
		
		double totalSum = 0;
		
		line = null;
		int expId = 0;
		while( (line = read.readLine()) != null )
		{
			if( line.trim().length() == 0 ) {
				continue;
			}
			expId++;
			String[] parts = line.split( "\t" );
			int pos = 0;
			String file = parts[pos++];
			// The column must match an Interpolation constant name exactly, or valueOf throws
			// IllegalArgumentException.
			Interpolation interpol = Interpolation.valueOf(parts[pos++]);
			double wf = Double.parseDouble(parts[pos++]);
			
			DataSet ds = new DNADataSet( dir+"/"+file, '>', new SplitSequenceAnnotationParser(":", ";") );
			double[] intens = new double[ds.getNumberOfElements()];
			for( int i = 0; i < ds.getNumberOfElements(); i++ ) {
					// Using log(signal+1) maps a zero signal to 0.
					intens[i] = Math.log( Double.parseDouble(ds.getElementAt(i).getSequenceAnnotationByType("signal", 0).getIdentifier())+1d );
			}
			
			Pair<DataSet,double[][]> pair = unique( ds, intens );
			ds = pair.getFirstElement();
			intens = pair.getSecondElement()[0];
			double[] gw = pair.getSecondElement()[1];
			
			// Weights are per distinct sequence and line up by index with intens and gw.
			double[] w = Interpolation.getWeight( ds, intens, wf, interpol );
			
			for( int i = 0; i < ds.getNumberOfElements(); i++ ) {
				Sequence seq = ds.getElementAt(i);
				String talId = seq.getSequenceAnnotationByType("protein name", 0).getIdentifier();
				String tal = talMap.get(talId);
				StringBuffer mask = new StringBuffer();
				for( int j = 0; j < seq.getLength(); j++ ) {
					mask.append("O");
				}
				// The total multiplicity over all experiments is known only after every file is
				// read, which is why global weights are set in a separate loop.
				totalSum += gw[i];
				seq = seq.annotate( true, 
						new SequenceAnnotation( "localWeight2", w[i]+"" ), 
						new SequenceAnnotation( "multiplicity", gw[i]+"" ),
						new SequenceAnnotation("seq", tal), 
						new SequenceAnnotation( "mask", mask.toString() ), 
						new SequenceAnnotation( "intens", intens[i]+"" ),
						new SequenceAnnotation( "exp", expId+"" ));
				seqs.add(seq);
			}
			
		}
		read.close();
		// Global weight is the multiplicity's share of the total, times the fixed constant, so the
		// weights over the whole set sum to that constant; for example, multiplicity 2 out of 400
		// gets 2/400 of it.
		for( int i = 0; i < seqs.size(); i++ ) {
			Sequence seq = seqs.get(i);
			double gw = Double.parseDouble(seq.getSequenceAnnotationByType("multiplicity", 0).getIdentifier());
			seqs.set( i, seqs.get(i).annotate(true, new SequenceAnnotation( "globalWeight", 367.610281108399*gw/totalSum+"" )));
		}
		DataSet all = new DataSet("", seqs);
		
		all.save( new FileOutputStream(dir+"/"+args[2]), '>', new SplitSequenceAnnotationParser(":", ",") );
	}
	
	/**
	 * Groups sequences by their string form and returns the distinct sequences with each one's
	 * mean intensity and copy count. Every result gets the first input sequence's protein name
	 * annotation, so the input must be non-empty. The output order follows HashMap iteration.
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
