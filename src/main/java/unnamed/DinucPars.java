/*
 * Prints a table with one row per DinucleotideProperty: the property name, then its value for each
 * dinucleotide in the enumerator's order, tab-separated.
 */
package unnamed;

import de.jstacs.data.DinucleotideProperty;
import de.jstacs.data.DiscreteSequenceEnumerator;
import de.jstacs.data.alphabets.DNAAlphabetContainer;
import de.jstacs.data.sequences.Sequence;

public class DinucPars {

	public static void main(String[] args) throws Exception {
	
		DinucleotideProperty[] props = DinucleotideProperty.values();
		DiscreteSequenceEnumerator en = new DiscreteSequenceEnumerator(DNAAlphabetContainer.SINGLETON ,2,false);
		for (int i=0;i<props.length;i++){
			System.out.print(props[i].name());
			// The enumerator is used up by the previous row, so without this reset every row after
			// the first would print no values.
			en.reset();
			while (en.hasMoreElements())
			{
				Sequence<int[]> temp = en.nextElement();
				double[] temp2 = props[i].getProperty(temp);
				System.out.print("\t"+temp2[0]);
			}
			System.out.println();
		}

	}

}
