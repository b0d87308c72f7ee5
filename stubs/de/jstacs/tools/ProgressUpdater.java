// Stands in for the library's de.jstacs.tools.ProgressUpdater: only the type, as JstacsTool.run takes it.
package de.jstacs.tools;

public class ProgressUpdater {
}
