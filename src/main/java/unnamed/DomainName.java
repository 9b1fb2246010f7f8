/*
 * Parses a host name into lower-cased labels, validates them, and finds where its public suffix
 * begins using the DomainLists sets of plain suffixes, wildcard suffixes and exceptions.
 * getRegistrableDomain uses that index to cut the name down to one label plus the suffix. The
 * static helpers chain these steps for URLs: extractHost pulls out the host, toRegistrableDomain
 * reduces it or keeps the host on failure, and hashDomain digests the upper-cased result with
 * CipherHelper. Instances hold a private copy of their labels and compare by name.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DomainName {

  private final String name;

  private final List parts;

  /**
   * Index of the first label of the public suffix, or -1 when none is found; 0 means the whole
   * name is itself a suffix, and 1 means exactly one label precedes it.
   */
  private final int topLevelIndex;
  
  private DomainName(String name) {
    this.name = name;
    // split drops trailing empty strings, so "a.com." yields [a, com].
    this.parts = toList(name.split("\\."));

    Preconditions.checkArgument(isValidDomain(parts),
        "Not a valid domain name: '%s'", name);

    this.topLevelIndex = findPublicSuffixIndex();
  }
  
  private List copyList(List source){
	  List copy = new ArrayList();
	  for(Object o: source){
		  copy.add(o);
	  }
	  return copy;
  }
  
  private List toList(String[] array){
	  List list = new ArrayList();
	  for(String o: array){
		  list.add(o);
	  }
	  return list; 
  }
  
  private String join(List strings){
	  String join = "";
	  for(Iterator it = strings.iterator();it.hasNext();){
		  join += (String) it.next() + ".";
	  }
	  // Strips the final dot; an empty list would make this substring(0, -1) throw, which the list
	  // constructor's check rules out.
	  return join.substring(0, join.length() - 1);
  }

  private DomainName(List parts) {
    Preconditions.checkArgument(!parts.isEmpty());
    // subList returns a view of the caller's list, so the labels are copied to keep this instance
    // independent of it.
    this.parts = copyList(parts);
    this.name = join(parts);
    this.topLevelIndex = findPublicSuffixIndex();
  }

  private int findPublicSuffixIndex() {
    int partsSize = parts.size();

    // Suffixes are tested from the longest down, so the first hit is the longest matching rule.
    // For example, if the lists hold "co.uk", then [www, example, co, uk] misses at 0 and 1 and
    // returns 2.
    for (int i = 0; i < partsSize; i++) {
      if (isPublicSuffixName( join( parts.subList(i, partsSize)))) {
        return i;
      }
      // an exception rule makes the name's parent its public suffix
      if (DomainLists.exceptions.contains(join(parts.subList(i, partsSize)))) {
        return i + 1;
      }
    }
    return -1;
  }


  public static DomainName parse(String domain) {
    return new DomainName(domain.toLowerCase());
  }

  private static boolean isValidDomain(List parts) {
    int lastIndex = parts.size() - 1;
    try {
      // The last label must start with a letter; other labels may also start with a digit. Every
      // label is at most 63 characters and ends with a letter or digit.
      if (!matchesLabel((String) parts.get(lastIndex), "[A-Za-z]([A-Za-z0-9_-]*[A-Za-z0-9])?")) {
        return false;
      }

      for (int i = 0; i < lastIndex; i++) {
        if (!matchesLabel((String) parts.get(i), "[A-Za-z0-9]([A-Za-z0-9_-]*[A-Za-z0-9])?")) {
          return false;
        }
      }
      return true;
    } catch (ArrayIndexOutOfBoundsException e) {
      return false;
    }
  }

  private static boolean matchesLabel(String label, String regex) {
    return label.length() <= 63
        && label.matches(regex);
  }

  public String getName() {
    return name;
  }

  public boolean hasPublicSuffix() {
    return topLevelIndex > 0;
  }

  public boolean isPublicSuffix() {
    // True only when one label precedes the suffix, meaning the name is already registrable, so
    // getRegistrableDomain returns it unchanged.
    return topLevelIndex == 1;
  }


  public DomainName getRegistrableDomain(){
    if (isPublicSuffix()) {
      return this;
    }
    if (!hasPublicSuffix()) {
      throw new IllegalStateException("Not under TLD: " + name );
    }

    // Example: index 2 in [www, example, co, uk] keeps the labels from 1 onwards, giving
    // "example.co.uk".
    return subDomain(topLevelIndex - 1);
  }

  private DomainName subDomain(int startPart) {
    return new DomainName(parts.subList(startPart, parts.size()));
  }

  private static boolean isPublicSuffixName(String name) {
    // && binds tighter than ||, so a name matches if it is listed, or if it is not an exception
    // and sits directly under a wildcard suffix.
    return DomainLists.publicSuffixes.contains(name)
        || !DomainLists.exceptions.contains(name)
        && isUnderKnownSuffix(name);
  }

  private static boolean isUnderKnownSuffix(String name) {
    // Splits off only the first label: "a.b.c" gives [a, b.c], while a single label gives length 1
    // and no match.
    String[] split = name.split("\\.", 2);
    return split.length == 2
        && DomainLists.wildcardSuffixes.contains(split[1]);
  }

  @Override public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (obj instanceof DomainName) {
      DomainName that = (DomainName) obj;
      return this.name.equals(that.name);
    }
    return false;
  }


  @Override public int hashCode() {
    return this.name.hashCode();
  }
  
  
  public static String hashDomain(String url) {
	  // Upper-casing makes the hash independent of the host's case; the digest and its text
	  // encoding come from CipherHelper.
	  String registrable = toRegistrableDomain(url).toUpperCase();
	  byte[] digest = CipherHelper.digest(registrable);
	  return CipherHelper.encode(digest);
  }
  
  public static String toRegistrableDomain(String url) {
  	String result = extractHost(url);
  	// Returns the registrable domain, or the host unchanged when it is not a valid domain
  	// (IllegalArgumentException) or has no public suffix under it (IllegalStateException).
  	try {
  		
  		result = DomainName.parse(result).getRegistrableDomain().getName();
  	} catch(IllegalStateException ine) {
  		// not a registrable domain, keep the host
  	} catch(IllegalArgumentException iae) {
  		// not a valid domain, keep the host
  	}
		return result;
  }
  
  public static String extractHost(String url) {
  	String host = "";
  	if(url!=null&&url.length()>0) {
	    String aux = url;
	    try{
	      // A full URL parses directly; input without a known protocol, such as "example.com/a",
	      // throws MalformedURLException.
	      URL website = new URL(aux.trim());
	      host = website.getHost();
	    }catch(MalformedURLException malForm) {
	      if(aux.indexOf("://")!=-1) {
	        aux = aux.substring(aux.indexOf("://")+3, aux.length());
	      }
	      if(aux.toLowerCase().indexOf("http://")==-1){
	        aux = "http://" + aux;
	        host = null;
	      } else {
	        host = null;
	      }
	    } 
	  	if(host == null) {
		    try{
		      URL website = new URL(aux.trim());
		      host = website.getHost();
		    } catch(Exception e) {
		      // If even the rebuilt URL fails, the stripped text itself is returned as the host.
		      host = aux;
		    }
	  	}
  	}
  	return host;
  }
}
