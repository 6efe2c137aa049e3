package MineNia;

import java.util.Collections;
import java.util.List;

/**
 * A literal value: one value, NULL (a null value), or a list of values as in Col = List(a, b)
 */
public class fub extends zqb
{
	private final List<String> values;
	private final boolean list;

	public fub(String value)
	{
		super(null, null);
		this.values = Collections.singletonList(value);
		this.list = false;
	}

	public fub(List<String> values)
	{
		super(null, null);
		this.values = values;
		this.list = true;
	}

	public List<String> a()
	{
		return values;
	}

	public boolean b()
	{
		return list;
	}
}
