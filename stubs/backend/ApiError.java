// Stand-in for the app's backend, which can't be had: a failed call. The server answers it as
// {"status":<status>,"message":<message>} (still HTTP 200, like every envelope answer).
package backend;

final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    final int status;

    ApiError(int status, String message) {
        super(message);
        this.status = status;
    }

    static ApiError notFound(String message) {
        return new ApiError(404, message);
    }

    static ApiError badRequest(String message) {
        return new ApiError(400, message);
    }
}
