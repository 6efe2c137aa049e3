/*
 * Checks INSERT, UPDATE and DELETE through BuilderTest.write, which runs c() on the statement. The
 * tests then compare the request path in g and, where a body is sent, buildRequestBody(). The
 * shared CAMPAIGNS table maps each column to a JSON path through other:internalname.
 * other:updatexpath, other:isarray, other:aggregate and other:allowNullValues change how values
 * are placed. Key columns tested with = in the WHERE become path segments. Values a table refuses
 * on insert are expected to raise rpe with the exact message.
 */
package MineNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class WriteQueryTest extends BuilderTest
{
	/**
	 * Id is the read-only key and is also the path placeholder, and Budget's slash path nests the
	 * amount inside dailyBudget.
	 */
	static final umb CAMPAIGNS = new umb(
			column("Id", "BIGINT", "info:key", "true", "info:readonly", "true", "other:internalname", "id", "other:internalcolumnname", "id"),
			column("Name", "VARCHAR", "other:internalname", "name"),
			column("Account", "VARCHAR", "other:internalname", "account"),
			column("Status", "VARCHAR", "other:internalname", "status", "other:updatable", "true", "info:value", "ACTIVE,PAUSED,DRAFT"),
			column("Budget", "DECIMAL", "other:internalname", "dailyBudget/amount", "other:updatable", "true", "other:updatexpath", "$set/dailyBudget/amount"),
			column("StartTime", "TIMESTAMP", "other:internalname", "runSchedule/start"),
			column("Locales", "VARCHAR", "other:internalname", "locales", "other:isarray", "true"),
			column("Targeting", "VARCHAR", "other:aggregate", "targetingCriteria"),
			column("Notes", "VARCHAR", "other:internalname", "notes", "other:allowNullValues", "true"));

	@Test
	public void insertCampaign() throws rpe
	{
		// Id is read-only and Status is null, so neither reaches the body, while Notes allows
		// nulls and is written as null.
		AdsQueryBuilder builder = write(kub.INSERT, "Campaigns", CAMPAIGNS, null, "Id", "9", "Name", "Spring", "Account", "urn:li:sponsoredAccount:123",
				"Status", null, "Notes", null, "Budget", "10.50", "StartTime", "2026-01-01 00:00:00", "Locales", "en_US, fr_FR",
				"Targeting", "{\"include\":{\"and\":[]}}");

		// The account number 123 is taken from the end of the Account URN to form the path.
		assertEquals("adAccounts/123/adCampaigns", builder.g);
		// politicalIntent is expected with NOT_DECLARED though no column sets it, and the column
		// keys follow in alphabetical order. Locales is split on commas with spaces trimmed,
		// StartTime becomes epoch milliseconds with no zone offset, and the Targeting JSON text is
		// embedded as an object.
		assertEquals("{\"politicalIntent\":\"NOT_DECLARED\",\"account\":\"urn:li:sponsoredAccount:123\",\"dailyBudget\":{\"amount\":\"10.50\"},"
				+ "\"locales\":[\"en_US\",\"fr_FR\"],\"name\":\"Spring\",\"notes\":null,\"runSchedule\":{\"start\":1767225600000},"
				+ "\"targetingCriteria\":{\"include\":{\"and\":[]}}}", builder.buildRequestBody());
	}

	@Test
	public void updateCampaign() throws rpe
	{
		// Id = 5 addresses the row, and Name, not updatable, is dropped from the patch.
		AdsQueryBuilder builder = write(kub.UPDATE, "Campaigns", CAMPAIGNS, equal("Id", "5"), "Status", "paused", "Name", "New", "Budget", "20");

		assertEquals("adCampaigns/5", builder.g);
		// Budget is placed through its updatexpath, Status is upper-cased, and the key id appears
		// as the number 5 taken from the WHERE.
		assertEquals("{\"patch\":{\"$set\":{\"dailyBudget\":{\"amount\":\"20\"},\"id\":5,\"status\":\"PAUSED\"}}}", builder.buildRequestBody());
	}

	@Test
	public void deleteCampaign() throws rpe
	{
		// An = on the key appends 5 to the path.
		assertEquals("adCampaigns/5", write(kub.DELETE, "Campaigns", CAMPAIGNS, equal("Id", "5")).g);

		// Only an equality addresses the key
		assertEquals("adCampaigns", write(kub.DELETE, "Campaigns", CAMPAIGNS, compare("Id", xmb.GREATER, "5")).g);
	}

	@Test
	public void accountUsersAreAddressedByTheirPair() throws rpe
	{
		umb accountUsers = new umb(
				column("AccountURN", "VARCHAR", "info:key", "true", "other:internalcolumnname", "account"),
				column("UserURN", "VARCHAR", "info:key", "true", "other:internalcolumnname", "user"));

		// Both keys share one encoded (account:...,user:...) segment, in the table's column order
		// rather than the order of the AND.
		assertEquals("adAccountUsers/(account:urn%3Ali%3AsponsoredAccount%3A1,user:urn%3Ali%3Aperson%3Aab)",
				write(kub.DELETE, "AccountUsers", accountUsers, and(equal("UserURN", "urn:li:person:ab"), equal("AccountURN", "urn:li:sponsoredAccount:1"))).g);
	}

	@Test
	public void rejectedValues()
	{
		umb table = new umb(column("Type", "VARCHAR"), column("Status", "VARCHAR"));
		// Each row gives the table, the column, the value and the expected message.
		String[][] cases = {
				{ "Accounts", "Type", "enterprise", "You cannot create an ENTERPRISE Account through API. The only allowed value for 'Type' parameter is BUSINESS." },
				{ "CampaignGroups", "Status", "PAUSED", "Campaign Groups can be created only in status 'ACTIVE' or 'DRAFT'." } };

		for (String[] insert : cases)
		{
			try
			{
				// write runs c(), so c() itself is expected to throw.
				write(kub.INSERT, insert[0], table, null, insert[1], insert[2]);
				fail(insert[0]);
			}
			catch (rpe expected)
			{
				assertEquals(insert[3], expected.getMessage());
			}
		}
	}

	@Test
	public void brandLiftTestUnderAnAccount() throws rpe
	{
		umb tests = new umb(column("AccountURN", "VARCHAR", "other:internalname", "account"), column("Name", "VARCHAR", "other:internalname", "name"));
		AdsQueryBuilder builder = write(kub.INSERT, "BrandLiftTests", tests, null, "AccountURN", "urn:li:sponsoredAccount:1", "Name", "Lift");

		// Unlike Campaigns, the path has no account segment, and the body repeats the account
		// under liftEntity.
		assertEquals("adLiftTests", builder.g);
		assertEquals("{\"liftEntity\":{\"account\":\"urn:li:sponsoredAccount:1\"},\"account\":\"urn:li:sponsoredAccount:1\",\"name\":\"Lift\"}",
				builder.buildRequestBody());
	}
}
