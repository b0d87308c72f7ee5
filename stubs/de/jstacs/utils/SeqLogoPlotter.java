// Stands in for the library's de.jstacs.utils.SeqLogoPlotter: a plain renderer of DNA sequence logos and chunked sequence plots on a Graphics2D.
package de.jstacs.utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import de.jstacs.data.DataSet;
import de.jstacs.data.sequences.Sequence;

public class SeqLogoPlotter {

	private static final String SYMBOLS = "ACGT";
	private static final Color[] COLORS = { new Color( 0, 160, 0 ), new Color( 0, 0, 220 ), new Color( 255, 165, 0 ), new Color( 220, 0, 0 ) };
	private static final Font FONT = new Font( Font.SANS_SERIF, Font.BOLD, 100 );

	/**
	 * A logo is three times as wide as high.
	 */
	public static int getHeight( int width, double[][] pwm ) {
		return width / 3;
	}

	/**
	 * Draws the logo of the PWM (rows A, C, G, T) at the origin, three times as wide as the height.
	 */
	public static void plotLogo( Graphics2D g, int height, double[][] pwm ) {
		plotLogo( g, 0, 0, 3 * height, height, pwm );
	}

	/**
	 * Per column the letters are stacked by probability, the largest on top, to a total height
	 * proportional to the information content (2 bits fill the height).
	 */
	private static void plotLogo( Graphics2D g, double x, double y, double width, double height, double[][] pwm ) {
		double colWidth = width / pwm.length;
		for( int l = 0; l < pwm.length; l++ ) {
			double[] p = pwm[l];
			double ic = 2;
			for( double v : p ) {
				if( v > 0 ) {
					ic += v * Math.log( v ) / Math.log( 2 );
				}
			}
			Integer[] order = { 0, 1, 2, 3 };
			Arrays.sort( order, ( a, b ) -> Double.compare( p[a], p[b] ) );
			double bottom = y + height;
			for( int a : order ) {
				double h = height * p[a] * ic / 2;
				bottom -= h;
				drawLetter( g, a, x + l * colWidth, bottom, colWidth, h );
			}
		}
	}

	private static void drawLetter( Graphics2D g, int code, double x, double y, double width, double height ) {
		if( height <= 0 ) {
			return;
		}
		Shape glyph = FONT.createGlyphVector( g.getFontRenderContext(), SYMBOLS.substring( code, code + 1 ) ).getOutline();
		Rectangle2D b = glyph.getBounds2D();
		AffineTransform t = new AffineTransform();
		t.translate( x + 0.05 * width, y );
		t.scale( 0.9 * width / b.getWidth(), height / b.getHeight() );
		t.translate( -b.getX(), -b.getY() );
		g.setColor( COLORS[code] );
		g.fill( t.createTransformedShape( glyph ) );
	}

	/**
	 * The height of the plot: per chunk a logo and the chunk's rows, then a row of position labels.
	 */
	public static int getHeightForDependencyLogo( int length, int numberOfSequences, int[] chunkHeights, int width, int logoHeight ) {
		int height = labelHeight( length, width );
		for( int h : chunkHeights ) {
			height += logoHeight + h;
		}
		return height;
	}

	private static int labelHeight( int length, int width ) {
		return Math.min( 40, width / length );
	}

	/**
	 * Splits the DNA sequences (ordered by decreasing weight if weights are given) into chunks of the
	 * given sizes and draws each chunk at (x, y) downwards as a logo of logoHeight above its sorted
	 * sequences, one row of coloured cells per sequence filling the chunk's height, then the position
	 * labels if given. The parameters named unused tune the library's own ordering of sequences by
	 * dependencies between positions, which this stand-in does not do.
	 */
	public static void plotDependencyLogo( DataSet data, Integer[] labels, int unused1, Object unused2, double[] weights, Graphics2D g, int width, int x, int y, int[] chunkSizes, int[] chunkHeights, double unused3, int logoHeight, boolean unused4, int unused5, boolean unused6, boolean unused7, boolean unused8, double unused9 ) {
		int length = data.getElementLength();
		Integer[] order = new Integer[data.getNumberOfElements()];
		for( int i = 0; i < order.length; i++ ) {
			order[i] = i;
		}
		if( weights != null ) {
			Arrays.sort( order, ( a, b ) -> Double.compare( weights[b], weights[a] ) );
		}
		double colWidth = (double) width / length;
		double top = y;
		for( int c = 0, start = 0; c < chunkSizes.length; start += chunkSizes[c], c++ ) {
			Sequence[] chunk = new Sequence[chunkSizes[c]];
			double[][] pwm = new double[length][4];
			for( int i = 0; i < chunk.length; i++ ) {
				chunk[i] = data.getElementAt( order[start + i] );
				for( int l = 0; l < length; l++ ) {
					pwm[l][chunk[i].discreteVal( l )] += 1.0 / chunk.length;
				}
			}
			Arrays.sort( chunk );
			plotLogo( g, x, top, width, logoHeight, pwm );
			top += logoHeight;
			double rowHeight = (double) chunkHeights[c] / chunk.length;
			for( int i = 0; i < chunk.length; i++ ) {
				for( int l = 0; l < length; l++ ) {
					g.setColor( COLORS[chunk[i].discreteVal( l )] );
					g.fill( new Rectangle2D.Double( x + l * colWidth, top + i * rowHeight, colWidth, rowHeight ) );
				}
			}
			top += chunkHeights[c];
		}
		if( labels != null ) {
			int h = labelHeight( length, width );
			g.setColor( Color.BLACK );
			g.setFont( FONT.deriveFont( 0.6f * h ) );
			for( int l = 0; l < length; l++ ) {
				String s = String.valueOf( labels[l] );
				g.drawString( s, (float) (x + (l + 0.5) * colWidth - g.getFontMetrics().stringWidth( s ) / 2.0), (float) (top + 0.8 * h) );
			}
		}
	}
}
