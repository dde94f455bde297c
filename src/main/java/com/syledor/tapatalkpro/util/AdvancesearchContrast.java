/*
 * Holds the criteria of one search as public fields, with empty texts and false flags when unset.
 * Two searches are equal only when all seven fields match, and hashCode uses those same fields.
 * This lets hash-based collections merge repeated searches into one history entry.
 */
package com.syledor.tapatalkpro.util;

import java.io.Serializable;
import java.util.Objects;

/**
 * The criteria of one search (unset texts are empty); equal criteria make one search-history entry.
 */
public class AdvancesearchContrast implements Serializable {

	/**
	 * A fixed id keeps serialized history entries readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String KEYWORD = "";
	public String USERNAME = "";
	public String FORUMID = "";
	public String FORUMNAME = "";
	public String THREADID = "";
	public boolean SHOWPOSTS;
	public boolean TITLEONLY;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof AdvancesearchContrast)) {
			return false;
		}
		AdvancesearchContrast other = (AdvancesearchContrast) o;
		// Objects.equals also handles fields set to null, because the public fields can be
		// assigned anything. A null field equals only another null.
		return SHOWPOSTS == other.SHOWPOSTS && TITLEONLY == other.TITLEONLY && Objects.equals(KEYWORD, other.KEYWORD)
				&& Objects.equals(USERNAME, other.USERNAME) && Objects.equals(FORUMID, other.FORUMID)
				&& Objects.equals(FORUMNAME, other.FORUMNAME) && Objects.equals(THREADID, other.THREADID);
	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields that equals compares, so equal criteria always give the same
		// hash.
		return Objects.hash(KEYWORD, USERNAME, FORUMID, FORUMNAME, THREADID, SHOWPOSTS, TITLEONLY);
	}
}
