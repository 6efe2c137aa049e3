package MineNia;

/**
 * The direction of an ORDER BY item
 */
public enum kqb
{
	Asc, Desc;
}
