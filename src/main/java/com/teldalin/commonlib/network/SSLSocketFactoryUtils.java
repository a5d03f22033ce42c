/*
 * Builds TLS socket factories and the trust managers they can use. getSSLSocketFactory_Certificate
 * trusts only the certificates stored in an app asset, while createTrustAllSSLFactory installs the
 * TrustAllManager it is given as the sole trust manager; both return null if setup fails.
 * TrustAllManager hands server checks to the platform's default trust store. MyX509TrustManager
 * requires the ECDHE_RSA key exchange and accepts a chain only when its leaf certificate matches
 * an asset certificate in public key, subject and issuer.
 */
package com.teldalin.commonlib.network;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLSocketFactoryUtils {

    /**
     * 使用证书方式添加
     * @param context
     * @param cerName
     * @return
     */
    public static SSLSocketFactory getSSLSocketFactory_Certificate(Context context,String cerName){
        SSLSocketFactory ssfFactory = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            // Create a KeyStore containing our trusted CAs
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty in-memory key store, so only the asset's certificates
            // end up trusted.
            keyStore.load(null);

            int i = 0;
            // generateCertificates reads every certificate in the asset, so a bundle of several
            // CAs works; they are stored under aliases 0, 1, 2 and so on.
            for (Certificate cert : cf.generateCertificates(context.getAssets().open(cerName))) {
                keyStore.setCertificateEntry(Integer.toString(i++), cert);
            }

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers are passed, so the client presents no certificate of its own.
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());

            ssfFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any failure, such as a missing asset or an unreadable certificate, leaves ssfFactory
            // null, so callers must check the result.
            e.printStackTrace();
        }

        return ssfFactory;
    }

    /**
     * 使用系统默认的证书校验方式添加
     * @return
     */
    public static SSLSocketFactory createTrustAllSSLFactory(TrustAllManager trustAllManager) {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The given manager is the only trust manager, so its checkServerTrusted alone decides
            // whether a server is accepted.
            sslContext.init(null, new TrustManager[]{trustAllManager}, new SecureRandom());
            ssfFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssfFactory;
    }
    /**
     * Checks the server's chain with the platform's default trust validation.
     */
    public static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                // A null KeyStore makes the factory use the platform's default CA store; the first
                // manager it returns does the actual check.
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                ((X509TrustManager) tmf.getTrustManagers()[0]).checkServerTrusted(chain, authType);
            } catch (NoSuchAlgorithmException | KeyStoreException e) {
                // Setup failures are turned into CertificateException so they abort the handshake
                // instead of escaping as other exception types.
                throw new CertificateException(e);
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * 将服务器证书的公钥、主题和签发者与本地证书比对
     */
    public static class MyX509TrustManager implements X509TrustManager{
        private final Context context;
        private final String cerName;

        /**
         * Package-private, so only code in this package can create one; the asset named cerName is
         * read again on each check.
         */
        MyX509TrustManager(Context context, String cerName){
            this.context = context;
            this.cerName = cerName;
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            String trueSubject = "";
            String trueIssuerDN = "";

            if(chain==null) {
                throw new CertificateException("checkServerTrusted: X509Certificate array is null");
            }
            String localPublicKey = "";

            if (!(chain.length>0)){
                throw new CertificateException("checkServerTrusted: X509Certificate is empty");
            }

            // Any key exchange other than ECDHE_RSA is refused before any certificate is
            // inspected.
            if (!(null!=authType && authType.equals("ECDHE_RSA"))){
                throw new CertificateException("checkServerTrusted: AuthType is not ECDHE_RSA");
            }

            // Perform customary SSL/TLS checks
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
                trustManagerFactory.init((KeyStore)null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                for (TrustManager trustManager : trustManagers) {
                    ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            // 读取本地证书的公钥(十六进制)、主题和签发者
            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                InputStream caInput = context.getAssets().open(cerName);
                X509Certificate ca = (X509Certificate)cf.generateCertificate(caInput);
                // Signum 1 reads the encoded key bytes as a positive number, so the hex string has
                // no minus sign. Both keys go through the same conversion, so identical bytes give
                // identical strings.
                localPublicKey = new BigInteger(1 /* positive */, ca.getPublicKey().getEncoded()).toString(16);
                trueSubject = ca.getSubjectDN().getName();
                trueIssuerDN = ca.getIssuerDN().getName();
            } catch (IOException ioe){
                ioe.printStackTrace();
            }

            // Only the leaf certificate is compared; the rest of the chain is not matched against
            // the asset.
            X509Certificate cert = chain[0];
            PublicKey publicKey = cert.getPublicKey();
            if(!localPublicKey.equals(new BigInteger(1 /* positive */, publicKey.getEncoded()).toString(16))){
                throw new CertificateException("server's PublicKey is not equals to client's PublicKey");
            }

            if (!trueSubject.equals(cert.getSubjectDN().getName())){
                throw new CertificateException("server's subject is not equals to client's subject");
            }

            if(!trueIssuerDN.equals(cert.getIssuerDN().getName())){
                throw new CertificateException("server's issuser is not equals to client's issuser");
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
