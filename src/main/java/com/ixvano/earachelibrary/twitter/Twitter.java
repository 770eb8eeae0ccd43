/*
 * Holds Tweet objects in an ordered, growable list, inheriting all behaviour from ArrayList.
 */
package com.ixvano.earachelibrary.twitter;

import java.util.ArrayList;

/**
 * <p><b>Twitter Custom ArrayList</b>
 * </p>
 */
public class Twitter extends ArrayList<Tweet> {

	/**
	 * Fixed serialization version id, needed because ArrayList is Serializable.
	 */
	private static final long serialVersionUID = 1L;


	public Twitter() {
        super();
    }

}
