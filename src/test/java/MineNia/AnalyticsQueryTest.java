/*
 * Checks the Analytics, AudienceCount and BudgetPricing request URLs that AdsQueryBuilder.f()
 * builds from a table, a select list and a WHERE condition made with BuilderTest helpers. The
 * expected strings fix parameter order, the default twelve-month date range, pivot choice per
 * finder method and the error messages. Some assertions read hcf's static sets and map, which keep
 * values across tests, so each check reads an entry that its own preceding select just wrote.
 */
package MineNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.time.LocalDate;
import java.time.ZoneOffset;

import org.junit.Test;

public class AnalyticsQueryTest extends BuilderTest
{
	/**
	 * Three pivot columns let the tests go past both dimension limits; FinderMethod is the
	 * filterable column sent as q, with analytics and statistics as its allowed values.
	 */
	static final umb ANALYTICS = new umb(
			column("Campaign", "VARCHAR", "other:pivotvalue", "CAMPAIGN"),
			column("Creative", "VARCHAR", "other:pivotvalue", "CREATIVE"),
			column("Account", "VARCHAR", "other:pivotvalue", "ACCOUNT"),
			column("Impressions", "BIGINT"),
			column("ReportStartTime", "DATE", "other:filterable", "true"),
			column("ReportEndTime", "DATE", "other:filterable", "true"),
			column("FinderMethod", "VARCHAR", "other:filtername", "q", "other:filterable", "true", "info:value", "analytics,statistics"));

	/**
	 * The expected URNs show each column as adTargetingFacet:facetname with values as
	 * internalfacetname:value, so Locations 101 becomes urn:li:geo:101.
	 */
	static final umb TARGETING = new umb(
			column("Locations", "VARCHAR", "other:facetname", "locations", "other:internalfacetname", "geo"),
			column("Industries", "VARCHAR", "other:facetname", "industries", "other:internalfacetname", "industry"),
			column("AgeRange", "VARCHAR", "other:facetname", "ageRanges", "other:internalfacetname", "ageRange"),
			column("Account", "VARCHAR", "other:internalcolumnname", "account", "other:filterable", "true"));

	/**
	 * Mirrors the default range: end is the current UTC date, start twelve months earlier, with
	 * unpadded day and month numbers as in day:5,month:1.
	 */
	static String lastTwelveMonths()
	{
		LocalDate end = LocalDate.now(ZoneOffset.UTC);
		LocalDate start = end.minusMonths(12);

		return "&dateRange=(start:(day:" + start.getDayOfMonth() + ",month:" + start.getMonthValue() + ",year:" + start.getYear()
				+ "),end:(day:" + end.getDayOfMonth() + ",month:" + end.getMonthValue() + ",year:" + end.getYear() + "))";
	}

	@Test
	public void defaultsWithoutFinderPivotOrDates() throws rpe
	{
		// With no WHERE and no pivot column, the builder adds timeGranularity, the default range,
		// q=analytics and pivot=CAMPAIGN after count.
		assertEquals("adAnalytics?count=100&timeGranularity=MONTHLY" + lastTwelveMonths() + "&q=analytics&pivot=CAMPAIGN",
				select("Analytics", ANALYTICS, columns("Impressions"), null).f());
	}

	@Test
	public void reportDates() throws rpe
	{
		// With both bounds given, the range is built from them and placed before timeGranularity
		// instead of the default one.
		irb range = and(equal("ReportStartTime", "2026-01-05"), equal("ReportEndTime", "2026-03-31"));
		assertTrue(select("Analytics", ANALYTICS, columns("Impressions"), range).f()
				.contains("&dateRange=(start:(day:5,month:1,year:2026),end:(day:31,month:3,year:2026))&timeGranularity"));

		// An end alone is dropped, so the default range is sent
		assertTrue(select("Analytics", ANALYTICS, columns("Impressions"), equal("ReportEndTime", "2026-03-31")).f()
				.contains(lastTwelveMonths()));
	}

	@Test
	public void pivots() throws rpe
	{
		// A pivot column in the select list becomes pivot=CREATIVE right after count, and hcf
		// records CREATIVE with true for the analytics finder.
		assertEquals("adAnalytics?count=100&pivot=CREATIVE&timeGranularity=MONTHLY" + lastTwelveMonths() + "&q=analytics",
				select("Analytics", ANALYTICS, columns("Creative", "Impressions"), null).f());
		assertEquals(Boolean.TRUE, hcf.pivots.get("CREATIVE"));

		irb statistics = equal("FinderMethod", "Statistics");
		// Under statistics, two pivot columns go out as pivots=List(...) and the same hcf entry
		// for CREATIVE is overwritten with false.
		assertEquals("adAnalytics?count=100&q=statistics&pivots=List(CAMPAIGN,CREATIVE)&timeGranularity=MONTHLY" + lastTwelveMonths(),
				select("Analytics", ANALYTICS, columns("Campaign", "Creative"), statistics).f());
		assertEquals(Boolean.FALSE, hcf.pivots.get("CREATIVE"));

		String tooMany = "Number of dimensions exceeded. Up to 2 dimensions are allowed for finder method 'statistics' and up to 1 dimension for finder method 'analytics'";

		// Two pivots under analytics and three under statistics each exceed the limits in the
		// message, so f() must throw.
		for (AdsQueryBuilder builder : new AdsQueryBuilder[] {
				select("Analytics", ANALYTICS, columns("Campaign", "Creative"), null),
				select("Analytics", ANALYTICS, columns("Campaign", "Creative", "Account"), statistics) })
		{
			try
			{
				builder.f();
				fail();
			}
			catch (rpe expected)
			{
				assertEquals(tooMany, expected.getMessage());
			}
		}

		// A select list that holds every column of the table clears the pivots
		umb small = new umb(column("Creative", "VARCHAR", "other:pivotvalue", "CREATIVE"), column("Impressions", "BIGINT"));
		// This select list covers the whole two-column table, so the default pivot=CAMPAIGN ends
		// the URL instead of CREATIVE.
		assertTrue(select("Analytics", small, columns("Creative", "Impressions"), null).f().endsWith("&q=analytics&pivot=CAMPAIGN"));
	}

	@Test
	public void fieldsParameter() throws rpe
	{
		AdsQueryBuilder builder = select("Analytics", ANALYTICS, columns("Impressions"), null);
		// A caller-set fields parameter is sent last, with pivotValues appended to its value.
		builder.putParam("fields", "impressions");

		assertTrue(builder.f().endsWith("&q=analytics&pivot=CAMPAIGN&fields=impressions,pivotValues"));
	}

	@Test
	public void audienceCountTargetingCriteria() throws rpe
	{
		// The URNs are URL-encoded, so each colon appears as %3A, while the List(...) and
		// (or:(...)) structure stays plain.
		String locations = "(or:(urn%3Ali%3AadTargetingFacet%3Alocations:List(urn%3Ali%3Ageo%3A101)))";
		String industries = "urn%3Ali%3AadTargetingFacet%3Aindustries:List(urn%3Ali%3Aindustry%3A4,urn%3Ali%3Aindustry%3A5)";

		assertEquals("audienceCounts?count=100&q=targetingCriteria&targetingCriteria=(include:(and:List(" + locations + ",(or:(" + industries + ")))))",
				select("AudienceCount", TARGETING, and(equal("Locations", "101"), equalList("Industries", "4", "5"))).f());

		// An OR whose left is an AND maps that AND to include and the right condition to exclude;
		// the value (25,34) is encoded as %2825%2C34%29 and recorded in hcf.ageRanges.
		String withExclude = select("AudienceCount", TARGETING,
				or(and(equal("Locations", "101"), equal("AgeRange", "(25,34)")), equalList("Industries", "4", "5"))).f();
		assertEquals("audienceCounts?count=100&q=targetingCriteria&targetingCriteria=(include:(and:List(" + locations
				+ ",(or:(urn%3Ali%3AadTargetingFacet%3AageRanges:List(urn%3Ali%3AageRange%3A%2825%2C34%29))))),exclude:(or:(" + industries + ")))", withExclude);
		assertTrue(hcf.ageRanges.contains("(25,34)"));

		try
		{
			// An OR of two plain conditions fits neither the include nor the exclude shape and is
			// rejected.
			select("AudienceCount", TARGETING, or(equal("Locations", "101"), equal("Industries", "4"))).f();
			fail();
		}
		catch (rpe expected)
		{
			assertEquals("The specified Targeting Criteria is not valid.", expected.getMessage());
		}

		// Without a WHERE, the request still sends a genders facet with MALE and FEMALE.
		assertEquals("audienceCounts?count=100&q=targetingCriteria&targetingCriteria=(include:(and:List((or:(urn%3Ali%3AadTargetingFacet%3Agenders"
				+ ":List(urn%3Ali%3Agender%3AMALE,urn%3Ali%3Agender%3AFEMALE))))))", select("AudienceCount", TARGETING, null).f());
	}

	@Test
	public void budgetPricing() throws rpe
	{
		// The three BudgetPricing placeholders are filled with TEXT_AD, CPM and EXACT, then
		// account and targetingCriteria follow.
		assertEquals("adBudgetPricing?count=100&q=criteria&campaignType=TEXT_AD&bidType=CPM&matchType=EXACT&account=urn:li:sponsoredAccount:1"
				+ "&targetingCriteria=(include:(and:List((or:(urn%3Ali%3AadTargetingFacet%3Alocations:List(urn%3Ali%3Ageo%3A101))))))",
				select("BudgetPricing", TARGETING, and(equal("Account", "urn:li:sponsoredAccount:1"), equal("Locations", "101"))).f());

		try
		{
			// Leaving out Account raises the required-column error that fcf.a builds.
			select("BudgetPricing", TARGETING, equal("Locations", "101")).f();
			fail();
		}
		catch (rpe expected)
		{
			assertEquals("The column 'Account' must be specified in the WHERE clause.", expected.getMessage());
		}
	}
}
