package MineNia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the tables and statement trees the tests drive AdsQueryBuilder with
 */
abstract class BuilderTest
{
	/** A column of the type, with metadata given as key, value pairs */
	static wmb column(String name, String type, String... metadata)
	{
		wmb column = new wmb(name, type);

		for (int i = 0; i < metadata.length; i += 2)
			column.a(metadata[i], metadata[i + 1]);

		return column;
	}

	static prb compare(String column, xmb operator, String value)
	{
		return new prb(new asb(column), operator, new fub(value));
	}

	static prb equal(String column, String value)
	{
		return compare(column, xmb.EQUAL, value);
	}

	static prb equalList(String column, String... values)
	{
		return new prb(new asb(column), xmb.EQUAL, new fub(Arrays.asList(values)));
	}

	static frb and(wrb left, wrb right)
	{
		return new frb(left, lsb.And, right);
	}

	static frb or(wrb left, wrb right)
	{
		return new frb(left, lsb.Or, right);
	}

	static List<zqb> columns(String... names)
	{
		List<zqb> list = new ArrayList<zqb>();

		for (String name : names)
			list.add(new asb(name));

		return list;
	}

	/** A builder set up with the SELECT, its ORDER BY items handed to a(btb) as a caller does */
	static AdsQueryBuilder select(String tableName, umb table, List<zqb> selectList, irb where, btb... orderBy) throws rpe
	{
		otb statement = new otb(selectList, where, Arrays.asList(orderBy));
		AdsQueryBuilder builder = new AdsQueryBuilder();
		builder.a(statement, tableName, table);

		for (btb item : orderBy)
			builder.a(item);

		return builder;
	}

	static AdsQueryBuilder select(String tableName, umb table, irb where) throws rpe
	{
		return select(tableName, table, new ArrayList<zqb>(), where);
	}

	/** A builder that has run c() on the INSERT, UPDATE or DELETE */
	static AdsQueryBuilder write(kub kind, String tableName, umb table, irb where, String... columnValues) throws rpe
	{
		List<zqb> items = new ArrayList<zqb>();

		for (int i = 0; i < columnValues.length; i += 2)
			items.add(new zqb(columnValues[i], new fub(columnValues[i + 1])));

		AdsQueryBuilder builder = new AdsQueryBuilder();
		builder.a(new ktb(kind, items, where), tableName, table);
		builder.c();

		return builder;
	}

	static List<wrb> postFilters(AdsQueryBuilder builder)
	{
		List<wrb> conditions = new ArrayList<wrb>();

		for (jaf filter : builder.i())
			conditions.add(filter.a());

		return conditions;
	}
}
