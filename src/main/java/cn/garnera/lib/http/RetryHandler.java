/*
 * Decides, for the HTTP client, whether a request that failed with an IOException is sent again.
 * retryRequest first caps the attempt count. It then checks the exception against two static class
 * sets filled once in the static block. Finally it requires the request to be present in the
 * execution context. Before returning true it sleeps the calling thread for retryDelay
 * milliseconds.
 */
package cn.garnera.lib.http;

import android.os.SystemClock;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * default retry handler
 */
public final class RetryHandler implements HttpRequestRetryHandler {
    /** How many times to retry. */
    private final int maxRetries = 3;

    /** Delay of retries. */
    private final int retryDelay = 500;

    /** the retry filters for include. */
    private static final HashSet<Class<?>> retryableExceptions = new HashSet<Class<?>>();

    /** the retry filters for exclude. */
    private static final HashSet<Class<?>> nonRetryableExceptions = new HashSet<Class<?>>();

    /** init the filters */
    static {
        // Matching uses isInstance, so subclasses of these classes match as well.
        retryableExceptions.add(NoHttpResponseException.class);
        retryableExceptions.add(UnknownHostException.class);
        retryableExceptions.add(SocketException.class);

        nonRetryableExceptions.add(InterruptedException.class);
        nonRetryableExceptions.add(SSLException.class);
    }

    /**
     * Determin to retry the request on giving conditions
     *
     * @param exception on which exception the request was exception
     * @param numRetries retries
     * @param context thw execute request info
     * @return true to allow request retry, else not if false
     */
    @Override
    public boolean retryRequest(IOException exception, int numRetries, HttpContext context) {
        boolean retry = true;

        // With maxRetries at 3, attempt counts 1 to 3 may retry and a count of 4 stops.
        if (numRetries > maxRetries) {
            retry = false;
        } else if (matchesAny(retryableExceptions, exception) || !matchesAny(nonRetryableExceptions, exception)) {
            // The include set wins over the exclude set, and an exception in neither set is also
            // retried. Only an exception that matches the exclude set and not the include set is
            // refused here.
            retry = true;
        } else {
            retry = false;
        }

        if (!retry) {
            return false;
        }

        // Without the request in the context there is nothing to resend, so the retry is refused.
        HttpUriRequest currentReq = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
        if (currentReq == null) {
            return false;
        }

        // set the delay time between retries
        SystemClock.sleep(retryDelay);

        return true;
    }

    /**
     * Whether the exception is an instance of any of the classes in the set.
     *
     * @param classes set of classes
     * @param exception the exception to check
     * @return true if exception is an instance of any of the classes in the
     *         set, else false
     */
    private static boolean matchesAny(HashSet<Class<?>> classes, Throwable exception) {
        // Scans the set and returns on the first class the exception is an instance of; an empty
        // set yields false.
        for (Class<?> cls : classes) {
            if (cls.isInstance(exception)) {
                return true;
            }
        }

        return false;
    }
}
