package com.ixvano.earachelibrary.twitter;

/**
 * <p><b> Twitter API Authenticated Class</b><br>
 * {@link String} access_token<br>
 * {@link String} token_type</p>
 */
public class Authenticated {
    public String access_token;
    public String token_type;
}
