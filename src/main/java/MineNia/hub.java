package MineNia;

/**
 * A column reference that is not taken as a pivot
 */
public class hub extends asb
{
	public hub(String column)
	{
		super(column);
	}
}
