/*
 * Turns a parsed SQL statement into a request for a set of ad tables. For a SELECT, f() collects
 * pivot columns from the select list and splits the WHERE tree into include, exclude and facet
 * filters, request parameters and post-filters. buildFinalQuery then joins the base query, facet
 * and search parameters, date range, targetingCriteria, pivots and sort, and applyDefaults adds
 * each table's defaults. For INSERT and UPDATE, a(Hashtable) gathers column values and
 * buildRequestBody writes them as a JSON body. Filter lists, pivotCount, assetMode and
 * analyticsFinder are filled during collection and read while building, and the filter lists are
 * only ever appended to, so a second build on the same instance collects every condition again.
 * sortClause is only included if a(btb) runs before f().
 */
package MineNia;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

/**
 * This class builds query URLs and request bodies for the LinkedIn Ads tables
 */
public class AdsQueryBuilder extends gaf
{
	/**
	 * Every And branch lands here, whatever list the caller passed, and these filters become the
	 * include part of targetingCriteria.
	 */
	private List<wbf> includeFilters = new ArrayList<wbf>();
	/**
	 * Filled only from Or branches of BudgetPricing and AudienceCount queries; buildFilterQuery
	 * throws when it holds more than one filter.
	 */
	private List<wbf> excludeFilters = new ArrayList<wbf>();
	/**
	 * Comparisons whose column fails the other:facetname test in collectFilters; they become
	 * query-string facet parameters or search values, and any entry satisfies
	 * validateRequiredEntity.
	 */
	private List<wbf> facetFilters = new ArrayList<wbf>();
	/**
	 * Latches to true once any comparison column's t() returns true and is never reset.
	 */
	private Boolean hasKnownValue = false;
	/**
	 * Name/value pairs for the base query; recordParam overwrites a duplicate name, so the last
	 * value for a name wins.
	 */
	private List<yef> paramValues = new ArrayList<yef>();
	/**
	 * Stays true unless a FinderMethod comparison names something other than "analytics"; it picks
	 * &pivot or &pivots=List and sets the pivot limit at 1 or 2.
	 */
	private boolean analyticsFinder = true;
	/**
	 * Kept in order of first appearance and unique per field reference.
	 */
	private ArrayList<PivotColumn> pivotColumns = new ArrayList<PivotColumn>();
	/**
	 * Increases in buildPivotClause and is never reset, so a repeated call keeps counting from the
	 * earlier total.
	 */
	private int pivotCount = 0;
	/**
	 * Kept between 1 and 1000 by setPageSize.
	 */
	private int pageSize = 100;
	/**
	 * Conditions the request cannot apply, to be checked against the returned rows; exposed live
	 * through i().
	 */
	private ArrayList<jaf> postFilters = new ArrayList<jaf>();
	/**
	 * Set only by an EQUAL condition on UserURN (hasUserUrn) or AccountURN (hasAccountUrn) in
	 * AccountUsers queries.
	 */
	private boolean hasUserUrn;
	private boolean hasAccountUrn;
	/**
	 * Empty unless a(btb) accepted a sortable column; appended last to the query.
	 */
	private String sortClause = "";
	/**
	 * For TargetingEntities, the full names of every compared column that carries
	 * other:supportedoperators.
	 */
	private final HashSet<String> criteriaNames = new HashSet<String>();
	/**
	 * The first URN or AccountURN condition on an Images or Videos query fixes the mode; later
	 * conditions leave it unchanged.
	 */
	private AssetMode assetMode = AssetMode.NONE;
	
	/**
	 * AssetMode indicates which asset mode is chosen (by URN or by Account URN).
	 * Querying by Account URN is assumed if the user did not specify either one.
	 */
	enum AssetMode
	{
		NONE,
		ASSET_BY_URN,
		ASSET_BY_ACCOUNT_URN
	}

	/**
	 * Pairs a column with its pivot kind; two instances count as equal when they hold the same
	 * field reference, whatever the kind.
	 */
	public class PivotColumn
	{
		public wmb field;
		public PivotKind kind;
	
		PivotColumn(wmb field, PivotKind kind)
		{
			this.field = field;
			this.kind = kind;
		}

		@Override
		public boolean equals(Object other)
		{
			// Compares references with == rather than equals; hashCode uses field.hashCode, which
			// agrees because equal references share one hash.
			return other instanceof PivotColumn && ((PivotColumn) other).field == field;
		}

		@Override
		public int hashCode()
		{
			return field.hashCode();
		}
	}	

	/**
	 * Chosen in collectPivots: DIMENSION when other:dimension is set, else METRIC when
	 * other:metric is set, else GENERAL.
	 */
	public enum PivotKind
	{
		DIMENSION, METRIC, GENERAL;
	}

	/**
	 * SELECT order: collect pivots, drop them if the select list is fully covered, collect the
	 * WHERE filters and build the query, then apply the table defaults; any other statement kind
	 * gets the standard query.
	 */
	@Override
	public String f() throws rpe
	{
		if (c == kub.SELECT)
		{
			collectPivots((otb) b_2);
			clearUnmatchedPivots();

			return applyDefaults(buildFilters());
		}
		
		return buildStandardQuery();
	}

	private void clearUnmatchedPivots()
	{
		// When all the columns in the "select list" match with pivots exactly, we remove all the pivots.
		// When the column list contains some columns that do not match with pivot column, we use pivots so that the report is formatted
		// In the following example, the pivots (Measures) do not match the list of columns (Date, OrganizationId and Impressions) exactly, 
		// so we use pivots so that the report is formatted
		// SELECT [Date], [OrganizationId], [Impressions] FROM [Analytics] 
		// WHERE [Pivot] = [Measures]
		// [TimeGranularity] = [ALL] AND 
		// [Start.Date] = [2019-01-01] AND [End.Date] = [2020-06-01] AND
		// [Motions] = List([urn:li:sponsoredUpdate:123232], [urn:li:sponsoredUpdate:123232]) AND 

		boolean matches = true;

		// If the loop has nothing to check, matches stays true and every pivot is cleared.
		for (wmb field : a_3.a())
		{
			boolean found = false;

			for (PivotColumn column : pivotColumns)
			{
				if (aff.l(field.g(), column.field.g()))
				{
					found = true;
					break;
				}
			}

			if (!found)
			{
				matches = false;
				break;
			}
		}

		if (matches)
			pivotColumns.clear();
	}
	
	/*
	 * Returns true if there is no account, campaign, creative or campaignGroup specified. Otherwise returns false.
	 */
	boolean hasNoEntityFilter()
	{
		// Keys are looked up in lower case, as a(xmb, ...) stores them.
		return (e.get("account") == null && 
				e.get("campaign") == null && 
				e.get("creative") == null && 
				e.get("campaigngroup") == null);
	}
	
	/**
	 * Only column nodes (asb that are not hub) become pivots; a second mention of the same field
	 * is skipped, so the first one sets its kind and its place in the output.
	 */
	private void collectPivots(otb statement) throws rpe
	{
		for (zqb node : statement.a())
		{
			if (node instanceof asb && !(node instanceof hub))
			{
				asb column = (asb) node;
				wmb field = a_3.a(column.c());
				boolean isDimension = aff.c(field.a("other:dimension"), false);
				boolean isMetric = aff.c(field.a("other:metric"), false);
				
				PivotKind kind = PivotKind.GENERAL;
				
				if (isDimension)
					kind = PivotKind.DIMENSION;
				else if (isMetric)
					kind = PivotKind.METRIC;
				
				PivotColumn pivot = new PivotColumn(field, kind);
				
				if (pivotColumns.contains(pivot))
					continue;
					
				pivotColumns.add(pivot);
			}
		}
	}

	/**
	 * With no WHERE clause, the query is built from the defaults and any state already collected.
	 */
	private String buildFilters() throws rpe
	{
		irb where = b_2.ah_();

		if (where != null)
			collectFilters(where, includeFilters, false);

		return buildFinalQuery();
	}

	private String buildStandardQuery() throws rpe
	{
		String [] defaultFields = zpc.a(d, c);
		// False only when d matches "AccountUsers".
		boolean hasServiceAccountID = !aff.l(d, "AccountUsers"); 

		return gaf.a(e, defaultFields, false, false, false, false, hasServiceAccountID, false);
	}
	
	/**
	 * For statements other than SELECT, the WHERE is walked into a throwaway list; only its
	 * effects on this builder's own lists, params and flags remain. It runs before e() and f().
	 */
	@Override
	public void c() throws rpe
	{
		// A SELECT's WHERE is collected by f()
		if (c != kub.SELECT && b_2.ah_() != null)
		{
			ArrayList<wbf> sinks = new ArrayList<wbf>();
			collectFilters(b_2.ah_(), sinks, false);
		}
		
		e();
		g = f();
	}
	
	/**
	 * Same pre-collection as c(), but without calling e().
	 */
	@Override
	public void b() throws rpe
	{
		if (c != kub.SELECT && b_2.ah_() != null)
		{
			ArrayList<wbf> sinks = new ArrayList<wbf>();
			collectFilters(b_2.ah_(), sinks, false);
		}
		
		g = f();
	}

	/**
	 * Splits the WHERE clause into request filters and conditions that are evaluated after the request
	 */
	public void collectFilters(wrb filter, List<wbf> filters, boolean negativeCondition) throws rpe
	{
		if (filter instanceof frb)
		{
			frb group = (frb) filter;
			if (group.e() == lsb.And)
			{
				collectFilters(group.c(), includeFilters, negativeCondition);
				collectFilters(group.d(), includeFilters, negativeCondition);
			}
			else if (group.e() == lsb.Or)
			{
				// Except for BudgetPricing and AudienceCount queries, every condition under a logical OR 
				// is pushed to the POST processing phase.
				if (!aff.a(new String[] { "BudgetPricing", "AudienceCount" }, d))
				{
					// Example A OR (B AND NOT C): the group pops and pushes B and NOT C, NOT C
					// unwraps to C, and C, B, A reach postFilters in that order; none of them
					// becomes a request param.
					Stack<wrb> filtersStack = new Stack<wrb>();
					filtersStack.push(group.c());
					filtersStack.push(group.d());
	
					while (filtersStack.size() > 0)
					{
						wrb currentFilter = filtersStack.pop();
	
						if (currentFilter instanceof frb)
						{
							filtersStack.push(((frb) currentFilter).c());
							filtersStack.push(((frb) currentFilter).d());
						}
						else if (currentFilter instanceof jrb)
							filtersStack.push(((jrb) currentFilter).c());
						else
							postFilters.add(new jaf(currentFilter, ppb.Where));
					}
				}
				else
				{
					// The OR conditions become exclude filters
					collectFilters(group.c(), excludeFilters, negativeCondition);
					collectFilters(group.d(), excludeFilters, negativeCondition);
				}
			}
		}
		else if (filter instanceof jrb)
		{
			collectFilters(((jrb) filter).c(), filters, true);
			postFilters.add(new jaf(filter, ppb.Where));
		}
		else if (filter instanceof hrb)
		{
			hrb inStatement = (hrb) filter;

			ozb info = new ozb();

			asb column;
			// The column may be on either side of the IN; the side that is not asb is cast as the
			// column.
			if (inStatement.e() instanceof asb)
				column = (asb) inStatement.e();
			else
				column = (asb) inStatement.f();

			hvb.a(column, info, a_3, "other:internalcolumnname");
			
			String columnName = info.c().g();

			if (isAssetTarget() && assetMode == AssetMode.NONE)
			{
				if (aff.l(columnName, "URN"))
				{
					// A negated condition flips the mode: NOT URN IN (...) selects the by-account
					// mode, and NOT AccountURN IN (...) selects the by-URN mode.
					assetMode = negativeCondition ? AssetMode.ASSET_BY_ACCOUNT_URN : AssetMode.ASSET_BY_URN;
				}
				else if (aff.l(columnName, "AccountURN"))
				{
					assetMode = negativeCondition ? AssetMode.ASSET_BY_URN : AssetMode.ASSET_BY_ACCOUNT_URN;
				}
			}
			
			postFilters.add(new jaf(filter, ppb.Where));
		}
		else if (filter instanceof prb)
		{
			prb comparison = (prb) filter;
			ozb value = new ozb();
			ozb column = new ozb();

			xmb originalOperator = comparison.k();

			boolean postFilterUsed = false;

			if (hvb.a(comparison, column, value, a_3, originalOperator, "other:internalcolumnname"))
			{
				String columnName = column.a();

				String strValue = value.a();
				wmb columnDefinition = column.c();
				String supportedOperators = columnDefinition.a("other:supportedoperators");
				String columnFullName = columnDefinition.g();

				// The operator, targeting, AccountUsers and asset checks run only when the
				// column's other:supportedoperators passes the aff.G test.
				if (!aff.G(supportedOperators))
				{
					// An operator outside the column's supported list is still recorded below, but
					// the condition is also post-filtered and not sent as a param.
					if (!hvb.a(supportedOperators, originalOperator))
						postFilterUsed = true;

					if (aff.l(d, "TargetingEntities"))
						criteriaNames.add(columnFullName);
						
					// Test cases for both Filters on UserURN and AccountURN:
					// SELECT * FROM AccountUsers WHERE AccountURN = '3'
					// SELECT * FROM AccountUsers WHERE UserURN = '2'
					// SELECT * FROM AccountUsers WHERE UserURN = '2' OR UserURN = '3'
					// SELECT * FROM AccountUsers WHERE UserURN = '2' AND AccountURN = '2'
					// SELECT * FROM AccountUsers WHERE ((UserURN = '2' OR UserURN = '3') AND (AccountURN = '2' or AccountURN = '3'))
					if (aff.l(d, "AccountUsers"))
					{
						if (aff.l(columnFullName, "UserURN") && originalOperator == xmb.EQUAL)
							hasUserUrn = true;
						else if (aff.l(columnFullName, "AccountURN") && originalOperator == xmb.EQUAL)
							hasAccountUrn = true;
					}
					
					if (isAssetTarget() && assetMode == AssetMode.NONE)
					{
						if (aff.l(columnFullName, "URN"))
						{
							assetMode = AssetMode.ASSET_BY_URN;
						}
						else if (aff.l(columnFullName, "AccountURN"))
						{
							assetMode = AssetMode.ASSET_BY_ACCOUNT_URN;
						}
					}

					// Once the mode is fixed, a condition on the other mode's column is evaluated
					// after the request instead.
					if (isAssetByUrn() && aff.l(columnFullName, "AccountURN"))
					{
						// Do not use AccountURN internal name in Asset query by URNs
						postFilterUsed = true;
					}
					else if (isAssetByAccountUrn() && aff.l(columnFullName, "URN"))
					{
						// Do not use Asset URN internal name in Asset query by Account URNs
						postFilterUsed = true;
					}
				}

				// A LIST value adds all its items as one filter; a single value is wrapped in a
				// one-element list.
				if (value.b() == hvb.a.LIST)
				{
					if (!aff.G(columnDefinition.a("other:facetname")))
					{
						if (filters != null)
							filters.add(new wbf(columnDefinition, value.d(), originalOperator));
					}
					else
					{
						facetFilters.add(new wbf(columnDefinition, value.d(), originalOperator));

						boolean isFilterable = aff.c(columnDefinition.a("other:filterable"), false);

						if (!isFilterable)
							postFilterUsed = true;
					}
				}
				else
				{
					ArrayList<String> newlist = new ArrayList<String>();
					newlist.add(value.a());

					if (!aff.G(columnDefinition.a("other:facetname")))
					{
						if (filters != null)
							filters.add(new wbf(columnDefinition, newlist, originalOperator));
					}
					else
					{
						boolean isFilterable = aff.c(columnDefinition.a("other:filterable"), false);

						if (!isFilterable)
							postFilterUsed = true;

						facetFilters.add(new wbf(columnDefinition, newlist, originalOperator));
					}

					// Any value other than "analytics" switches to the statistics finder, which
					// allows two pivots.
					if (aff.l(columnFullName, "FinderMethod"))
						analyticsFinder = aff.l(value.a(), "analytics");
				}
				
				if (!hasKnownValue)
					hasKnownValue = columnDefinition.t();

				// Only conditions the request fully applies become parameters.
				if (!postFilterUsed)
					recordParam(columnDefinition, columnName, strValue);
			}

			if (postFilterUsed)
				postFilters.add(new jaf(filter, ppb.Where));
		}
		else
		{
			// Any other kind of node is evaluated after the request.
			postFilters.add(new jaf(filter, ppb.Where));
		}
	}

	/**
	 * For DELETE and UPDATE on a column whose t() holds, only an EQUAL condition is captured in e,
	 * under its lowercased name; every other case defers to the base class.
	 */
	@Override
	public boolean a(xmb opr, ozb left, ozb right, boolean not) throws rpe
	{
		if ((c == kub.DELETE || c == kub.UPDATE) && left.c.t())
		{
			if (opr != xmb.EQUAL)
				return super.a(opr, left, right, not);

			e.put(left.c.g().toLowerCase(), new haf(left.a_3, right.a_3, opr, left.c));

			return true;
		}
		
		return super.a(opr, left, right, not);
	}
	
	/**
	 * Add an "Order By" criteria to ad queries when the column is sortable.
	 */
	@Override
	public boolean a(btb item) throws rpe
	{
		if (!(item.c() instanceof asb))
		{
			if (b_2 instanceof otb)
			{
				if (((otb) b_2).b().size() > 1)
					return false;
			}
			return false;
		}
		
		String propertyName = ((asb) item.c()).c();
		
		String orderType = (item.b() == kqb.Asc ? "ASCENDING" : "DESCENDING");  

		wmb columnDefinition = a_3.a(propertyName);
		
		if (aff.b(columnDefinition.a("other:sortable"), false))
		{
			sortClause = "&sort" + aff.f("(field:{0},order:{1})", new String[] { aff.D(propertyName), orderType });
			return true;
		}
		return false;
	}

	/**
	 * The first parameter with the same name is updated in place and the new value keeps its raw
	 * form; a new parameter on a column with info:value stores aff.D of the value.
	 */
	private void recordParam(wmb column, String paramName, String paramValue)
	{
		for (yef param : paramValues)
		{
			if (aff.l(param.a, paramName))
			{
				param.b = paramValue;
				return;
			}
		}

		if (column.a("info:value") != null)
		{
			paramValues.add(new yef(paramName, aff.D(paramValue)));
		}
		else
		{
			paramValues.add(new yef(paramName, paramValue));
		}
	}

	/**
	 * The order matters: buildFilterQuery checks baseQuery for '?', pivots are added only when d
	 * matches "analytics", and the sort goes last.
	 */
	private String buildFinalQuery() throws rpe
	{
		String[] defaultFields = zpc.a(d, getPageSize());

		String baseQuery = hvb.a(paramValues, defaultFields, true, false);

		String query = baseQuery + buildFilterQuery(baseQuery);

		if (aff.l(d, "analytics"))
			query += buildPivotClause();

		query += sortClause;

		return query;
	}

	/*
	 * Analytics allows two pivot values for finder "statistics" and only one for "analytics"
	 */
	private String buildPivotClause() throws rpe
	{
		StringBuilder pivotClause = new StringBuilder();

		ArrayList<String> pivots = new ArrayList<String>();

		if (pivotColumns != null)
		{
			for (int i = 0; i < pivotColumns.size(); i++)
			{
				PivotColumn column = pivotColumns.get(i);

				if (!aff.G(column.field.a("other:pivotvalue")))
				{
					pivots.add(column.field.a("other:pivotvalue"));
					++pivotCount;
					
					if ((analyticsFinder && pivotCount > 1) || (!analyticsFinder && pivotCount > 2))    
						throw fcf.f("Number of dimensions exceeded. Up to 2 dimensions are allowed for finder method 'statistics' and up to 1 dimension for finder method 'analytics'");
				}
			}
		}

		if (pivots.size() > 0)
			pivotClause.append(aff.q(analyticsFinder ? "&pivot={0}" : "&pivots=List({0})", aff.a(",", pivots)));

		return pivotClause.toString();
	}

	/**
	 * Rejects more than one exclude filter and checks the required entity, then emits facet
	 * parameters, the search clause, the date range and targetingCriteria, in that order.
	 */
	private String buildFilterQuery(String baseQuery) throws rpe
	{
		if (excludeFilters.size() > 1)
			throw fcf.f("The specified Targeting Criteria is not valid.");
		
		validateRequiredEntity();

		HashMap<String, String> searchValues = new HashMap<String, String>();

		StringBuilder headerClause = new StringBuilder();

		xdf startDate = null;
		xdf endDate = null;

		for (wbf filter : facetFilters)
		{
			List<String> values = filter.b();

			wmb filterColumn = filter.a();

			String internalName = filter.a().g();
			String facetName = filter.a().a("other:filtername");
			String internalFilterName = filter.a().a("other:internalfiltername");
			String searchField = filter.a().a("other:issearchfield");
			String constantValue = filter.a().a("info:value");
			boolean toDateFormat = aff.c(filterColumn.a("other:totimestamp"), false);
			boolean encodeValue = aff.c(filterColumn.a("other:encodevalue"), false);
			String filterValueFormat = filter.a().a("other:filterValueFormat");
			boolean listCondition = aff.c(filterColumn.a("other:listcondition"), false);
			
			boolean requiresFacet = !aff.G(facetName);
			boolean hasFacet = !aff.G(internalFilterName);
			boolean facetSearch = aff.c(searchField, false);

			if (requiresFacet)
			{
				// A search facet starts as "List(" in searchValues, and each value then appends
				// itself plus "," or ")"; other facets write name= straight into the header.
				if (facetSearch)
				{
					searchValues.put(facetName, "List(");
				}
				else
				{
					headerClause.append((aff.g(baseQuery, "?", true) ? "&" : "?") + facetName + "=");
					
					if (listCondition)
						headerClause.append("List(");
				}
			}
			
			for (int i = 0; i < values.size(); i++)
			{
				String currentValue = values.get(i);
				boolean isUrn = aff.e(currentValue, "urn:li:", true);
				// Example: internalfiltername "sponsoredAccount" and value "123" (not a URN, not
				// IntendedStatus) gives "urn:li:sponsoredAccount:123", which is then passed
				// through aff.H because it was formatted and the column is not UGCPostId.
				boolean needsToFormatValue = !isUrn && !aff.l(internalName, "IntendedStatus") && hasFacet; 
				boolean endOfList = (i == values.size() - 1);
				
				if (requiresFacet)
				{
					String filterValue = currentValue;

					if (needsToFormatValue)
					{
						filterValue = buildUrn(internalFilterName, currentValue);
					}
					else if (constantValue != null)
					{
						// FinderMethod is exception case
						filterValue = aff.l(internalName, "FinderMethod") ? aff.C(currentValue) : aff.D(currentValue);
					}
					else if (toDateFormat)
					{			
						xdf date = aff.a(currentValue, (xdf) null);
						filterValue = date.z() + "";	
					}		
					
					// && binds tighter than ||, so encodeValue alone forces encoding, even for
					// UGCPostId.
					boolean encodeSpecialChar = (encodeValue || (isUrn || needsToFormatValue) && !aff.l(internalName, "UGCPostId"));
				
					if (encodeSpecialChar)
						filterValue = aff.H(filterValue);

					if (!aff.G(filterValueFormat))
						filterValue = aff.q(filterValueFormat, filterValue);

					if (facetSearch)
					{
						String prevValue = searchValues.get(facetName);

						String newValue = filterValue + (endOfList ? ")" : ",");

						searchValues.put(facetName, prevValue + newValue);
					}
					else
					{
						headerClause.append(filterValue);
						if (listCondition)
						{
							headerClause.append(endOfList ? ")" : ",");
						}
						else
						{
							// A non-list facet repeats its name for each value, for example
							// facet=a&facet=b.
							headerClause.append(endOfList ? "" : "&" + facetName + "=");
						}
					}
				}
				// Store the start.date and end.date values internally and use them
				// to build dateRange 
				else if (aff.l(d, "analytics") && (aff.l(internalName, "reportstarttime") || aff.l(internalName, "reportendtime")))
				{
					xdf date = xdf.a(values.get(i), false, true);
					if (aff.l(filter.a().g(), "reportstarttime"))
						startDate = date;
					else
						endDate = date;
				}
			}
		}

		String extraHeader = "";

		// Builds "k1:(values:List(a,b)),k2:(...)" with no trailing comma; the order of keys
		// follows the HashMap and is not fixed.
		for (Enumeration<String> keys = Collections.enumeration(searchValues.keySet()); keys.hasMoreElements();)
		{
			String key = keys.nextElement();
			String values = searchValues.get(key);
			extraHeader += aff.f("{0}:(values:{1}){2}", new String[] { key, values, keys.hasMoreElements() ? "," : "" });
		}

		if (!aff.G(extraHeader))
			headerClause.append("&search=(" + extraHeader + ")");

		if (startDate != null)
			headerClause.append(buildDateRange(startDate, endDate));

		// Example: one include filter with facetname "locations", internalfacetname "geo" and
		// values 1,2, and no excludes, gives
		// "&targetingCriteria=(include:(and:List((or:(F:List(V1,V2))))))", where F and V are aff.I
		// of the URNs. Exclude filters are emitted only when at least one include filter exists.
		if (includeFilters.size() > 0)
		{
			StringBuilder conditionHeader = new StringBuilder("&targetingCriteria=(include:(and:List(");

			for (int i = 0; i < includeFilters.size(); i++)
			{
				List<String> values = includeFilters.get(i).b();
				wmb columnDefinition = includeFilters.get(i).a();

				String facetName = "";

				if (!aff.G(columnDefinition.a("other:facetname")))
				{
					facetName = "urn:li:adTargetingFacet:" + columnDefinition.a("other:facetname");
					conditionHeader.append("(or:(" + aff.I(facetName) + ":List(") ;  
				}

				for (int j = 0; j < values.size(); j++)
				{
					if (!aff.G(columnDefinition.a("other:facetname")))
					{
						String facetValue = "urn:li:" + columnDefinition.a("other:internalfacetname") + ":" + values.get(j);
						conditionHeader.append(aff.I(facetValue)); 
						
						if (j < values.size() - 1)
							conditionHeader.append(",");
					}
				}

				conditionHeader.append(")))"); 

				if (i < includeFilters.size() - 1)
					conditionHeader.append(",");
			}
			
			if (excludeFilters.size() > 0)
			{
				conditionHeader.append(")),exclude:(or:("); 
				
				for (int i = 0; i < excludeFilters.size(); i++)
				{
					List<String> values = excludeFilters.get(i).b();
					wmb columnDefinition = excludeFilters.get(i).a();
	
					String facetName = "";
	
					if (!aff.G(columnDefinition.a("other:facetname")))
					{
						facetName = "urn:li:adTargetingFacet:" + columnDefinition.a("other:facetname");
						conditionHeader.append(aff.I(facetName)).append(":List(") ;
					}
	
					for (int j = 0; j < values.size(); j++)
					{
						if (!aff.G(columnDefinition.a("other:facetname")))
						{
							String facetValue = "urn:li:" + columnDefinition.a("other:internalfacetname") + ":" + values.get(j);
							conditionHeader.append(aff.I(facetValue)); 
							
							if (j < values.size() - 1)
								conditionHeader.append(",");
						}
					}
	
					conditionHeader.append(")");
	
					if (i < excludeFilters.size() - 1)
						conditionHeader.append(",");
					else 
						conditionHeader.append(")");
				}
				conditionHeader.append("))"); 
			}
			else 
			{
				conditionHeader.append(")))"); 
			}
			headerClause.append(conditionHeader.toString());
		}

		return headerClause.toString();
	}

	/*
	 * Some tables require a criteria in the where clause; throws when none was given
	 */
	private void validateRequiredEntity() throws rpe
	{
		if (facetFilters.size() > 0)
			return;
		else if (aff.l(d, "Posts"))
			throw fcf.a("OrganizationId");
		else if (aff.l(d, "GeoLocations")) 
			throw fcf.a("Id");
		else if (aff.l(d, "SocialActions")) 
			throw fcf.a("UGCPostId");
		else if (aff.l(d, "TargetingEntities"))
			throw fcf.e("A criteria must be specified in the WHERE clause to query data from 'TargetingEntities'. Refer to the examples in our documentation for more details.");
		else if (aff.a(new String[] { "MessageCreatives", "ConversationCreatives", "Documents" }, d, true))
			throw fcf.a("URN");
		else if (aff.l(d, "PublisherRestrictionFiles"))
			throw fcf.e("Either the 'AccountURN' column or the 'Id' column can be specified in the criteria to query data from 'PublisherRestrictionFiles', and only with operators that are supported. Refer to the examples in our documentation for more details.");
		else if (isAssetTarget())
			throw fcf.d("Either the 'AccountURN' column or the 'Id' column can be specified in the criteria to query data from '{0}', and only with operators that are supported. Refer to the examples in our documentation for more details.", d);
	}

	/**
	 * When endDate is null, the range closes after the start part alone.
	 */
	private String buildDateRange(xdf startDate, xdf endDate)
	{
		return "&dateRange=(start:(day:" + startDate.l() + ",month:" + startDate.k()
				+ ",year:" + startDate.h() + ")" + (endDate == null ? ")" : (",end:(day:" + endDate.l()
				+ ",month:" + endDate.k() + ",year:" + endDate.h() + "))"));
	}

	/**
	 * INSERT writes under /json/ with the bare path. Anything else writes under /json/patch/ with
	 * $set/ unless the column's other:updatexpath replaces it. Keys are visited in the order
	 * sortedKeys returns. Array columns write one indexed entry per comma-separated part, or "[]"
	 * when the value is null; aggregate columns call b(true) and use vhf.f.
	 */
	public String buildRequestBody() throws rpe
	{
		cif jsonBuilder = new cif();

		boolean addMode = (c == kub.INSERT);
		String prefix = addMode ? "/json/" : "/json/patch/";
		String setFormat =  addMode ? "" : "$set/"; 

		// Explicitly set politicalIntent to NOT_DECLARED when inserting campaigns
		if (addMode && aff.l(d, "Campaigns")
				&& !e.containsKey(aff.E("PoliticalIntent")))
		{
			jsonBuilder.a(prefix + "politicalIntent", "NOT_DECLARED", vhf.g);
		}
		

		for (String key : sortedKeys(e))
		{
			haf param = e.get(key);

			wmb column = param.a();
			int type = column.i();

			// DECIMAL columns always use vhf.g; other SQL types are mapped through hvb.a, with
			// vhf.h as the fallback.
			int xmlType = (type == Types.DECIMAL ? vhf.g : hvb.a(type, vhf.h));

			String val = param.d();

			if (aff.G(val))
				val = aff.i(val, null);
			else if (type == Types.TIMESTAMP || type == Types.TIME)
			{
				xdf date = xdf.a(val);
				val = aff.a(date.z());
			}

			String updatePath = resolveFieldName(column);

			String xpath = addMode ? updatePath : aff.i(column.a("other:updatexpath"), setFormat + updatePath);

			// A BrandLiftTests AccountURN without a CampaignGroupURN also fills
			// liftEntity/account, in addition to the regular path.
			if (aff.l(d, "BrandLiftTests") && aff.l(key, "AccountURN")
					&& !e.containsKey(aff.E("CampaignGroupURN")))
				jsonBuilder.a(prefix + "liftEntity/account", val, vhf.g);

			if (aff.c(column.a("other:isarray"), false))
			{
				if (val == null)
				{
					// array: null value
					jsonBuilder.a(prefix + xpath, "[]");
				}
				else
				{
					String[] parts = aff.a(val, true, ',', true);

					for (int j = 0; j < parts.length; j++)
					{
						jsonBuilder.a(prefix + xpath + "[" + j + "]", parts[j], xmlType);
					}
				}
			}
			else
			{
				if (!aff.G(column.a("other:aggregate")))
				{
					jsonBuilder.b(true);
					jsonBuilder.a(prefix + xpath, val, vhf.f);
				}
				else
				{
					jsonBuilder.a(prefix + xpath, val, xmlType);
				}
			}
		}

		return jsonBuilder.toString();
	}

	/**
	 * other:internalname takes precedence over other:aggregate; null when neither is set.
	 */
	private String resolveFieldName(wmb field)
	{
		if (!aff.G(field.a("other:internalname")))
			return field.a("other:internalname");
		else if (!aff.G(field.a("other:aggregate")))
			return field.a("other:aggregate");

		return null;
	}


	/**
	 * Visits the statement items in order and returns at the first item whose h() is null, leaving
	 * later items unvisited. Null values are skipped unless the column allows them. INSERT skips
	 * s() columns; UPDATE also skips columns not marked updatable; any other statement kind adds
	 * nothing. Entries are keyed by lowercased name, so a repeated column replaces the earlier
	 * one.
	 */
	@Override
	public void a(Hashtable<String, haf> hash) throws rpe
	{
		for (zqb item : b_2.a())
		{
			ozb value = new ozb();

			if (item.h() == null)
				return;

			hvb.a((fub) item.h(), value);

			wmb column = a_3.a(item.c());
			
			// Null values are skipped unless the column allows them
			if (value.a_3 == null && !aff.c(column.a("other:allowNullValues"), false))
				continue;

			if (c == kub.INSERT)
			{
				if (column.s())
					continue;
			}
			else if (c == kub.UPDATE)
			{
				if (column.s() || !aff.c(column.a("other:updatable"), false))
					continue;
			}
			else
				continue;

			String fieldValue = value.a_3;
			
			validateFieldValue(column, fieldValue);

			haf param = new haf();
			param.a(column.g());
			param.a(column);

			param.b(fieldValue);

			a(param);

			String key = param.b().toLowerCase();

			hash.put(key, param);
		}
	}
	
	/**
	 * Throws before the value is stored: Accounts may not set Type to ENTERPRISE, and inserted
	 * CampaignGroups accept only ACTIVE or DRAFT as Status.
	 */
	private void validateFieldValue(wmb column, String fieldValue) throws rpe
	{
		if (aff.l(d, "Accounts") && aff.l(column.g(), "Type") && aff.l(fieldValue, "ENTERPRISE"))
		{
			throw fcf.f("You cannot create an ENTERPRISE Account through API. The only allowed value for 'Type' parameter is BUSINESS.");
		}
		
		if (aff.l(d, "CampaignGroups") && c == kub.INSERT && aff.l(column.g(), "Status"))
		{
			if (!aff.a(new String[] { "ACTIVE", "DRAFT" }, fieldValue))
				throw fcf.f("Campaign Groups can be created only in status 'ACTIVE' or 'DRAFT'.");
		}
	}

	/**
	 * Example: ("sponsoredAccount", "123") gives "urn:li:sponsoredAccount:123".
	 */
	private String buildUrn(String entityName, String id)
	{
		return aff.f("urn:li:{0}:{1}", new String[] { entityName, id });
	}

	/**
	 * A parsed value of 0 or less becomes 1 and one above 1000 becomes 1000 (for example "5000"
	 * gives 1000); any exception sets the default of 100.
	 */
	public void setPageSize(String pageSize) 
	{
		try
		{
			int newPageSize = aff.a(pageSize, -1);

			if (newPageSize <= 0)
				newPageSize = 1;
			else if (newPageSize > 1000)
				newPageSize = 1000;

			this.pageSize = newPageSize;
		}
		catch (Exception ex)
		{
			// Everything else defaults to 100
			this.pageSize = 100;
		}
	}

	/**
	 * Replaces placeholders and adds defaults per table. AudienceCount and BudgetPricing fall back
	 * to male/female gender targeting when no targetingCriteria is present, and BudgetPricing
	 * requires "account" somewhere in the query. The statistics-finder analytics path and Titles
	 * return early, skipping the campaign search default and the hvb.a call.
	 */
	private String applyDefaults(String query) throws rpe
	{
		String header = "&targetingCriteria=(include:(and:List((or:(" + aff.I("urn:li:adTargetingFacet:genders") + ":List("
				+ aff.I("urn:li:gender:MALE") + "," + aff.I("urn:li:gender:FEMALE") + "))))))";

		if (query.contains("{status}"))
			query = query.replace("{status}", "ACTIVE");

		if (aff.l(d, "audiencecount"))
		{
			if (!query.contains("targetingCriteria="))
				query += header;
		}
		else if (aff.l(d, "budgetpricing"))
		{
			if (query.contains("campaignType"))
				query = query.replace("{campaignType}", "TEXT_AD");

			if (query.contains("bidType"))
				query = query.replace("{bidType}", "CPM");

			if (query.contains("matchType"))
				query = query.replace("{matchType}", "EXACT");

			if (!query.contains("account"))
				throw fcf.a("Account");
			
			if (!query.contains("targetingCriteria"))
				query += header;
		}
		else if (aff.l(d, "analytics"))
		{
			if (!query.contains("timeGranularity="))
				query += "&timeGranularity=MONTHLY";

			if (!query.contains("dateRange"))
			{
				// When no dateRange is present, the start date comes from xdf.b() adjusted by
				// f(-12), and the end date from a fresh xdf.b().
				xdf startDate = xdf.b();
				startDate.f(-12);

				xdf endDate = xdf.b();
				query += buildDateRange(startDate, endDate);
			}
			
			// CAMPAIGN is only added as a default, when the query has no pivot yet.
			boolean needsPivot = !query.contains("pivot");

			if (!query.contains("q="))
			{
				// Without q=, the analytics finder is forced, and CAMPAIGN becomes the pivot only
				// when none exists.
				query += "&q=analytics" + (needsPivot ? "&pivot=CAMPAIGN" : "");
				analyticsFinder = true;
			}
			else
			{
				if (!analyticsFinder)
				{
					registerCriteria();

					if (needsPivot)
						query += "&pivots=List(CAMPAIGN)";

					query += buildFieldsClause(query);
					return query;
				}
			}
			
			query += buildFieldsClause(query);
		}
		else if (aff.l(d, "Titles"))
		{
			// Titles with facet filters is rebuilt from Id values only; without them the query is
			// returned unchanged.
			return facetFilters.size() > 0 ? buildTitlesQuery() : query;
		}
		else if (aff.l(d, "TargetingEntities"))
		{
            // The SEARCH_TYPE placeholder becomes similarEntities when an entities= parameter is
            // present, and adTargetingFacet otherwise.
            if (aff.g(query, "entities=", true)) 
            	query = aff.b(query, "q=SEARCH_TYPE", "q=similarEntities");
            else
                query = aff.b(query, "q=SEARCH_TYPE", "q=adTargetingFacet");
		}
		
		// A campaign or campaign-group search with no search= clause gets the status column's
		// info:value as its status filter.
		if (query.contains("&q=search") && !query.contains("search=") && (aff.l(d, "campaigns") || aff.l (d, "campaigngroups")))
		{
			wmb statusColumn = a_3.a("status");
			query += "&search=(status:(values:List(" + statusColumn.a("info:value") + ")))";
		}
		
		registerCriteria();

		hvb.a(new String[] { query });

		return query;
	}

	/**
	 * Example: Id values 1 and 2 give "titles?&ids=1&ids=2"; facet filters on other columns are
	 * left out.
	 */
	private String buildTitlesQuery()
	{
		StringBuilder query = new StringBuilder("titles?");

		for (wbf filter : facetFilters)
		{
			if (aff.l(filter.a().g(), "Id"))
			{
				for (String id : filter.b())
					query.append("&ids=").append(id);
			}
		}

		return query.toString();
	}

	/**
	 * Appends ",pivotValues" to the fields value from e, using '&' or '?' according to aff.g on
	 * the query; empty when no fields entry exists.
	 */
	private String buildFieldsClause(String query)
	{
		String fieldsClause = "";

		if (e.get("fields") != null)
		{
			String separator = aff.g(query, "?", false) ? "&" : "?";
			fieldsClause = separator + "fields=" + e.get("fields").d() + ",pivotValues";
		}

		return fieldsClause;
	}

	/**
	 * Registers the AgeRange, Gender and StaffCountRange criteria values and the pivot values
	 * @throws rpe
	 */
	private void registerCriteria() throws rpe
	{
		// Register the targeting criteria sent in the targetingCriteria
		for (int i = 0; i < includeFilters.size(); i++)
		{
			for (int j = 0; j < includeFilters.get(i).b().size(); j++)
			{
				if (aff.l(includeFilters.get(i).a().g(), "AgeRange"))
				{
					hcf.a(includeFilters.get(i).b().get(j));
					continue;
				}
				
				if (aff.l(includeFilters.get(i).a().g(), "Gender"))
				{
					hcf.b(includeFilters.get(i).b().get(j));
					continue;
				}
				
				if (aff.l(includeFilters.get(i).a().g(), "StaffCountRange"))
				{
					hcf.c(includeFilters.get(i).b().get(j));
					continue;
				}
			}
		}

		// Register the targeting criteria sent in the pivot field
		for (int i = 0; i < pivotColumns.size(); i++)
		{
			PivotColumn column = pivotColumns.get(i);

			if (!aff.G(column.field.a("other:pivotvalue")))
				hcf.a(column.field.a("other:pivotvalue"), analyticsFinder);
		}
	}

	/**
	 * Copies every key into an array sized to the table and returns aff.c of that array;
	 * buildRequestBody follows this order.
	 */
	private String[] sortedKeys(Hashtable<String, haf> hash)
	{
		String[] results = new String[hash.size()];
		Enumeration<String> en = hash.keys();
		int i = 0;

		while (en.hasMoreElements())
		{
			results[i++] = en.nextElement();
		}

		return aff.c(results);
	}

	/**
	 * Put a parameter in the parameters collection
	 * @param name
	 * @param value
	 */
	public void putParam(String name, String value)
	{
		// The name is stored as given, not lowercased like the other entries in e, so lookups only
		// find it under that exact key.
		e.put(name, new haf(name, value, xmb.EQUAL, new wmb(name, name)));
	}
	
	/**
	 * Only Images and Videos count as asset tables.
	 */
	private boolean isAssetTarget()
	{
		// Currently only the cases in this list are asset-based
		return aff.a(new String[] { "Images", "Videos" }, d, true);
	}

	@Override
	public ArrayList<jaf> i()
	{
		// Returns the live list, so the caller sees and shares later additions.
		return postFilters;
	}
	
	public List<wbf> getFilterList() 
	{
		return facetFilters;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	public HashSet<String> getTargetingEntities()
	{
		return criteriaNames;
	}
	
	public boolean isAssetByUrn()
	{
		return assetMode == AssetMode.ASSET_BY_URN;
	}
	
	public boolean hasUserUrn()
	{
		return hasUserUrn;
	}
	
	public boolean hasAccountUrn()
	{
		return hasAccountUrn;
	}

	public boolean isAssetByAccountUrn()
	{
		// An asset table with no mode chosen yet counts as by-account-URN, the same default the
		// AssetMode comment describes.
		return assetMode == AssetMode.ASSET_BY_ACCOUNT_URN || (isAssetTarget() && assetMode == AssetMode.NONE);
	}
}
