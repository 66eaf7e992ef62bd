/*
 * Checks whether a server certificate names the host a connection was made to, using only the
 * certificate's subject alternative names. The verify entry point takes the first peer certificate
 * and passes it, with the hostname, to the matcher. When the hostname matches the pattern in
 * u.o0.d_2.k, the matcher compares it against IP address entries. Otherwise it compares against
 * DNS name entries, allowing exact matches or a single-label wildcard. The list helpers read the
 * names of one type and return an empty list when the extension is absent or cannot be parsed.
 */
package u.o0.m;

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

public final class d_2 implements HostnameVerifier {
    /**
     * Shared instance; the class keeps no per-instance state, so one object serves every caller.
     */
    public static final d_2 a_4 = new d_2();

    /**
     * IP address entries come before DNS name entries in the combined list.
     */
    public static List<String> a(X509Certificate certificate) {
        List<String> list = d_2.a(certificate, 7);
        List<String> list2 = d_2.a(certificate, 2);
        ArrayList<String> arrayList = new ArrayList<String>(list.size() + list2.size());
        arrayList.addAll(list);
        arrayList.addAll(list2);
        return arrayList;
    }

    // Subject alternative names of the given type (2: DNS name, 7: IP address)
    public static List<String> a(X509Certificate certificate, int type) {
        ArrayList<String> result = new ArrayList<String>();
        try {
            Collection<List<?>> subjectAlternativeNames = certificate.getSubjectAlternativeNames();
            if (subjectAlternativeNames == null) {
                return Collections.emptyList();
            }
            for (List<?> entry : subjectAlternativeNames) {
                // Entries with fewer than two elements, of another type, or with a null name are
                // skipped.
                if (entry != null && entry.size() >= 2) {
                    Integer entryType = (Integer) entry.get(0);
                    if (entryType == null || entryType.intValue() != type) {
                        continue;
                    }
                    String name = (String) entry.get(1);
                    if (name != null) {
                        result.add(name);
                    }
                }
            }
            return result;
        }
        catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    public boolean a(String hostname, X509Certificate certificate) {
        boolean isIpAddress = u.o0.d_2.k.matcher(hostname).matches();
        if (isIpAddress) {
            List<String> ipAddresses = d_2.a(certificate, 7);
            int size = ipAddresses.size();
            for (int i = 0; i < size; i++) {
                // IP entries are compared as whole strings ignoring case, with no normalisation of
                // the address form.
                if (hostname.equalsIgnoreCase(ipAddresses.get(i))) {
                    return true;
                }
            }
            return false;
        }
        // Locale.US keeps lowercasing free of locale-specific rules such as the Turkish dotless i.
        String host = hostname.toLowerCase(Locale.US);
        Iterator<String> iterator = d_2.a(certificate, 2).iterator();
        while (iterator.hasNext()) {
            String pattern = iterator.next();
            // An empty host or pattern, or one starting with a dot or ending in two dots, never
            // matches and moves on to the next entry.
            if (host == null || host.length() == 0 || host.startsWith(".") || host.endsWith("..")
                    || pattern == null || pattern.length() == 0 || pattern.startsWith(".") || pattern.endsWith("..")) {
                continue;
            }
            // Compare both names in absolute form
            String absoluteHost;
            // Example: "example.com" becomes "example.com.", so names with and without the
            // trailing dot compare equal.
            if (!host.endsWith(".")) {
                absoluteHost = host + '.';
            } else {
                absoluteHost = host;
            }
            if (!pattern.endsWith(".")) {
                pattern = pattern + '.';
            }
            String absolutePattern = pattern.toLowerCase(Locale.US);
            if (!absolutePattern.contains("*")) {
                if (absoluteHost.equals(absolutePattern)) {
                    return true;
                }
                continue;
            }
            // Only a single leading "*." wildcard that stands for one label is accepted
            if (absolutePattern.startsWith("*.") && absolutePattern.indexOf('*', 1) == -1
                    && absoluteHost.length() >= absolutePattern.length() && !"*.".equals(absolutePattern)) {
                // For "*.example.com." the suffix is ".example.com.", keeping the dot that
                // separates the wildcard label.
                String suffix = absolutePattern.substring(1);
                if (absoluteHost.endsWith(suffix)) {
                    int prefixLength = absoluteHost.length() - suffix.length();
                    if (prefixLength <= 0) {
                        return true;
                    }
                    if (absoluteHost.lastIndexOf('.', prefixLength - 1) == -1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            // The first peer certificate is the peer's own; an SSLPeerUnverifiedException from an
            // unauthenticated session is an SSLException and yields false.
            boolean verified = this.a(hostname, (X509Certificate)session.getPeerCertificates()[0]);
            return verified;
        }
        catch (SSLException e) {
            return false;
        }
    }
}
