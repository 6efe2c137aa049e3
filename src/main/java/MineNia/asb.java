package MineNia;

/**
 * A column reference
 */
public class asb extends zqb
{
	public asb(String column)
	{
		super(column, null);
	}
}
