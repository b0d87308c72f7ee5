// Stands in for the library's de.jstacs.tools.ToolResult: only the type, as JstacsTool.run returns it.
package de.jstacs.tools;

public class ToolResult {
}
