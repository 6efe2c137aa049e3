package MineNia;

import java.util.List;

/**
 * A SELECT statement: its select list, WHERE condition and ORDER BY items
 */
public class otb extends ktb
{
	private final List<btb> orderBy;

	public otb(List<zqb> selectList, irb where, List<btb> orderBy)
	{
		super(kub.SELECT, selectList, where);
		this.orderBy = orderBy;
	}

	public List<btb> b()
	{
		return orderBy;
	}
}
