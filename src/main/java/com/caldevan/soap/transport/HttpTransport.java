package com.caldevan.soap.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * HTTP transport of one SOAP endpoint: POSTs a request envelope and returns the response body.
 */
public final class HttpTransport {

  private final String url;
  private final Object soapAction;
  private boolean keepAlive = true;

  /**
   * @param url the endpoint
   * @param soapAction the SOAPAction header, or null for ""
   */
  public HttpTransport(String url, Object soapAction) {
    this.url = url;
    this.soapAction = soapAction;
  }

  /**
   * Keeps the HTTP connection alive after the call, or asks the server to close it.
   */
  public final void setKeepAlive(boolean keepAlive) {
    this.keepAlive = keepAlive;
  }

  public final byte[] post(byte[] request) throws IOException {
    HttpConnection connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
    try {
      // Headers go before the output stream is opened: opening it starts the request.
      connection.setRequestMethod(HttpConnection.POST);
      connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
      connection.setRequestProperty("Content-Length", Integer.toString(request.length));
      connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction.toString()) + "\"");
      if (!keepAlive) {
        connection.setRequestProperty("Connection", "close");
      }
      OutputStream out = connection.openOutputStream();
      out.write(request);
      out.close();

      int status = connection.getResponseCode();
      if (status != HttpConnection.HTTP_OK && status != HttpConnection.HTTP_INTERNAL_ERROR) {
        throw new IOException("Http Response : " + status + " - " + url);
      }
      InputStream in = connection.openInputStream();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      int n;
      while ((n = in.read(buffer)) != -1) {
        body.write(buffer, 0, n);
      }
      in.close();
      return body.toByteArray();
    } finally {
      connection.close();
    }
  }
}
