package MineNia;

import java.util.Arrays;
import java.util.Collections;

/**
 * Builds a SELECT and an INSERT on a small Campaigns table and prints the requests
 */
public class Example
{
	public static void main(String[] args) throws rpe
	{
		umb campaigns = new umb(
				new wmb("Id", "BIGINT").a("info:key", "true").a("info:readonly", "true").a("other:internalname", "id"),
				new wmb("Name", "VARCHAR").a("other:internalname", "name").a("other:sortable", "true"),
				new wmb("Status", "VARCHAR").a("other:internalname", "status").a("other:filtername", "status")
						.a("other:issearchfield", "true").a("other:filterable", "true").a("info:value", "ACTIVE,PAUSED,DRAFT"),
				new wmb("Account", "VARCHAR").a("other:internalname", "account"));

		// SELECT Id, Name FROM Campaigns WHERE Name = 'x' OR Status = 'PAUSED' ORDER BY Name DESC
		irb where = new frb(new prb(new asb("Name"), xmb.EQUAL, new fub("x")), lsb.Or,
				new prb(new asb("Status"), xmb.EQUAL, new fub("PAUSED")));
		otb select = new otb(Arrays.<zqb>asList(new asb("Id"), new asb("Name")), where,
				Collections.singletonList(new btb(new asb("Name"), kqb.Desc)));

		AdsQueryBuilder query = new AdsQueryBuilder();
		query.a(select, "Campaigns", campaigns);

		for (btb item : select.b())
			query.a(item);

		System.out.println("SELECT URL: " + query.f());

		for (jaf filter : query.i())
			System.out.println("  after the request: " + ((prb) filter.a()).e().c());

		// INSERT INTO Campaigns (Name, Account) VALUES ('Spring', 'urn:li:sponsoredAccount:123')
		ktb insert = new ktb(kub.INSERT, Arrays.asList(new zqb("Name", new fub("Spring")),
				new zqb("Account", new fub("urn:li:sponsoredAccount:123"))), null);

		AdsQueryBuilder write = new AdsQueryBuilder();
		write.a(insert, "Campaigns", campaigns);
		write.c();

		System.out.println("INSERT URL: " + write.g);
		System.out.println("INSERT body: " + write.buildRequestBody());
	}
}
