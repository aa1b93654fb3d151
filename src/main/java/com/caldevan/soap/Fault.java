package com.caldevan.soap;

/**
 * A SOAP 1.1 Fault read from a response body.
 */
public final class Fault {

    private final String faultCode;
    private final String faultString;
    private final String faultActor;

    public Fault(String faultCode, String faultString, String faultActor) {
        this.faultCode = faultCode;
        this.faultString = faultString;
        this.faultActor = faultActor;
    }

    /** The faultactor, or null. */
    public final String getFaultActor() {
        return faultActor;
    }

    /** The faultstring: the text the screens show and search. */
    public final String getFaultString() {
        return faultString;
    }

    /** The faultcode. */
    public final String getFaultCode() {
        return faultCode;
    }

    public final String toString() {
        return "Fault : " + faultCode + " - " + faultString;
    }
}
