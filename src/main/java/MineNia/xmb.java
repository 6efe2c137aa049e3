package MineNia;

/**
 * A comparison operator and its SQL text, as the other:supportedoperators metadata lists it
 */
public enum xmb
{
	EQUAL("="), NOT_EQUAL("<>"), LESS("<"), LESS_EQUAL("<="), GREATER(">"), GREATER_EQUAL(">="), LIKE("LIKE");

	private final String text;

	xmb(String text)
	{
		this.text = text;
	}

	public String a()
	{
		return text;
	}
}
