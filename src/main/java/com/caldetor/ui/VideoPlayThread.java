/*
 * Background player for a VideoForm. It checks that the platform can play video/3gpp over both
 * http and file, opens a player from a file URL or from the form's server host plus path, and on
 * success appends the video item to the form and starts playback. All state lives on the form and
 * goes through VideoForm's static accessors: the flags playFailed, typeSupported and
 * protocolsSupported, the player and its VideoControl. The play command is removed at the start.
 * On failure, the finally block adds the back command and shows a NoticeForm whose text depends on
 * the flags.
 */
package com.caldetor.ui;

import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Manager;
import javax.microedition.media.control.VideoControl;

final class VideoPlayThread extends Thread {

    private final VideoForm target;

    VideoPlayThread(VideoForm target) {
        this.target = target;
    }

    public void run() {
        try {
            // All three flags are reset first, so a second run does not inherit an earlier result.
            VideoForm.setPlayFailed(target, false);
            VideoForm.setTypeSupported(target, false);
            VideoForm.setProtocolsSupported(target, false);
            target.removeCommand(VideoForm.getPlayCommand(target));
            String contentTypes[];
            // typeSupported becomes true only if the platform lists video/3gpp among its http
            // content types.
            contentTypes = Manager.getSupportedContentTypes("http");
            for (int k = 0; k < contentTypes.length; k++) {
                if (contentTypes[k].equals("video/3gpp")) {
                    VideoForm.setTypeSupported(target, true);
                    break;
                }
            }
            boolean fileUrl = false;
            boolean httpUrl = false;
            String protocols[] = Manager.getSupportedProtocols("video/3gpp");
            for (int j = 0; j < protocols.length; j++) {
                if (protocols[j].equals("http") && (httpUrl == false)) {
                    httpUrl = true;
                }
                if (protocols[j].equals("file") && (fileUrl == false)) {
                    fileUrl = true;
                }
            }
            // protocolsSupported becomes true only if video/3gpp is supported over both http and
            // file.
            VideoForm.setProtocolsSupported(target, (httpUrl && fileUrl));
            // playFailed is set here when either capability is missing; nothing is played and the
            // finally block reports that as unsupported.
            if ((VideoForm.isTypeSupported(target) == false) || (VideoForm.isProtocolsSupported(target) == false)) {
                VideoForm.setPlayFailed(target, true);
            }
            if (VideoForm.isPlayFailed(target) == false) {
                if ((VideoForm.getVideoUrl(target) != null) && (VideoForm.getVideoUrl(target).startsWith("file"))){
                    System.out.println("URL : " + VideoForm.getVideoUrl(target));
                    FileConnection con = null;
                    DataInputStream in = null;
                    // Opened read-only; the inner finally closes the connection whether or not the
                    // player was created.
                    con = (FileConnection) Connector.open(VideoForm.getVideoUrl(target), Connector.READ);
                    try {
                        con.fileSize();
                        in = con.openDataInputStream();
                        VideoForm.setPlayer(target, Manager.createPlayer(in, "video/3gpp"));
                        in = null;
                    } finally {
                        // The player reads and closes the stream, which stays open without its
                        // connection; a stream no player took is closed here.
                        if (in != null) {
                            in.close();
                        }
                        con.close();
                    }
                } else {
                    System.out.println("URL : http://" + VideoForm.getServerHost(target) + VideoForm.getVideoUrl(target));
                    VideoForm.setPlayer(target, Manager.createPlayer("http://" + VideoForm.getServerHost(target) + VideoForm.getVideoUrl(target)));
                }
            }
            // A player exists only if a branch above created it; otherwise playback counts as
            // failed.
            if (VideoForm.getPlayer(target) != null) {
                VideoForm.getPlayer(target).addPlayerListener(target);
                // realize() comes before getControl, since an unrealized player's controls cannot
                // be fetched.
                VideoForm.getPlayer(target).realize();
                VideoForm.setVideoControl(target, (VideoControl)(VideoForm.getPlayer(target).getControl("VideoControl")));
                Item videoItem;
                if (VideoForm.getVideoControl(target) != null) {
                    // USE_GUI_PRIMITIVE with a null argument returns an LCDUI Item. It is placed
                    // on its own centred line before start().
                    videoItem = (Item)(VideoForm.getVideoControl(target).initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null));
                    videoItem.setLayout(Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_CENTER);
                    target.append(videoItem);
                    VideoForm.getPlayer(target).start();
                } else {
                    // With no VideoControl there is nothing to show; with both capability flags
                    // true, this leads to the playback-problem notice.
                    VideoForm.setPlayFailed(target, true);
                }
            } else {
                VideoForm.setPlayFailed(target, true);
            }
        } catch (Exception e) {
            // Any exception marks playback failed, and the flags set so far decide the notice. For
            // example, an exception while listing protocols leaves protocolsSupported false and
            // reports the video as unsupported.
            System.err.println("Error : " + e);
            VideoForm.setPlayFailed(target, true);
        } finally {
            // With all three flags true, the phone reported support but playback failed. If any
            // capability flag is false, it is reported as unsupported. When playFailed stays false,
            // the video item was appended and playing, and no notice is shown.
            if ((VideoForm.isPlayFailed(target) == true) && (VideoForm.isTypeSupported(target) == true) && (VideoForm.isProtocolsSupported(target) == true)) {
                // Back is added only on failure, since the play command was removed at the start.
                // The notice gets the form's parent and the "Show" footer.
                target.addCommand(VideoForm.getBackCommand(target));
                NoticeForm form = new NoticeForm("Video Problem");
                form.setNoticeText("Video Play. \n\nThere was a problem playing this video. \n\nClick 'OK' to return.");
                form.setParent(target.parent);
                form.setFooter("Show");
                form.build();
                form.show();
            } else if ((VideoForm.isPlayFailed(target) == true) && ((VideoForm.isTypeSupported(target) == false) || (VideoForm.isProtocolsSupported(target) == false))) {
                target.addCommand(VideoForm.getBackCommand(target));
                NoticeForm form = new NoticeForm("Video Problem");
                form.setNoticeText("Video Play. \n\nVideo play is not supported by your phone. \n\nClick 'OK' to return.");
                form.setParent(target.parent);
                form.setFooter("Show");
                form.build();
                form.show();
            }
        }
    }
}
