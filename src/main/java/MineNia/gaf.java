package MineNia;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The base of the query builders. A caller hands it the statement, table name and table with
 * a(ktb, String, umb), then drives the subclass.
 */
public abstract class gaf
{
	/** The statement's kind */
	protected kub c;
	/** The table name */
	protected String d;
	/** The parameters, keyed by lower-case name */
	protected Hashtable<String, haf> e = new Hashtable<String, haf>();
	/** The built request */
	protected String g;
	protected ktb b_2;
	protected umb a_3;

	public void a(ktb statement, String tableName, umb table)
	{
		b_2 = statement;
		c = statement.c();
		d = tableName;
		a_3 = table;
	}

	public abstract String f() throws rpe;

	public abstract void b() throws rpe;

	public abstract void c() throws rpe;

	public abstract boolean a(btb item) throws rpe;

	public abstract void a(Hashtable<String, haf> hash) throws rpe;

	public abstract ArrayList<jaf> i();

	/**
	 * Collects the statement's parameters into e: each comparison of the WHERE, through AND and
	 * NOT, then the values of the statement's items
	 */
	public void e() throws rpe
	{
		if (b_2.ah_() != null)
			collect(b_2.ah_(), false);

		a(e);
	}

	private void collect(wrb condition, boolean not) throws rpe
	{
		if (condition instanceof frb && ((frb) condition).e() == lsb.And)
		{
			collect(((frb) condition).c(), not);
			collect(((frb) condition).d(), not);
		}
		else if (condition instanceof jrb)
			collect(((jrb) condition).c(), !not);
		else if (condition instanceof prb)
		{
			prb comparison = (prb) condition;
			ozb column = new ozb();
			ozb value = new ozb();

			if (hvb.a(comparison, column, value, a_3, comparison.k(), "other:internalcolumnname"))
				a(comparison.k(), column, value, not);
		}
	}

	/**
	 * A condition on a column that the subclass does not take: not taken here either
	 */
	public boolean a(xmb opr, ozb left, ozb right, boolean not) throws rpe
	{
		return false;
	}

	/**
	 * Called on each value before it is stored: the value of a column with a fixed set of values
	 * (info:value) is upper-cased
	 */
	public void a(haf param)
	{
		if (param.d() != null && param.a().a("info:value") != null)
			param.b(aff.D(param.d()));
	}

	/**
	 * The request URL of an INSERT, UPDATE or DELETE: the path, under the ad account of the
	 * "account" parameter when underAccount is set, then the key columns' values: one key as
	 * /value, several as /(name:value,...) by their other:internalcolumnname
	 */
	public static String a(Hashtable<String, haf> params, String[] defaultFields, boolean x1, boolean x2, boolean x3, boolean x4, boolean underAccount, boolean x6)
	{
		String path = defaultFields[0];
		haf account = underAccount ? params.get("account") : null;

		if (account != null)
			path = "adAccounts/" + account.d().substring(account.d().lastIndexOf(':') + 1) + "/" + path;

		List<haf> keys = new ArrayList<haf>();

		for (String name : aff.c(params.keySet().toArray(new String[0])))
		{
			haf param = params.get(name);

			if (param != account && param.a().t())
				keys.add(param);
		}

		if (keys.size() == 1)
			return path + "/" + aff.H(keys.get(0).d());

		if (keys.size() > 1)
		{
			List<String> parts = new ArrayList<String>();

			for (haf key : keys)
				parts.add(key.a().a("other:internalcolumnname") + ":" + aff.H(key.d()));

			return path + "/(" + aff.a(",", parts) + ")";
		}

		return path;
	}
}
