/*
 * Wraps a platform graphics backend and a target object so that drawing calls use coordinates
 * relative to an accumulated offset. translate adds to the offset, and each drawing method adds it
 * before forwarding the call to the backend together with the target. The canvas also keeps the
 * current colour as 24-bit RGB and the current font; native fonts go to the backend, while a
 * GlyphFont draws text through this canvas. A separate static pair of methods posts last-seen
 * times for a notification request and parses the counts that come back.
 */
package unnamed;

import java.util.Hashtable;

public class OffsetCanvas
{

    /**
     * The canvas starts with the default font, the device's graphics backend, and a zero offset
     * and colour.
     */
    OffsetCanvas(Object target)
    {
        font = ColorFactory.getDefault();
        this.target = target;
        graphics = DeviceInfo.getInstance().getGraphics();
    }

    /**
     * Only the target changes; the offset, colour and font fields stay as they are.
     */
    final void setTarget(Object target)
    {
        this.target = target;
    }

    public final Object getTarget()
    {
        return target;
    }

    /**
     * Offsets add up: translate(10, 5) followed by translate(-3, 0) leaves the offset at (7, 5).
     * Translating by the negated values undoes a shift.
     */
    public final void translate(int dx, int dy)
    {
        offsetX += dx;
        offsetY += dy;
    }

    public final int getOffsetX()
    {
        return offsetX;
    }

    public final int getOffsetY()
    {
        return offsetY;
    }

    public final int getColor()
    {
        return color;
    }

    /**
     * The alpha byte is dropped, so 0xFF123456 is stored and sent as 0x123456.
     */
    public final void setColor(int rgb)
    {
        color = rgb & 0xffffff;
        graphics.setColor(target, color);
    }

    public final ColorFactory getFont()
    {
        return font;
    }

    /**
     * A GlyphFont is kept only in this field and never reaches the backend; drawString uses it
     * directly.
     */
    public final void setFont(ColorFactory font)
    {
        this.font = font;
        if(!(font instanceof GlyphFont))
            graphics.setFont(target, font.getNativeFont());
    }

    /**
     * The clip position is given in translated coordinates, like every drawing position.
     */
    public final int getClipX()
    {
        return graphics.getClipX(target) - offsetX;
    }

    public final int getClipY()
    {
        return graphics.getClipY(target) - offsetY;
    }

    /**
     * Width and height are not affected by translation.
     */
    public final int getClipWidth()
    {
        return graphics.getClipWidth(target);
    }

    public final int getClipHeight()
    {
        return graphics.getClipHeight(target);
    }

    /**
     * The offset is added back here. setClip(getClipX(), getClipY(), getClipWidth(),
     * getClipHeight()) therefore restores the same backend clip.
     */
    public final void setClip(int x, int y, int width, int height)
    {
        graphics.setClip(target, offsetX + x, offsetY + y, width, height);
    }

    public final void clipRect(int x, int y, int width, int height)
    {
        graphics.clipRect(target, offsetX + x, offsetY + y, width, height);
    }

    public final void fillRect(int x, int y, int width, int height)
    {
        graphics.fillRect(target, offsetX + x, offsetY + y, width, height);
    }

    public final void drawRect(int x, int y, int width, int height)
    {
        graphics.drawRect(target, offsetX + x, offsetY + y, width, height);
    }

    public final void drawLine(int x1, int y1, int x2, int y2)
    {
        graphics.drawLine(target, offsetX + x1, offsetY + y1, offsetX + x2, offsetY + y2);
    }

    public final void fillOval(int x, int y, int width, int height)
    {
        graphics.fillOval(target, offsetX + x, offsetY + y, width, height);
    }

    public final void drawOval(int x, int y, int width, int height)
    {
        graphics.drawOval(target, offsetX + x, offsetY + y, width, height);
    }

    public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        graphics.fillRoundRect(target, offsetX + x, offsetY + y, width, height, arcWidth, arcHeight);
    }

    public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        graphics.drawRoundRect(target, offsetX + x, offsetY + y, width, height, arcWidth, arcHeight);
    }

    public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        graphics.fillArc(target, offsetX + x, offsetY + y, width, height, 0, 360);
    }

    public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        graphics.drawArc(target, offsetX + x, offsetY + y, width, height, 0, 360);
    }

    /**
     * On the native path the offset is added here. A GlyphFont gets the raw coordinates and this
     * canvas, so it must apply the offset itself.
     */
    public final void drawString(String s, int x, int y)
    {
        if(!(font instanceof GlyphFont))
        {
            graphics.drawString(target, s, x + offsetX, y + offsetY);
        } else
        {
            char chars[] = s.toCharArray();
            font.drawChars(this, chars, 0, chars.length, x, y);
        }
    }

    /**
     * x and y are passed without the offset, along with this canvas and the target.
     */
    public final void paintWith(Image2 image, int x, int y)
    {
        image.draw(this, target, x, y);
    }

    /**
     * A transform of 0 uses the backend overload that takes no transform argument.
     */
    public final void drawSprite(Object image, int x, int y, int transform)
    {
        if(transform != 0)
            graphics.drawSprite(target, image, x + offsetX, y + offsetY, transform);
        else
            graphics.drawSprite(target, image, x + offsetX, y + offsetY);
    }

    public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
    {
        graphics.fillTriangle(target, offsetX + x1, offsetY + y1, offsetX + x2, offsetY + y2, offsetX + x3, offsetY + y3);
    }

    final void drawRgb(int rgb[], int offset, int x, int y, int width, int height, boolean processAlpha)
    {
        graphics.drawRgb(target, rgb, 0, x + offsetX, y + offsetY, width, height, processAlpha);
    }

    /**
     * Gradients: the first two arguments are the start and end colours, so only the position is
     * offset.
     */
    public final void fillRadialGradient(int startColor, int endColor, int x, int y, int width, int height)
    {
        graphics.fillRadialGradient(target, startColor, endColor, x +  offsetX, y + offsetY, width, height);
    }

    /**
     * The rx, ry and rsize arguments are forwarded unchanged; only x and y are offset.
     */
    public final void fillRectRadialGradient(int startColor, int endColor, int x, int y, int width, int height, float rx, float ry, float rsize)
    {
        graphics.fillRectRadialGradient(target, startColor, endColor, x + offsetX, y + offsetY, width, height, rx, ry, rsize);
    }

    public final void fillLinearGradient(int startColor, int endColor, int x, int y, int width, int height, boolean horizontal)
    {
        graphics.fillLinearGradient(target, startColor, endColor, x + offsetX, y + offsetY, width, height, horizontal);
    }

    /**
     * An alpha of 0 draws nothing. The byte is masked to 0..255, so (byte)-1 becomes 255. The
     * backend's previous alpha is restored after the oval is filled.
     */
    public final void drawWithAlpha(int x, int y, int width, int height, byte alpha)
    {
        if(alpha != 0)
        {
            int oldAlpha = graphics.getAlpha();
            graphics.setAlpha(alpha & 0xff);
            graphics.fillOval(target, x+offsetX, y+offsetY, width, height);
            graphics.setAlpha(oldAlpha);
        }
    }

    public final void setAlpha(int alpha)
    {
        graphics.setAlpha(alpha);
    }

    /**
     * Each channel is raised and capped at 255. Colour 0xF01020 lightened by 0x20 becomes
     * 0xFF3040, because red hits the cap.
     */
    public final void lighten(int amount)
    {
        setColor(Math.min(0xff, ((color >> 16) & 0xff) + amount) << 16 & 0xff0000 | Math.min(0xff, ((color >> 8) & 0xff) + amount) << 8 & 0xff00 | Math.min(0xff, (color & 0xff) + amount) & 0xff);
    }

    /**
     * Each channel is lowered and floored at 0. Colour 0x101010 darkened by 0x20 becomes 0x000000.
     */
    public final void darken(int amount)
    {
        setColor(Math.max(0, ((color >> 16) & 0xff) - amount) << 16 & 0xff0000 | Math.max(0, ((color >> 8) & 0xff) - amount) << 8 & 0xff00 | Math.max(0, (color & 0xff) - amount) & 0xff);
    }

    public OffsetCanvas()
    {
    }

    // Posts the last-seen times as a multipart form and returns the counts per section, or null
    public static Hashtable fetchNotificationCounts()
    {
        try
        {
            ParamMap paramMap = new ParamMap();
            ParamMap args = new ParamMap();
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            // The time in whole seconds stands in for any section with no stored last-seen value.
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String themesLastSeen = tracker.get("themes");
            String convboxLastSeen = tracker.get("convbox");
            String channelLastSeen = tracker.get("channel");

            if(themesLastSeen == null)
                themesLastSeen = timestamp;

            if(convboxLastSeen == null)
                convboxLastSeen = timestamp;

            if(channelLastSeen == null)
                channelLastSeen = timestamp;

            args.put("themes", buildEntry("themes", themesLastSeen));
            args.put("convbox", buildEntry("convbox", convboxLastSeen));
            args.put("channel", buildEntry("channel", channelLastSeen));
            paramMap.put("notificationargs", args);
            // The boundary is the current time in milliseconds as hex, followed by "--".
            String boundary = Long.toString(System.currentTimeMillis(), 16) + "--";
            // The single form part carries the text form of the whole parameter map, and its
            // content-disposition header names the field notificationargs.
            CacheKey field = new CacheKey("notificationargs", paramMap.toString());
            CacheKey cd = new CacheKey("content-disposition", "form-data; name=" + field.getKey());
            CacheKey ct = new CacheKey("MIME-Version", "1.0");
            CacheKey ct2 = new CacheKey("content-type", "multipart/form-data; boundary=" + boundary);

            MultipartBody body = new MultipartBody(new ModelPart[]{
                new ModelPart(field.getValue().getBytes(), new CacheKey[] {
                    cd
                })
            }, boundary);

            HttpResponse response = HttpRequest.post(ActionHandler.getNotificationsUrl(), null, new CacheKey[] {
                ct, ct2
            },null,body);

            // A request that yields no response gives null.
            if(response == null)
                return null;

            ParamMap responseMap = response.getBody().toParamMap();
            // When the body has no map, resultMap is null. The next line then throws, and the
            // catch below turns that into a null return.
            ParamMap resultMap = responseMap != null ? responseMap.getMap("result") : null;

            Log.log(resultMap.toString(), 2);

            // A code that is not a number also ends in the catch. A positive code returns the
            // counts; zero or a negative code returns null.
            int code = Integer.parseInt(resultMap.getString("code"));

            ParamMap dataMap;
            KeyList keys;
            Hashtable countType = new Hashtable();

            if(code > 0)
            {
                dataMap = resultMap.getMap("data");
                keys = dataMap.keys();

                // Each data key maps to a sub-map whose "count" string is stored as is. A data
                // entry {"themes": {"count": "3"}} becomes themes mapped to "3".
                for(int i = 0; i < keys.size(); i++)
                {
                    String key = keys.get(i);
                    ParamMap type = dataMap.getMap(key);
                    countType.put(key, type.getString("count"));
                }

                return countType;
            } else
            {
                return null;
            }
        } catch(Exception e)
        {
            // Any failure is printed, logged, and ends in a null return.
            e.printStackTrace();
            ProgressCallback.logError(e);
        }
        return null;
    }

    /**
     * The map holds name and time, for example name themes and time 123. If a put throws, the
     * failure is logged and the map is returned with whatever it holds so far.
     */
    public static ParamMap buildEntry(String name, String time)
    {
        ParamMap paramMap = new ParamMap();

        try
        {
            paramMap.put("name", name);
            paramMap.put("time", time);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ProgressCallback.logError(e);
        }

        return paramMap;
    }

    private int offsetX;
    private int offsetY;
    private int color;
    private ColorFactory font;
    private GraphicsBackend graphics;
    private Object target;
}
