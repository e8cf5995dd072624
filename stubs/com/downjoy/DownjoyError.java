package com.downjoy;

/**
 * Stand-in for the Downjoy channel SDK's error (see Downjoy): a code and its message.
 */
public class DownjoyError {
	private final int code;
	private final String message;

	public DownjoyError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getMErrorCode() {
		return code;
	}

	public String getMErrorMessage() {
		return message;
	}
}
