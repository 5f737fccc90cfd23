// Stand-in backend (the app's server can't be had): an error answer of one request.
package com.up591.server;

public class ApiError extends RuntimeException {

    final int status;
    final Object code;

    public ApiError(int status, Object code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    public static ApiError badRequest(String message) {
        return new ApiError(400, 400, message);
    }

    public static ApiError unauthorized() {
        return new ApiError(401, 401, "请先登录");
    }

    public static ApiError notFound(String message) {
        return new ApiError(404, 404, message);
    }

    public static ApiError uc(int status, String code, String message) {
        return new ApiError(status, code, message);
    }
}
