/*
 * Pairs a statement node with a sort direction; the builder takes one btb at a time, reading c()
 * and b().
 */
package MineNia;

/**
 * An ORDER BY item
 */
public class btb
{
	private final zqb expression;
	private final kqb direction;

	public btb(zqb expression, kqb direction)
	{
		this.expression = expression;
		this.direction = direction;
	}

	public zqb c()
	{
		return expression;
	}

	public kqb b()
	{
		return direction;
	}
}
