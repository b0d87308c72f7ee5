// Stands in for projects.dimont.ThresholdedStrandChIPper: the part of a stored classifier that holds its motif model.
package projects.dimont;

import de.jstacs.sequenceScores.statisticalModels.differentiable.DifferentiableStatisticalModel;

public class ThresholdedStrandChIPper {

	private final DifferentiableStatisticalModel motif;

	public ThresholdedStrandChIPper( DifferentiableStatisticalModel motif ) {
		this.motif = motif;
	}

	/**
	 * Function 0 is the motif model, the only one there is.
	 */
	public DifferentiableStatisticalModel getFunction( int index ) {
		return new DifferentiableStatisticalModel[]{ motif }[index];
	}

	public DifferentiableStatisticalModel getMotifModel() {
		return motif;
	}
}
