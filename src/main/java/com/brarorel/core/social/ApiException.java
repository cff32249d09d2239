package com.brarorel.core.social;

/**
 * An error answered by a server: its message, a type (VK's captcha sid, for instance) and a code.
 * It extends Throwable, not Exception, so that a catch of Exception never takes it.
 */
public class ApiException extends Throwable {

	private String message;

	private final String type;

	private final int code;

	public ApiException() {
		this("");
	}

	public ApiException(String message) {
		this(message, "", 0);
	}

	public ApiException(String message, String type, int code) {
		super(message);
		this.message = message == null ? "" : message;
		this.type = type;
		this.code = code;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message == null ? "" : message;
	}

	public String getErrorType() {
		return type;
	}

	public int getErrorCode() {
		return code;
	}
}
