/*
 * Loads two saved GenDisMixClassifiers and compares the motif models of their first sequence
 * scores with a SequenceScoreDistance over DNA, printing one minus the distance.
 */
package unnamed;

import de.jstacs.classifiers.differentiableSequenceScoreBased.gendismix.GenDisMixClassifier;
import de.jstacs.clustering.distances.SequenceScoreDistance;
import de.jstacs.data.alphabets.DNAAlphabet;
import de.jstacs.io.FileManager;

import projects.dimont.ThresholdedStrandChIPper;

public class CompareTim {
	
	public static void main(String[] args) throws Exception{
		
		GenDisMixClassifier cl1 = new GenDisMixClassifier(FileManager.readFile(args[0]));
		GenDisMixClassifier cl2 = new GenDisMixClassifier(FileManager.readFile(args[1]));
		
		SequenceScoreDistance ssd = new SequenceScoreDistance(DNAAlphabet.SINGLETON, 8, false);
		
		// Both first scores must be ThresholdedStrandChIPper instances, or the casts throw
		// ClassCastException.
		double d = ssd.getDistance(
		((ThresholdedStrandChIPper)cl1.getDifferentiableSequenceScore(0)).getMotifModel(),
		((ThresholdedStrandChIPper)cl2.getDifferentiableSequenceScore(0)).getMotifModel()
				);
		// Prints a similarity, e.g. a distance of 0.25 prints 0.75.
		System.out.println(1-d);
	}

}
