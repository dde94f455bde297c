package com.syledor.tapatalkpro.net;

/**
 * A forum API reply: the method, its decoded result and its status (a failed call, a fault, or a
 * reply that could not be parsed).
 */
public class EngineResponse<T> {

    private String method;
    /**
     * Null until set, including after a failed call.
     */
    private T response;
    /**
     * Both flags start false; a reply counts as successful only after setSuccess(true).
     */
    private boolean success;
    private boolean parseError;
    private String errorMessage;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public T getResponse() {
        return response;
    }

    public void setResponse(T response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isParseError() {
        return parseError;
    }

    public void setParseError(boolean parseError) {
        this.parseError = parseError;
    }

    /** The fault string or parse problem; null when the call failed on the network. */
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
