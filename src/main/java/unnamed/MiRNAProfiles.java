/*
 * Builds per-base read coverage over hairpin regions listed in a tab-separated table and writes it
 * out separately for each alignment file. Hairpins are grouped by chromosome. Each alignment file
 * given after the second argument is streamed record by record, and every record is added to all
 * hairpins on its reference. After a file is done, each hairpin prints its counts and is then
 * reset, so every file yields two fresh rows per hairpin. Each hairpin keeps one open output file
 * in the output directory for the whole run, and all of them are closed at the end.
 */
package unnamed;

import htsjdk.samtools.SAMRecord;
import htsjdk.samtools.SAMRecordIterator;
import htsjdk.samtools.SamReader;
import htsjdk.samtools.SamReaderFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class MiRNAProfiles {

	private static class Hairpin {

		private String chr;
		private String id;
		private int start;
		private int end;
		private String strand;
		
		/**
		 * Both arrays cover start..end inclusive and are indexed by offset from start; fwdReads
		 * counts reads on the hairpin's own strand, revReads reads on the other strand.
		 */
		private int[] fwdReads;
		private int[] revReads;
		
		private PrintWriter wr;
		
		/**
		 * Number of reads that overlap the hairpin by at least one base since the last reset.
		 */
		private int n = 0;

		public Hairpin (String chr, String id, String start, String end, String strand, String outdir) throws FileNotFoundException {
			this.chr = chr;
			this.id = id;
			this.start = Integer.parseInt(start);
			this.end = Integer.parseInt(end);
			this.strand = strand;
			// Swapping makes start <= end, so the array length below is always positive.
			if( this.start > this.end ) {
				int temp = this.start;
				this.start = this.end;
				this.end = temp;
			}
			fwdReads = new int[this.end - this.start + 1]; 
			revReads = new int[this.end - this.start + 1]; 
			wr = new PrintWriter(outdir + "/" + id + ".txt");
		}

		public void addRead( int readStart, int readEnd, boolean readStrand ) {
			// Clips the read to the region: for start 100, end 109 and a read from 95 to 102,
			// myStart = 0 and myEnd = 3, so offsets 0..2 (bases 100 to 102) are counted.
			int myStart = Math.max( 0, readStart - start);
			int myEnd = Math.min(fwdReads.length, readEnd - start + 1);
			
			if( myStart < myEnd ) {
				n++;
			}
			
			// A read whose strand flag equals whether the hairpin is "+" lies on the hairpin's
			// strand; a reverse read on a "-" hairpin also goes to fwdReads.
			if( readStrand == (strand.equals("+")) ) {
				for( int i = myStart; i < myEnd; i++ ) {
					fwdReads[i]++;
				}
			} else {
				for( int i = myStart; i < myEnd; i++ ) {
					revReads[i]++;
				}
			}
		}

		public void reset( ) {
			Arrays.fill(fwdReads, 0);
			Arrays.fill(revReads, 0);
			n = 0;
		}
		
		/**
		 * Echoes id, input name and overlap count to the console, then writes one fwd and one rev
		 * row of the form id, input, direction, start, followed by the counts.
		 */
		private void print( String input ) {
			System.out.println(id + "\t" + input + "\t" + n);
			wr.print( id + "\t" + input + "\tfwd" + "\t" + start );
			for( int j = 0; j < (fwdReads.length); j++ ) {
				wr.print("\t"+fwdReads[j]);
			}
			wr.println();
			wr.print( id + "\t" + input + "\trev" + "\t" + start );
			for( int j = 0; j < (fwdReads.length); j++ ) {
				wr.print("\t"+revReads[j]);
			}
			wr.println();
		}

		private void close() {
			wr.close();
		}
	}

	public static void main( String [] args ) throws Exception {
		BufferedReader read = new BufferedReader(new FileReader(args[0]));
		String outdir = args[1];
		String str = null;
		// Skips the header line of the hairpin table.
		read.readLine();
		
		HashMap<String,LinkedList<Hairpin>> hairpins = new HashMap<>();
		
		while( ( str = read.readLine() ) != null ) {
			String[] parts = str.split("\t");
			// Rows with fewer than three tab fields are ignored.
			if( parts.length > 2 ) {
				// Spaces and slashes become underscores because the id is used as an output file
				// name.
				String id = parts[0].trim().replaceAll(" ", "_").replaceAll("/", "_");
				String coord = parts[2];
				// The third column must look like "chr1: 100-200 [+]": the name before ':', start
				// after the first space up to '-', end up to '[', and the strand inside the
				// brackets.
				String chr = coord.substring(0, coord.indexOf(":" )).trim();			
				String start = coord.substring(coord.indexOf( ' ' ) + 1, coord.indexOf( '-' ) ).trim();
				String end = coord.substring(coord.indexOf( '-' ) + 1, coord.indexOf( '[' ) ).trim();
				String strand = coord.substring(coord.indexOf( '[' ) + 1, coord.indexOf( ']' ) ).trim();
				
				Hairpin hp = new Hairpin(chr, id, start, end, strand, outdir);
				if( !hairpins.containsKey(chr) ) {
					hairpins.put(chr, new LinkedList<Hairpin>());
				}
				hairpins.get(chr).add(hp);
			}
				
		}
		read.close();

		SamReaderFactory srf = SamReaderFactory.makeDefault();
		
		
		
		for( int i = 2; i < args.length; i++ ) {
			
			SamReader sr = srf.open(new File(args[i]));
			SAMRecordIterator samIt = sr.iterator();
			
			while( samIt.hasNext() ) {
				SAMRecord rec = samIt.next();
				int start = rec.getStart();
				int end = rec.getEnd();
				boolean strand = (!rec.getReadNegativeStrandFlag());
				
				String chr = rec.getReferenceName();
				
				// Records on a reference with no hairpins are skipped; otherwise each one is
				// tested against every hairpin on that chromosome.
				LinkedList<Hairpin> hps = hairpins.get(chr);
				if( hps != null ) {
					Iterator<Hairpin> it = hps.iterator();
					while( it.hasNext() ) {
						Hairpin hp = it.next();
						hp.addRead(start, end, strand);
					}
				}
			}
			
			for( String chr : hairpins.keySet() ) {
				LinkedList<Hairpin> hps = hairpins.get(chr);
				for( Hairpin hp : hps ) {
					hp.print(args[i]);
					// Resetting after printing keeps counts from carrying over into the next
					// alignment file.
					hp.reset();
				}
			}
			sr.close();
		}
		
		
		for( String chr : hairpins.keySet() ) {
			LinkedList<Hairpin> hps = hairpins.get(chr);
			for( Hairpin hp : hps ) {
				hp.close();
			}
		}
		

	}

}
