/*
 * Stores a comparison exactly as written; hvb.a swaps the sides when the left is a fub, so Value =
 * Column resolves like Column = Value.
 */
package MineNia;

/**
 * A comparison of two sides
 */
public class prb extends irb
{
	private final zqb left;
	private final xmb operator;
	private final zqb right;

	public prb(zqb left, xmb operator, zqb right)
	{
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public zqb e()
	{
		return left;
	}

	public zqb f()
	{
		return right;
	}

	public xmb k()
	{
		return operator;
	}
}
