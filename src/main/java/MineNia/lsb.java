package MineNia;

/**
 * The operator that joins the two sides of a frb
 */
public enum lsb
{
	And, Or;
}
