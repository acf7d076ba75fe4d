package GarneLor.Stats;

import java.util.Random;

/**
 * A normal distribution N(mean, variance) that draws random values.
 */
public class NormalDistribution
{
	private static Random cRandom = new Random();

	private double iMean;
	private double iStandardDeviation;

	/**
	 * Creates the distribution; a variance of 0 always draws the mean.
	 */
	public NormalDistribution(double mean, double variance)
	{
		iMean = mean;
		iStandardDeviation = Math.sqrt(variance);
	}

	/**
	 * @return one draw from the distribution
	 */
	public double simulate()
	{
		return iMean + iStandardDeviation * cRandom.nextGaussian();
	}
}
