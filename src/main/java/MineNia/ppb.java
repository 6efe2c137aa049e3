package MineNia;

/**
 * The clause a condition left for after the request comes from
 */
public enum ppb
{
	Where;
}
