package MineNia;

/**
 * A condition that a statement's WHERE clause can hold
 */
public abstract class irb extends wrb
{
}
