package MineNia;

import java.util.List;

/**
 * A filter: the column and the values it is compared with
 */
public class wbf
{
	private final wmb column;
	private final List<String> values;

	public wbf(wmb column, List<String> values, xmb operator)
	{
		this.column = column;
		this.values = values;
	}

	public wmb a()
	{
		return column;
	}

	public List<String> b()
	{
		return values;
	}
}
