package com.drasato.smaragd.batch.auth;

import com.drasato.smaragd.batch.auth.exception.LoginFailedException;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;
import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.openid.connect.sdk.op.OIDCProviderConfigurationRequest;
import com.nimbusds.openid.connect.sdk.op.OIDCProviderMetadata;

import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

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
	 * Validates digital certificates against the JVM's trust store (javax.net.ssl.trustStore, which
	 * may hold a self-signed certificate of the provider); host names are checked as well.
	 * 
	 * Usage: if used, the usage of this method shall be initialized before first HTTP request is made.
	 */
	public static void handleInvalidCertificates() {
		log.debug("validate certificates against the trust store");
		
		try {
			// The JVM's default context, created once, validates certificate chains against the
			// trust store. The default host name verifier of HttpsURLConnection stays in place.
			HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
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
