// Stands in for the library's de.jstacs.tools.Protocol: only the type, as JstacsTool.run takes it.
package de.jstacs.tools;

public class Protocol {
}
