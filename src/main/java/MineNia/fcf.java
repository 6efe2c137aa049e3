package MineNia;

/**
 * Builds the errors of the query builders
 */
public class fcf
{
	/** A required column is missing */
	public static rpe a(String column)
	{
		return new rpe(aff.q("The column '{0}' must be specified in the WHERE clause.", column));
	}

	public static rpe d(String format, String arg)
	{
		return new rpe(aff.q(format, arg));
	}

	public static rpe e(String message)
	{
		return new rpe(message);
	}

	public static rpe f(String message)
	{
		return new rpe(message);
	}
}
