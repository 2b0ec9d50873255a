package unnamed;

import com.zenrelia.mobile.main.CardzApplication;

/**
 * The "Crop Background" screen: shows a photo with a frame of the card's shape (3:4) that the
 * user moves with the arrow keys or by dragging. Done cuts the framed part out, scales it to the
 * card size and makes it the card's background; Back returns to the camera.
 */
public final class Renderer extends BaseScreen {
    /** Size of a card background. */
    private static final int CARD_WIDTH = 216;
    private static final int CARD_HEIGHT = 288;
    /** Frame step of one key press, in photo pixels. */
    private static final int STEP = 8;

    private final Command2 doneCommand = new Command2("Done", 1);
    private final Command2 backCommand = new Command2("Back", 2);
    private final CropView view = new CropView(this);

    private Image2 image;
    /** The frame in photo pixels. */
    int frameX;
    int frameY;
    int frameWidth;
    int frameHeight;
    private Image2 cropped;
    private int lastX;
    private int lastY;

    public Renderer(String title, String typeId, String imageName) {
        super(title, typeId, null);
        setTitle(title);
        setLayout(new BorderLayout());
        addComponent("Center", this.view);
        addCommand(this.doneCommand);
        addCommand(this.backCommand);
        addCommandListener(this);
    }

    /** Sets the photo; the frame starts as the largest 3:4 part of it, centred. */
    public final void setImage(Image2 image) {
        this.image = image;
        this.view.setImage(image);
        int w = image.getWidth();
        int h = image.getHeight();
        // Compares aspect ratios without division: w/h above 216/288 means the photo is wider than
        // 3:4, so the frame takes the full height. A 640x480 photo gives a 360x480 frame at x 140,
        // y 0.
        if (w * CARD_HEIGHT > h * CARD_WIDTH) {
            this.frameHeight = h;
            this.frameWidth = h * CARD_WIDTH / CARD_HEIGHT;
        } else {
            this.frameWidth = w;
            this.frameHeight = w * CARD_HEIGHT / CARD_WIDTH;
        }
        this.frameX = (w - this.frameWidth) / 2;
        this.frameY = (h - this.frameHeight) / 2;
    }

    public final void onShow(boolean first) {
    }

    /** Moves the frame by dx, dy photo pixels, keeping it inside the photo. */
    final void moveFrame(int dx, int dy) {
        if (this.image == null) {
            return;
        }
        // max is applied last, so the frame never starts before 0, even if it were wider than the
        // photo.
        this.frameX = Math.max(0, Math.min(this.image.getWidth() - this.frameWidth, this.frameX + dx));
        this.frameY = Math.max(0, Math.min(this.image.getHeight() - this.frameHeight, this.frameY + dy));
        this.view.repaint();
    }

    public final void keyPressed(int keyCode) {
        // Game actions 1, 6, 2 and 5 are the MIDP UP, DOWN, LEFT and RIGHT codes. Other keys go to
        // the screen.
        switch (DeviceInfo.getInstance().getGameAction(keyCode)) {
        case 1:
            moveFrame(0, -STEP);
            break;
        case 6:
            moveFrame(0, STEP);
            break;
        case 2:
            moveFrame(-STEP, 0);
            break;
        case 5:
            moveFrame(STEP, 0);
            break;
        default:
            super.keyPressed(keyCode);
        }
    }

    public final void pointerPressed(int x, int y) {
        this.lastX = x;
        this.lastY = y;
        super.pointerPressed(x, y);
    }

    public final void pointerDragged(int x, int y) {
        // Screen pixels are divided by the view's scale to get photo pixels: at scale 0.5 a
        // 10-pixel drag moves the frame 20. The scale is 0 until the view has painted, and drags
        // are ignored then.
        float scale = this.view.getScale();
        if (scale > 0) {
            moveFrame((int) ((x - this.lastX) / scale), (int) ((y - this.lastY) / scale));
        }
        // Updated even when the frame did not move, so the next step is measured from here.
        this.lastX = x;
        this.lastY = y;
    }

    public final void onAction(ActionEvent event) {
        Command2 command = event.getCommand();
        if (command == null) {
            return;
        }
        event.consume();
        if (command == this.doneCommand && this.image != null) {
            // One-element array for ComputeTask's result. It is read after showWaiting returns,
            // and nonzero lets cropped go to the card.
            int[] result = new int[] {0};
            new Thread(new ComputeTask(this, result, this.image)).start();
            BaseScreen.showWaiting(MidletApp.getInstance().getWaitCursor(), "Processing Image ...");
            CardScreen card = ((CardzApplication) MidletApp.getInstance()).getGreeting();
            if (result[0] != 0 && card != null) {
                DeviceInfo.getInstance().callSerially(new ImageLoadTask(this, card, this.cropped));
            }
        } else if (command == this.backCommand) {
            BaseScreen camera = MidletApp.getInstance().createScreen("Camera Screen");
            if (camera != null) {
                camera.show();
            }
        }
    }

    /**
     * Cuts the source's frame out of the photo and scales it to the card size. Returns 1 when the
     * background was made, 0 when not.
     *
     * @param name the (localised) name of the local background; the cut itself does not need it
     */
    static int render(Renderer source, Image2 photo, String name) {
        // Returns 0 before a photo and frame are set, leaving cropped as it was.
        if (photo == null || source.frameWidth <= 0 || source.frameHeight <= 0) {
            return 0;
        }
        // Pre-filled with 0xFFFFFFFF where the photo does not cover it.
        Image2 part = Image2.create(source.frameWidth, source.frameHeight, 0xFFFFFFFF);
        // Drawing at minus the frame offset puts the frame's top-left corner at (0,0) of part, so
        // only the framed area lands in it.
        part.getGraphics().paintWith(photo, -source.frameX, -source.frameY);
        source.cropped = part.scale(CARD_WIDTH, CARD_HEIGHT);
        return source.cropped != null ? 1 : 0;
    }

    /** Draws the photo fitted into the screen, with the frame over it. */
    private static final class CropView extends Component {
        private final Renderer owner;
        private Image2 shown;
        private float scale;

        CropView(Renderer owner) {
            this.owner = owner;
            setFocusable(true);
        }

        void setImage(Image2 photo) {
            this.shown = photo;
            // The scale is 0 again until the next paint, so drags in between do nothing.
            this.scale = 0;
        }

        float getScale() {
            return this.scale;
        }

        public void paint(OffsetCanvas g) {
            Image2 photo = this.shown;
            if (photo == null || getWidth() <= 0 || getHeight() <= 0) {
                return;
            }
            // Fits the whole photo, keeping its aspect: a 640x480 photo in a 240x300 view gives
            // scale 0.375 and is shown at 240x180.
            this.scale = Math.min(getWidth() / (float) photo.getWidth(), getHeight() / (float) photo.getHeight());
            int w = (int) (photo.getWidth() * this.scale);
            int h = (int) (photo.getHeight() * this.scale);
            // The scaled copy is rebuilt only when the shown size changes.
            if (this.cache == null || this.cache.getWidth() != w || this.cache.getHeight() != h) {
                this.cache = photo.scale(w, h);
            }
            int x = getX() + (getWidth() - w) / 2;
            int y = getY() + (getHeight() - h) / 2;
            g.setColor(0);
            g.fillRect(getX(), getY(), getWidth(), getHeight());
            g.paintWith(this.cache, x, y);
            g.setColor(0xFFFFFF);
            // The frame uses the same scale and offset as the photo. The -1 makes drawRect's
            // outline, one pixel wider and taller than asked, match the frame's size.
            g.drawRect(x + (int) (this.owner.frameX * this.scale), y + (int) (this.owner.frameY * this.scale),
                    (int) (this.owner.frameWidth * this.scale) - 1, (int) (this.owner.frameHeight * this.scale) - 1);
        }

        private Image2 cache;
    }
}
