package MineNia;

import java.util.List;

/**
 * A parsed statement: its kind, its items (the select list, or the column = value items of an
 * INSERT or UPDATE) and its WHERE condition
 */
public class ktb
{
	private final kub kind;
	private final List<zqb> items;
	private final irb where;

	public ktb(kub kind, List<zqb> items, irb where)
	{
		this.kind = kind;
		this.items = items;
		this.where = where;
	}

	public irb ah_()
	{
		return where;
	}

	public List<zqb> a()
	{
		return items;
	}

	public kub c()
	{
		return kind;
	}
}
