// Replaces the library's de.jstacs.data.GFFParser: reads GTF features and writes them as GFF3 with gene and transcript parents.
package de.jstacs.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.jstacs.results.CategoricalResult;
import de.jstacs.results.ListResult;
import de.jstacs.results.ResultSet;

public class GFFParser {

	// key, then a quoted value (may hold ';') or a bare one
	private static final Pattern ATTRIBUTE = Pattern.compile( "([^;\\s]+)\\s+(?:\"([^\"]*)\"|([^;\\s]+))" );

	private static final String[] COLUMNS = { "seqid", "source", "type", "start", "end", "score", "strand", "phase", "attributes" };

	/**
	 * One feature: the first eight columns as text and the attributes in their order.
	 */
	private static class Feature {

		private final String[] cols;
		private final LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();

		private Feature( String[] cols ) {
			this.cols = cols;
		}
	}

	/**
	 * A list of features.
	 */
	public static class GFFList {

		private final ArrayList<Feature> features = new ArrayList<Feature>();

		/**
		 * One row of the nine GFF3 columns per feature (attributes as key=value pairs); printed, the
		 * rows are the GFF3 lines, after a "##gff-version 3" line if header is true.
		 */
		public ListResult toListResult( String name, String comment, boolean header ) {
			ResultSet[] rows = new ResultSet[features.size()];
			for( int i = 0; i < rows.length; i++ ) {
				Feature f = features.get( i );
				ArrayList<CategoricalResult> row = new ArrayList<CategoricalResult>();
				for( int j = 0; j < 8; j++ ) {
					row.add( new CategoricalResult( COLUMNS[j], "", f.cols[j] ) );
				}
				String att = "";
				for( Map.Entry<String, String> e : f.attributes.entrySet() ) {
					att += (att.isEmpty() ? "" : ";") + escape( e.getKey() ) + "=" + escape( e.getValue() );
				}
				row.add( new CategoricalResult( COLUMNS[8], "", att ) );
				rows[i] = new ResultSet( row );
			}
			return new ListResult( name, comment, null, rows ) {

				// the table's line of column names gives way to the GFF3 header
				@Override
				public String toString() {
					String table = super.toString();
					return (header ? "##gff-version 3\n" : "") + table.substring( table.indexOf( '\n' ) + 1 );
				}
			};
		}
	}

	private static String escape( String s ) {
		return s.replace( "%", "%25" ).replace( ";", "%3B" ).replace( "=", "%3D" ).replace( "&", "%26" ).replace( ",", "%2C" ).replace( "\t", "%09" );
	}

	/**
	 * Reads GTF lines of nine tab-separated columns with attributes <code>key "value";</code>;
	 * lines starting with '#' and empty lines are skipped. The two further options of the library are
	 * not used here (callers pass null).
	 */
	public static GFFList parseGTF( BufferedReader read, Object unused1, Object unused2 ) throws IOException {
		GFFList list = new GFFList();
		String line;
		int n = 0;
		while( (line = read.readLine()) != null ) {
			n++;
			if( line.isEmpty() || line.startsWith( "#" ) ) {
				continue;
			}
			String[] cols = line.split( "\t" );
			if( cols.length != 9 ) {
				throw new IOException( "Line " + n + " has " + cols.length + " tab-separated columns instead of 9: " + line );
			}
			Feature f = new Feature( java.util.Arrays.copyOf( cols, 8 ) );
			Matcher m = ATTRIBUTE.matcher( cols[8] );
			while( m.find() ) {
				f.attributes.put( m.group( 1 ), m.group( 2 ) != null ? m.group( 2 ) : m.group( 3 ) );
			}
			list.features.add( f );
		}
		read.close();
		return list;
	}

	/**
	 * Keeps the CDS features and puts before them one parent per transcript (ID = transcriptPrefix + value
	 * of transcriptKey, Parent = the gene) and one per gene (ID = genePrefix + value of geneKey), each
	 * spanning its children; the gene comes first, then each of its transcripts followed by its CDS.
	 * Transcripts are of type "mRNA" if mRNA is true, otherwise "transcript".
	 */
	public static GFFList getCDSandAddParents( GFFList list, String transcriptKey, String geneKey, String transcriptPrefix, String genePrefix, boolean mRNA ) {
		LinkedHashMap<String, Feature> genes = new LinkedHashMap<String, Feature>();
		LinkedHashMap<String, Feature> transcripts = new LinkedHashMap<String, Feature>();
		LinkedHashMap<Feature, ArrayList<Feature>> children = new LinkedHashMap<Feature, ArrayList<Feature>>();
		for( Feature cds : list.features ) {
			if( !cds.cols[2].equals( "CDS" ) ) {
				continue;
			}
			String gID = genePrefix + cds.attributes.get( geneKey );
			String tID = transcriptPrefix + cds.attributes.get( transcriptKey );
			Feature g = genes.get( gID );
			if( g == null ) {
				g = parent( cds, "gene", gID, null );
				genes.put( gID, g );
				children.put( g, new ArrayList<Feature>() );
			}
			Feature t = transcripts.get( tID );
			if( t == null ) {
				t = parent( cds, mRNA ? "mRNA" : "transcript", tID, gID );
				transcripts.put( tID, t );
				children.put( t, new ArrayList<Feature>() );
				children.get( g ).add( t );
			}
			Feature c = new Feature( cds.cols );
			c.attributes.put( "Parent", tID );
			c.attributes.putAll( cds.attributes );
			children.get( t ).add( c );
			for( Feature p : new Feature[]{ g, t } ) {
				p.cols[3] = "" + Math.min( Integer.parseInt( p.cols[3] ), Integer.parseInt( cds.cols[3] ) );
				p.cols[4] = "" + Math.max( Integer.parseInt( p.cols[4] ), Integer.parseInt( cds.cols[4] ) );
			}
		}
		GFFList res = new GFFList();
		for( Feature g : genes.values() ) {
			res.features.add( g );
			for( Feature t : children.get( g ) ) {
				res.features.add( t );
				ArrayList<Feature> cds = children.get( t );
				cds.sort( ( a, b ) -> Integer.parseInt( a.cols[3] ) - Integer.parseInt( b.cols[3] ) );
				res.features.addAll( cds );
			}
		}
		return res;
	}

	private static Feature parent( Feature child, String type, String id, String parentID ) {
		Feature p = new Feature( new String[]{ child.cols[0], child.cols[1], type, child.cols[3], child.cols[4], ".", child.cols[6], "." } );
		p.attributes.put( "ID", id );
		if( parentID != null ) {
			p.attributes.put( "Parent", parentID );
		}
		return p;
	}
}
