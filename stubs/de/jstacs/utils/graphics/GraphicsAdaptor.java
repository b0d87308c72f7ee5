// Replaces the library's de.jstacs.utils.graphics.GraphicsAdaptor: a Graphics2D canvas written to a file of some format.
package de.jstacs.utils.graphics;

import java.awt.Graphics2D;
import java.io.IOException;

public abstract class GraphicsAdaptor {

	/**
	 * A canvas of the size in points, origin top left.
	 */
	public abstract Graphics2D getGraphics( int width, int height ) throws IOException;

	/**
	 * Writes what was drawn on the canvas to the file.
	 */
	public abstract void generateOutput( String path ) throws IOException;

	/**
	 * The file extension of the format, without the dot.
	 */
	public abstract String getGraphicsExtension();
}
