/*
 * Uploads a video's title and description with a progress gauge, or fetches and plays a video,
 * depending on the mode given at construction or set by changeMode. Upload modes show editable
 * fields. Send swaps them for read-only items and a gauge and starts a PostVideo call, whose
 * result reaches handleEvent; on success that switches to BROWSABLE and shows a notice whose
 * return id triggers a GetVideos refresh sent to the parent. Browse and play modes start a
 * VideoPlayThread from show; that thread reaches the player state through the static accessors at
 * the end, and player events arrive in playerUpdate.
 */
package com.caldetor.ui;

import com.caldetor.CaldeTor;
import com.caldetor.net.ServiceCallThread2;
import com.caldetor.util.Logger;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

public final class VideoForm extends BaseScreen implements
        PlayerListener {

    private String defaultHost = "127.0.0.1";
    private String fallbackHost = "www.dating-service.example";
    /**
     * The host is chosen once, when the form is constructed. Later changes to CaldeTor.started
     * do not affect an existing form.
     */
    private String serverHost = CaldeTor.started ? defaultHost
            : fallbackHost;
    private String videoUrl = null;
    private String pinCode = null;
    private String uploadPath = null;
    private String videoTitle = "Video";
    private String description = "";
    private Player player;
    private VideoControl videoControl;
    private boolean playFailed = false;
    private boolean typeSupported = false;
    private boolean protocolsSupported = false;
    /**
     * Holds -1 until setRowIndex is called; getRowIndex and setRowIndex read and write this field.
     */
    private int videoId = -1;
    private String uploadName = null;
    private StringItem titleItem = new StringItem("Title\n", videoTitle);
    /**
     * The title field allows 10 characters by default and the description field 100; show widens
     * the title field when needed.
     */
    private TextField titleField = new TextField("Title", videoTitle, 10, TextField.ANY);
    private StringItem descriptionItem = new StringItem("Description\n", description);
    private TextField descriptionField = new TextField("Description", description, 100, TextField.ANY);
    /**
     * The gauge runs from 0 to 100, and updateProgress sets it as a percentage.
     */
    private Gauge progressGauge = new Gauge("Progress:", true, 100, 0);
    private Command sendCommand = new Command("Send", Command.SCREEN, 1);
    private Command playCommand = new Command("Play", Command.SCREEN, 2);
    private Command backCommand = new Command("Back", Command.SCREEN, 2);

    public VideoForm(String title, int mode) {
        super(title, mode);
    }

    public void build() {
        forgetCommands();
        // EDITABLE and ADDABLE build the same screen. WAITING shows only the gauge and adds no
        // command.
        if (this.mode == BaseScreen.EDITABLE) {
            this.append(titleField);
            this.append(descriptionField);
            addCommand(sendCommand);
            addCommand(backCommand);
        } else if (this.mode == BaseScreen.ADDABLE) {
            this.append(titleField);
            this.append(descriptionField);
            addCommand(sendCommand);
            addCommand(backCommand);
        } else if (this.mode == BaseScreen.BROWSABLE) {
            this.append(titleItem);
            this.append(descriptionItem);
            addCommand(playCommand);
            addCommand(backCommand);
        } else if (this.mode == BaseScreen.PLAYABLE) {
            addCommand(backCommand);
        } else if (this.mode == BaseScreen.WAITING) {
            this.append(progressGauge);
        }
        this.setCommandListener(this);
    }

    public void run() {
    }

    public void show() {
        // Upload modes copy the stored title and description into the fields, so values set before
        // show appear there.
        if (this.mode != BaseScreen.PLAYABLE
                && this.mode != BaseScreen.BROWSABLE) {
            // A title given by setVideoTitle may be longer than the field's 10 characters.
            if (videoTitle != null && videoTitle.length() > titleField.getMaxSize())
                titleField.setMaxSize(videoTitle.length());
            // Without the widening, setString would throw IllegalArgumentException; a 14-character
            // title raises the limit from 10 to 14.
            titleField.setString(videoTitle);
            descriptionField.setString(description);
        } else if (this.mode == BaseScreen.BROWSABLE) {
            titleItem.setText(videoTitle);
            descriptionItem.setText(description);
        }
        this.display.setCurrent(this);
        if (this.mode == BaseScreen.PLAYABLE
                || this.mode == BaseScreen.BROWSABLE) {
            // The title stays "Please Wait ..." until playerUpdate receives STARTED.
            setTitle("Please Wait ...");
            // Start this off in a new thread
            Thread t = new VideoPlayThread(this);
            t.start();
            // Returning here keeps the upload image off the browse and play screens.
            return;
        } else {
            Image image = null;
            try {
                // If the image fails to load it stays null, and the ImageItem then shows without a
                // picture.
                image = Image.createImage("/film.jpg");
            } catch (Exception e) {
            }
            ImageItem imageItem = new ImageItem("Video Upload", 
                    image, 
                    ImageItem.LAYOUT_CENTER, 
            "Video Upload");
            this.append(imageItem);
        }        
    }

    public void commandAction(Command c, Displayable screen) {
        super.commandAction(c, screen);
        if (c.getLabel().equals("Send")) {
            if (this.mode != BaseScreen.PLAYABLE
                    && this.mode != BaseScreen.BROWSABLE) {
                // In upload modes the typed text replaces the stored title and description before
                // they are shown and sent; in other modes the stored values are used.
                videoTitle = titleField.getString();
                description = descriptionField.getString();
            }
            showWaiting();
            // The screen is rebuilt as gauge, read-only title and description, and image, so the
            // text fields can no longer be edited during the upload.
            deleteAll();            
            append(progressGauge);
            titleItem.setText(videoTitle);
            descriptionItem.setText(description);
            
            append(titleItem);
            append(descriptionItem);
            Image image = null;
            try {
                image = Image.createImage("/film.jpg");
            } catch (Exception e) {
            }
            ImageItem imageItem = new ImageItem("Video Upload", 
                    image, 
                    ImageItem.LAYOUT_CENTER, 
            "Video Upload");
            this.append(imageItem);
            ServiceCallThread2 callThread = new ServiceCallThread2(this,
            BaseScreen.CB_VIDEO_SENT);
            callThread.setAction("PostVideo");
            callThread.start();
        } else if (c.getLabel().equals("Back")) {
            if (player != null) {
                // The player is deallocated and closed only if it is not already closed. The
                // parent is then called with the fixed id "Show", not with this form's footer.
                if (player.getState() != Player.CLOSED) {
                    player.deallocate();
                    player.close();
                }
            }
            this.parent.handleEvent("Show", null);
        } else if (c.getLabel().equals("Play")) {

            try {
                // Play also restarts the video after END_OF_MEDIA, when playerUpdate has added
                // this command back. Exceptions are printed and the screen stays as it is.
                player.start();
            } catch (Exception ex) {
                System.err.println("Error : " + ex);
            }
        } else if (c.getLabel().equals("Exit")) {
            exit();
        }
    }

    public void commandAction(Command c, Item item) {
    }

    public String getDescription() {
        return description;
    }

    public int getRowIndex() {
        return videoId;
    }

    public void setRowIndex(int id) {
        this.videoId = id;
    }

    public String getUploadName() {
        return uploadName;
    }

    public void setUploadName(String name) {
        this.uploadName = name;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String path) {
        this.uploadPath = path;
    }

    public void setVideoTitle(String title) {
        this.videoTitle = title;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void updateProgress(int len, int count) {
        // Float division keeps the fraction: len 2000 and count 500 give 0.25, stored as 25, where
        // integer division would give 0 for any count below len. With len 0 a count of 0 gives
        // NaN, cast to 0, and a positive count gives Infinity, cast to Integer.MAX_VALUE, which
        // setValue clamps to the gauge maximum of 100.
        float percent = (float) count / (float) len;
        int gaugePercent = (int) (percent * 100);
        progressGauge.setValue(gaugePercent);
    }

    public void playerUpdate(Player player, String event, Object data) {
        System.out.println("Event : " + event);
        // STARTED replaces the waiting title set in show. END_OF_MEDIA offers Play again, and
        // adding a command that is already on the screen has no effect.
        if (event.equals(PlayerListener.STARTED)) {
            setTitle("Video");
        } else if (event.equals(PlayerListener.END_OF_MEDIA)) {
            addCommand(playCommand);
        }
    }

    public void handleEvent(String id, Object obj) {
        // resume runs for every callback id, pairing with the showWaiting calls made before each
        // network call.
        resume();
        if (id.equals(CB_VIDEO_SENT)) {
            Logger.debug("In callback : VideoSent");
            if (isKnownError(obj)) {
                // On failure the alert's action is CB_RETURN_UPDATE_LIST, so the user still
                // returns through the refresh branch below.
                showAlertWithAction("Add Video Problem", errorMessage(obj), 10,
                        this, BaseScreen.CB_RETURN_UPDATE_LIST);
            } else {
                NoticeForm notice = new NoticeForm("Congratulations");
                notice
                        .setNoticeText("Congratulations.\n\n"
                                + "Your video has been successfully sent.\n\n"
                                + "Click 'OK' to conitinue.");
                // The form is in browse mode when control comes back, and the notice's parent and
                // footer point to this method's CB_RETURN_UPDATE_LIST branch.
                changeMode(BaseScreen.BROWSABLE);
                notice.setParent(this);
                notice.setFooter(BaseScreen.CB_RETURN_UPDATE_LIST);
                notice.build();
                notice.show();
            }
        }  else if (id.equals(CB_RETURN_UPDATE_LIST)) {
            showWaiting();
            // The GetVideos result goes to the parent under this form's footer id, not back to
            // this form.
            ServiceCallThread2 callThread = new ServiceCallThread2(parent, footer);
            callThread.setAction("GetVideos");
            callThread.start();
        }
    }

    // Accessors used by VideoPlayThread. The setters return their argument so the call can be
    // used as an expression.

    static boolean setPlayFailed(VideoForm form, boolean playFailed) {
        form.playFailed = playFailed;
        return playFailed;
    }

    static boolean isPlayFailed(VideoForm form) {
        return form.playFailed;
    }

    static boolean setTypeSupported(VideoForm form, boolean typeSupported) {
        form.typeSupported = typeSupported;
        return typeSupported;
    }

    static boolean isTypeSupported(VideoForm form) {
        return form.typeSupported;
    }

    static boolean setProtocolsSupported(VideoForm form, boolean protocolsSupported) {
        form.protocolsSupported = protocolsSupported;
        return protocolsSupported;
    }

    static boolean isProtocolsSupported(VideoForm form) {
        return form.protocolsSupported;
    }

    static Command getPlayCommand(VideoForm form) {
        return form.playCommand;
    }

    static Command getBackCommand(VideoForm form) {
        return form.backCommand;
    }

    static String getVideoUrl(VideoForm form) {
        return form.videoUrl;
    }

    /**
     * Returns the host that was fixed when the form was constructed.
     */
    static String getServerHost(VideoForm form) {
        return form.serverHost;
    }

    /**
     * The player stored here is the one that Play starts and Back releases.
     */
    static Player setPlayer(VideoForm form, Player player) {
        form.player = player;
        return player;
    }

    static Player getPlayer(VideoForm form) {
        return form.player;
    }

    static VideoControl setVideoControl(VideoForm form, VideoControl videoControl) {
        form.videoControl = videoControl;
        return videoControl;
    }

    static VideoControl getVideoControl(VideoForm form) {
        return form.videoControl;
    }
}
