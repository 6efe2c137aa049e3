package MineNia;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the targeting criteria values and pivot values that the requests used, for the rest of
 * the package to read
 */
public class hcf
{
	static final Set<String> ageRanges = ConcurrentHashMap.newKeySet();
	static final Set<String> genders = ConcurrentHashMap.newKeySet();
	static final Set<String> staffCountRanges = ConcurrentHashMap.newKeySet();
	/** Each pivot value, with true when it was sent for the analytics finder */
	static final Map<String, Boolean> pivots = new ConcurrentHashMap<String, Boolean>();

	public static void a(String ageRange)
	{
		ageRanges.add(ageRange);
	}

	public static void b(String gender)
	{
		genders.add(gender);
	}

	public static void c(String staffCountRange)
	{
		staffCountRanges.add(staffCountRange);
	}

	public static void a(String pivot, boolean analyticsFinder)
	{
		pivots.put(pivot, analyticsFinder);
	}
}
