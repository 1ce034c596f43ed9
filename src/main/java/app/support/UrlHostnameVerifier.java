package app.support;

import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class UrlHostnameVerifier implements HostnameVerifier {
    public final URL url;

    public UrlHostnameVerifier(URL url) {
        this.url = url;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return this.url.getHost().equals(hostname)
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
