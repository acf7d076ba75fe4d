package GarneLor.ModuleNetworks;

import org.apache.commons.math3.special.Gamma;

/**
 * Scores the values of a leaf by their log marginal likelihood under a normal distribution whose
 * mean and precision have a Normal-Gamma prior (mean mu0, precision scale lambda0, shape alpha0,
 * rate beta0).
 */
public class BayesianScorer implements Scorer {
	private final double iMu0;
	private final double iLambda0;
	private final double iAlpha0;
	private final double iBeta0;

	/**
	 * Creates a scorer with the prior mu0 = 0, lambda0 = 0.1, alpha0 = 1, beta0 = 1.
	 */
	public BayesianScorer() {
		iMu0 = 0;
		iLambda0 = 0.1;
		iAlpha0 = 1;
		iBeta0 = 1;
	}

	/**
	 * @see Scorer#GetScore(int, double, double)
	 * @return the log marginal likelihood of the values, 0 for no values
	 */
	public double GetScore(int num_values, double sum, double sum_of_squares) {
		if(num_values == 0) {
			return 0;
		}
		double mean = sum/num_values;
		// sum of the squared deviations from the mean (not below 0 despite rounding)
		double scatter = Math.max(sum_of_squares - sum*mean, 0);
		double lambdaN = iLambda0 + num_values;
		double alphaN = iAlpha0 + num_values/2.0;
		double betaN = iBeta0 + scatter/2 + iLambda0*num_values*(mean-iMu0)*(mean-iMu0)/(2*lambdaN);
		return Gamma.logGamma(alphaN) - Gamma.logGamma(iAlpha0)
			+ iAlpha0*Math.log(iBeta0) - alphaN*Math.log(betaN)
			+ 0.5*Math.log(iLambda0/lambdaN) - 0.5*num_values*Math.log(2*Math.PI);
	}
}
