package com.caldetor;

import com.caldevan.soap.Call;
import com.caldevan.soap.Envelope;
import com.caldevan.soap.encoding.TypeMappingRegistry;

import java.util.Date;

/**
 * Puts people and their items into the stand-in server through its SOAP services, as other phones
 * would, using the application's own SOAP client.
 */
public final class Api {

    private Api() {
    }

    /** Calls a method on a service path with parameters given as name, value pairs; returns result 0. */
    public static Object call(String path, String method, Object... parameters) {
        try {
            TypeMappingRegistry registry = new TypeMappingRegistry();
            if (method.equals("getPerson")) {
                registry.addMapping("result", com.caldetor.value.Person.class, com.caldevan.soap.encoding.SoapSerializer.class);
            } else {
                registry.addMapping("result", Integer.class, null);
            }
            Call call = new Call(new Envelope());
            call.setRegistry(registry);
            for (int i = 0; i < parameters.length; i += 2) {
                call.addParameter((String) parameters[i], parameters[i + 1]);
            }
            call.setMethodName(method);
            call.setTargetNamespace("http://rendezvous.example");
            Envelope reply = call.send(new com.caldevan.soap.transport.HttpTransport("https://www.rendezvous.example" + path, null));
            if (reply.isFault()) {
                return reply.getFault();
            }
            return method.startsWith("delete") ? null : reply.getValue(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a person (born 1 January 1980, male, county and country 0) and returns the id. */
    public static int register(String nickname, String pin) {
        return (Integer) call("/Rendezvous/RendezvousWSBean", "sendPerson", "Integer_1", -1,
            "String_2", nickname, "String_3", "First", "String_4", "Last", "String_5", "07700900000",
            "Date_6", new Date(315532800000L), "Integer_7", 0, "Integer_8", 0, "String_9", "Tester",
            "String_10", "Town", "Integer_11", 0, "String_12", pin, "String_13", "1.0.0",
            "Integer_14", 0);
    }

    public static Object rendezvous(String method, Object... parameters) {
        return call("/Rendezvous/RendezvousWSBean", method, parameters);
    }
}
