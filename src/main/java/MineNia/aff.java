package MineNia;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String helpers
 */
public class aff
{
	/** Equals ignoring case; two nulls are equal */
	public static boolean l(String a, String b)
	{
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/** Null or empty */
	public static boolean G(String s)
	{
		return s == null || s.isEmpty();
	}

	/** The boolean value, or the default when empty */
	public static boolean c(String s, boolean defaultValue)
	{
		return G(s) ? defaultValue : Boolean.parseBoolean(s.trim());
	}

	public static boolean b(String s, boolean defaultValue)
	{
		return c(s, defaultValue);
	}

	/** Whether the list holds the value, case-sensitive */
	public static boolean a(String[] list, String s)
	{
		return a(list, s, false);
	}

	public static boolean a(String[] list, String s, boolean ignoreCase)
	{
		for (String item : list)
		{
			if (ignoreCase ? l(item, s) : item.equals(s))
				return true;
		}

		return false;
	}

	/** Replaces {0}, {1}... with the arguments */
	public static String f(String format, String[] args)
	{
		for (int i = 0; i < args.length; i++)
			format = format.replace("{" + i + "}", args[i]);

		return format;
	}

	public static String q(String format, String arg)
	{
		return f(format, new String[] { arg });
	}

	public static String C(String s)
	{
		return s.toLowerCase(Locale.ROOT);
	}

	public static String E(String s)
	{
		return C(s);
	}

	public static String D(String s)
	{
		return s.toUpperCase(Locale.ROOT);
	}

	/** URL-encodes the value */
	public static String H(String s)
	{
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	public static String I(String s)
	{
		return H(s);
	}

	/** The value, or the default when empty */
	public static String i(String s, String defaultValue)
	{
		return G(s) ? defaultValue : s;
	}

	public static String a(long n)
	{
		return Long.toString(n);
	}

	/** Splits on the separator */
	public static String[] a(String s, boolean trim, char separator, boolean dropEmpty)
	{
		List<String> parts = new ArrayList<String>();

		for (String part : s.split(Pattern.quote(String.valueOf(separator)), -1))
		{
			String value = trim ? part.trim() : part;

			if (!dropEmpty || !value.isEmpty())
				parts.add(value);
		}

		return parts.toArray(new String[0]);
	}

	public static String a(String separator, List<String> items)
	{
		return String.join(separator, items);
	}

	/** Whether s contains the part */
	public static boolean g(String s, String part, boolean ignoreCase)
	{
		return ignoreCase ? C(s).contains(C(part)) : s.contains(part);
	}

	/** Whether s starts with the prefix */
	public static boolean e(String s, String prefix, boolean ignoreCase)
	{
		return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
	}

	public static String b(String s, String from, String to)
	{
		return s.replace(from, to);
	}

	/** The number, or the default when empty; throws NumberFormatException when s is not a number */
	public static int a(String s, int defaultValue)
	{
		return G(s) ? defaultValue : Integer.parseInt(s.trim());
	}

	/** The date, or the default when empty */
	public static xdf a(String s, xdf defaultValue)
	{
		return G(s) ? defaultValue : xdf.a(s);
	}

	/** A sorted copy */
	public static String[] c(String[] items)
	{
		String[] sorted = items.clone();
		Arrays.sort(sorted);
		return sorted;
	}
}
