/*
 * Downloads a resource over HTTP with an empty form-encoded POST and returns the body as a byte
 * array. Each of the four methods builds the URL from host, port 80 and the path, and follows up
 * to ten redirects on 301, 302 and 307. Any other non-200 result throws an Exception naming the
 * status and the last URL. The methods differ only in how they read the body: download trusts
 * Content-Length and uses readFully, downloadWithProgress reads chunks of at most 512 bytes and
 * prints progress, downloadStreamed ignores the length and reads to end of stream, and
 * downloadSized loops read calls until the length is met. Every method closes its buffer, stream
 * and connection in finally, on failure too.
 */
package com.caldetor.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpFetcher
{
    /**
     * host must be a bare host name, because ":80" is always appended. Every non-200 final status
     * throws.
     */
    public static byte[] download(String host, String url)
        throws Throwable
    {
        HttpConnection hc = null;
        DataInputStream dis = null;
        byte[] bytes = null;
        ByteArrayOutputStream baos = null;
        // url is appended directly after the port, so it should begin with a slash.
        String urlStr = "http://" + host + ":80" + url;

        try
        {
            int status;
            // The third argument asks Connector for timeout exceptions, so a stalled connection
            // fails instead of blocking indefinitely.
            hc = (HttpConnection) Connector.open(urlStr,
                                                 Connector.READ_WRITE,
                                                 true);

            //
            //    Set up the POST request
            //
            hc.setRequestMethod(HttpConnection.POST);
            hc.setRequestProperty("Content-Type",
                                  "application/x-www-form-urlencoded");
            // The request body is empty, so Content-Length is declared as zero. getResponseCode
            // then sends the request and waits for the status.
            hc.setRequestProperty("Content-Length", "0");
            status = hc.getResponseCode();

            int redirectCount = 0;

            // The status != HTTP_OK test is implied by the three redirect checks. After ten
            // redirects the loop stops even on another redirect, and that status falls through to
            // the exception below. For example, eleven 302 replies in a row end with Http Response
            // : 302 and the tenth redirect's URL.
            while ((status != HttpConnection.HTTP_OK)
                       && ((status == HttpConnection.HTTP_TEMP_REDIRECT)
                               || (status == HttpConnection.HTTP_MOVED_TEMP)
                               || (status == HttpConnection.HTTP_MOVED_PERM))
                       && redirectCount < 10)
            {
                redirectCount++;
                String redirectTo = hc.getHeaderField("Location");

                if (redirectTo != null)
                {
                    // A Location starting with a slash is a path on the current server, so it is
                    // rebuilt from the open connection's host and port. Absolute locations are
                    // used as given.
                    if (redirectTo.startsWith("/"))
                    {
                        StringBuffer newLocation = new StringBuffer();

                        newLocation.append("http://");
                        newLocation.append(hc.getHost());
                        newLocation.append(':');
                        newLocation.append(hc.getPort());
                        newLocation.append(redirectTo);
                        redirectTo = newLocation.toString();
                    }
                }
                urlStr = redirectTo;
                hc.close();
                // The new connection is not set to POST and gets no headers, so redirected
                // requests use the connection's default method.
                hc = (HttpConnection) Connector.open(urlStr,
                                                     Connector.READ_WRITE,
                                                     true);
                // The fresh status feeds the loop condition, so a chain of redirects is followed
                // hop by hop until a non-redirect status or the cap.
                status = hc.getResponseCode();
            }

            if (status != HttpConnection.HTTP_OK)
            {
                // The connection is closed and nulled before throwing, so finally does not close
                // it a second time.
                hc.close();
                hc = null;
                throw new Exception("Http Response : " + status + " - " + urlStr);
            }

            // getLength reports -1 when the server sends no Content-Length, which leads to the
            // read-to-end branch. A length of 0 takes that branch too and yields an empty array.
            int len = (int) hc.getLength();
            dis = hc.openDataInputStream();

            if (len > 0)
            {
                /* Read exactly Content-Length bytes */
                bytes = new byte[len];
                // readFully throws EOFException if the body ends before len bytes.
                dis.readFully(bytes);
            }
            else
            {
                /* Read until the connection is closed. */
                baos = new ByteArrayOutputStream();
                int ch;
                // With no usable length, bytes are copied one at a time into the growable buffer
                // until read returns -1. At the end the body is held twice, in baos and in the
                // copy that toByteArray returns.
                while ((ch = dis.read()) != -1)
                {
                    baos.write(ch);
                }

                bytes = baos.toByteArray();
            }
        } //try
        finally
        {
            // A close failure here replaces any exception thrown in the try block.
            if (baos != null)
            {
                baos.close();
            }
            if (dis != null)
            {
                dis.close();
            }
            if (hc != null)
            {
                hc.close();
            }
        }
        // bytes is set on every normal path, so it is not null here; failing paths throw instead.
        return bytes;
    } //download

    /**
     * Uses the same request and redirect handling as download. A body of known length is read with
     * explicit read calls, and the total size and each chunk are printed to standard output.
     */
    public static byte[] downloadWithProgress(String host, String url)
        throws Throwable
    {
        HttpConnection hc = null;

        DataInputStream dis = null;
        byte[] bytes = null;
        ByteArrayOutputStream baos = null;
        String urlStr = "http://" + host + ":80" + url;

        try
        {
            int status;
            hc = (HttpConnection) Connector.open(urlStr,
                                                 Connector.READ_WRITE,
                                                 true);

            //
            //  Set up the POST request
            //
            hc.setRequestMethod(HttpConnection.POST);
            hc.setRequestProperty("Content-Type",
                                  "application/x-www-form-urlencoded");
            hc.setRequestProperty("Content-Length", "0");
            status = hc.getResponseCode();

            int redirectCount = 0;

            while ((status != HttpConnection.HTTP_OK)
                       && ((status == HttpConnection.HTTP_TEMP_REDIRECT)
                               || (status == HttpConnection.HTTP_MOVED_TEMP)
                               || (status == HttpConnection.HTTP_MOVED_PERM))
                       && redirectCount < 10)
            {
                redirectCount++;
                String redirectTo = hc.getHeaderField("Location");

                if (redirectTo != null)
                {
                    if (redirectTo.startsWith("/"))
                    {
                        StringBuffer newLocation = new StringBuffer();

                        newLocation.append("http://");
                        newLocation.append(hc.getHost());
                        newLocation.append(':');
                        newLocation.append(hc.getPort());
                        newLocation.append(redirectTo);
                        redirectTo = newLocation.toString();
                    }
                }
                urlStr = redirectTo;
                hc.close();
                hc = (HttpConnection) Connector.open(urlStr,
                                                     Connector.READ_WRITE,
                                                     true);
                status = hc.getResponseCode();
            }

            if (status != HttpConnection.HTTP_OK)
            {
                hc.close();
                hc = null;
                throw new Exception("Http Response : " + status + " - " + urlStr);
            }

            int len = (int) hc.getLength();

            int rcvd;
            // read is the largest chunk requested per call, and it shrinks so that no request runs
            // past the end of bytes. For len 1200 the requests are 512, then 512 again, then 176
            // once current reaches 1024, ending at exactly 1200.
            int read = 512;
            int current = 0;

            dis = hc.openDataInputStream();

            if (len > 0)
            {
                bytes = new byte[len];
                // A body shorter than one chunk is requested in a single read of len bytes.
                if (read > len)
                {
                    read = len;
                }
                System.out.println("ImageSize : " + len + " bytes");
                // read may return fewer bytes than asked. current tracks the true offset, and the
                // next request is trimmed only when current + read would pass len.
                while ((rcvd = dis.read(bytes, current, read)) != -1)
                {
                    System.out.println("Read : " + rcvd + " bytes");
                    current += rcvd;
                    if (current == len)
                    {
                        /* Entire image has been read */
                        break;
                    }
                    else if (current + read > len)
                    {
                        read = len - current;
                    }
                }
                // A body that ends before len bytes fails as readFully does in download.
                if (current != len)
                {
                    throw new EOFException();
                }
                // Returning from inside try still runs finally, so the stream and connection are
                // closed.
                return bytes;
            }
            else
            {
                /* Read until the connection is closed. */
                baos = new ByteArrayOutputStream();
                int ch;
                while ((ch = dis.read()) != -1)
                {
                    baos.write(ch);
                }
                bytes = baos.toByteArray();
            }
        } //try
        finally
        {
            if (baos != null)
            {
                baos.close();
            }

            if (dis != null)
            {
                dis.close();
            }

            if (hc != null)
            {
                hc.close();
            }
        }

        return bytes;
    }

    /**
     * Ignores Content-Length and always reads byte by byte until end of stream, so a length header
     * never causes a short-read failure.
     */
    public static byte[] downloadStreamed(String host, String url)
        throws Throwable
    {
        HttpConnection hc = null;
        DataInputStream dis = null;
        byte[] bytes = null;
        ByteArrayOutputStream baos = null;
        String urlStr = "http://" + host + ":80" + url;

        try
        {
            int status;
            hc = (HttpConnection) Connector.open(urlStr,
                                                 Connector.READ_WRITE,
                                                 true);

            //
            //  Set up the POST request
            //
            hc.setRequestMethod(HttpConnection.POST);
            hc.setRequestProperty("Content-Type",
                                  "application/x-www-form-urlencoded");
            hc.setRequestProperty("Content-Length", "0");
            status = hc.getResponseCode();

            int redirectCount = 0;

            while ((status != HttpConnection.HTTP_OK)
                       && ((status == HttpConnection.HTTP_TEMP_REDIRECT)
                               || (status == HttpConnection.HTTP_MOVED_TEMP)
                               || (status == HttpConnection.HTTP_MOVED_PERM))
                       && redirectCount < 10)
            {
                redirectCount++;
                String redirectTo = hc.getHeaderField("Location");

                if (redirectTo != null)
                {
                    if (redirectTo.startsWith("/"))
                    {
                        StringBuffer newLocation = new StringBuffer();

                        newLocation.append("http://");
                        newLocation.append(hc.getHost());
                        newLocation.append(':');
                        newLocation.append(hc.getPort());
                        newLocation.append(redirectTo);
                        redirectTo = newLocation.toString();
                    }
                }
                urlStr = redirectTo;
                hc.close();
                hc = (HttpConnection) Connector.open(urlStr,
                                                     Connector.READ_WRITE,
                                                     true);
                status = hc.getResponseCode();
            }

            if (status != HttpConnection.HTTP_OK)
            {
                hc.close();
                hc = null;
                throw new Exception("Http Response : " + status + " - " + urlStr);
            }

            dis = hc.openDataInputStream();

            /* Read until the connection is closed. */
            baos = new ByteArrayOutputStream();
            int ch;
            while ((ch = dis.read()) != -1)
            {
                baos.write(ch);
            }

            // On success everything is closed and nulled here, so finally only closes what an
            // exception left open.
            bytes = baos.toByteArray();
            baos.close();
            baos = null;
            dis.close();
            dis = null;
            hc.close();
            hc = null;
        } //try
        finally
        {
            if (baos != null)
            {
                baos.close();
            }
            if (dis != null)
            {
                dis.close();
            }
            if (hc != null)
            {
                hc.close();
            }
        }
        // Returns the buffered copy; an empty body gives a zero-length array.
        return bytes;
    }

    /**
     * Works like download, but fills the Content-Length buffer with its own read loop instead of
     * readFully.
     */
    public static byte[] downloadSized(String host, String url)
        throws Throwable
    {
        HttpConnection hc = null;
        DataInputStream dis = null;
        byte[] bytes = null;
        ByteArrayOutputStream baos = null;
        String urlStr = "http://" + host + ":80" + url;

        try
        {
            int status;
            hc = (HttpConnection) Connector.open(urlStr,
                                                 Connector.READ_WRITE,
                                                 true);

            //
            //  Set up the POST request
            //
            hc.setRequestMethod(HttpConnection.POST);
            hc.setRequestProperty("Content-Type",
                                  "application/x-www-form-urlencoded");
            hc.setRequestProperty("Content-Length", "0");
            status = hc.getResponseCode();

            int redirectCount = 0;

            while ((status != HttpConnection.HTTP_OK)
                       && ((status == HttpConnection.HTTP_TEMP_REDIRECT)
                               || (status == HttpConnection.HTTP_MOVED_TEMP)
                               || (status == HttpConnection.HTTP_MOVED_PERM))
                       && redirectCount < 10)
            {
                redirectCount++;
                String redirectTo = hc.getHeaderField("Location");

                if (redirectTo != null)
                {
                    if (redirectTo.startsWith("/"))
                    {
                        StringBuffer newLocation = new StringBuffer();

                        newLocation.append("http://");
                        newLocation.append(hc.getHost());
                        newLocation.append(':');
                        newLocation.append(hc.getPort());
                        newLocation.append(redirectTo);
                        redirectTo = newLocation.toString();
                    }
                }
                urlStr = redirectTo;
                hc.close();
                hc = (HttpConnection) Connector.open(urlStr,
                                                     Connector.READ_WRITE,
                                                     true);
                status = hc.getResponseCode();
            }

            if (status != HttpConnection.HTTP_OK)
            {
                hc.close();
                hc = null;
                throw new Exception("Http Response : " + status + " - " + urlStr);
            }

            dis = hc.openDataInputStream();
            // Here the length is read after the stream is opened. A value of -1 for an unknown
            // length sends the body to the read-to-end branch.
            int len = (int) hc.getLength();

            if (len > 0)
            {
                /* Read exactly Content-Length bytes */
                int actual = 0;
                int bytesread = 0;
                bytes = new byte[len];

                // Stops once len bytes have arrived or a read reports end of stream; a body that
                // ends early fails as readFully does in download.
                while ((actual != len) && (bytesread != -1))
                {
                    bytesread = dis.read(bytes, actual, len - actual);
                    // At end of stream bytesread is -1, which lowers actual by one. actual was
                    // already below len, so the check below still fails.
                    actual += bytesread;
                }
                if (actual != len)
                {
                    throw new EOFException();
                }
            }
            else
            {
                /* Read until the connection is closed. */
                baos = new ByteArrayOutputStream();
                int ch;
                while ((ch = dis.read()) != -1)
                {
                    baos.write(ch);
                }

                bytes = baos.toByteArray();
            }
        } //try
        finally
        {
            if (baos != null)
            {
                baos.close();
            }
            if (dis != null)
            {
                dis.close();
            }
            if (hc != null)
            {
                hc.close();
            }
        }

        return bytes;
    }
} //end class HttpFetcher
