package de.sollanix.code42.hbnoire.utils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills named placeholders: each {key} is replaced by its value from the map, in one pass (a value
 * is not searched again). Placeholders whose key is not in the map stay as they are.
 */
public class MapFormat {
	private static final Pattern KEY_PATTERN = Pattern.compile("\\{([^{}]+)\\}");

	public static String format(String text, Map<String, String> values) {
		Matcher matcher = KEY_PATTERN.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			String key = matcher.group(1);
			String replacement = values.containsKey(key) ? String.valueOf(values.get(key)) : matcher.group();
			matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
