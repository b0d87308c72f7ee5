/*
 * The only method, main, throws an Error at once and names OboParser and GONode, so the class runs
 * no logic.
 */
package unnamed;

public class GOboTest {

	public static void main(String[] args) throws Exception{
		throw new Error("Unresolved compilation problems: \n"
				+ "	OboParser cannot be resolved to a type\n"
				+ "	OboParser cannot be resolved to a type\n"
				+ "	GONode cannot be resolved to a type\n");
	}
}
