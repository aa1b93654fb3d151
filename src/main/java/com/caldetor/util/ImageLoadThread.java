/*
 * Fills a Download's thumbnail through ImageLoader.fillThumbnail on its own thread, printing any
 * Exception to standard error instead of letting it end the thread.
 */
package com.caldetor.util;

import com.caldetor.value.Download;

final class ImageLoadThread
    extends Thread
{
    private final Download download;

    ImageLoadThread(Download download)
    {
        this.download = download;
    }

    public final void run()
    {
        try
        {
            ImageLoader.fillThumbnail(download);
        }
        catch (Exception e)
        {
            System.err.println("Unable to getImage : " + e);
        }
    }
}
