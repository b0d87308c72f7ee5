/*
 * Computes, in log space, forward and backward tables for a DNA sequence, with two values per
 * position, built from a 4×4 table over adjacent symbols and a per-symbol binding term. Each of
 * the two recursion methods returns an (N+1)×2 array; forward's last row holds the log total that
 * main subtracts to normalise window scores. main first divides the shared static stacking and
 * binding arrays by R·T in place, so both recursions must run after that step and every later call
 * sees the scaled values. It then scores a window at each start position of every sequence and
 * prints the mean over all sequences for each position.
 */
package unnamed;

import de.jstacs.data.DNADataSet;
import de.jstacs.data.EmptyDataSetException;
import de.jstacs.data.WrongAlphabetException;
import de.jstacs.data.WrongLengthException;
import de.jstacs.data.sequences.Sequence;
import de.jstacs.utils.Normalisation;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Forward {

	/**
	 * Rows are indexed by the discrete value of the earlier symbol and columns by the next one;
	 * final fixes only the array reference, so main can rescale the entries in place.
	 */
	final static double[][] stacking = {
		{-1.49,-2.19,-1.44,-1.72},
		{-0.93,-1.82,-1.29,-1.44},
		{-1.81,-2.55,-1.82,-2.19},
		{-0.57,-1.81,-0.93,-1.49}
	};
	
	final static double R = 0.0019872041456665754;
	
	/**
	 * One value per symbol, looked up by the discrete value of the symbol being added.
	 */
	final static double[] binding = {0.64,0.12,0.12,0.64};
	
	public static double[][] forward( Sequence seq ) {
		// The code reads positions 0, 1 and N-2, so a sequence needs at least two symbols.
		int N = seq.getLength();
		
		double[][] f = new double[N+1][2];
		
		f[0][0] = 0;
		f[0][1] = 0;
		
		f[1][0] = Normalisation.getLogSum( 0d, 
				binding[seq.discreteVal(0)] + stacking[seq.discreteVal(0)][seq.discreteVal(1)] );
		
		f[1][1] = Normalisation.getLogSum( 0d, binding[seq.discreteVal(0)] );
		
		// Row i either carries f[i-1][0] over or extends f[i-1][1] by symbol i-1's binding plus
		// the stacking of pair (i-2,i-1); state 0 also adds pair (i-1,i).
		for( int i = 2; i < N; i++ ) {
			f[i][0] = Normalisation.getLogSum( f[i-1][0], 
					f[i-1][1] + binding[seq.discreteVal(i-1)] + stacking[seq.discreteVal(i-1)][seq.discreteVal(i)] + stacking[seq.discreteVal(i-2)][seq.discreteVal(i-1)] );
			
			f[i][1] = Normalisation.getLogSum( f[i-1][0], 
					f[i-1][1] + binding[seq.discreteVal(i-1)] + stacking[ seq.discreteVal(i-2) ][ seq.discreteVal(i-1) ] );
		}
		f[N][0] = Normalisation.getLogSum( f[N-1][0], 
				f[N-1][1] + binding[seq.discreteVal(N-1)] + stacking[seq.discreteVal(N-2)][seq.discreteVal(N-1)] );
		// Both entries of the last row hold the same total, and main divides by it in log space.
		f[N][1] = f[N][0];
		return f;
	}
	
	public static double[][] backward( Sequence seq ) {
		int N = seq.getLength();
		
		double[][] b = new double[N+1][2];
		
		b[N][0] = 0;
		b[N][1] = 0;
		
		b[N-1][0] = 0;
		b[N-1][1] = Normalisation.getLogSum( 
				binding[seq.discreteVal(N-1)] + stacking[seq.discreteVal(N-2)][seq.discreteVal(N-1)] );
		
		for( int i = N - 2; i >= 1; i-- ) {
			b[i][0] = Normalisation.getLogSum( b[i+1][0], b[i+1][1]);			
			b[i][1] = Normalisation.getLogSum( 
					b[i+1][0] + binding[seq.discreteVal(i)] 
							+ stacking[seq.discreteVal(i  )][seq.discreteVal(i+1)] 
							+ stacking[seq.discreteVal(i-1)][seq.discreteVal(i  )],
					b[i+1][1] + binding[seq.discreteVal(i)] + stacking[seq.discreteVal(i-1)][seq.discreteVal(i)]
					);						
		}
		b[0][0] = Normalisation.getLogSum( b[1][0], b[1][1] );
		b[0][1] = Normalisation.getLogSum( b[1][0] + binding[seq.discreteVal(0)] + stacking[seq.discreteVal(0)][seq.discreteVal(1)], b[1][1] + binding[seq.discreteVal(0)]);
		
		
		return b;
	}
	
	public static void main(String [] args) throws FileNotFoundException, WrongAlphabetException, EmptyDataSetException, WrongLengthException, IOException {
		double T = 310.15;
		
		// scale energies by RT
		for( int i = 0; i < stacking.length; i++ ) {
			for(int j = 0; j < stacking[i].length; j++ ) {
				stacking[i][j] = stacking[i][j] / ( R * T );
			}
			// binding reuses the row index of stacking, which works because both have four
			// entries.
			binding[i] = binding[i]/(R*T);
		}
		
		DNADataSet data = new DNADataSet("C:\\Users\\....\\hspromoter.fasta");
		for(int i=0;i<data.getNumberOfElements();i++ ) {
			Sequence seq = data.getElementAt(i);
			for( int j = 0; j < seq.getLength(); j++ ) {
				seq.discreteVal(j);
			}
			
		}
		double[][] P = null;
		for(int i=0;i<data.getNumberOfElements();i++) {
			
			
				double[][] f = forward(data.getElementAt(i));
				double[][] b = backward( data.getElementAt(i) );
				Sequence seq = data.getElementAt(i);
				int n = 1;
				for( ; n < seq.getLength() - 2; n++ ) {
					// With k = 4 the inner loop runs l = 0..2, so a window adds binding for
					// symbols n-1, n and n+1.
					int k = 4;
					// For n = 1 this is f[0][1] + b[3][1] plus binding at 0, 1 and 2 and stacking
					// for pairs (0,1) and (1,2); l = 0 adds no stacking because there is no symbol
					// before position 0.
					double znk = f[n-1][1] + b[n+k-2][1];
					for( int l = 0; l <= k - 2; l++ ) {
						znk += binding[seq.discreteVal(n+l-1)] + ( n+l-1 > 0 ? stacking[seq.discreteVal(n+l-2)][seq.discreteVal(n+l-1)] : 0 );
					}
					// Subtracting forward's log total normalises the window score, and exp returns
					// it to linear scale.
					znk = znk - f[f.length-1][0];
					double pnk = Math.exp(znk);
					
					if( P == null ) {
						// Allocated once on the first window, sized by the first sequence, so
						// every later sequence is assumed to be no longer.
						P = new double[data.getNumberOfElements()][seq.getLength()];
					}
					
					P[i][n] = pnk;
				}
					
			}
		
		// Only i = 0 runs, so the positions reported follow the first sequence's length, while
		// each mean still spans all sequences.
		for( int i = 0; i < 1; i++ ) {
			
			Sequence seq = data.getElementAt(i);			
			for( int n = 1; n < seq.getLength() - 2; n++ ) {
				double mittel = 0;
				for( int j = 0; j < data.getNumberOfElements(); j++ ) {
					mittel += P[j][n];
				}
				mittel = mittel / data.getNumberOfElements();
				
				double[] arr = new double[seq.getLength()];
				arr[n] = mittel;
				System.out.println(mittel + " , ");
			}

			
		}

	}
	
	
}
