// Replaces the library's de.jstacs.utils.REnvironment: hands R commands on to an Rserve server on localhost:6311 through the Rserve Java client.
package de.jstacs.utils;

import org.rosuda.REngine.REXP;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.REngineException;
import org.rosuda.REngine.Rserve.RConnection;

public class REnvironment {

	private final RConnection connection;

	/**
	 * Opens a session of its own on the running Rserve.
	 */
	public REnvironment() throws REngineException {
		connection = new RConnection();
	}

	public void createVector( String name, double[] values ) throws REngineException {
		connection.assign( name, values );
	}

	public void createVector( String name, int[] values ) throws REngineException {
		connection.assign( name, values );
	}

	public void voidEval( String command ) throws REngineException, REXPMismatchException {
		eval( command );
	}

	/**
	 * Evaluates the commands; an R error is thrown with R's message.
	 */
	public REXP eval( String command ) throws REngineException, REXPMismatchException {
		REXP result = connection.parseAndEval( "try({" + command + "},silent=TRUE)" );
		if( result != null && result.inherits( "try-error" ) ) {
			throw new REngineException( connection, "R error in \"" + command + "\": " + result.asString() );
		}
		return result;
	}

	/**
	 * Runs the plot commands on R's pdf device, width and height in inches; onefile puts all pages in the one file.
	 */
	public void plotToPDF( String commands, int width, int height, String path, boolean onefile ) throws REngineException, REXPMismatchException {
		voidEval( "pdf(\"" + path + "\",width=" + width + ",height=" + height + ",onefile=" + (onefile ? "TRUE" : "FALSE") + ")" );
		try {
			voidEval( commands );
		} finally {
			voidEval( "dev.off()" );
		}
	}

	public void close() {
		connection.close();
	}
}
