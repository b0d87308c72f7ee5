/*
 * Wraps a single tool in a Galaxy interface and hands the command-line arguments to it. The tool's
 * descriptive getters return fixed text and declare one tabular text result, while its parameter
 * and run methods throw Error when called.
 */
package unnamed;

import de.jstacs.parameters.ParameterSet;
import de.jstacs.results.TextResult;
import de.jstacs.tools.JstacsTool;
import de.jstacs.tools.ProgressUpdater;
import de.jstacs.tools.Protocol;
import de.jstacs.tools.ToolParameterSet;
import de.jstacs.tools.ToolResult;
import de.jstacs.tools.ui.galaxy.Galaxy;

/**
 * A minimal Galaxy tool; both run methods and getToolParameters only throw, so any call to them
 * fails at run time.
 */
public class DummyTool implements JstacsTool{


	public ParameterSet getToolParameters() {
		throw new Error("Unresolved compilation problem: \n\tThe return type is incompatible with JstacsTool.getToolParameters()\n");
	}

	

	public ToolResult run(ParameterSet parameters, Protocol protocol,
			ProgressUpdater updater) throws Exception {
		throw new Error("Unresolved compilation problem: \n\tThe method run(ParameterSet, Protocol, ProgressUpdater) of type DummyTool must override or implement a supertype method\n");
	}

	@Override
	public String getToolName() {
		return "Dummy";
	}



	@Override
	public String getToolVersion() {
		return "0.0";
	}



	@Override
	public String getShortName() {
		return "dummy";
	}



	@Override
	public String getDescription() {
		return "bla blub";
	}



	@Override
	public String getHelpText() {
		return "";
	}



	/**
	 * Declares one result: a TextResult in tabular format labelled My Text.
	 */
	@Override
	public ResultEntry[] getDefaultResultInfos()
	{
		return new ResultEntry[]{
				new ResultEntry(TextResult.class, "tabular", "My Text")
			};
	}
	

	public static void main(String[] args) throws Exception {
		DummyTool tool = new DummyTool();
		// The tool array holds only this one instance, so it is the sole tool the wrapper can
		// offer.
		Galaxy galaxy = new Galaxy("", false, new JstacsTool[]{
				tool
		});
		
		// Control passes to the Galaxy wrapper with the raw arguments; if the wrapper calls the
		// tool's parameter or run methods, their Error propagates out of main.
		galaxy.run(args);

	}

	

	@Override
	public ToolResult run(ToolParameterSet parameters, Protocol protocol,
			ProgressUpdater updater, int threads) throws Exception {
		throw new Error("Unresolved compilation problem: \n\tThe type DummyTool must implement the inherited abstract method JstacsTool.run(ToolParameterSet, Protocol, ProgressUpdater, int)\n");
	}

}
