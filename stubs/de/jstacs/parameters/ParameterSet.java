// Stands in for the library's de.jstacs.parameters.ParameterSet: only the type, as a tool signature names it.
package de.jstacs.parameters;

/**
 * This stub holds nothing, while the library's ParameterSet holds a set of parameters.
 */
public class ParameterSet {
}
