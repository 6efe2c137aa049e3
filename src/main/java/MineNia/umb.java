package MineNia;

import java.util.Arrays;
import java.util.List;

/**
 * A table: its columns
 */
public class umb
{
	private final List<wmb> columns;

	public umb(wmb... columns)
	{
		this.columns = Arrays.asList(columns);
	}

	public List<wmb> a()
	{
		return columns;
	}

	/**
	 * The column of that name, ignoring case, or null
	 */
	public wmb a(String name)
	{
		for (wmb column : columns)
		{
			if (aff.l(column.g(), name))
				return column;
		}

		return null;
	}
}
