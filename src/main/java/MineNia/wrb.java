package MineNia;

/**
 * A condition of a WHERE clause
 */
public abstract class wrb
{
}
