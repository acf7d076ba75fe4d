package GarneLor.ModuleNetworks;

/**
 * The scoring function of a module network: scores the values that a leaf of a regulation
 * program models, from their count, sum and sum of squares. Higher scores are better.
 */
public interface Scorer {
	/**
	 * @param num_values the number of values (missing values left out)
	 * @param sum the sum of the values
	 * @param sum_of_squares the sum of the squares of the values
	 * @return the score of the values
	 */
	public double GetScore(int num_values, double sum, double sum_of_squares);
}
