/*
 * Running main does no work beyond throwing an Error with a fixed message.
 */
package unnamed;

public class PBMSELEXEval {

	public static void main(String[] args) throws Exception {
			
		throw new Error("Unresolved compilation problem: \n" + 
					"\tThe constructor MSDFunction(DifferentiableStatisticalModel, int, DataSet[], double[][]) is undefined\n" + 
					"");
	}
}
