package MineNia;

/**
 * A condition left to be evaluated on the rows after the request
 */
public class jaf
{
	private final wrb condition;

	public jaf(wrb condition, ppb clause)
	{
		this.condition = condition;
	}

	public wrb a()
	{
		return condition;
	}
}
