/*
 * Holds three static sets taken from guava's public suffix data, read once at class load and
 * shared within the package.
 */
package unnamed;

import com.google.thirdparty.publicsuffix.PublicSuffixPatterns;

import java.util.Set;

/**
 * The public suffix list that DomainName checks names against, taken from the copy of the list
 * that guava ships.
 */
final class DomainLists {

	/** Listed suffixes, e.g. "com" or "co.uk". */
	static final Set<String> publicSuffixes = PublicSuffixPatterns.EXACT.keySet();

	/** Names excepted from a wildcard rule. */
	static final Set<String> exceptions = PublicSuffixPatterns.EXCLUDED.keySet();

	/** Suffixes under which every label is a suffix too (wildcard rules). */
	static final Set<String> wildcardSuffixes = PublicSuffixPatterns.UNDER.keySet();

	/**
	 * Private, so no instance can be made outside this class.
	 */
	private DomainLists() {
	}
}
