/*
 * main throws an Error as soon as it runs, so the class carries no working behaviour.
 */
package unnamed;

public class MenuTestApp {
	
	public static void main( String [] args ) {
			throw new Error("Unresolved compilation problems: \n"
					+ "	item cannot be resolved to a type\n"
					+ "	Duplicate local variable optionsMenu\n"
					+ "	Syntax error on token \".\", ; expected\n"
					+ "	The method add(JMenuItem) is undefined for the type MenuTestApp\n");
	}

}
