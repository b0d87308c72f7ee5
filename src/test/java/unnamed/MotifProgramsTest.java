/*
 * Runs each motif evaluation main on inputs from MotifFiles in a temporary directory and reads its
 * printed tab-separated table by column name. Every test except the last first calls data, which
 * writes ten signal sequences (the first four carrying the motif), top and shuffled sets, and
 * bg.fa. Each of those then writes the motif in the form its main reads (classifier XML, plain
 * matrix, MEME blocks, dinucleotide matrix) and checks score or AUC columns. The last test checks
 * the weights ExtractBulykWeighted writes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.MotifFiles.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MotifProgramsTest {

	@TempDir
	Path dir;

	@Test
	void singleClassifierRowAndBounds() throws Exception {
		data( dir, "d.fa", "d_top.fa", "d_shuffled.fa" );
		classifier( dir.resolve( "cl.xml" ), -12.5 );
		// The data path is passed without ".fa", so main derives the d.fa, d_top.fa and
		// d_shuffled.fa names from the prefix.
		String out = run( EvaluateSingleDataSetSlimDimontHOSingleCl::main, dir.resolve( "d" ), dir.resolve( "cl.xml" ), dir.resolve( "bg.fa" ) );
		// Row 1 holds the classifier's own result; rows 2 and 3 are the Max and Min rows.
		assertEquals( "-12.5", value( out, 1, "LastScore" ) );
		assertEquals( "1.0", value( out, 1, "AUC-ROC" ) );
		assertEquals( "Max", value( out, 2, "Order" ) );
		assertEquals( "Min", value( out, 3, "Order" ) );
	}

	@Test
	void missingOrdersGiveNaNRowsAndMinMaxLineUp() throws Exception {
		data( dir, "d.fa", "d_top.fa", "d_shuffled.fa" );
		// Only this one classifier file exists under the prefix "cl"; the rows for the other names
		// main looks for come out as NaN.
		classifier( dir.resolve( "cl_fix20_bdeu09_order-1-model-1.xml" ), -3 );
		String out = run( EvaluateSingleDataSetSlimDimont::main, dir.resolve( "d" ), dir.resolve( "cl" ) );
		String[] lines = out.split( "\n" );
		// That is a header, ten classifier rows (the fourth matching this file), then the Max and
		// Min rows.
		assertEquals( 13, lines.length );
		assertEquals( "NaN", value( out, 1, "AUC-ROC" ) );
		assertEquals( "-3.0", value( out, 4, "LastScore" ) );
		assertEquals( "1.0", value( out, 4, "AUC-ROC (max)" ) );
		assertEquals( "Max", value( out, 11, "Order" ) );
		assertEquals( "Min", value( out, 12, "Order" ) );
		// four positives all below four negatives: 1 - ln 2
		assertEquals( 1 - Math.log( 2 ), Double.parseDouble( value( out, 12, "AUC-PR (Integral) (max)" ) ), 1e-12 );
		// Every line, header included, has 16 columns, so the NaN rows keep the same layout.
		for( String line : lines ) {
			assertEquals( 16, line.split( "\t" ).length );
		}
	}

	@Test
	void crossValidationPartNaming() throws Exception {
		data( dir, "x_part_1.fa", "x_top_1.fa", "x_shuffled_1.fa" );
		// The part file "x_part_1" pairs with "x_top_1" and "x_shuffled_1", and the prefix "m"
		// must find "m_order0-mixmodel.xml".
		classifier( dir.resolve( "m_order0-mixmodel.xml" ), -7 );
		String out = run( EvaluateCVMixont::main, dir.resolve( "x_part_1" ), dir.resolve( "m" ), dir.resolve( "bg.fa" ) );
		assertEquals( "-7.0", value( out, 1, "LastScore" ) );
		assertEquals( "1.0", value( out, 1, "AUC-ROC (sampled)" ) );
	}

	@Test
	void selexMatrix() throws Exception {
		data( dir, "d.fa", "d_top.fa", "d_shuffled.fa" );
		// The matrix is written transposed: four rows for A, C, G and T, and one tab-ended column
		// per motif position.
		StringBuilder sb = new StringBuilder();
		for( int j = 0; j < 4; j++ ) {
			for( double[] row : pwm() ) {
				sb.append( row[j] + "\t" );
			}
			sb.append( "\n" );
		}
		Files.writeString( dir.resolve( "m.txt" ), sb );
		String out = run( EvaluateSELEX::main, dir.resolve( "d" ), dir.resolve( "m.txt" ), dir.resolve( "bg.fa" ) );
		assertEquals( "1.0", value( out, 1, "AUC-ROC" ) );
	}

	@Test
	void memeLogOddsAndProbabilities() throws Exception {
		data( dir, "d.fa", "d_top.fa", "d_shuffled.fa" );
		// The first block holds log-odds against a uniform 0.25 and the second holds
		// probabilities; a "----" line closes each block.
		StringBuilder lo = new StringBuilder( "log-odds matrix: alength= 4 w= 10 n= 99 bayes= 1 E= 0\n" );
		StringBuilder lp = new StringBuilder( "letter-probability matrix: alength= 4 w= 10 nsites= 4 E= 0\n" );
		for( double[] row : pwm() ) {
			lo.append( " " + Math.log( row[0] / 0.25 ) + "  " + Math.log( row[1] / 0.25 ) + "  " + Math.log( row[2] / 0.25 ) + "  " + Math.log( row[3] / 0.25 ) + "\n" );
			lp.append( " " + row[0] + "  " + row[1] + "  " + row[2] + "  " + row[3] + "\n" );
		}
		Files.writeString( dir.resolve( "meme.txt" ), "MOTIF 1\n" + lo + "----\n" + lp + "----\n" );
		// The last argument selects the block main reads, and both must separate the sets fully.
		for( String logOdds : new String[]{ "true", "false" } ) {
			String out = run( EvaluateMEME::main, dir.resolve( "d" ), dir.resolve( "meme.txt" ), dir.resolve( "bg.fa" ), logOdds );
			assertEquals( "1.0", value( out, 1, "AUC-ROC" ) );
		}
	}

	@Test
	void dinucleotideMatrix() throws Exception {
		data( dir, "d.fa", "d_top.fa", "d_shuffled.fa" );
		double[][] pwm = pwm();
		// The first line is not a matrix row. The rows are named "dcm" plus a base pair, with "| "
		// after A-first names, and each holds nine logs of adjacent position probabilities for the
		// ten positions.
		StringBuilder sb = new StringBuilder( "other line\n" );
		for( int a = 0; a < 4; a++ ) {
			for( int b = 0; b < 4; b++ ) {
				sb.append( "dcm" + "ACGT".charAt( a ) + "ACGT".charAt( b ) + (a == 0 ? "| " : "|") );
				for( int i = 0; i + 1 < pwm.length; i++ ) {
					sb.append( (i > 0 ? " " : "") + Math.log( pwm[i][a] * pwm[i + 1][b] ) );
				}
				sb.append( "\n" );
			}
		}
		Files.writeString( dir.resolve( "dcm.txt" ), sb );
		String out = run( EvaluateDCM::main, dir.resolve( "d" ), dir.resolve( "dcm.txt" ), "dcm", dir.resolve( "bg.fa" ) );
		assertEquals( "1.0", value( out, 1, "AUC-ROC" ) );
	}

	@Test
	void bulykWeights() throws Exception {
		// The test reads the RVD file at this fixed path and writes it with TalA only when the
		// file is absent.
		Path tal = Paths.get( "/Users/dev/Desktop/TAL-Chips/TALgetter2/Data/TALE_RVD_Sequences.fa" );
		if( !Files.exists( tal ) ) {
			Files.createDirectories( tal.getParent() );
			Files.writeString( tal, ">TalA\nHD-NI-NG\n" );
		}
		// the same sequence twice and two others, ranked by mean log signal
		Files.writeString( dir.resolve( "e.fa" ), ">protein name: TalA; signal: 99\nACGT\n>protein name: TalA; signal: 9\nCCCC\n"
				+ ">protein name: TalA; signal: 99\nACGT\n>protein name: TalA; signal: 0\nGGGG\n" );
		// Each list line names a file, a weighting scheme and a number; the blank line follows the
		// only entry.
		Files.writeString( dir.resolve( "list.txt" ), "e.fa\tRANK_LOG\t0.5\n\n" );
		run( ExtractBulykWeighted::main, dir.resolve( "list.txt" ), dir, "out.fa" );
		String out = Files.readString( dir.resolve( "out.fa" ) );
		// The two ACGT records merge into one with multiplicity 2 and the top local weight of 1.0.
		assertTrue( out.contains( "protein name:TalA,localWeight2:1.0,multiplicity:2.0," ), out );
		// weights 1 up to rank 1.5, then 1 - ln(rank/1.5)/ln(2): rank 2 of 3
		assertTrue( out.contains( "localWeight2:" + (1 - Math.log( 2 / 1.5 ) / Math.log( 2 )) + ",multiplicity:1.0" ), out );
		assertTrue( out.contains( "globalWeight:" + 367.610281108399 * 2 / 4 + "\nACGT\n" ), out );
	}
}
