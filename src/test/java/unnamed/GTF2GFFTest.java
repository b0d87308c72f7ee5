/*
 * Writes a GTF with a comment, one exon and five CDS lines over two genes and three transcripts,
 * and converts it with GTF2GFF. It then compares the ".gff3" file written beside the input with
 * the expected GFF3 text, after stripping carriage returns and trimming trailing space.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class GTF2GFFTest {

	@Test
	public void writesGenesTranscriptsAndCDS( @TempDir Path dir ) throws Exception {
		String a = "chr1\tsrc\t", g1 = "gene_id \"g1\"; transcript_id ";
		Path gtf = dir.resolve( "in.gtf" );
		// The exon line gives no output line, and t1's two CDS lines are in reverse order of
		// start.
		Files.writeString( gtf, "#comment\n"
				+ a + "exon\t100\t300\t.\t+\t.\t" + g1 + "\"t1\";\n"
				+ a + "CDS\t400\t520\t.\t+\t2\t" + g1 + "\"t1\";\n"
				+ a + "CDS\t150\t300\t.\t+\t0\t" + g1 + "\"t1\";\n"
				+ a + "CDS\t700\t800\t.\t+\t1\t" + g1 + "\"t2\";\n"
				+ "chr2\tsrc\tCDS\t10\t90\t.\t-\t0\tgene_id \"g2\"; transcript_id \"t3\"; note \"a;b\";\n" );
		GTF2GFF.main( new String[]{ gtf.toString() } );
		// Gene and mRNA spans come only from CDS coordinates: g1 spans 150..800 although its exon
		// starts at 100. CDS lines are sorted by start under their mRNA and keep their phase. IDs
		// are "G" + gene_id and "T" + transcript_id. The GTF attributes become key=value pairs,
		// with the semicolon in "a;b" encoded as %3B.
		assertEquals( "##gff-version 3\n"
				+ a + "gene\t150\t800\t.\t+\t.\tID=Gg1\n"
				+ a + "mRNA\t150\t520\t.\t+\t.\tID=Tt1;Parent=Gg1\n"
				+ a + "CDS\t150\t300\t.\t+\t0\tParent=Tt1;gene_id=g1;transcript_id=t1\n"
				+ a + "CDS\t400\t520\t.\t+\t2\tParent=Tt1;gene_id=g1;transcript_id=t1\n"
				+ a + "mRNA\t700\t800\t.\t+\t.\tID=Tt2;Parent=Gg1\n"
				+ a + "CDS\t700\t800\t.\t+\t1\tParent=Tt2;gene_id=g1;transcript_id=t2\n"
				+ "chr2\tsrc\tgene\t10\t90\t.\t-\t.\tID=Gg2\n"
				+ "chr2\tsrc\tmRNA\t10\t90\t.\t-\t.\tID=Tt3;Parent=Gg2\n"
				+ "chr2\tsrc\tCDS\t10\t90\t.\t-\t0\tParent=Tt3;gene_id=g2;transcript_id=t3;note=a%3Bb\n",
				Files.readString( dir.resolve( "in.gtf.gff3" ) ).replace( "\r", "" ).trim() + "\n" );
	}
}
