/*
 * Wraps a raw query string such as a=1&b=2 and parses it into a name-to-value map the first time
 * any accessor needs it. put and putInt edit that map, and toString rebuilds a query from it, so
 * later reads see the edits while the query field itself stays as given.
 */
package ad.cache;

import util.text.TextBuilder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Class representing url parameters.
 * 
 */
public class QueryParams {

	public final String query;

	public QueryParams(String query) {
		this.query = query;
	}

	/**
	 * An absent name throws NoSuchElementException, while a name with no value returns an empty
	 * string.
	 */
	public final String get(final String name) {
		HashMap<String, String> params = getParams();
		if (!params.containsKey( name ))
			throw new NoSuchElementException( name );
		return params.get( name );
	}

	public String put(final String name, String value) {
		// Null becomes an empty string, so toString never writes "null"; the return value is the
		// previous value, or null if there was none.
		if (value == null)
			value = "";
		return getParams().put( name, value );
	}

	public String putInt(final String name, final int i) {
		return put( name, Integer.toString( i ) );
	}

	public HashMap<String, String> params = null;

	public final HashMap<String, String> getParams() {
		if (params == null) {
			params = new HashMap();

			// For example x=1&&y&z=a=b gives x to 1, y to empty and z to a=b, because the limit of
			// 2 keeps later equals signs in the value; a repeated name keeps its last value.
			String[] pairs = query.split( "&" );
			for (String pair : pairs) {
				String[] kv = pair.split( "=", 2 );
				if (kv[0].equals( "" )) {
					continue; // Ignore leading ampersand or double ampersand
				}
				String val = "";
				if (kv.length != 1) {
					val = kv[1];
				}
				params.put( kv[0], val );
			}
		}

		return params;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public String toString() {
		// Pairs come out in HashMap iteration order, not the order of the original query, and
		// nothing is encoded.
		HashMap<String, String> params = getParams();
		Iterator<String> i = params.keySet().iterator();
		if (!i.hasNext()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		String key = i.next();
		String val = params.get( key );
		if (val == null)
			val = "";

		sb.append( key );
		sb.append( "=" );
		sb.append( val );
		while (i.hasNext()) {
			key = i.next();
			val = params.get( key );
			if (val == null)
				val = "";
			TextBuilder.append( sb , "&", key, "=", val );
		}
		return sb.toString();
	}
}
