/*
 * Deprecated choice between an API-key header and AWS V4 signing.
 */
package com.elverel.allegro.api.v2.client;

@Deprecated
public enum AuthMethodName {
    API_KEY, AWS_V4_SIGNATURE,
}
