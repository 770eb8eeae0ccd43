package com.ixvano.earachelibrary.twitter;

/**
 * <p><b>Twitter API Tweet Class</b><br>
 * One tweet of a {@link Twitter} list</p>
 */
public class Tweet {
}
