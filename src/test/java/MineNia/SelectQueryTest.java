/*
 * Checks the SELECT side of AdsQueryBuilder. Each test builds a column table through BuilderTest,
 * hands a WHERE tree to select(), and then compares the request string f() returns, the conditions
 * left in postFilters, or the builder's query-mode flags. Column metadata such as
 * other:filtername, other:internalfiltername and other:listcondition decides whether a condition
 * goes into the URL and how its value is written. Conditions that cannot be sent stay behind as
 * post-request filters. Unsupported tables, and tables whose required WHERE column is absent, are
 * expected to raise rpe with an exact message.
 */
package MineNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class SelectQueryTest extends BuilderTest
{
	/**
	 * Shared by several tests: only Name is sortable, and Status is the search field whose
	 * info:value list feeds the default status search when no Status condition is given.
	 */
	static final umb CAMPAIGNS = new umb(
			column("Name", "VARCHAR", "other:sortable", "true", "other:supportedoperators", "="),
			column("Status", "VARCHAR", "other:filtername", "status", "other:issearchfield", "true", "other:filterable", "true",
					"info:value", "ACTIVE,PAUSED,DRAFT", "other:supportedoperators", "="),
			column("Type", "VARCHAR", "other:filterable", "true"));

	@Test
	public void defaultCampaignsQueryAndUnknownTable() throws rpe
	{
		// With no WHERE, the default search lists every info:value of Status, and count=100 is the
		// page size when none is set.
		assertEquals("adCampaigns?count=100&q=search&search=(status:(values:List(ACTIVE,PAUSED,DRAFT)))", select("Campaigns", CAMPAIGNS, null).f());

		try
		{
			// Only the table name differs from the case above, so the rejection comes from the
			// name alone, not from the columns.
			select("Nothing", CAMPAIGNS, null).f();
			fail();
		}
		catch (rpe expected)
		{
			assertEquals("The table 'Nothing' is not supported.", expected.getMessage());
		}
	}

	@Test
	public void filtersSentInTheUrl() throws rpe
	{
		umb accountUsers = new umb(column("AccountURN", "VARCHAR", "other:filtername", "accounts",
				"other:internalfiltername", "sponsoredAccount", "other:filterable", "true"));
		// The value 3 is wrapped as a URN built from other:internalfiltername and URL-encoded,
		// while other:filtername gives both the q mode and the parameter name.
		assertEquals("adAccountUsers?count=100&q=accounts&accounts=urn%3Ali%3AsponsoredAccount%3A3",
				select("AccountUsers", accountUsers, equal("AccountURN", "3")).f());

		umb listed = new umb(column("Id", "BIGINT", "other:filtername", "ids", "other:filterable", "true", "other:listcondition", "true"));
		umb repeated = new umb(column("Id", "BIGINT", "other:filtername", "ids", "other:filterable", "true"));
		// Same two values in both assertions: with other:listcondition they are joined into one
		// List(...) parameter, otherwise the parameter is repeated once per value.
		assertEquals("geo?count=100&ids=List(1,2)", select("GeoLocations", listed, equalList("Id", "1", "2")).f());
		assertEquals("geo?count=100&ids=1&ids=2", select("GeoLocations", repeated, equalList("Id", "1", "2")).f());

		// Run through c() or b(), the WHERE is collected once, as through f()
		AdsQueryBuilder viaC = select("GeoLocations", repeated, equalList("Id", "1", "2"));
		AdsQueryBuilder viaB = select("GeoLocations", repeated, equalList("Id", "1", "2"));
		viaC.c();
		viaB.b();
		// g holds the request string after c() or b() without any f() call.
		assertEquals("geo?count=100&ids=1&ids=2", viaC.g);
		assertEquals("geo?count=100&ids=1&ids=2", viaB.g);

		// The search field replaces the default status search
		assertEquals("adCampaigns?count=100&q=search&search=(status:(values:List(PAUSED)))",
				select("Campaigns", CAMPAIGNS, equal("Status", "paused")).f());

		// An internal column name fills its placeholder, or is added as name=value
		umb accounts = new umb(
				column("Status", "VARCHAR", "other:internalcolumnname", "status", "other:filterable", "true", "info:value", "ACTIVE,DRAFT"),
				column("Name", "VARCHAR", "other:internalcolumnname", "name", "other:filterable", "true"));
		// The lower-case draft is expected upper-cased as DRAFT in the search, and both sides of
		// the AND are sent.
		assertEquals("adAccounts?count=100&q=search&search=(status:(values:List(DRAFT)))&name=Acme",
				select("Accounts", accounts, and(equal("Status", "draft"), equal("Name", "Acme"))).f());
		// With no WHERE the Accounts search defaults to ACTIVE alone.
		assertEquals("adAccounts?count=100&q=search&search=(status:(values:List(ACTIVE)))", select("Accounts", accounts, null).f());
	}

	@Test
	public void conditionsLeftForAfterTheRequest() throws rpe
	{
		prb first = equal("Name", "a");
		prb second = equal("Name", "b");
		jrb not = new jrb(equal("Type", "x"));
		hrb in = new hrb(new asb("Status"), new fub(Arrays.asList("ACTIVE", "DRAFT")));
		prb like = compare("Name", xmb.LIKE, "x%");

		// Every condition in this tree is expected to stay out of the URL, so the request keeps
		// the default status search.
		AdsQueryBuilder builder = select("Campaigns", CAMPAIGNS, and(and(or(first, second), not), and(in, like)));

		assertEquals("adCampaigns?count=100&q=search&search=(status:(values:List(ACTIVE,PAUSED,DRAFT)))", builder.f());
		// Post filters come out as single leaves in this order: second before first from the OR,
		// then the NOT, the IN and the LIKE, so the collection order is asserted too.
		assertEquals(Arrays.asList(second, first, not, in, like), postFilters(builder));
	}

	@Test
	public void stateOfTheSplit() throws rpe
	{
		umb accountUsers = new umb(
				column("UserURN", "VARCHAR", "other:supportedoperators", "="),
				column("AccountURN", "VARCHAR", "other:supportedoperators", "="));
		AdsQueryBuilder users = select("AccountUsers", accountUsers, equal("UserURN", "2"));
		users.f();
		// An = on UserURN sets the user flag only; AccountURN, not in the WHERE, stays false.
		assertTrue(users.hasUserUrn());
		assertFalse(users.hasAccountUrn());

		// The first of URN and AccountURN picks the asset mode; the other is checked after the request
		umb images = new umb(
				column("URN", "VARCHAR", "other:filtername", "ids", "other:filterable", "true", "other:supportedoperators", "="),
				column("AccountURN", "VARCHAR", "other:filtername", "account", "other:filterable", "true", "other:supportedoperators", "="));
		prb account = equal("AccountURN", "5");
		AdsQueryBuilder byUrn = select("Images", images, and(equal("URN", "urn:li:image:1"), account));
		byUrn.f();
		assertTrue(byUrn.isAssetByUrn());
		// URN comes first in the AND, so the query is by URN and the AccountURN equality is the
		// single post filter.
		assertEquals(Collections.singletonList(account), postFilters(byUrn));

		// A negated IN on URN queries by account URN
		AdsQueryBuilder byAccount = select("Videos", images,
				and(new jrb(new hrb(new asb("URN"), new fub(Arrays.asList("1")))), equal("AccountURN", "5")));
		byAccount.f();
		// URN is first here too, yet its negated IN leaves AccountURN = 5 to pick the mode.
		assertTrue(byAccount.isAssetByAccountUrn());

		umb entities = new umb(column("Facet", "VARCHAR", "other:filtername", "facet", "other:filterable", "true", "other:supportedoperators", "="));
		AdsQueryBuilder targeting = select("TargetingEntities", entities, equal("Facet", "x"));
		targeting.f();
		// The Facet column is reported as the targeting entity and also stays as the first entry
		// of getFilterList.
		assertEquals(Collections.singleton("Facet"), targeting.getTargetingEntities());
		assertEquals("Facet", targeting.getFilterList().get(0).a().g());

		assertTrue(targeting.hasNoEntityFilter());
		targeting.putParam("campaign", "1");
		// After putParam with campaign the check turns false, so a parameter put directly counts
		// as an entity filter.
		assertFalse(targeting.hasNoEntityFilter());
	}

	@Test
	public void sortOnSortableColumnsOnly() throws rpe
	{
		AdsQueryBuilder sorted = select("Campaigns", CAMPAIGNS, columns(), equal("Status", "ACTIVE"), new btb(new asb("Name"), kqb.Desc));
		// The DESC item on sortable Name becomes sort(field:NAME,order:DESCENDING), with the field
		// name upper-cased.
		assertEquals("adCampaigns?count=100&q=search&search=(status:(values:List(ACTIVE)))&sort(field:NAME,order:DESCENDING)", sorted.f());

		AdsQueryBuilder unsorted = select("Campaigns", CAMPAIGNS, null);
		// Type lacks other:sortable, so a(btb) returns false and no sort reaches the request.
		assertFalse(unsorted.a(new btb(new asb("Type"), kqb.Asc)));
		assertFalse(unsorted.f().contains("sort"));
	}

	@Test
	public void pageSizeIsClamped() throws rpe
	{
		// Each pair is a raw page size and the count expected: above 1000 is cut to 1000, below 1
		// is raised to 1, and non-numeric text falls back to 100.
		String[][] cases = { { "5000", "count=1000" }, { "0", "count=1" }, { "abc", "count=100" } };

		for (String[] pageSize : cases)
		{
			AdsQueryBuilder builder = select("Campaigns", CAMPAIGNS, null);
			builder.setPageSize(pageSize[0]);

			assertTrue(builder.f().startsWith("adCampaigns?" + pageSize[1] + "&"));
		}
	}

	@Test
	public void requiredCriteria()
	{
		// The three asset tables share this template, filled per table through aff.q.
		String assets = "Either the 'AccountURN' column or the 'Id' column can be specified in the criteria to query data from '{0}', and only with operators that are supported. Refer to the examples in our documentation for more details.";
		Map<String, String> messages = new LinkedHashMap<String, String>();
		messages.put("Posts", "The column 'OrganizationId' must be specified in the WHERE clause.");
		messages.put("GeoLocations", "The column 'Id' must be specified in the WHERE clause.");
		messages.put("SocialActions", "The column 'UGCPostId' must be specified in the WHERE clause.");
		messages.put("TargetingEntities", "A criteria must be specified in the WHERE clause to query data from 'TargetingEntities'. Refer to the examples in our documentation for more details.");
		messages.put("MessageCreatives", "The column 'URN' must be specified in the WHERE clause.");
		messages.put("ConversationCreatives", "The column 'URN' must be specified in the WHERE clause.");
		messages.put("Documents", "The column 'URN' must be specified in the WHERE clause.");
		messages.put("PublisherRestrictionFiles", aff.q(assets, "PublisherRestrictionFiles"));
		messages.put("Images", aff.q(assets, "Images"));
		messages.put("Videos", aff.q(assets, "Videos"));

		for (Map.Entry<String, String> table : messages.entrySet())
		{
			try
			{
				// An empty umb and no WHERE, so each table fails only for its missing required
				// criterion.
				select(table.getKey(), new umb(), null).f();
				fail(table.getKey());
			}
			catch (rpe expected)
			{
				assertEquals(table.getValue(), expected.getMessage());
			}
		}
	}

	@Test
	public void titlesAndTargetingEntities() throws rpe
	{
		umb titles = new umb(column("Id", "BIGINT", "other:filterable", "true"));
		// Titles gets no count parameter, its query string starts with &, and ids repeats because
		// other:listcondition is absent.
		assertEquals("titles?&ids=1&ids=2", select("Titles", titles, equalList("Id", "1", "2")).f());

		umb entities = new umb(
				column("Facet", "VARCHAR", "other:filtername", "facet", "other:internalfiltername", "adTargetingFacet", "other:filterable", "true"),
				column("Entities", "VARCHAR", "other:filtername", "entities", "other:filterable", "true"));
		// A Facet condition takes q from internalfiltername and prefixes the value as a URN, while
		// an Entities condition uses q=similarEntities and sends its full URN value encoded,
		// without a prefix.
		assertEquals("adTargetingEntities?count=100&q=adTargetingFacet&facet=urn%3Ali%3AadTargetingFacet%3Alocations",
				select("TargetingEntities", entities, equal("Facet", "locations")).f());
		assertEquals("adTargetingEntities?count=100&q=similarEntities&entities=urn%3Ali%3Atitle%3A1",
				select("TargetingEntities", entities, equal("Entities", "urn:li:title:1")).f());
	}
}
