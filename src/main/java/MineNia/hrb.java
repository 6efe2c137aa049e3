package MineNia;

/**
 * An IN condition: one side is the column, the other the list of values
 */
public class hrb extends irb
{
	private final zqb left;
	private final zqb right;

	public hrb(zqb left, zqb right)
	{
		this.left = left;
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
}
