/*
 * Reports a load failure with a message, or asks for a retry.
 */
package studio.briretix.whatchat.callback;

public interface LoadCallback {

    void onError(String message);

    void onRetry();

}
