package com.drasato.smaragd.batch.auth;

import com.drasato.smaragd.batch.auth.exception.LoginFailedException;
import com.nimbusds.oauth2.sdk.AccessTokenResponse;
import com.nimbusds.oauth2.sdk.ClientCredentialsGrant;
import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.TokenRequest;
import com.nimbusds.oauth2.sdk.TokenResponse;
import com.nimbusds.oauth2.sdk.auth.ClientSecretBasic;
import com.nimbusds.oauth2.sdk.auth.Secret;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.oauth2.sdk.token.AccessToken;
import com.nimbusds.openid.connect.sdk.op.OIDCProviderMetadata;

import java.io.IOException;
import java.time.Instant;
import java.util.logging.Logger;

/**
 * Demo Client Credential Grant flow helper
 * 
 *
 */
public class TechUserLogin {

    static final Logger LOG = Logger.getLogger(TechUserLogin.class.getCanonicalName());
    
    Issuer oidcIssuer;
    ClientID ccgClientId;
    Secret ccgSecret;

    /* AT from client credential grant flow */
    AccessToken accessToken = null;
    Instant accessTokenTimeout;
    
    /* OIDC provider config (dynamically determined from discovery endpoint) */
    OIDCProviderMetadata opMetadata = null;
	
	/**
	 * @param iss the OIDC issuer (discovery endpoint)
	 * @param ccgClientID the client-id of the client implementing the client-credential grant
	 * @param ccgClientSecret the client-secret of the client implementing the client credential grant
	 */
	public TechUserLogin(String iss, String ccgClientID, String ccgClientSecret) {
		this.oidcIssuer = new Issuer(iss);
		this.ccgClientId = new ClientID(ccgClientID);
		this.ccgSecret = new Secret(ccgClientSecret);
	}
	
	/**
	 * Hands out the access token from the CCG flow 
	 * 
	 * @throws LoginFailedException in case any error occurs
	 * 
	 * @return the access token 
	 */
	public String getClientCredentialGrantAccessToken() throws LoginFailedException {
		if (accessToken != null && Instant.now().plusSeconds(10).isBefore(accessTokenTimeout)) {
			LOG.fine("returning valid AT");
			return accessToken.getValue();
		}		
		try {
			doClientCredentialGrantFlow();
		} catch (LoginFailedException e) {
			LOG.warning("retry client credential grant flow");
			doClientCredentialGrantFlow();
		}
		return accessToken.getValue();
	}
	
	/**
	 * Builds and sends a client-credential grant flow request to OP 
	 * 
	 * @throws LoginFailedException in case any error occurs
	 */
	private void doClientCredentialGrantFlow() throws LoginFailedException {
		try {
            ClientCredentialsGrant grant = new ClientCredentialsGrant();
            ClientSecretBasic basic = new ClientSecretBasic(ccgClientId, ccgSecret);
			if (opMetadata == null)
				opMetadata = RichClientLoginUtils.getConfigFromProvider(oidcIssuer);
			
            TokenRequest request = new TokenRequest(opMetadata.getTokenEndpointURI(), basic, grant);
            HTTPRequest httpRequest = request.toHTTPRequest();
			TokenResponse response = TokenResponse.parse(httpRequest.send());

			// parse AT response
			if (!response.indicatesSuccess()) {
        		String msg = "client credential grant failed with error " + response.toErrorResponse().getErrorObject().toString();
        		LOG.warning(msg);
        		throw new LoginFailedException(msg);
			}
			
			AccessTokenResponse successResponse = response.toSuccessResponse();
			accessToken = successResponse.getTokens().getAccessToken();
			accessTokenTimeout = Instant.now().plusSeconds(accessToken.getLifetime());
		} catch (ParseException | IOException e) {
			String msg = "client credential grant failed with unexpected excpetion " + e.getMessage(); 
			LOG.warning(msg);
			throw new LoginFailedException(msg);
		}
	}
	
}
