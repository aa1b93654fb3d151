/*
 * Reads image bytes from the device file system and resizes Image objects. loadImage wraps a file
 * name in a Download, runs an ImageLoadThread on it and waits for that thread to end.
 * fillThumbnail stores in a Download either the whole file or, for a large JPEG, only the embedded
 * image between a second FF D8 and the next FF D9. scaleImage resizes in two passes using 16.16
 * fixed-point steps.
 */
package com.caldetor.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.caldetor.value.Download;

/**
 * 
 * Loads images on a separate thread and scales them.
 *
 */
public final class ImageLoader extends Thread {
	
	/**
	 * Load Image
	 * 
	 * @param fileName
	 * @return
	 */
	public static Download loadImage(String fileName){
		Download download = new Download(fileName);	
        Thread loadThread = new ImageLoadThread(download);
        loadThread.start();
        /* 
         * Wait for the load thread to finish
         */
        try{
        	// The caller blocks here, so loadImage is synchronous; an interrupt or other exception
        	// is only printed, and the Download is returned as it stands.
        	loadThread.join();    	  	
        } catch (Exception e) {
            System.err.println("Exception in createImage : " + e);
        }
            
	    return download;
	}
	
	public static void fillThumbnail(Download download) {
		FileConnection fc = null;
		DataInputStream dis = null;
		
		ByteArrayOutputStream jpegOutPutStream = null;
		byte[] pictureBytes = null;
		
		int fileSize = 0;
		int startIndex = 0;
		
		String fileUrl = download.getFileName();
		
		try {
			
			fc = (FileConnection) Connector.open(fileUrl, Connector.READ);
			jpegOutPutStream = new ByteArrayOutputStream();
			fileSize = (int) fc.fileSize();
			dis = fc.openDataInputStream();
			
			MemoryUtil.printMemoryUsage();
			
			System.out.println("File Size : "+fileSize);
			
			download.setFileSize(fileSize);
			
			// Files under 30720 bytes are read whole without any search; larger ones must start
			// with FF D8, otherwise pictureBytes stays null and the Download gets null data.
			if(fileSize < 30720) {
				// Small file: read it whole
				pictureBytes = new byte[fileSize];
				dis.readFully(pictureBytes);
			} else {
				
				byte firstByte = dis.readByte();
				byte secondByte = dis.readByte();
				
				// JPEG SOI marker
				if((firstByte & 0xFF) == 0xff && (secondByte & 0xFF) == 0xd8 ) {
					download.markComplete(true);
					
					System.out.println("GetJPEGThumb : isJPEG - True");
					
					
					byte current = -1; 
					byte next = -1;
					
					startIndex = 2;
					
					/* Look for the SOI marker of the embedded thumbnail */
					while(true) {
						// If no second FF D8 exists, readByte reaches the end of the stream and
						// throws, so control jumps to the catch block, which reads the whole file
						// instead.
						current = dis.readByte();
						startIndex++;
						
						if((current & 0xFF) == 0xff){
							next = dis.readByte();
							if(next == (byte)0xd8) {
								break;
							}
						} 
					}
					
					System.out.println("GetJPEGThumb : StartIndex : "+startIndex);
					
					startIndex = startIndex + 1;
					// The search consumed the marker bytes, so they are written back first to make
					// the copy begin with FF D8.
					jpegOutPutStream.write((byte)0xff);
					jpegOutPutStream.write((byte)0xd8);
					
					// Copy the thumbnail data up to its EOI marker
					while (true){
						current = dis.readByte();
						jpegOutPutStream.write(current);
						startIndex++;
						
						if((current & 0xFF) == 0xff){
							next = dis.readByte();
							// The byte after each FF is copied before the test, so the closing FF
							// D9 is part of the output.
							jpegOutPutStream.write(next);

							if((next & 0xFF) == 0xd9) {
								break;
							}
						}
						
					}
					
					System.out.println("GetJPEGThumb : EndIndex : "+startIndex);
					
					pictureBytes = jpegOutPutStream.toByteArray();
					
					MemoryUtil.printMemoryUsage();
					
					System.out.println("GetJPEGThumb : ThumbNail Image Created");
				}
			}
		} catch (Exception e) {
				// No thumbnail found: read the whole file instead
				System.out.println("ImageX::createImage (Prob No Thumbnail) : "+ e.toString() + " "+e.getMessage());
				
				long memAvailable = Runtime.getRuntime().freeMemory();
				MemoryUtil.printMemoryUsage();
				System.out.println("File Size : "+fileSize);
				
				// The fallback buffer is allocated only when the file size is below the heap that
				// is free now; otherwise the Download gets null.
				if(fileSize < memAvailable) {
					pictureBytes = new byte[fileSize];
					
					try {
						if(dis != null) {
							dis.close();
						}
						if(fc != null) {
							fc.close();
						}
						// The stream is reopened because the failed scan has already moved past
						// bytes that readFully needs.
						fc = (FileConnection) Connector.open(fileUrl, Connector.READ);
						dis = fc.openDataInputStream();
						dis.readFully(pictureBytes);
					} catch (Exception er) {
						System.err.println("Error while trying to read all file bytes : " + er);
						pictureBytes = null;
					}
					
				} else {
					System.err.println("File is to large to process ! ");
					pictureBytes = null;
				}
		} finally {
			try {
				if(dis != null) {
					dis.close();
				}
				if(fc != null) {
					fc.close();
				}
			} catch (IOException e1) {}
		}
		
		download.setData(pictureBytes);
    }
	
	/**
	 * Scale Image
	 *  
	 * @param original
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static Image scaleImage(Image original, int newWidth, int newHeight) {
		int width = original.getWidth();
		int height = original.getHeight();
		
		// Scale horizontally, one column at a time
		Image horizontal = Image.createImage(newWidth, height);
		Graphics horizontalGraphics = horizontal.getGraphics();
		// x2 starts at half a step, so each destination column samples the source column under its
		// centre. Example: width 100 to newWidth 50 gives a ratio of 2.0, and columns 0 and 1 take
		// source columns 1 and 3. A newWidth of 0 throws ArithmeticException.
		int ratiox = (width << 16) / newWidth;
		int x2 = ratiox / 2;
		for (int x = 0; x < newWidth; x++) {
			// The one-pixel clip lets only the shifted source column land at x, so each loop pass
			// copies one column.
			horizontalGraphics.setClip(x, 0, 1, height);
			horizontalGraphics.drawImage(original, x - (x2 >> 16), 0, Graphics.TOP | Graphics.LEFT);
			x2 += ratiox;
		}
		
		// Scale vertically, one row at a time
		Image scaled = Image.createImage(newWidth, newHeight);
		Graphics scaledGraphics = scaled.getGraphics();
		// The same stepping runs vertically over the horizontally scaled image, so both axes end
		// at the new size.
		int ratioy = (height << 16) / newHeight;
		int y2 = ratioy / 2;
		for (int y = 0; y < newHeight; y++) {
			scaledGraphics.setClip(0, y, newWidth, 1);
			scaledGraphics.drawImage(horizontal, 0, y - (y2 >> 16), Graphics.TOP | Graphics.LEFT);
			y2 += ratioy;
		}
		return scaled;
	}  
}
