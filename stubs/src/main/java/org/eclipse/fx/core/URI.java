/*
 * Stand-in for the e(fx)clipse URI, which no registry serves: only the members this project
 * calls. It splits "scheme:path?query#fragment" into the path's segments and the query.
 */
package org.eclipse.fx.core;

import java.util.ArrayList;
import java.util.List;

public class URI {
	private final String[] segments;
	private final String query;

	private URI(String[] segments, String query) {
		this.segments = segments;
		this.query = query;
	}

	/**
	 * "icon:ikonli/mdi-home.icon?size=16" has the segments "ikonli" and "mdi-home.icon" and the
	 * query "size=16"; an authority after "//" is not a segment.
	 */
	public static URI create(String uri) {
		String rest = uri;
		int hash = rest.indexOf('#');
		if (hash >= 0) {
			rest = rest.substring(0, hash);
		}
		String query = null;
		int question = rest.indexOf('?');
		if (question >= 0) {
			query = rest.substring(question + 1);
			rest = rest.substring(0, question);
		}
		int colon = rest.indexOf(':');
		if (colon >= 0 && colon < (rest.indexOf('/') < 0 ? rest.length() : rest.indexOf('/'))) {
			rest = rest.substring(colon + 1);
		}
		if (rest.startsWith("//")) {
			int slash = rest.indexOf('/', 2);
			rest = slash < 0 ? "" : rest.substring(slash);
		}
		List<String> segments = new ArrayList<>();
		for (String segment : rest.split("/")) {
			if (!segment.isEmpty()) {
				segments.add(segment);
			}
		}
		return new URI(segments.toArray(new String[0]), query);
	}

	public String segment(int i) {
		return segments[i];
	}

	public boolean hasQuery() {
		return query != null;
	}

	public String query() {
		return query;
	}
}
