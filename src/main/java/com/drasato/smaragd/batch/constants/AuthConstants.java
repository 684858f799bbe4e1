/*
 * Collects the fixed values used for sign-on and HTTP authorization. Issuer, logout and user-info
 * endpoints come in two sets, one for production and one for the integration environment. The
 * requested acr value, token response field names, header names and prefixes, and input key names
 * for client credentials complete the set. Only static final fields are declared, and
 * instantiation throws.
 */
package com.drasato.smaragd.batch.constants;

public class AuthConstants {

    // URIs
    public static final String ISSUER_PROD = "https://sso.corp.example";
    public static final String SSO_URI_PROD = "https://sso.corp.example/idp/startSLO.ping";
    public static final String PROTECTED_URL_PROD = "https://sso.corp.example/idp/userinfo.openid";

    public static final String ISSUER_INT = "https://sso-int.corp.example";
    public static final String SSO_URI_INT = "https://sso-int.corp.example/idp/startSLO.ping";
    public static final String PROTECTED_URL_INT = "https://sso-int.corp.example/idp/userinfo.openid";

    // Credentials
    public static final String SCOPE = "openid offline_access";
    public static final String ACR_VALUE = "daimler:idp:gas:strong";
    public static final String SMA4U_APPLICATION_ID = "Sma4U-Application-Id";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String EXPIRES_IN = "expires_in";
    public static final String AUTHORIZATION = "Authorization";
    /**
     * The trailing space is part of the value, so a credential or token can be appended directly
     * to form the header value, for example "Bearer " + token.
     */
    public static final String AUTH_BASIC = "Basic ";
    public static final String AUTH_BEARER = "Bearer ";
    public static final String ACCEPT_CHARSET = "Accept-Charset";
    public static final String ACCEPT_CHARSET_UTF8 = "utf-8";
    public static final String PROFILE_PROD = "PROD";
    public static final String X_API_KEY = "x-api-key";
    public static final String XAPI_KEY = "xApiKey";
    public static final String AUTH_CODE_CLIENT_ID = "authCodeClientId";
    public static final String CLIENT_ID = "clientId";
    public static final String CLIENT_SECRET = "clientSecret";

    private AuthConstants() {
        throw new IllegalStateException("Constant class");
    }
}
