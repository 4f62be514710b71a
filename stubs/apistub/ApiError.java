// Stand-in for the app's API server: a failed request, answered as {"status":"error","code":<code>,"message":<text>}.
package apistub;

final class ApiError extends Exception {
	private static final long serialVersionUID = 1L;

	/** Wrong or missing input, or a state that forbids the request. */
	static final int FAIL = 10001;
	/** The user, post, comment, company ... named by the request does not exist. */
	static final int NOT_FOUND = 10002;
	/** The caller could not be identified (no or unknown sn / user id). */
	static final int NOT_LOGIN = 10003;
	/** The caller may not do this to that object. */
	static final int FORBIDDEN = 10004;
	/** No endpoint at that path. */
	static final int NO_API = 10404;
	/** An unexpected fault inside the stand-in. */
	static final int INTERNAL = 10500;

	final int code;

	ApiError(int code, String message) {
		super(message);
		this.code = code;
	}

	static ApiError fail(String message) {
		return new ApiError(FAIL, message);
	}

	static ApiError notFound(String message) {
		return new ApiError(NOT_FOUND, message);
	}

	static ApiError notLogin() {
		return new ApiError(NOT_LOGIN, "请先登录");
	}

	static ApiError forbidden(String message) {
		return new ApiError(FORBIDDEN, message);
	}
}
