package app.support;

import java.security.spec.X509EncodedKeySpec;

public final class PublicKeyData {
    public byte[] keyBytes;
    public X509EncodedKeySpec keySpec;

    public PublicKeyData(){
        super();
    }
}
