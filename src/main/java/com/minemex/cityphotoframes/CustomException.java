/*
 * A checked exception that keeps both a message and the underlying cause for callers to inspect.
 */
package com.minemex.cityphotoframes;

public class CustomException extends Exception {

	private static final long serialVersionUID = 1L;

	public CustomException(String message, Throwable cause) {
		super(message, cause);
	}
}
