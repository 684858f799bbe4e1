package com.drasato.smaragd.batch.auth;

import com.drasato.smaragd.batch.auth.exception.LoginFailedException;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;
import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.openid.connect.sdk.op.OIDCProviderConfigurationRequest;
import com.nimbusds.openid.connect.sdk.op.OIDCProviderMetadata;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.slf4j.LoggerFactory;

/**
 * This class contains helpful stuff to implement a native rich client, which needs to authenticate a user 
 * with its own credentials on behalf of the user in an automated and secure manner.
 * 
 *
 */
public class RichClientLoginUtils {
	private static final org.slf4j.Logger log = LoggerFactory.getLogger(RichClientLoginUtils.class);
	static final Logger LOG = Logger.getLogger(RichClientLoginUtils.class.getCanonicalName());
	
	/**
	 * Allows digital certificates which cannot be validated.
	 * 
	 * Usage: if used, the usage of this method shall be initialized before first HTTP request is made.
	 * 
	 * WARNING: insecure
	 */
	public static void handleInvalidCertificates() {
		log.debug("allow handling of invalid certificates");
		
		try {
			SSLContext sc = SSLContext.getInstance("SSL");

			// Create a trust manager that does not validate certificate chains
			TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
				public java.security.cert.X509Certificate[] getAcceptedIssuers() {
					return null;
				}
				public void checkClientTrusted(X509Certificate[] certs,
						String authType) {
				}
				public void checkServerTrusted(X509Certificate[] certs,
						String authType) {
				}
			} };

			// Install the all-trusting trust manager
			sc.init(null, trustAllCerts, new SecureRandom());
			
			// Create all-trusting host name verifier
			HostnameVerifier allHostsValid = new HostnameVerifier() {
				public boolean verify(String hostname, SSLSession session) {
					return true;
				}
			};
			
			// Install the all-trusting host verifier
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);
		} catch (Exception e) {
			// try to do our best
		}
	}
	
	/**
	 * Gets the OIDC provider config from the OP's discovery URL
	 * 
	 * @throws LoginFailedException in case any error occurs.
	 * 
	 * @see {@link com.nimbusds.openid.connect.sdk.op.OIDCProviderConfigurationRequest}
	 * 
	 */
	public static OIDCProviderMetadata getConfigFromProvider(Issuer oidcIssuer) throws LoginFailedException {
		log.debug("initialize RichClientLogin with config from OIDC provider");
		try {
            OIDCProviderConfigurationRequest request = new OIDCProviderConfigurationRequest(oidcIssuer);
            HTTPRequest httpRequest = request.toHTTPRequest();
            HTTPResponse httpResponse = httpRequest.send();
            OIDCProviderMetadata metadata = OIDCProviderMetadata.parse(httpResponse.getContentAsJSONObject());
            
            if (!metadata.getIssuer().equals(oidcIssuer)) {
            	String msg = "init failed, found invalid issuer in OIDC metadata response"; 
        		LOG.warning(msg);
        		throw new LoginFailedException(msg);
            }
            				
			log.debug("successfully loaded OIDC provider meta-data");
			return metadata;
		} catch (Exception e) {
			String msg = "get OIDC metadata for issuer failed with unexpected exception " +  e.getMessage(); 
			LOG.warning(msg);
			throw new LoginFailedException(msg);
		}
	}
}
