// Stands in for the library's de.jstacs.tools.ToolParameterSet: only the type, as JstacsTool.run takes it.
package de.jstacs.tools;

public class ToolParameterSet {
}
