package com.caldetor.util;

import com.caldetor.value.Download;

/**
 * Fills one Download's thumbnail off the calling thread.
 */
final class ImageLoadThread
    extends Thread
{
    private final Download imageInfo;

    ImageLoadThread(Download address)
    {
        this.imageInfo = address;
    }

    public final void run()
    {
        try
        {
            ImageLoader.fillThumbnail(imageInfo);
        }
        catch (Exception e)
        {
            System.err.println("Unable to getImage : " + e);
        }
    }
}
