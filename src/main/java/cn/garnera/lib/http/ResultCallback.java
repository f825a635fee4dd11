package cn.garnera.lib.http;

/**
 * the object handle handled result, should set callback on HttpRequest
 *
 */
public interface ResultCallback<T> {
    /**
     * Handled request error
     */
    public void onError();

    /**
     * @param code handled http code
     * @param data handled data
     */
    public void onSuccess(int code, T data);
}
