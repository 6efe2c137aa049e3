package MineNia;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Resolves conditions and builds the base query of a SELECT
 */
public class hvb
{
	private static final Logger LOG = Logger.getLogger(hvb.class.getName());

	/**
	 * The kind of a value side: a single value or a list
	 */
	public enum a
	{
		VALUE, LIST
	}

	/**
	 * The base query of a SELECT: the path, then the default fields joined by &. A parameter fills
	 * its {name} placeholder, or is added as &name=value; a placeholder without one stays.
	 * Parameters without a name are not sent.
	 */
	public static String a(List<yef> params, String[] defaultFields, boolean x, boolean y)
	{
		List<yef> unused = new ArrayList<yef>(params);
		StringBuilder query = new StringBuilder(defaultFields[0]).append("?");

		for (int i = 1; i < defaultFields.length; i++)
		{
			String field = defaultFields[i];

			for (yef param : params)
			{
				if (param.a != null && field.contains("{" + param.a + "}"))
				{
					field = aff.b(field, "{" + param.a + "}", param.b);
					unused.remove(param);
				}
			}

			query.append(i > 1 ? "&" : "").append(field);
		}

		for (yef param : unused)
		{
			if (param.a != null)
				query.append("&").append(param.a).append("=").append(param.b);
		}

		return query.toString();
	}

	/**
	 * Resolves a comparison of a column with a value, on either side. Returns false when it is not
	 * a column against a value.
	 */
	public static boolean a(prb comparison, ozb column, ozb value, umb table, xmb operator, String key)
	{
		zqb columnSide = comparison.e();
		zqb valueSide = comparison.f();

		if (columnSide instanceof fub)
		{
			columnSide = comparison.f();
			valueSide = comparison.e();
		}

		if (!(columnSide instanceof asb) || !(valueSide instanceof fub))
			return false;

		a((asb) columnSide, column, table, key);
		a((fub) valueSide, value);

		return true;
	}

	/**
	 * Resolves the column side: the column of the table and its metadata value under the key
	 */
	public static void a(asb node, ozb column, umb table, String key)
	{
		column.c = table.a(node.c());
		column.a_3 = column.c.a(key);
	}

	/**
	 * Resolves the value side
	 */
	public static void a(fub literal, ozb value)
	{
		value.values = literal.a();
		value.kind = literal.b() ? a.LIST : a.VALUE;
		value.a_3 = literal.b() ? aff.a(",", literal.a()) : literal.a().get(0);
	}

	/**
	 * Whether the comma-separated list of supported operators holds the operator
	 */
	public static boolean a(String supported, xmb operator)
	{
		return aff.a(aff.a(supported, true, ',', true), operator.a(), true);
	}

	/**
	 * The cif value type of a java.sql.Types code: a string for the character types, else the
	 * default
	 */
	public static int a(int sqlType, int defaultType)
	{
		switch (sqlType)
		{
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.CLOB:
				return vhf.g;
			default:
				return defaultType;
		}
	}

	/**
	 * Logs the built request
	 */
	public static void a(String[] request)
	{
		LOG.fine("Request: " + String.join(" ", request));
	}
}
