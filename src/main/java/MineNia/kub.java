package MineNia;

/**
 * The kind of a statement
 */
public enum kub
{
	SELECT, INSERT, UPDATE, DELETE;
}
