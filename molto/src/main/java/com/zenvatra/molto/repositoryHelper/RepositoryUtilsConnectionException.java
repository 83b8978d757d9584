package com.zenvatra.molto.repositoryHelper;

/**
 * Thrown when a query to the repository cannot be sent or evaluated.
 */
public class RepositoryUtilsConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    public RepositoryUtilsConnectionException(Throwable cause) {
        super(cause);
    }
}
