package MineNia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds a JSON document from paths: /json/ is the document, /json/a/b nests b in a, and a[0] is
 * an element of the array a
 */
public class cif
{
	private static final Pattern ELEMENT = Pattern.compile("(.*)\\[(\\d+)\\]");
	private static final Pattern LITERAL = Pattern.compile("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?|true|false");

	private final Map<String, Object> document = new LinkedHashMap<String, Object>();
	private boolean raw;

	/**
	 * Writes the value at the path as its type (vhf) gives
	 */
	public void a(String path, String value, int type)
	{
		String json;

		if (value == null)
			json = "null";
		else if ((type == vhf.f && raw) || (type == vhf.h && LITERAL.matcher(value).matches()))
			json = value;
		else
			json = quote(value);

		a(path, json);
	}

	/**
	 * Writes JSON text at the path as it is
	 */
	@SuppressWarnings("unchecked")
	public void a(String path, String json)
	{
		String[] steps = path.substring("/json/".length()).split("/");
		Map<String, Object> node = document;

		for (int i = 0; i < steps.length; i++)
		{
			boolean last = (i == steps.length - 1);
			Matcher element = ELEMENT.matcher(steps[i]);

			if (element.matches())
			{
				List<Object> array = (List<Object>) node.computeIfAbsent(element.group(1), k -> new ArrayList<Object>());
				int index = Integer.parseInt(element.group(2));

				while (array.size() <= index)
					array.add(last ? null : new LinkedHashMap<String, Object>());

				if (last)
					array.set(index, json);
				else
					node = (Map<String, Object>) array.get(index);
			}
			else if (last)
				node.put(steps[i], json);
			else
				node = (Map<String, Object>) node.computeIfAbsent(steps[i], k -> new LinkedHashMap<String, Object>());
		}
	}

	/**
	 * Whether raw values (vhf.f) are written as JSON; otherwise they are written as strings
	 */
	public void b(boolean raw)
	{
		this.raw = raw;
	}

	@Override
	public String toString()
	{
		StringBuilder out = new StringBuilder();
		write(document, out);
		return out.toString();
	}

	private static void write(Object node, StringBuilder out)
	{
		if (node instanceof Map)
		{
			String separator = "";
			out.append("{");

			for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet())
			{
				out.append(separator).append(quote((String) entry.getKey())).append(":");
				write(entry.getValue(), out);
				separator = ",";
			}

			out.append("}");
		}
		else if (node instanceof List)
		{
			String separator = "";
			out.append("[");

			for (Object element : (List<?>) node)
			{
				out.append(separator);
				write(element, out);
				separator = ",";
			}

			out.append("]");
		}
		else
			out.append(node);
	}

	private static String quote(String s)
	{
		StringBuilder out = new StringBuilder("\"");

		for (char ch : s.toCharArray())
		{
			if (ch == '"' || ch == '\\')
				out.append('\\').append(ch);
			else if (ch < 0x20)
				out.append(String.format("\\u%04x", (int) ch));
			else
				out.append(ch);
		}

		return out.append("\"").toString();
	}
}
