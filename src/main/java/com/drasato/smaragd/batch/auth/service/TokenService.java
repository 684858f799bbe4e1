package com.drasato.smaragd.batch.auth.service;

import com.drasato.smaragd.batch.auth.OidcRichClientLogin;
import com.drasato.smaragd.batch.auth.RichClientLoginUtils;
import com.drasato.smaragd.batch.auth.TechUserLogin;
import com.drasato.smaragd.batch.auth.exception.LoginFailedException;
import com.drasato.smaragd.batch.config.FileDownloadClientProperties;
import com.drasato.smaragd.batch.util.Messages;
import com.drasato.smaragd.batch.util.UserLog;

import jakarta.annotation.PostConstruct;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenService {
	private static final Logger log = LoggerFactory.getLogger(TokenService.class);
	
	private final FileDownloadClientProperties properties;
	
	/**
     * Rich client for authorization code flow, implemented natively
     */
    private OidcRichClientLogin rcl;
    
    /**
     * Demo Client Credential Grant flow helper
     */
    private TechUserLogin techUserLogin; 
    
    
    public TokenService(FileDownloadClientProperties properties) {
		this.properties = properties;
	} 
    
    /**
     * Initialize our Rich Client Login helper 
     */
    @PostConstruct
    
    public void initializeRCL() {
        try {
        
        if(GrantType.CLIENT_CREDENTIALS == properties.getGrantType()) {
            
            techUserLogin = new TechUserLogin(properties.getIssuer(), properties.getClientId(), properties.getClientSecret());
        }
        else {
	    	rcl = new OidcRichClientLogin.Builder()
	        	.oidcIssuer(properties.getIssuer())
	        	.oidcClientId(properties.getAuthCodeClientId())
	        	.oidcScope("openid offline_access") // we prefer to also get a RT!
	        	.oidcLogoutUri(properties.getSsoURI()) // For SSO Logout
	        	.build();
        	
        }
        } catch (LoginFailedException | URISyntaxException e) {
			log.error("Please correct Auth configuration and try again!");
			throw new LoginFailedException("Please correct Auth configuration and try again!");
		}
    }
    

	public void oidcLoginLogoutExample() throws Exception {
    	// just a quick demo 
    	//
    	log.info("access to " + properties.getProtectedURL() + " returns code " + doOAuthProtectedHttpAccess(properties.getProtectedURL(), "invalid-access-token"));
    	
    	OidcRichClientLogin rcl = new OidcRichClientLogin.Builder()
    	.oidcIssuer(properties.getIssuer())
    	.oidcClientId(properties.getAuthCodeClientId())
    	.oidcScope("openid offline_access") // we prefer to also get a RT!
    	.oidcLogoutUri(properties.getSsoURI()) // For SSO Logout
    	.build();
    	
    	rcl.login();
    	
    	log.info("access token received: " + (rcl.getAccessToken() != null));
    	log.info("access to " + properties.getProtectedURL() + " returns code " + doOAuthProtectedHttpAccess(properties.getProtectedURL(), rcl.getAccessToken(), true));
    	
    	log.info("authenticated user " + rcl.getUserId());
    	
    	rcl.logout();
    }
    
    public void techUserLoginExample() throws Exception {
    	// just a quick demo 
    	//
    	log.info("access to " + properties.getProtectedURL() + " returns code " + doOAuthProtectedHttpAccess(properties.getProtectedURL(), "invalid-access-token"));
    	
    	TechUserLogin login = new TechUserLogin(properties.getIssuer(), properties.getClientId(), properties.getClientSecret());
    	
    	
    	log.info("access to " + properties.getProtectedURL() + " returns code " + doOAuthProtectedHttpAccess(properties.getProtectedURL(), login.getClientCredentialGrantAccessToken()));
    }
    
    /**
     * Calls an OAuth protected URL and returns the HTTP status code
     * 
     * @param oAuthProtectedUrl the URL to access
     * @param accessToken the access token to access the URL
     * 
     * @throws Exception in case any error occurs
     * 
     * @return the HTTP response status code
     */
    public int doOAuthProtectedHttpAccess(String oAuthProtectedUrl, String accessToken) throws Exception {
    	return doOAuthProtectedHttpAccess(oAuthProtectedUrl, accessToken, false);
    }
    
    /**
     * Calls an OAuth protected URL and returns the HTTP status code
     * 
     * @param oAuthProtectedUrl the URL to access
     * @param accessToken the access token to access the URL
     * @param outputResponse if the response body shall be added to the log
     * 
     * @throws Exception in case any error occurs
     * 
     * @return the HTTP response status code
     */
    public int doOAuthProtectedHttpAccess(String oAuthProtectedUrl, String accessToken, boolean outputResponse) throws Exception {
    	URL url = new URL(oAuthProtectedUrl);
    	HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    	
    	connection.setRequestProperty("Authorization", "Bearer " + accessToken);
    	connection.setDoOutput(true);
    	connection.setRequestMethod("GET");
    	
    	int responseCode = connection.getResponseCode();
    	
    	if (outputResponse)
    		log.info(getResponse(connection.getInputStream()));
    	
    	return responseCode;
    }
    
    /**
     * Reads the complete HTTP response and returns as string
     */
    public String getResponse(InputStream inputStream) throws IOException {
    	BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
    	StringBuilder sb = new StringBuilder();
    	String line;
    	while ((line = br.readLine()) != null) {
    	  sb.append(line);
    	}
    	br.close();
    	return sb.toString();
    }
    
	public String getClientCredentialGrantAccessToken() {
            // Validate certificates against the trust store (e.g. one holding a self signed certificate)
	    RichClientLoginUtils.handleInvalidCertificates();
	    
            return techUserLogin.getClientCredentialGrantAccessToken();
	}
    
	public String getAuthCodeGrantAccessToken() {
	    // Validate certificates against the trust store (e.g. one holding a self signed certificate)
	    RichClientLoginUtils.handleInvalidCertificates();

	    // Login on first call
	    if (null == rcl.getAccessToken()) {
	    	rcl.login();
	    }
	    return rcl.getAccessToken();
	    
	}
	
	public String getUser() {
		if(GrantType.CLIENT_CREDENTIALS == properties.getGrantType()) {
			return properties.getUserPid();
		}
		if(rcl.getUserId() == null) {
	    	rcl.login();
	    }
		return rcl.getUserId();
	}
	
	public String getAccessToken() {
		GrantType grantType = properties.getGrantType();
		switch (grantType) {
			case CLIENT_CREDENTIALS:
				return getClientCredentialGrantAccessToken();
			case AUTHORIZATION_CODE:
				return getAuthCodeGrantAccessToken();
			default:
				UserLog.writeToLog(String.format(Messages.getMessageForLocale("invalid.grant.type"), grantType));
				throw new IllegalArgumentException("Unsupported Authorization Grant Type: " + grantType);
		}
	}
	
}
