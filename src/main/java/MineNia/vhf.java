package MineNia;

/**
 * The value types of cif
 */
public class vhf
{
	/** Raw JSON, written as it is */
	public static final int f = 1;

	/** A string */
	public static final int g = 2;

	/** The default: a JSON number or boolean when the value is one, else a string */
	public static final int h = 3;
}
