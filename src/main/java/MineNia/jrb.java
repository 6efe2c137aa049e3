package MineNia;

/**
 * NOT of a condition
 */
public class jrb extends irb
{
	private final wrb condition;

	public jrb(wrb condition)
	{
		this.condition = condition;
	}

	public wrb c()
	{
		return condition;
	}
}
