package com.drasato.smaragd.batch.auth;

import com.drasato.smaragd.batch.auth.exception.LoginCanceledException;
import com.drasato.smaragd.batch.auth.exception.LoginFailedException;
import com.drasato.smaragd.batch.auth.exception.LogoutFailedException;
import com.drasato.smaragd.batch.auth.exception.RevocationFailedException;
import com.drasato.smaragd.batch.auth.exception.TokenRefreshFailedException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jwt.JWT;
import com.nimbusds.jwt.JWTParser;
import com.nimbusds.oauth2.sdk.AccessTokenResponse;
import com.nimbusds.oauth2.sdk.AuthorizationCode;
import com.nimbusds.oauth2.sdk.AuthorizationCodeGrant;
import com.nimbusds.oauth2.sdk.AuthorizationGrant;
import com.nimbusds.oauth2.sdk.AuthorizationRequest;
import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.RefreshTokenGrant;
import com.nimbusds.oauth2.sdk.ResponseType;
import com.nimbusds.oauth2.sdk.Scope;
import com.nimbusds.oauth2.sdk.TokenRequest;
import com.nimbusds.oauth2.sdk.TokenResponse;
import com.nimbusds.oauth2.sdk.TokenRevocationRequest;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.oauth2.sdk.id.State;
import com.nimbusds.oauth2.sdk.pkce.CodeChallengeMethod;
import com.nimbusds.oauth2.sdk.pkce.CodeVerifier;
import com.nimbusds.oauth2.sdk.token.AccessToken;
import com.nimbusds.oauth2.sdk.token.RefreshToken;
import com.nimbusds.oauth2.sdk.token.Token;
import com.nimbusds.openid.connect.sdk.OIDCTokenResponse;
import com.nimbusds.openid.connect.sdk.OIDCTokenResponseParser;
import com.nimbusds.openid.connect.sdk.claims.IDTokenClaimsSet;
import com.nimbusds.openid.connect.sdk.op.OIDCProviderMetadata;
import com.nimbusds.openid.connect.sdk.validators.IDTokenValidator;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.slf4j.LoggerFactory;

/**
 * Rich client login with system browser using authorization grant flow with pkce
 *
 */
public class OidcRichClientLogin implements LoginCanceledListener {

    private static final org.slf4j.Logger   log                         = LoggerFactory.getLogger(OidcRichClientLogin.class);

    static final Logger                     LOG                         = Logger.getLogger(OidcRichClientLogin.class.getCanonicalName());

    /**
     * Default login wait in milliseconds: 120 * 1000 = 120000, two minutes. It becomes the accept
     * timeout of the callback socket.
     */
    private static final int                DEFAULT_TIMEOUT_FOR_LOGIN   = 120 * 1000;

    //indicate acr value used in authorization request
    private static final String             ACR_VALUES_PARAMETER_NAME   = "acr_values";

    //claim containing used acr value in token response
    private static final String             ACR_CLAIM     = "acr";
    
    // client scope for basic start authorization
    private static final String             BASIC_START_AUTHORIZATION_SCOPE   = "basic_start_authorization";

    Issuer                                  oidcIssuer                  = null;
    RefreshToken                            refreshToken                = null;
    AccessToken                             accessToken                 = null;
    String                                  userID                      = null;
    CodeVerifier                            codeVerifier;
    State                                   state;
    ClientID                                oidcClientId;
    URI                                     registeredRedirectURI;
    String                                  oidcScope;
    OIDCProviderMetadata                    opMetadata                  = null;
    /**
     * Stays -1 until build() calls getFreePort(). The callback listener binds this port on every
     * login.
     */
    int                                     localPort                   = -1;
    /**
     * Only meaningful while accessToken is non-null. Set from the token lifetime at login and at
     * refresh.
     */
    Instant                                 accessTokenTimeout          = null;
    
    /**
     * loginCanceled() dereferences this, so a cancel event is only expected once login() has
     * started.
     */
    BrowserCallbackListenerThread           browserCallbackThread       = null;
    
    // true if the login was canceled by the user
    boolean                                 loginCanceled               = false;

    // true if login is finished in terms of the login api
    // used to distinguish between ready for login or ready after login
    boolean                                 loginFinished               = false;
    
    // in case of login failure error message to be provided to the user
    String                                  error;
    
    String                                  acrValue                    = null;

    //end of oidc session according to provider
    Instant                                 oidcSessionTimeout;

    //configured oidc session timeout in minutes
    int                                     oidcSessionTimeoutMinutes   = 0;

    //configured login timeout in milliseconds
    int                                     loginTimeout                = 0;

    LoginController                         loginController;

    URI                                     oidcLogoutUri               = null;

    //private constructor to be called from Builder.build()
    private OidcRichClientLogin(
            Issuer iss,
            ClientID clientId,
            String scope,
            String acr,
            int oidcSessionTimeoutInMinutes,
            LoginController controller,
            URI logoutUri,
            OIDCProviderMetadata metadata,
            int timeout) {
        oidcIssuer = iss;
        oidcClientId = clientId;
        oidcScope = scope;
        acrValue = acr;
        oidcSessionTimeoutMinutes = oidcSessionTimeoutInMinutes;
        loginController = controller;
        // A cancel fired on the controller then closes the callback socket, which ends the
        // blocking login().
        loginController.registerLoginCanceledListern(this);
        oidcLogoutUri = logoutUri;
        opMetadata = metadata;
        loginTimeout = timeout;
    }

    /**
     * Builder class for OidcRichClientLogin
     */
    public static class Builder {

        Issuer                  oidcIssuer                  = null;
        ClientID                oidcClientId                = null;
        String                  oidcScope                   = null;
        String                  acrValue                    = null;
        int                     oidcSessionTimeoutMinutes   = 0;
        /**
         * This default controller is reachable only inside the instance. Pass one through
         * loginController() to cancel from outside.
         */
        LoginController         loginController             = new LoginController();
        URI                     oidcLogoutUri               = null;
        boolean                 basicStartAuthorization     = false;
        /**
         * Held in milliseconds. loginTimeoutSeconds converts from seconds.
         */
        int                     loginTimeout                = DEFAULT_TIMEOUT_FOR_LOGIN;


        /**
         * Mandatory parameter to set the OIDC provider endpoint
         * 
         * @param iss Uri at which the provider offers the metadata needed to start the oidc flow
         * @return this
         */
        public Builder oidcIssuer(String iss) {
            oidcIssuer = new Issuer(iss);
            return this;
        }


        /**
         * Mandatory parameter to set the client id
         * 
         * @param clientId OIDC client_id
         * @return self
         */
        public Builder oidcClientId(String clientId) {
            oidcClientId = new ClientID(clientId);
            return this;
        }


        /**
         * Mandatory parameter to set oidc scope
         * 
         * @param scope OIDC scope 
         * @return self
         */
        public Builder oidcScope(String scope) {
            oidcScope = scope;
            return this;
        }


        /**
         * Optional parameter to set acr_values used as parameter in authorization request
         * 
         * @param acr the expected acr values
         * @return self
         */
        public Builder acrValue(String acr) {
            acrValue = acr;
            return this;
        }


        /**
         * Optional parameter to set oidc session timeout in minutes
         * on timeout a further login would be forced
         * @param timeoutMinutes the timeout in minutes
         * @return self
         */
        public Builder oidcSessionTimeoutMinutes(int timeoutMinutes) {
            oidcSessionTimeoutMinutes = timeoutMinutes;
            return this;
        }


        /**
         * Optional parameter to set login timeout in seconds
         * on timeout the login operation is being canceled
         * default timeout 120 seconds
         * @param timeoutSeconds the timeout in seconds
         * @return self
         */
        public Builder loginTimeoutSeconds(int timeoutSeconds) {
            // Seconds to milliseconds, e.g. 30 becomes 30000. Zero makes accept() wait without
            // limit. Values above 2147483 overflow int.
            loginTimeout = timeoutSeconds * 1000;
            return this;
        }


        /**
         * Optional parameter to set the login controller to be used
         * can be used to interrupt login initiated from the UI
         * 
         * @param controller controller supporting login interruption
         * @return this
         */
        public Builder loginController(LoginController controller) {
            loginController = controller;
            return this;
        }


        /**
         * Optional parameter to set the post logout redirect uri
         * After logout at OID-Connect providers logout endpoint user gets redirected to this URI
         * 
         * @param logoutUri the URI to redirect after logout
         * @return this
         */
        public Builder oidcLogoutUri(String logoutUri) throws URISyntaxException {
            oidcLogoutUri = new URI(logoutUri);
            return this;
        }


        /**
         * build() adds the basic_start_authorization scope. doTokenRequest then requires a true
         * claim of the same name in the ID token.
         */
        public Builder enableBasicStartAuthorization() {
            basicStartAuthorization = true;
            return this;
        }

        /**
         * Factory method to create OIDC rich client login class.
         * Discovers the provider using the issuer url
         * Then initializes them with the given settings
         * 
         * @return new OidcRichClientLogin initialized with the given parameters from the builder
         * @throws LoginFailedException when the login fails
         */
        public OidcRichClientLogin build() throws LoginFailedException {
            // Provider metadata is fetched once here and used for every endpoint afterwards.
            OIDCProviderMetadata metadata = RichClientLoginUtils.getConfigFromProvider(oidcIssuer);
            if (basicStartAuthorization) {
                // E.g. scope "openid" becomes "openid basic_start_authorization".
                oidcScope = oidcScope + " " + BASIC_START_AUTHORIZATION_SCOPE;
            }
            OidcRichClientLogin rcl = new OidcRichClientLogin(
                    oidcIssuer,
                    oidcClientId,
                    oidcScope,
                    acrValue,
                    oidcSessionTimeoutMinutes,
                    loginController,
                    oidcLogoutUri,
                    metadata,
                    loginTimeout);
            // The port is chosen before any login, so the redirect URI stays the same for every
            // login of this instance.
            rcl.getFreePort();
            return rcl;
        }
    }


    /**
     * Performs login flow and blocks until 
     * login was successful or a failure occurred
     * If a login had been performed before the login dialog in the system browser will be skipped if 
     * the cookie for the oidc session provider is still in place
     * timeout for the performed login is being used for this call
     * 
     * @throws LoginFailedException when login fails
     * @throws LoginCanceledException when login was explicitly canceled
     */
    public synchronized void login() throws LoginFailedException, LoginCanceledException {
        // Reset so that flags and the access token from an earlier login do not decide this one.
        loginCanceled = false;
        loginFinished = false;
        accessToken = null;

        // Started before the browser opens, because the provider redirect targets localPort.
        browserCallbackThread = new BrowserCallbackListenerThread();
        Thread callbackThread = new Thread(browserCallbackThread);
        callbackThread.start();
        startSystemBrowser();

        try {
            // Blocks until one of three things happens: the callback is handled, accept() times
            // out, or a cancel closes the socket.
            callbackThread.join();
        } catch (InterruptedException ignored) {
            //nothing to be done
        }
        loginController.loginFinished();
        // Only a token from this login counts as success here.
        if (accessToken != null) {
            return;
        } else if (loginCanceled) {
            throw new LoginCanceledException("login canceled by user");
        } else if (loginFinished) {
            throw new LoginFailedException("login finished without access token due to " + error);
        } else {
            throw new LoginCanceledException("login failed with reason " + error);
        }
    }


    /**
     * Logout with OIDC service and revocation of tokens
     * session is being destroyed
     * 
     * @throws RevocationFailedException if there is no token to revoke or the revocation at the provider fails
     * @throws LogoutFailedException when the logout with the provider fails unexpectedly
     */
    public synchronized void logout() throws RevocationFailedException, LogoutFailedException {

        // The browser logout runs only if a logout URI was configured. An IOException from
        // browse() skips the revocation below.
        if (oidcLogoutUri != null) {
            try {
                // log out at the provider which invalidates the active session at the provider
                // the succeeding redirect to the postLogoutURI is in general configured at provider
                // even if the provider cannot redirect due to an invalid postLogoutURI session is invalidated
                Desktop.getDesktop().browse(oidcLogoutUri);
            } catch (IOException e) {
                throw new LogoutFailedException("logout failed with unexpected IOException " + e.getMessage());
            }
        }

        //revocation needs to be done even if provider does not revoke the refresh token
        revokeToken();
    }


    /**
     * Return current accessToken.
     * If the token is expired perform token refresh if refreshtoken is available
     * 
     * @return the current access token
     * @throws TokenRefreshFailedException if refresh of the expired token fails
     */
    public String getAccessToken() throws TokenRefreshFailedException {

        // Null before a successful login, after a failed one and after a successful revocation.
        if (accessToken == null) {
            return null;
        }

        // accessTokenTimeout is only valid if accessToken is there
        if (Instant.now().plusSeconds(10).isBefore(accessTokenTimeout)) {
            LOG.fine("returning valid AT");
            return accessToken.getValue();
        } else if (refreshToken != null) {
            try {
                refreshToken();
            } catch (TokenRefreshFailedException e) {
                LOG.info("retry token refresh");
                refreshToken();
            }
        }

        // Without a refresh token, the expired token is returned as is.
        return accessToken.getValue();
    }


    /**
     * Return userID of the logged in user        
     *
     * @return the userid from a previous authentication
     */
    public String getUserId() {
        return userID;
    }


    /**
     * Revokes the token at the provider if there is an accessToken
     * 
     * @throws RevocationFailedException if there is no accessToken to be revoked or if the revocation fails at the provider
     */
    private void revokeToken() throws RevocationFailedException {
        if (accessToken == null) {
            String msg = "invalid state, there is no token to revoke";
            LOG.warning(msg);
            throw new RevocationFailedException(msg);
        }

        try {
            //revoke refresh token if available
            Token token = refreshToken != null ? refreshToken : accessToken;
            TokenRevocationRequest tokenRequest = new TokenRevocationRequest(opMetadata.getRevocationEndpointURI(), oidcClientId, token);

            HTTPRequest request = tokenRequest.toHTTPRequest();
            HTTPResponse response = request.send();

            if (!response.indicatesSuccess()) {
                // revocation failed 
                String msg = "token revocation failed with error " + TokenResponse.parse(response).toErrorResponse().getErrorObject().toString();
                LOG.warning(msg);
                throw new RevocationFailedException(msg);
            }

            // Cleared only after a successful response, so a failed revocation leaves both tokens
            // in place.
            accessToken = null;
            refreshToken = null;
            LOG.info("successfully revoked security token");
        } catch (IOException | ParseException e) {
            String msg = "token revocation failed with unexpected exception " + e.getMessage();
            LOG.warning(msg);
            throw new RevocationFailedException(msg);
        }
    }


    @Override
    public void loginCanceled() {
        // The flag is set first. Closing the sockets then makes the blocked accept() or read throw,
        // which ends the callback thread and the join in login().
        loginCanceled = true;
        browserCallbackThread.cancelWaiting();
    }


    /**
     * Starts the system browser, puts a authorization request together and calls it at the provider        
     * 
     * @throws LoginFailedException if the system browser launch fails
     */
    private void startSystemBrowser() throws LoginFailedException {

        URI authzUri;
        try {
            authzUri = getAuthorizationUrl();
            Desktop.getDesktop().browse(authzUri);
            LOG.info("started system browser with request " + authzUri.toString());
        } catch (IOException e) {
            throw new LoginFailedException("start system browser with authorization request failed with unexpected exception " + e.getMessage());
        }
    }


    /**
     * Creates the authorization URL for the oidc provider
     * 
     * @return uri returns the authorization URL as a valid URI
     */
    private URI getAuthorizationUrl() {

        // A fresh state and PKCE verifier for each login. The callback compares the state, and the
        // token request sends the verifier.
        state = new State();
        codeVerifier = new CodeVerifier();

        AuthorizationRequest request = new AuthorizationRequest.Builder(new ResponseType("code"), oidcClientId)
                .endpointURI(opMetadata.getAuthorizationEndpointURI())
                .redirectionURI(registeredRedirectURI)
                .scope(Scope.parse(oidcScope))
                .state(state)
                .codeChallenge(codeVerifier, CodeChallengeMethod.S256)
                .build();

        // acr_values is appended by hand to the serialized request URI, URL-encoded. If encoding
        // or URI creation fails, the request goes out without it.
        if (acrValue != null) {
            String authnRequest = request.toURI().toString();
            try {
                authnRequest = authnRequest + "&" + ACR_VALUES_PARAMETER_NAME + "=" + URLEncoder.encode(acrValue, "UTF-8");
                return new URI(authnRequest);
            } catch (UnsupportedEncodingException | URISyntaxException ignored) {
            }
        }

        return request.toURI();
    }


    /**
     * Determine free port for the rc java to listen for the callback url from the system browser        
     *
     * @throws LoginFailedException if no free port can be found
     */
    private void getFreePort() throws LoginFailedException {
        // Port 0 lets the OS pick a free port. This socket closes again at once, and the callback
        // thread binds the same number later.
        try (ServerSocket socket = new ServerSocket(0)) {
            socket.setReuseAddress(true);
            log.debug("using local port " + socket.getLocalPort() + " to listen for browser callback");
            localPort = socket.getLocalPort();

            try {
                // Uses the loopback address literal, the same address the listener binds. The
                // /callback path itself is never checked by the listener.
                registeredRedirectURI = new URI("http", null, InetAddress.getLoopbackAddress().getHostAddress(), //addr.getCanonicalHostName() does not always return loopback address,
                        localPort,
                        "/callback",
                        null,
                        null);
            } catch (URISyntaxException ignored) {
            }
        } catch (IOException e) {
            String message = "Unable to find free port for system browser login callback";
            LOG.warning(message);
            throw new LoginFailedException(message);
        }
    }


    /**
     * Refresh expired token with oidc refresh token        
     *
     * @throws TokenRefreshFailedException if the token refresh fails
     */
    private synchronized void refreshToken() throws TokenRefreshFailedException {

        if (refreshToken == null) {
            throw new TokenRefreshFailedException("no refresh token returned by token endpoint");
        }

        // The session limit applies only when configured above 0. Past it a full browser login
        // runs first, re-entering the same monitor, which Java allows. The grant below is built
        // afterwards, so it uses the refresh token from that new login.
        if (oidcSessionTimeoutMinutes > 0
                && Instant.now().isAfter(oidcSessionTimeout)) {
            LOG.info("Perform system browser login after oidc session timeout.");
            try {
                login();
            } catch (LoginFailedException | LoginCanceledException e) {
                throw new TokenRefreshFailedException("relogin after session timeout failed with unexpected exception " + e.getMessage());
            }
        }
        TokenRequest request;
        AuthorizationGrant refreshTokenGrant = new RefreshTokenGrant(refreshToken);

        try {
            request = new TokenRequest(opMetadata.getTokenEndpointURI(), oidcClientId, refreshTokenGrant);
            HTTPRequest httpRequest = request.toHTTPRequest();
            TokenResponse response = TokenResponse.parse(httpRequest.send());
            if (!response.indicatesSuccess()) {
                String msg = "token refresh failed with reason " + response.toErrorResponse().getErrorObject().toString();
                LOG.warning(msg);
                throw new TokenRefreshFailedException(msg);
            }

            AccessTokenResponse successResponse = response.toSuccessResponse();
            accessToken = successResponse.getTokens().getAccessToken();
            // A response without a new refresh token keeps the current one.
            if (successResponse.getTokens().getRefreshToken() != null) {
                refreshToken = successResponse.getTokens().getRefreshToken();
            }
            accessTokenTimeout = Instant.now().plusSeconds(accessToken.getLifetime());
        } catch (Exception e) {
            String msg = "token refresh failed with unexpected exception " + e.getMessage();
            LOG.warning(msg);
            throw new TokenRefreshFailedException(msg);
        }
    }

    /**
     * Class representing listener on port which is passed to OIDC as callback url.
     * 
     * The class listens on the configured port for the response token from the authorization service.
     * 
     */
    public class BrowserCallbackListenerThread implements Runnable {

        ServerSocket callbackSocket;
        Socket       socket;

        // request parameter from callback - code and state
        String       codeParameter;

        String       stateParameter;

        /**
         * This method runs the callback listener
         * 
         */
        @Override
        public void run() {
            // blocking call, opens socket and waits for connection
            try {
                // Backlog 1 and bound to loopback: one local browser connection is expected.
                callbackSocket = new ServerSocket(localPort, 1, InetAddress.getLoopbackAddress());
                callbackSocket.setSoTimeout(loginTimeout);
                LOG.info("waiting for callback on " + callbackSocket.getInetAddress() + " " + callbackSocket.getLocalPort());
                // Only the first connection is handled, and whatever it requests is treated as the
                // callback.
                socket = callbackSocket.accept();
                LOG.info("got callback");
                handleLoginResponse();
            } catch (IOException e) {
                LOG.warning("BrowserCallbackListener failed with exception " + e.getMessage());
                return;
            } finally {
                closeSockets();
                // Set on every exit from run(). login() reads it after join().
                loginFinished = true;
            }

        }


        /**
         * This method handles the incoming message after a successful login
         * 
         * @throws IOException if an exception is thrown.
         */
        private void handleLoginResponse() throws IOException {

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Only the HTTP request line is read, e.g. "GET /callback?code=a&state=b
                // HTTP/1.1". Headers are ignored.
                String callBackFromLogin = reader.readLine();
                LOG.info("response from browser received");
                Map<String, String> parameters = getQueryParameters(callBackFromLogin);
                codeParameter = parameters.get("code");
                stateParameter = parameters.get("state");

                // State is checked before code, so a mismatched response never reaches the token
                // endpoint.
                if (!state.getValue().contentEquals(stateParameter)) {
                    error = "Java richclient login failed, received invalid state parameter";
                    sendResponseToBrowser(error);
                } else if (codeParameter != null) {
                    doTokenRequest();
                } else {
                    error = "Java richclient login failed with error " + parameters.get("error_description");
                    sendResponseToBrowser(error);
                }
            } catch (IOException e) {
                error = "Java richclient login failed with unexpected IOException";
                sendResponseToBrowser(error);
            } catch (RuntimeException e) {
                // e.g. no request line, no query, a parameter without '=' or no state parameter
                error = "Java richclient login failed, received invalid callback request";
                sendResponseToBrowser(error);
            }
        }


        /**
         * Returns query parameter from URL as string map.
         * 
         * @param callbackUrl String the complete url including protocol, domain and parameters
         * @return returns a map containing the query parameters
         * @throws IOException if the URL decoding fails for one of the parameters
         */
        private Map<String, String> getQueryParameters(String callbackUrl) throws IOException {
            Map<String, String> query_pairs = new LinkedHashMap<String, String>();

            // For "GET /callback?code=a&state=b HTTP/1.1", begin lands after '?' and end at the
            // space before HTTP, giving "code=a&state=b". With no '?', begin is 0.
            int begin = callbackUrl.indexOf("?") + 1;
            int end = callbackUrl.indexOf(' ', begin);

            if (end < 0) {
                end = callbackUrl.length();
            }

            String query = callbackUrl.substring(begin, end);
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                int idx = pair.indexOf("=");
                // Each pair must contain '=', otherwise substring throws
                // StringIndexOutOfBoundsException, which handleLoginResponse answers. For a duplicate
                // key the last value wins.
                query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
            }
            return query_pairs;
        }


        /**
         * Sends a message to the calling browser
         * 
         * @param msg String containing the response message
         * @throws IOException if the sending fails
         */
        private void sendResponseToBrowser(String msg) throws IOException {

            // escape html since the message may contain parameters from the callback request
            String escapedMsg = msg.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
            OutputStream os = socket.getOutputStream();
            // Closing this writer also closes the socket, so each connection gets at most one
            // reply.
            PrintWriter pw = new PrintWriter(os, true);
            // Always status 200. Failures show only in the page text.
            pw.println("HTTP/1.1 200 OK");
            pw.println("Content-Type: text/html");
            pw.println("Connection: Closed");
            pw.println("Server: local Java richclient");
            pw.println("");
            pw.println("<html><body><h3>" + escapedMsg + "</h3></body></html>");
            pw.flush();
            pw.close();
            LOG.info("sent confirmation back to browser");

        }


        /**
         * Handles the token request to the login service and the validtion of the response
         * 
         * Sets the accessToken, refreshToken, accessTokenTimeout and userID
         * 
         * @throws IOException if something bad happens while sending request or reading response
         */
        private void doTokenRequest() throws IOException {
            LOG.info("do token request using received code");
            try {
                AuthorizationCode azCode = new AuthorizationCode(codeParameter);
                // The redirect URI and verifier must equal those of the authorization request,
                // otherwise the provider rejects the code.
                AuthorizationGrant authzGrant = new AuthorizationCodeGrant(azCode, registeredRedirectURI, codeVerifier);
                TokenRequest tokenRequest = new TokenRequest(opMetadata.getTokenEndpointURI(), oidcClientId, authzGrant);
                HTTPRequest httpRequest = tokenRequest.toHTTPRequest();
                TokenResponse parsedResponse = OIDCTokenResponseParser.parse(httpRequest.send());

                if (parsedResponse.indicatesSuccess()) {
                    // retrieve the access tokens from the response
                    OIDCTokenResponse successResponse = (OIDCTokenResponse) parsedResponse.toSuccessResponse();
                    // The ID token must be RS256-signed with a key from the provider's JWK set.
                    // The nonce is null because the request sends none.
                    IDTokenValidator validator = new IDTokenValidator(opMetadata.getIssuer(), oidcClientId, JWSAlgorithm.RS256, opMetadata.getJWKSetURI()
                            .toURL());
                    JWT idToken = JWTParser.parse(successResponse.getOIDCTokens().getIDTokenString());
                    IDTokenClaimsSet claims = validator.validate(idToken, null);
                    // validate acr claim only if acrValue was set
                    if (acrValue != null) {
                        // acr must match exactly. A non-string claim fails the cast and is caught
                        // below as a login failure.
                        Object o = idToken.getJWTClaimsSet().getClaims().get(ACR_CLAIM);

                        if (o == null || !((String) o).contentEquals(acrValue)) {
                            String msg = "authentication control failed, expected acr claim " + acrValue;
                            LOG.warning(msg);
                            throw new LoginFailedException(msg);
                        }
                    }
                    // Plain substring test on the scope string.
                    if (oidcScope.contains(BASIC_START_AUTHORIZATION_SCOPE)) {
                        Object o = idToken.getJWTClaimsSet().getClaims().get(BASIC_START_AUTHORIZATION_SCOPE);
                        // The claim must be the string "true", case ignored. A JSON boolean fails
                        // the cast and is caught below.
                        if (o == null || !Boolean.parseBoolean((String)o)) {
                            String msg = "basic start authorization failed";
                            LOG.warning(msg);
                            throw new LoginFailedException(msg);
                        }
                    }
                    
                    // Tokens are stored only after every check has passed. A failed check stores
                    // none, so login() finds no access token.
                    refreshToken = successResponse.getOIDCTokens().getRefreshToken();
                    accessToken = successResponse.getOIDCTokens().getAccessToken();
                    accessTokenTimeout = Instant.now().plusSeconds(accessToken.getLifetime());
                    userID = claims.getSubject().getValue();
                    // The deadline counts from this login. With 0 minutes, refreshToken ignores
                    // it.
                    oidcSessionTimeout = Instant.now().plus(oidcSessionTimeoutMinutes, ChronoUnit.MINUTES);
                    LOG.info("token request successful");
                    sendResponseToBrowser("Java richclient login successful!");
                } else {
                    error = "Java richclient login failed, token request failed with error " + parsedResponse.toErrorResponse().getErrorObject().toString();
                    LOG.warning(error);
                    sendResponseToBrowser(error);
                }
            } catch (Exception e) {
                error = "Java richclient login failed, token request failed with unexpected exception " + e.getMessage();
                LOG.warning(error);
                sendResponseToBrowser(error);
            }
        }


        /**
         * Cancel current login and closes sockets of browser callback
         */
        public void cancelWaiting() {
            closeSockets();
        }


        /**
         * Closes sockets of browser callback
         */
        private void closeSockets() {
            if (socket != null && !socket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            
            if (callbackSocket != null && !callbackSocket.isClosed()) {
                try {
                    callbackSocket.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

}
