package com.galrafen.u;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The test host only: Robolectric's android-all holds Android's own
 * org.apache.http.conn.ssl.SSLSocketFactory and loads it in place of httpclient's, and Android's
 * class is a LayeredSocketFactory, not the SchemeSocketFactory that httpclient's default registry
 * takes. The default registry here takes it the way httpclient takes such a factory (its
 * SocketFactory constructor), so that the app's DefaultHttpClient reaches https.
 */
@Implements(className = "org.apache.http.impl.conn.SchemeRegistryFactory")
public class ShadowSchemeRegistryFactory {

    @Implementation
    protected static SchemeRegistry createDefault() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        return registry;
    }
}
