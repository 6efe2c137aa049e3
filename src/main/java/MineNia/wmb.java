package MineNia;

import java.sql.JDBCType;
import java.sql.Types;
import java.util.Hashtable;

/**
 * A column: its name, its SQL type name (VARCHAR, DECIMAL, TIMESTAMP...) and its metadata
 * (keys other:... and info:...). info:readonly marks a column that is never written, info:key a
 * key column.
 */
public class wmb
{
	private final String name;
	private final String typeName;
	private final Hashtable<String, String> metadata = new Hashtable<String, String>();

	public wmb(String name, String typeName)
	{
		this.name = name;
		this.typeName = typeName;
	}

	/**
	 * Sets a metadata value and returns the column
	 */
	public wmb a(String key, String value)
	{
		metadata.put(key, value);
		return this;
	}

	/**
	 * The metadata value of the key, or null
	 */
	public String a(String key)
	{
		return metadata.get(key);
	}

	public String g()
	{
		return name;
	}

	/**
	 * The java.sql.Types code of the type name; VARCHAR for a name that is no SQL type
	 */
	public int i()
	{
		for (JDBCType type : JDBCType.values())
		{
			if (aff.l(type.getName(), typeName))
				return type.getVendorTypeNumber();
		}

		return Types.VARCHAR;
	}

	public boolean s()
	{
		return aff.c(a("info:readonly"), false);
	}

	public boolean t()
	{
		return aff.c(a("info:key"), false);
	}
}
