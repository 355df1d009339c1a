// Stand-in for libGDX's GdxRuntimeException
package com.badlogic.gdx.utils;

/**
 * Unchecked exception carrying a message, a cause or both.
 */
public class GdxRuntimeException extends RuntimeException {
    public GdxRuntimeException(String message) {
        super(message);
    }

    public GdxRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public GdxRuntimeException(Throwable cause) {
        super(cause);
    }
}
