/*
 * Holds two conditions and their joining operator; gaf.e() descends into both sides only for And,
 * so an Or node adds no parameters.
 */
package MineNia;

/**
 * Two conditions joined by AND or OR
 */
public class frb extends irb
{
	private final wrb left;
	private final lsb operator;
	private final wrb right;

	public frb(wrb left, lsb operator, wrb right)
	{
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public wrb c()
	{
		return left;
	}

	public wrb d()
	{
		return right;
	}

	public lsb e()
	{
		return operator;
	}
}
