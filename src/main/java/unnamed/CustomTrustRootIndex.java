/*
 * Finds the trusted issuer certificate for a certificate by calling a supplied reflective method
 * on an X509TrustManager and unwrapping the TrustAnchor it returns. Equality, hash and string form
 * all come from the trust manager and method pair, so two instances wrapping the same pair are
 * interchangeable.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;
import okhttp3.internal.tls.TrustRootIndex;

public final class CustomTrustRootIndex implements TrustRootIndex {

	public final X509TrustManager trustManager;

	public final Method findByIssuerAndSignatureMethod;

	public CustomTrustRootIndex(X509TrustManager trustManager, Method findByIssuerAndSignatureMethod) {
		this.trustManager = trustManager;
		this.findByIssuerAndSignatureMethod = findByIssuerAndSignatureMethod;
	}

	@Override
	public final X509Certificate findByIssuerAndSignature(X509Certificate cert) {
		try {
			Object trustAnchor = this.findByIssuerAndSignatureMethod.invoke(this.trustManager, cert);
			return trustAnchor != null ? ((TrustAnchor) trustAnchor).getTrustedCert() : null;
		} catch (IllegalAccessException e) {
			throw new AssertionError("unable to get issues and signature", e);
		} catch (InvocationTargetException ignored) {
			return null;
		}
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof CustomTrustRootIndex)) {
			return false;
		}
		CustomTrustRootIndex customTrustRootIndex = (CustomTrustRootIndex) other;
		return this.trustManager.equals(customTrustRootIndex.trustManager) && this.findByIssuerAndSignatureMethod.equals(customTrustRootIndex.findByIssuerAndSignatureMethod);
	}

	@Override
	public final int hashCode() {
		int result = this.trustManager.hashCode();
		// Combines both field hashes with the multiplier 31, using the same fields that equals
		// compares.
		return result * 31 + findByIssuerAndSignatureMethod.hashCode();
	}

	@Override
	public final String toString() {
		return "CustomTrustRootIndex(trustManager=" + this.trustManager + ", findByIssuerAndSignatureMethod=" + this.findByIssuerAndSignatureMethod + ")";
	}
}
