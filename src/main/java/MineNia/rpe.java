package MineNia;

/**
 * An error in a statement that cannot be turned into a request
 */
public class rpe extends Exception
{
	private static final long serialVersionUID = 1L;

	public rpe(String message)
	{
		super(message);
	}
}
