/*
 * Orders a peer certificate list into a signing path that begins with its first certificate. A
 * queue holds the certificates not yet placed, and a result list holds the path so far; its last
 * entry is the one checked next. Each round first asks the held lookup object about that entry,
 * appends any non-null answer, and stops at an answer that is self-signed. When the lookup gives
 * nothing, the round pulls from the queue the certificate that passes the issuer test instead.
 * Equality and hashing depend only on the held object.
 */
package u.o0.m;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class a extends c {
    /**
     * Consulted once per round with the last certificate placed; a non-null answer is treated as
     * trusted and appended.
     */
    public final e a;

    public a(e rootIndex) {
        this.a = rootIndex;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = true;
        if (object == this) {
            return result;
        }
        if (!(object instanceof a) || !((a)object).a.equals(this.a)) {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return this.a.hashCode();
    }

    @Override
    public List<Certificate> a(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
        ArrayDeque<Certificate> queue = new ArrayDeque<Certificate>(chain);
        ArrayList arrayList = new ArrayList();
        // An empty input list makes removeFirst throw NoSuchElementException; every element must
        // be an X509Certificate or the casts below throw ClassCastException.
        arrayList.add(queue.removeFirst());
        boolean foundTrustedCertificate = false;
        // Walk from the leaf towards a trusted root, at most nine signers deep
        for (int depth = 0; depth < 9; depth++) {
            X509Certificate toVerify = (X509Certificate) arrayList.get(arrayList.size() - 1);
            X509Certificate trustedCertificate = this.a.a(toVerify);
            if (trustedCertificate != null) {
                // A trusted answer equal to a lone leaf is not appended twice, so a trusted
                // self-signed leaf returns a one-entry list.
                if (arrayList.size() > 1 || !toVerify.equals(trustedCertificate)) {
                    arrayList.add(trustedCertificate);
                }
                // A self-signed trusted certificate ends the chain
                if (this.a(trustedCertificate, trustedCertificate)) {
                    return arrayList;
                }
                // Remembered so that running out of signers in a later round returns the path
                // built so far instead of throwing.
                foundTrustedCertificate = true;
                continue;
            }
            // Look for the certificate that signed the last one among the remaining ones
            Iterator<Certificate> iterator = queue.iterator();
            X509Certificate signingCertificate;
            do {
                if (!iterator.hasNext()) {
                    if (!foundTrustedCertificate) {
                        throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed "
                                + toVerify);
                    }
                    return arrayList;
                }
                signingCertificate = (X509Certificate) iterator.next();
            } while (!this.a(toVerify, signingCertificate));
            // Removing the matched signer from the queue keeps it from being matched again in a
            // later round.
            iterator.remove();
            arrayList.add(signingCertificate);
        }
        throw new SSLPeerUnverifiedException("Certificate chain too long: " + arrayList);
    }

    /**
     * True only when this certificate's issuer name equals the candidate's subject name and the
     * signature verifies with the candidate's public key; any GeneralSecurityException counts as
     * no match.
     */
    public final boolean a(X509Certificate certificate, X509Certificate issuer) {
        if (!certificate.getIssuerDN().equals(issuer.getSubjectDN())) {
            return false;
        }
        try {
            certificate.verify(issuer.getPublicKey());
            return true;
        }
        catch (GeneralSecurityException ex) {
            return false;
        }
    }
}
