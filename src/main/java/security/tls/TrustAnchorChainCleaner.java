/*
 * Builds a certificate path for okhttp, from the leaf up to a trusted root. At each step it asks
 * the TrustRootIndex for a trusted issuer. If none is found, it takes the issuer from the
 * remaining certificates the server presented. It stops at a self-signed trusted certificate. If
 * no issuer is found after a trusted one was already reached, it returns the partial path; if no
 * trusted one was reached, it throws. Two cleaners are equal when their indexes are equal.
 */
package security.tls;

import okhttp3.internal.tls.CertificateChainCleaner;
import okhttp3.internal.tls.TrustRootIndex;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class TrustAnchorChainCleaner extends CertificateChainCleaner {
	private final TrustRootIndex trustRootIndex;

	public TrustAnchorChainCleaner(TrustRootIndex trustRootIndex) {
		this.trustRootIndex = trustRootIndex;
	}

	/**
	 * Both checks must pass: the issuer name must match and the signature must verify with the
	 * issuer's key. Passing the same certificate twice tests whether it is self-signed.
	 */
	private boolean isIssuedBy(X509Certificate certificate, X509Certificate issuer) {
		if (!certificate.getIssuerDN().equals(issuer.getSubjectDN())) {
			return false;
		} else {
			try {
				certificate.verify(issuer.getPublicKey());
				return true;
			} catch (GeneralSecurityException e) {
				return false;
			}
		}
	}

	// Rebuilds the chain from the leaf certificate up to a trusted root, following at most 9 links.
	@Override
	public List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
		// The chain is copied, so removals below leave the caller's list untouched. An empty chain
		// makes removeFirst throw.
		Deque<Certificate> queue = new ArrayDeque(chain);
		List<Certificate> result = new ArrayList();
		result.add(queue.removeFirst());
		boolean foundTrustedCertificate = false;

		// Each step adds at most one certificate, so the path is limited to 10 entries.
		for (int i = 0; i < 9; ++i) {
			X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
			X509Certificate trustedCert = this.trustRootIndex.findByIssuerAndSignature(toVerify);
			if (trustedCert != null) {
				// When the leaf is itself a trusted certificate, it is not added a second time.
				if (result.size() > 1 || !toVerify.equals(trustedCert)) {
					result.add(trustedCert);
				}

				if (this.isIssuedBy(trustedCert, trustedCert)) {
					return result;
				}

				// A trusted certificate that is not self-signed lets the search continue upward
				// from it.
				foundTrustedCertificate = true;
			} else {
				// Only certificates not used yet are searched. A match is removed from the queue,
				// so it cannot be added twice.
				Iterator iterator = queue.iterator();

				Certificate exist;
				do {
					if (!iterator.hasNext()) {
						if (!foundTrustedCertificate) {
							throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
						}

						return result;
					}

					exist = (Certificate) iterator.next();
				} while (!this.isIssuedBy(toVerify, (X509Certificate) exist));

				iterator.remove();
				result.add(exist);
			}
		}

		// Reached only after 9 steps without reaching a self-signed trusted root or running out of
		// issuers.
		throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		} else {
			// Equality depends only on the index, which keeps it consistent with hashCode.
			return other instanceof TrustAnchorChainCleaner && ((TrustAnchorChainCleaner) other).trustRootIndex.equals(this.trustRootIndex);
		}
	}

	@Override
	public int hashCode() {
		return this.trustRootIndex.hashCode();
	}
}
