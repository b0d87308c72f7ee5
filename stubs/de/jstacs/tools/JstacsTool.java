// Replaces the library's de.jstacs.tools.JstacsTool: a tool with a name, help text, declared results and a run method.
package de.jstacs.tools;

import de.jstacs.results.Result;

public interface JstacsTool {

	/**
	 * A result the tool returns: its class (not kept here), its file type (e.g. "tabular") and its name.
	 */
	public static class ResultEntry {

		private final String type;
		private final String name;

		public ResultEntry( Class<? extends Result> clazz, String type, String name ) {
			this.type = type;
			this.name = name;
		}

		public String getType() {
			return type;
		}

		public String getName() {
			return name;
		}
	}

	public String getToolName();

	public String getToolVersion();

	public String getShortName();

	public String getDescription();

	public String getHelpText();

	public ResultEntry[] getDefaultResultInfos();

	public ToolResult run( ToolParameterSet parameters, Protocol protocol, ProgressUpdater updater, int threads ) throws Exception;
}
