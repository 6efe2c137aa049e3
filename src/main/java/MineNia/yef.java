package MineNia;

/**
 * A request parameter of a SELECT: its name and value
 */
public class yef
{
	public String a;
	public String b;

	public yef(String a, String b)
	{
		this.a = a;
		this.b = b;
	}
}
