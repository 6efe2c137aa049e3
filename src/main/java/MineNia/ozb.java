package MineNia;

import java.util.ArrayList;
import java.util.List;

/**
 * One side of a resolved condition. On the column side a_3 is the column's
 * other:internalcolumnname; on the value side it is the value (null for NULL, the values joined by
 * commas for a list).
 */
public class ozb
{
	public String a_3;
	public wmb c;
	hvb.a kind = hvb.a.VALUE;
	List<String> values = new ArrayList<String>();

	public String a()
	{
		return a_3;
	}

	public hvb.a b()
	{
		return kind;
	}

	public wmb c()
	{
		return c;
	}

	public List<String> d()
	{
		return values;
	}
}
