/*
 * Tests three PBMSELEX tools, each writing a file beside its input that is compared as text.
 * BestMatch finds each sequence's best site for the TALE named by the file prefix. Aggregate
 * merges identical sequences, averaging log signals and dropping records with more mismatches.
 * Summarize shares global weight across the files in a list.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PBMSELEXTest {

	@TempDir
	Path dir;

	@Test
	public void bestMatchFindsTheSiteOnEitherStrand() throws Exception {
		// TalA's RVDs are HD-NI-NG; the input name "TalA_run.fa" selects TalA, as the expected
		// seq:HD-NI-NG shows.
		Path tals = TestFiles.write( dir.resolve( "tals.fa" ), ">TalA\nHD-NI-NG\n>TalB\nNI\n" );
		// TCAT on the forward strand of s1, on the reverse strand of s2; s3 has a NULL signal
		Path in = TestFiles.write( dir.resolve( "TalA_run.fa" ), ">signal: 4; id: s1\nGGGGGGGGGTCATGGGGGGGGG\n>id: s2\nCCCCCCCCCATGACCCCCCCCC\n>signal: 5\nTCA\n>signal: NULL\nGGGGGGGGGTCATGGGGGGGGG\n" );
		PBMSELEXBestMatch.main( new String[]{ tals.toString(), in.toString() } );
		// Headers lose their spaces and gain mms and the RVD string. The short "TCA" record and
		// the NULL-signal record are absent. s2's site is reported on the strand where it reads
		// TCAT.
		assertEquals( ">signal:4;id:s1;mms:0.0;seq:HD-NI-NG\nTCAT\n>id:s2;mms:0.0;seq:HD-NI-NG\nTCAT\n", TestFiles.read( dir.resolve( "TalA_run.fa_bestmatch.fa" ) ) );
	}

	@Test
	public void aggregateAveragesLogSignalsAndDropsPoorMatches() throws Exception {
		// The two ACGT records give mult 2 and localWeight2 (ln 2 + ln 8) / 2 = ln 4; GGGG, with
		// mms 2, gives no output record.
		Path in = TestFiles.write( dir.resolve( "a.fa" ), ">signal:2;mms:1;seq:S\nACGT\n>signal:8;mms:1;seq:S\nACGT\n>signal:3;mms:2;seq:S\nGGGG\n>mms:0;seq:S\nTTTT\n>signal:5;mms:0;seq:S\nTTTT\n" );
		PBMSELEXAggregate.main( new String[]{ in.toString() } );
		assertEquals( ">seq:S;mult:2.0;localWeight2:" + Math.log( 4 ) + ";mms:1\nACGT\n>seq:S;mult:1.0;localWeight2:" + Math.log( 2 ) + ";mms:0\nTTTT\n", TestFiles.read( dir.resolve( "a.fa_agglog.fa" ) ) );
	}

	@Test
	public void summarizeSharesWeightBetweenFiles() throws Exception {
		TestFiles.write( dir.resolve( "bestmatch/a.fa" ), ">mult:1;seq:S\nACGT\n>mult:3;seq:S\nGGGG\n" );
		TestFiles.write( dir.resolve( "bestmatch/b.fa" ), ">mult:2;seq:T\nTTTT\n" );
		// Each file's records share an equal total, 250 here, in proportion to mult: a's 1 and 3
		// get 62.5 and 187.5, and b's single record gets 250. The group name is "G" plus the
		// file's list number.
		Path list = TestFiles.write( dir.resolve( "sel.txt" ), "a.fa\t1\nb.fa\t2\n" );
		PBMSELEXSummarize.main( new String[]{ list.toString(), "G" } );
		assertEquals( ">mult:1,seq:S,globalWeight:62.5,group:G1\nACGT\n>mult:3,seq:S,globalWeight:187.5,group:G1\nGGGG\n>mult:2,seq:T,globalWeight:250.0,group:G2\nTTTT\n",
				TestFiles.read( dir.resolve( "sel.txt.fa" ) ) );
	}
}
