/*
 * Checks a TLS peer's host name against the subject alternative names of its first certificate.
 * verifyHost uses okhttp's IP-literal test to pick the path. IP hosts must equal an IP-address
 * entry, ignoring case. Other hosts must match a DNS entry, either exactly or through one leading
 * "*." wildcard that covers a single label. verify returns false when the session has no verified
 * peer certificates.
 */
package security.tls;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class CertHostnameVerifier implements HostnameVerifier {
	/**
	 * The class keeps no state, so this one instance can be shared.
	 */
	public static final CertHostnameVerifier INSTANCE = new CertHostnameVerifier();

	private CertHostnameVerifier() {
	}

	/**
	 * IP-address entries come first, then DNS entries. Duplicates are kept.
	 */
	public static List<String> subjectAltNames(X509Certificate certificate) {
		List<String> names = subjectAltNamesOfType(certificate, 7);
		List<String> dnsNames = subjectAltNamesOfType(certificate, 2);
		List<String> allNames = new ArrayList(names.size() + dnsNames.size());
		allNames.addAll(names);
		allNames.addAll(dnsNames);
		return allNames;
	}

	// Subject alternative names of one GeneralName type (2 = DNS name, 7 = IP address).
	private static List<String> subjectAltNamesOfType(X509Certificate certificate, int type) {
		List<String> names = new ArrayList();

		try {
			Collection<?> altNames = certificate.getSubjectAlternativeNames();
			// A certificate without the extension gives null here, and a parse failure is caught
			// below. Both give an empty list.
			if (altNames == null) {
				return Collections.emptyList();
			}

			Iterator iterator = altNames.iterator();

			// This outer loop runs only once, returning after the inner loop ends.
			while (true) {
				while (iterator.hasNext()) {
					List<?> entry = (List) iterator.next();
					// Each entry is a list of [type, value]. Null or short entries are skipped,
					// and so are entries with a null value.
					if (entry != null && entry.size() >= 2) {
						Integer entryType = (Integer) entry.get(0);
						if (entryType != null && entryType == type) {
							String name = (String) entry.get(1);
							if (name != null) {
								names.add(name);
							}
						}
					}
				}

				return names;
			}
		} catch (CertificateParsingException e) {
			return Collections.emptyList();
		}
	}

	private boolean matchDnsName(String host, X509Certificate certificate) {
		// The host is lowercased here and each pattern is lowercased in matchHostPattern, so the
		// match ignores case.
		host = host.toLowerCase(Locale.US);
		List<String> dnsNames = subjectAltNamesOfType(certificate, 2);
		Iterator iterator = dnsNames.iterator();

		String pattern;
		// Returns true at the first pattern that matches, and false when the list is empty or
		// nothing matches.
		do {
			if (!iterator.hasNext()) {
				return false;
			}

			pattern = (String) iterator.next();
		} while (!this.matchHostPattern(host, pattern));

		return true;
	}

	private boolean matchIpAddress(String host, X509Certificate certificate) {
		List<String> ipAddresses = subjectAltNamesOfType(certificate, 7);
		int size = ipAddresses.size();

		for (int i = 0; i < size; i++) {
			// Only the text is compared, so two different spellings of the same address do not
			// match.
			if (host.equalsIgnoreCase((String) ipAddresses.get(i))) {
				return true;
			}
		}

		return false;
	}

	public boolean verifyHost(String host, X509Certificate certificate) {
		return okhttp3.internal.Util.verifyAsIpAddress(host) ? this.matchIpAddress(host, certificate) : this.matchDnsName(host, certificate);
	}

	// Only a single leading "*." wildcard label is accepted in the pattern.
	public boolean matchHostPattern(String host, String pattern) {
		// A host or pattern that is null, empty, starts with "." or ends with ".." is rejected.
		if (host != null && host.length() != 0 && !host.startsWith(".") && !host.endsWith("..")) {
			if (pattern != null && pattern.length() != 0 && !pattern.startsWith(".") && !pattern.endsWith("..")) {
				// Adding a trailing dot makes "a.example" and "a.example." compare as equal.
				if (!host.endsWith(".")) {
					host = host + '.';
				}

				if (!pattern.endsWith(".")) {
					pattern = pattern + '.';
				}

				pattern = pattern.toLowerCase(Locale.US);
				if (!pattern.contains("*")) {
					return host.equals(pattern);
				} else if (pattern.startsWith("*.") && pattern.indexOf(42, 1) == -1) {
					// A host shorter than the pattern cannot match it.
					if (host.length() < pattern.length()) {
						return false;
					} else if ("*.".equals(pattern)) {
						return false;
					} else {
						String suffix = pattern.substring(1);
						if (!host.endsWith(suffix)) {
							return false;
						} else {
							// For the pattern "*.example.com.", the suffix ".example.com." has 13
							// characters. The host "a.example.com." gives prefix 1, and no '.' is
							// found before index 1, so it matches. The host "b.a.example.com."
							// gives prefix 3, and a '.' is found at index 1, so it fails.
							int prefixLength = host.length() - suffix.length();
							return prefixLength <= 0 || host.lastIndexOf('.', prefixLength - 1) == -1;
						}
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public boolean verify(String host, SSLSession session) {
		try {
			Certificate[] certificates = session.getPeerCertificates();
			// Element 0 is the peer's own certificate, and it is assumed to be X.509.
			return verifyHost(host, (X509Certificate) certificates[0]);
		} catch (SSLException e) {
			return false;
		}
	}
}
