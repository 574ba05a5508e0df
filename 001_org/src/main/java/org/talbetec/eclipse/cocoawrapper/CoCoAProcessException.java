package org.talbetec.eclipse.cocoawrapper;

/**
 * ExceptionClass for CoCoAProcess.
 */
public class CoCoAProcessException extends Exception {

    /**
     * Fixed serial version for the Serializable contract inherited from Exception.
     */
    private static final long serialVersionUID = 1L;

        /*
         * (non javadoc)
         * Creates a new exception with no detail message.
         */
    public CoCoAProcessException() {
            super();
    }

        /**
         * Create a new exception with the specified detail message.
         *
         * @param s message
         */
    public CoCoAProcessException(String s) {
            super(s);
    }

        /** wraps another exception. */
    public CoCoAProcessException(Throwable wrapped) {
            // CoCoAProcessManager uses this to wrap IOExceptions from writing the temp file or
            // sending to the process.
            super(wrapped);
    }

        /**
         * Create new exception with the specified detail message
         *
         * @param s detailed message
         * @param t Throwable
         */
    public CoCoAProcessException(String s, Throwable t) {
            super(s, t);
    }
}
