package unnamed;

import javax.microedition.m3g.Transform;

/**
 * The card being made or viewed: the theme it came from, the model, background, audio and
 * message texture it uses, the message and its look, and the user's changes (saved view, custom
 * background). A card may also be a plain picture without a model.
 */
public final class RequestTicket {

    /** theme id, -1 for a received card */
    private final int id;
    /**
     * -1 means none. hasModel tests modelId against -1.
     */
    private int modelId = -1;
    private int backgroundId = -1;
    private int audioId = -1;
    /** id of the image used as message texture, 0 for none (the text is rendered) */
    private int imageId;
    /** the card's text; a new card has none yet */
    private String message = "";
    private Transform savedTransform;
    private byte customized;
    private boolean customizedSet;
    private int textColor;
    private int textFont = 1;
    private Image2 texture;
    private Image2 backgroundImage;
    /** the card's picture: a plain picture card, or the background last shown */
    private Image2 image;
    private boolean dirty;

    public RequestTicket(int id) {
        this.id = id;
    }

    /**
     * A plain picture card without a model.
     */
    public RequestTicket(Image2 picture) {
        // A picture card has no theme, so its id is -1 as for a received card. Its model stays -1,
        // so hasModel is false.
        this.id = -1;
        this.image = picture;
    }

    /**
     * Opens the named screen of the application.
     */
    public static void showScreen(String screenName) {
        // A screen name that createScreen gives null for does nothing.
        BaseScreen screen = MidletApp.getInstance().createScreen(screenName);
        if (screen != null) {
            screen.show();
        }
    }

    public final int getId() {
        return id;
    }

    /**
     * The same value as getId.
     */
    public final int getCardId() {
        return id;
    }

    public final int getModelId() {
        return modelId;
    }

    public final void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public final boolean hasModel() {
        return modelId != -1;
    }

    public final int getBackgroundId() {
        return backgroundId;
    }

    public final void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public final int getAudioId() {
        return audioId;
    }

    public final void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public final int getImageId() {
        return imageId;
    }

    public final String getMessage() {
        return message;
    }

    /**
     * Sets the message text and the id of the image shown as message texture.
     */
    public final void setMessage(String message, int imageId) {
        // Passing imageId 0 goes back to the rendered text.
        this.message = message;
        this.imageId = imageId;
    }

    public final Transform getSavedTransform() {
        return savedTransform;
    }

    /**
     * The reference is stored as given, so later changes to that transform show here.
     */
    public final void setSavedTransform(Transform transform) {
        savedTransform = transform;
    }

    /**
     * The text the card is sent with: its message, which the SMS and MMS quote (as the reply in
     * CardScreen does).
     */
    public final String getSenderName() {
        return message;
    }

    public final byte getCustomized() {
        return customized;
    }

    public final void setCustomized(byte customized, boolean set) {
        this.customized = customized;
        this.customizedSet = set;
    }

    public final int getTextColor() {
        return textColor;
    }

    public final void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public final int getTextFont() {
        return textFont;
    }

    public final void setTextFont(int textFont) {
        this.textFont = textFont;
    }

    public final void setTexture(Image2 texture) {
        this.texture = texture;
    }

    public final Image2 getBackgroundImage() {
        return backgroundImage;
    }

    public final void setBackgroundImage(Image2 backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public final void setImage(Image2 image) {
        this.image = image;
    }

    /**
     * Gives image, the card's picture, not backgroundImage.
     */
    public final Image2 getPreviewImage() {
        return image;
    }

    /**
     * Marks the card as changed by the user (view moved) or saved.
     */
    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public final boolean isDirty() {
        return dirty;
    }
}
