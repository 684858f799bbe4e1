package com.drasato.smaragd.batch.auth.service;

/**
 * OAuth 2.0 grant used to get the access token, bound from the property grant-type.
 */
public enum GrantType {
    CLIENT_CREDENTIALS,
    AUTHORIZATION_CODE
}
