package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Loads either an image for target, when built from a URL string, or a CSS document, when built
 * from a ResourceUrl. Whether resource is null decides which path run takes.
 */
final class ResourceLoader2 implements Runnable {

    private StreamOpener resourceSource;
    private TaskQueue callback;
    private AppContext context;
    Component target;
    Vector extraRequests;
    Image2 image;
    String url;
    ResourceUrl resource;
    boolean cancelled;

    ResourceLoader2(String s, Component component, AppContext appcontext, TaskQueue taskqueue) {
        url = s;
        target = component;
        resourceSource = appcontext.getStreamOpener();
        callback = taskqueue;
        context = appcontext;
    }

    ResourceLoader2(ResourceUrl resourceurl, AppContext appcontext, TaskQueue taskqueue) {
        resource = resourceurl;
        resourceSource = appcontext.getStreamOpener();
        callback = taskqueue;
        context = appcontext;
    }

    public final void run() {
        InputStream inputstream = null;
        try {
            ResourceUrl resourceurl;
            if((resourceurl = resource) == null)
                resourceurl = new ResourceUrl(url, ResourceUrl.KIND_ONE);
            if((inputstream = resourceSource.open(resourceurl)) == null) {
                // Errors are logged only when an error log exists. A missing stream then falls
                // through to the image == null branch below.
                if(AppContext.getListener(context) != null)
                    AppContext.getListener(context).onPageError((new StringBuffer()).append(resource == null ? "Image" : "CSS").append(" not found at ").append(resource == null ? url : resource.getUrl()).toString());
            } else {
                // The CSS path parses the document, stores it in the context and reports
                // completion without touching image.
                if(resource != null) {
                    HtmlParser htmlparser = HtmlParser.getInstance();
                    HtmlDocument htmldocument;
                    (htmldocument = htmlparser.parse(new InputStreamReader(inputstream), inputstream, context, resource.getUrl())).setStyleFor(htmldocument.createStyle(new Integer(550)), resource.getUrl());
                    context.setDocument(htmldocument);
                    callback.onTaskFinished(this);
                    return;
                }
                if((image = Image2.load(inputstream)) == null && AppContext.getListener(context) != null)
                    AppContext.getListener(context).onPageError((new StringBuffer()).append("Image could not be created from ").append(url).toString());
            }
            // This covers both a missing stream and an image that failed to decode. The callback
            // is still notified.
            if(image == null) {
                callback.onTaskFinished(this);
                return;
            }
            // If cancelled, neither the image task nor onTaskFinished runs. The catch blocks below
            // follow the same rule.
            if(!cancelled) {
                DeviceInfo.getInstance().callSerially(new ImageApplyTask(this));
                callback.onTaskFinished(this);
            }
        }
        catch(IOException e1) {
            if(AppContext.getListener(context) != null)
                AppContext.getListener(context).onPageError((new StringBuffer()).append("Image could not be created from ").append(url).append(": ").append(e1.getMessage()).toString());
            if(!cancelled)
                callback.onTaskFinished(this);
        }
        catch(Exception e2) {
            if(AppContext.getListener(context) != null)
                AppContext.getListener(context).onPageError((new StringBuffer()).append("Image could not be created from ").append(url).append(": ").append(e2.getMessage()).toString());
            if(!cancelled)
                callback.onTaskFinished(this);
        }
        finally {
            // the stream is closed on every path, also after a failure
            if(inputstream != null)
                try {
                    inputstream.close();
                }
                catch(IOException e3) {
                }
        }
    }

    /**
     * The flags select background, border and overlay targets. The overlay flag counts as applied
     * even when the component is not an HtmlLinkItem. If no flag is set, the component must be a
     * Label.
     */
    final void applyImage(Image2 image, Component component, boolean flag, boolean flag1, boolean flag2) {
        boolean flag3 = false;
        if(flag) {
            component.getUnselectedStyle().setBackgroundImage(image);
            flag3 = true;
        }
        if(flag1) {
            component.getSelectedStyle().setBackgroundImage(image);
            flag3 = true;
        }
        if(flag2) {
            if(component instanceof HtmlLinkItem)
                ((HtmlLinkItem)component).getPressedStyle().setBackgroundImage(image);
            flag3 = true;
        }
        if(flag3) {
            component.invalidate();
            return;
        }
        // Otherwise the component is a label showing the image, scaled to its inner size
        Label label = (Label)component;
        label.setText("");
        // Inner size is the label size minus insets 1 and 3 horizontally, and insets 0 and 2
        // vertically.
        int i = (label.getWidth() - label.getStyle().getPadding(1)) - label.getStyle().getPadding(3);
        int j = (label.getHeight() - label.getStyle().getPadding(0)) - label.getStyle().getPadding(2);
        // When only one inner dimension is known, the other follows the image aspect ratio.
        // Example: inner width 60 and a 120x80 image give height 80*60/120 = 40. When both are 0,
        // the image is used unscaled.
        if(i != 0) {
            if(j == 0)
                j = (image.getHeight() * i) / image.getWidth();
        } else
        if(j != 0 && i == 0)
            i = (image.getWidth() * j) / image.getHeight();
        if(i != 0) {
            image = image.scale(i, j);
            // The label is resized to the scaled image plus its insets.
            int k = (i + label.getStyle().getPadding(1)) + label.getStyle().getPadding(3);
            int l = (j + label.getStyle().getPadding(0)) + label.getStyle().getPadding(2);
            label.setSize(new Size(k, l));
        }
        label.setImage(image);
        context.requestRepaint();
        label.getUnselectedStyle().setBorder((BaseLayout)null);
    }

    /**
     * The flags come from whether the component is in the callback's background, border and
     * overlay target sets.
     */
    static void applyLoadedImage(ResourceLoader2 loader, Image2 image, Component component) {
        loader.applyImage(image, component, loader.callback.flaggedItems.contains(component), loader.callback.specialItems.contains(component), loader.callback.lockedItems.contains(component));
    }
}
