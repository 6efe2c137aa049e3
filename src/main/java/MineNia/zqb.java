package MineNia;

/**
 * A node of a statement: a column name and the value given for it, if any
 */
public class zqb
{
	private final String column;
	private final zqb value;

	public zqb(String column, zqb value)
	{
		this.column = column;
		this.value = value;
	}

	public String c()
	{
		return column;
	}

	public zqb h()
	{
		return value;
	}
}
