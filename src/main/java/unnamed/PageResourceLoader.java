/*
 * Background task that loads either an image for a component (first constructor) or a stylesheet
 * (second constructor). run opens the resource through the page's stream opener. A stylesheet is
 * parsed and added to the page context. An image is decoded and applied on the EDT through
 * ImageApplyTask. Completion is reported to the task queue with onTaskFinished, and errors are
 * reported to the page listener when one exists. applyLoadedImage chooses which styles receive the
 * image from the queue's three component sets.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

final class PageResourceLoader implements Runnable {

    private StreamOpener opener;
    private TaskQueue callback;
    private AppContext context;
    Component target;
    Vector extraRequests;
    Image2 image;
    String url;
    ResourceUrl resource;
    /**
     * Once this flag is set, a loaded image is neither applied nor reported, and the error paths
     * also skip reporting.
     */
    boolean cancelled;

    PageResourceLoader(String imageUrl, Component component, AppContext page, TaskQueue queue) {
        url = imageUrl;
        target = component;
        opener = page.getStreamOpener();
        callback = queue;
        context = page;
    }

    PageResourceLoader(ResourceUrl stylesheet, AppContext page, TaskQueue queue) {
        resource = stylesheet;
        opener = page.getStreamOpener();
        callback = queue;
        context = page;
    }

    public final void run() {
        InputStream stream = null;
        try {
            ResourceUrl address;
            // In image mode, the address is built from url with the image kind.
            if((address = resource) == null)
                address = new ResourceUrl(url, ResourceUrl.KIND_IMAGE);
            // When the resource cannot be opened, a "not found" message naming Image or CSS is
            // reported. Control then falls to the null-image check, which reports completion.
            if((stream = opener.open(address)) == null) {
                if(AppContext.getListener(context) != null)
                    AppContext.getListener(context).onPageError((new StringBuffer()).append(resource == null ? "Image" : "CSS").append(" not found at ").append(resource == null ? url : resource.getUrl()).toString());
            } else {
                if(resource != null) {
                    HtmlDocument sheet;
                    (sheet = HtmlParser.getInstance().parseStylesheet(new InputStreamReader(stream), stream, context, resource.getUrl())).setAttribute(sheet.getAttributeName(new Integer(HtmlDocument.PAGE_URL)), resource.getUrl());
                    context.addStylesheet(sheet);
                    // The stylesheet path reports completion and returns without checking
                    // cancelled.
                    callback.onTaskFinished(this);
                    return;
                }
                // An image that cannot be decoded is reported as an error and leaves image null.
                if((image = Image2.load(stream)) == null && AppContext.getListener(context) != null)
                    AppContext.getListener(context).onPageError((new StringBuffer()).append("Image could not be created from ").append(url).toString());
            }
            // A missing or undecodable image still reports completion, even when cancelled.
            if(image == null) {
                callback.onTaskFinished(this);
                return;
            }
            if(!cancelled) {
                // The image is applied later on the EDT, so completion can be reported here before
                // the image is actually shown.
                DeviceInfo.getInstance().callSerially(new ImageApplyTask(this));
                callback.onTaskFinished(this);
            }
        }
        catch(IOException e) {
            if(AppContext.getListener(context) != null)
                AppContext.getListener(context).onPageError((new StringBuffer()).append("Image could not be created from ").append(url).append(": ").append(e.getMessage()).toString());
            // After a failure, completion is reported only when the load was not cancelled.
            if(!cancelled)
                callback.onTaskFinished(this);
        }
        catch(Exception e) {
            if(AppContext.getListener(context) != null)
                AppContext.getListener(context).onPageError((new StringBuffer()).append("Image could not be created from ").append(url).append(": ").append(e.getMessage()).toString());
            if(!cancelled)
                callback.onTaskFinished(this);
        }
        finally {
            // the stream is closed on every path, also after a failure
            if(stream != null)
                try {
                    stream.close();
                }
                catch(IOException e) {
                }
        }
    }

    /**
     * The flags put the image as background of the unselected, selected and pressed style. The
     * pressed flag counts as applied even when the component is not an HtmlLinkItem. If no flag is
     * set, the component must be a Label.
     */
    final void applyImage(Image2 image, Component component, boolean unselected, boolean selected, boolean pressed) {
        // applied records whether any style flag was set. If none was, the image is shown as the
        // label's own image instead.
        boolean applied = false;
        if(unselected) {
            component.getUnselectedStyle().setBackgroundImage(image);
            applied = true;
        }
        if(selected) {
            component.getSelectedStyle().setBackgroundImage(image);
            applied = true;
        }
        if(pressed) {
            if(component instanceof HtmlLinkItem)
                ((HtmlLinkItem)component).getPressedStyle().setBackgroundImage(image);
            applied = true;
        }
        if(applied) {
            component.invalidate();
            return;
        }
        // Otherwise the component is a label showing the image, scaled to its inner size
        Label label = (Label)component;
        label.setText("");
        // Padding 1 and 3 are subtracted from the width and padding 0 and 2 from the height,
        // giving the inner area.
        int width = (label.getWidth() - label.getStyle().getPadding(1)) - label.getStyle().getPadding(3);
        int height = (label.getHeight() - label.getStyle().getPadding(0)) - label.getStyle().getPadding(2);
        // If only one inner dimension is known, the other follows the image's aspect ratio. For
        // example, a 200x100 image with inner width 80 gets height 40. If both are zero, the image
        // keeps its own size.
        if(width != 0) {
            if(height == 0)
                height = (image.getHeight() * width) / image.getWidth();
        } else
        if(height != 0 && width == 0)
            width = (image.getWidth() * height) / image.getHeight();
        if(width != 0) {
            image = image.scale(width, height);
            // The padding is added back to get the label's size. With 2 pixels on each side, an
            // 80x40 image gives 84x44.
            int outerWidth = (width + label.getStyle().getPadding(1)) + label.getStyle().getPadding(3);
            int outerHeight = (height + label.getStyle().getPadding(0)) + label.getStyle().getPadding(2);
            label.setSize(new Size(outerWidth, outerHeight));
        }
        label.setImage(image);
        // The page is asked to repaint after the label's image changes.
        context.requestRepaint();
        label.getUnselectedStyle().setBorder(null);
    }

    /**
     * The flags come from whether the component is in the callback's unselected, selected and
     * pressed background sets.
     */
    static void applyLoadedImage(PageResourceLoader loader, Image2 image, Component component) {
        loader.applyImage(image, component, loader.callback.unselectedItems.contains(component), loader.callback.selectedItems.contains(component), loader.callback.pressedItems.contains(component));
    }
}
