/*
 * Both the constructor and main throw an Error immediately, so the class does no work.
 */
package unnamed;

public class GenerateDBG {

	/**
	 * Any attempt to create an instance fails at once; the message names a Node type of
	 * DeBruijnGraphSequenceGenerator that is not visible here.
	 */
	public GenerateDBG() {
		throw new Error("Unresolved compilation problems: \n"
				+ "	The type de.jstacs.data.DeBruijnGraphSequenceGenerator.Node is not visible\n"
				+ "	Node cannot be resolved to a type\n"
				+ "	Node cannot be resolved to a type\n"
				+ "	Node cannot be resolved to a type\n"
				+ "	Node cannot be resolved to a type\n"
				+ "	Node cannot be resolved to a type\n"
				+ "	Node cannot be resolved to a type\n");
	}

	/**
	 * Running the class also fails at once, before any argument is read.
	 */
	public static void main( String[] args ) throws Exception {		
		throw new Error("Unresolved compilation problems: \n"
				+ "	Node cannot be resolved to a type\n"
				+ "	Node cannot be resolved to a type\n"
				+ "	Node cannot be resolved to a type\n"
				+ "	Node cannot be resolved to a type\n"
				+ "	Node cannot be resolved to a type\n"
				+ "	Node cannot be resolved to a type\n");
	}
}
