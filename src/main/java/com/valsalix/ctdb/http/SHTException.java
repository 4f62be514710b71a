package com.valsalix.ctdb.http;

public class SHTException extends Exception {
	
	private static final long serialVersionUID = -766925913950371724L;

	/**
	 * Constructs a new {@code Exception} that includes the current stack trace.
	 */
	public SHTException() {
	}

	/**
	 * Constructs a new {@code Exception} with the current stack trace and the
	 * specified detail message.
	 * 
	 * @param detailMessage
	 *            the detail message for this exception.
	 */
	public SHTException(String detailMessage) {
		super(detailMessage);
	}
	
	public SHTException(String detailMessage, int code) {
		super(detailMessage);
		this.code = code;
	}

	/**
	 * Constructs a new {@code Exception} with the current stack trace, the
	 * specified detail message and the specified cause.
	 * 
	 * @param detailMessage
	 *            the detail message for this exception.
	 * @param throwable
	 *            the cause of this exception.
	 */
	public SHTException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * Constructs a new {@code Exception} with the current stack trace and the
	 * specified cause.
	 * 
	 * @param throwable
	 *            the cause of this exception.
	 */
	public SHTException(Throwable throwable) {
		super(throwable);
	}

	private int code = -1;
	
	public static final int E_PARAMETER = 9002;
	
	public static final int E_HTTP = 9003;
	
	public static final int E_JSON = 9004;
	
	public static final int E_SQL = 9005;

	public int getCode() {
		return code;
	}

}
