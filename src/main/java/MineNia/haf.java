/*
 * Carries one parameter from gaf's collection to request building: gaf.a(haf) upper-cases the
 * value when the column has info:value, and gaf's URL builder reads a().t() to pick key columns.
 */
package MineNia;

/**
 * A request parameter of a statement: its name, value and column
 */
public class haf
{
	private String name;
	private String value;
	private wmb column;

	public haf()
	{
	}

	public haf(String name, String value, xmb operator, wmb column)
	{
		this.name = name;
		this.value = value;
		this.column = column;
	}

	public wmb a()
	{
		return column;
	}

	public void a(String name)
	{
		this.name = name;
	}

	public void a(wmb column)
	{
		this.column = column;
	}

	public String b()
	{
		return name;
	}

	public void b(String value)
	{
		this.value = value;
	}

	public String d()
	{
		return value;
	}
}
