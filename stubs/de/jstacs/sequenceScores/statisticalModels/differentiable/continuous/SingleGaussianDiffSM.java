// Replaces the library's SingleGaussianDiffSM: one Gaussian for one value, fitted by maximum likelihood (a plain stand-in, see GenDisMixClassifier).
package de.jstacs.sequenceScores.statisticalModels.differentiable.continuous;

import de.jstacs.data.AlphabetContainer;

/**
 * A Gaussian network of one column. The equivalent sample size, the prior parameters and the flag are
 * not used, as the stand-in fits by maximum likelihood.
 */
public class SingleGaussianDiffSM extends GaussianNetwork {

	public SingleGaussianDiffSM( AlphabetContainer con, double ess, double priorMean, double priorScale, double priorShape, boolean flag ) {
		super( new int[1][0] );
	}
}
