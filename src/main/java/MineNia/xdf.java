package MineNia;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * A date and time, in UTC
 */
public class xdf
{
	private LocalDateTime value;

	private xdf(LocalDateTime value)
	{
		this.value = value;
	}

	/** Now */
	public static xdf b()
	{
		return new xdf(LocalDateTime.now(ZoneOffset.UTC));
	}

	/** Adds n months */
	public void f(int n)
	{
		value = value.plusMonths(n);
	}

	public int h()
	{
		return value.getYear();
	}

	/** The month, 1 to 12 */
	public int k()
	{
		return value.getMonthValue();
	}

	public int l()
	{
		return value.getDayOfMonth();
	}

	/** Epoch milliseconds */
	public long z()
	{
		return value.toInstant(ZoneOffset.UTC).toEpochMilli();
	}

	/** Parses yyyy-MM-dd, or yyyy-MM-dd HH:mm[:ss] with a space or a T */
	public static xdf a(String text)
	{
		if (text.length() > 10)
			return new xdf(LocalDateTime.parse(text.replace(' ', 'T')));

		return new xdf(LocalDate.parse(text).atStartOfDay());
	}

	public static xdf a(String text, boolean x, boolean y)
	{
		return a(text);
	}
}
