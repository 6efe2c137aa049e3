/*
 * Maps table names to endpoints and turns them into the default field arrays that the query
 * builders hand to hvb.a or gaf.a. Element 0 of each entry is the path; the rest are fixed query
 * parameters, some holding {name} placeholders that hvb.a fills from a parameter of that name. An
 * unknown table raises rpe.
 */
package MineNia;

import java.util.TreeMap;

/**
 * The endpoints of the tables: each table's path, then its default parameters
 */
public class zpc
{
	/**
	 * Case-insensitive ordering lets campaigns or CAMPAIGNS find the Campaigns entry.
	 */
	private static final TreeMap<String, String[]> TABLES = new TreeMap<String, String[]>(String.CASE_INSENSITIVE_ORDER);

	static
	{
		TABLES.put("Analytics", new String[] { "adAnalytics" });
		TABLES.put("AudienceCount", new String[] { "audienceCounts", "q=targetingCriteria" });
		// The three placeholders stay in the URL as written unless parameters named campaignType,
		// bidType and matchType fill them.
		TABLES.put("BudgetPricing", new String[] { "adBudgetPricing", "q=criteria", "campaignType={campaignType}", "bidType={bidType}", "matchType={matchType}" });
		TABLES.put("Titles", new String[] { "titles" });
		TABLES.put("TargetingEntities", new String[] { "adTargetingEntities", "q=SEARCH_TYPE" });
		TABLES.put("Campaigns", new String[] { "adCampaigns", "q=search" });
		TABLES.put("CampaignGroups", new String[] { "adCampaignGroups", "q=search" });
		TABLES.put("Accounts", new String[] { "adAccounts", "q=search", "search=(status:(values:List({status})))" });
		TABLES.put("AccountUsers", new String[] { "adAccountUsers", "q=accounts" });
		TABLES.put("Posts", new String[] { "posts", "q=author" });
		TABLES.put("GeoLocations", new String[] { "geo" });
		TABLES.put("SocialActions", new String[] { "socialActions" });
		TABLES.put("MessageCreatives", new String[] { "adInMailContents" });
		TABLES.put("ConversationCreatives", new String[] { "conversationAds" });
		TABLES.put("Documents", new String[] { "documents" });
		TABLES.put("PublisherRestrictionFiles", new String[] { "adPublisherRestrictions" });
		TABLES.put("Images", new String[] { "images" });
		TABLES.put("Videos", new String[] { "videos" });
		TABLES.put("BrandLiftTests", new String[] { "adLiftTests" });
	}

	/**
	 * The default fields of an INSERT, UPDATE or DELETE: the path
	 */
	public static String[] a(String table, kub kind) throws rpe
	{
		// Only the path is kept and the kind is not consulted, so writes get no default query
		// parameters.
		return new String[] { entry(table)[0] };
	}

	/**
	 * The default fields of a SELECT: the path, the page size as count, then the default parameters
	 */
	public static String[] a(String table, int pageSize) throws rpe
	{
		String[] entry = entry(table);
		String[] fields = new String[entry.length + 1];

		fields[0] = entry[0];
		// Example: Campaigns with page size 100 gives {adCampaigns, count=100, q=search}, which
		// hvb.a joins as adCampaigns?count=100&q=search.
		fields[1] = "count=" + pageSize;
		// Copies entry[1..] after count; for a one-element entry such as Titles the copy length is
		// 0, leaving {titles, count=N}.
		System.arraycopy(entry, 1, fields, 2, entry.length - 1);

		return fields;
	}

	private static String[] entry(String table) throws rpe
	{
		String[] entry = TABLES.get(table);

		// The message carries the requested name as given, not the stored key.
		if (entry == null)
			throw fcf.d("The table '{0}' is not supported.", table);

		return entry;
	}
}
