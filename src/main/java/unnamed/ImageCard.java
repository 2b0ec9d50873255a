package unnamed;

import com.zenrelia.mobile.main.CardzApplication;

/**
 * "Cardz" on an advert page that came as an image: keeps the picture as the application's
 * background image and opens the theme selection to make a card.
 */
final class ImageCard extends Command2 {
    private final byte[] data;

    ImageCard(AdvertisementScreen screen, byte[] data, String label) {
        super(label);
        this.data = data;
    }

    public final void onAction(ActionEvent event) {
        event.consume();
        CardzApplication app = (CardzApplication) MidletApp.getInstance();
        if (this.data != null) {
            try {
                // Undecodable bytes give null, and that null is passed on as the background.
                app.setBackgroundImage(Image2.fromBytes(this.data, 0, this.data.length));
            } catch (Exception e) {
                ProgressCallback.logError(e);
            }
        }
        // The theme screen opens even when there was no picture or storing it failed.
        BaseScreen themes = app.createScreen("Select Theme");
        if (themes != null) {
            themes.show();
        }
    }
}
