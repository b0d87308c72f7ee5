// Stands in for the library's de.jstacs.tools.ui.galaxy.Galaxy (the host running tools in Galaxy): writes tool definitions or runs the tools.
package de.jstacs.tools.ui.galaxy;

import java.io.PrintWriter;

import de.jstacs.tools.JstacsTool;
import de.jstacs.tools.JstacsTool.ResultEntry;
import de.jstacs.tools.ProgressUpdater;
import de.jstacs.tools.Protocol;
import de.jstacs.tools.ToolParameterSet;

public class Galaxy {

	private final String header;
	private final boolean threads;
	private final JstacsTool[] tools;

	/**
	 * header: text written as an XML comment above the definitions (none if empty); threads: whether
	 * tools run with all processors instead of one.
	 */
	public Galaxy( String header, boolean threads, JstacsTool... tools ) {
		this.header = header;
		this.threads = threads;
		this.tools = tools;
	}

	/**
	 * With "--create &lt;file&gt;", writes the Galaxy tool definition of each tool to the file; otherwise
	 * runs each tool with empty parameters.
	 */
	public void run( String[] args ) throws Exception {
		if( args.length > 0 && args[0].equals( "--create" ) ) {
			PrintWriter wr = new PrintWriter( args[1] );
			if( !header.isEmpty() ) {
				wr.println( "<!-- " + esc( header ) + " -->" );
			}
			for( JstacsTool tool : tools ) {
				wr.println( "<tool id=\"" + esc( tool.getShortName() ) + "\" name=\"" + esc( tool.getToolName() ) + "\" version=\"" + esc( tool.getToolVersion() ) + "\">" );
				wr.println( "\t<description>" + esc( tool.getDescription() ) + "</description>" );
				wr.println( "\t<command>java -cp \"target/classes:target/lib/*\" " + tool.getClass().getName() + "</command>" );
				wr.println( "\t<inputs/>" );
				wr.println( "\t<outputs>" );
				for( ResultEntry e : tool.getDefaultResultInfos() ) {
					wr.println( "\t\t<data name=\"" + esc( e.getName().replaceAll( "\\W", "_" ) ) + "\" format=\"" + esc( e.getType() ) + "\" label=\"" + esc( e.getName() ) + "\"/>" );
				}
				wr.println( "\t</outputs>" );
				wr.println( "\t<help>" + esc( tool.getHelpText() ) + "</help>" );
				wr.println( "</tool>" );
			}
			wr.close();
		} else {
			for( JstacsTool tool : tools ) {
				tool.run( new ToolParameterSet(), new Protocol(), new ProgressUpdater(), threads ? Runtime.getRuntime().availableProcessors() : 1 );
			}
		}
	}

	private static String esc( String s ) {
		return s.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" );
	}
}
