package unnamed;

import java.util.Hashtable;

public class OffsetCanvas
{

    OffsetCanvas(Object obj)
    {
        paint = ColorFactory.getDefault();
        target = obj;
        graphics = DeviceInfo.getInstance().getGraphics();
    }

    final void setTarget(Object obj)
    {
        target = obj;
    }

    public final Object getTarget()
    {
        return target;
    }

    /**
     * Offsets add up across calls, so callers must translate back by the same amount to restore
     * the origin.
     */
    public final void translate(int i, int j)
    {
        offsetX += i;
        offsetY += j;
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

    public final void setColor(int i)
    {
        // Only the low 24 RGB bits are kept; any alpha byte in the argument is dropped.
        color = i & 0xffffff;
        graphics.setColor(target, color);
    }

    public final ColorFactory getPaint()
    {
        return paint;
    }

    public final void setPaint(ColorFactory colorfactory)
    {
        paint = colorfactory;
        // Bitmap fonts draw their own glyphs, so the backend font is only set for native fonts.
        if(!(colorfactory instanceof GlyphFont))
            graphics.setFont(target, colorfactory.getNativeFont());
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

    public final int getClipWidth()
    {
        return graphics.getClipWidth(target);
    }

    public final int getClipHeight()
    {
        return graphics.getClipHeight(target);
    }

    public final void setClip(int i, int j, int k, int l)
    {
        graphics.setClip(target, offsetX + i, offsetY + j, k, l);
    }

    public final void clipRect(int i, int j, int k, int l)
    {
        graphics.clipRect(target, offsetX + i, offsetY + j, k, l);
    }

    public final void fillRect(int i, int j, int k, int l)
    {
        graphics.fillRect(target, offsetX + i, offsetY + j, k, l);
    }

    public final void drawRect(int i, int j, int k, int l)
    {
        graphics.drawRect(target, offsetX + i, offsetY + j, k, l);
    }

    public final void drawLine(int i, int j, int k, int l)
    {
        graphics.drawLine(target, offsetX + i, offsetY + j, offsetX + k, offsetY + l);
    }

    public final void fillOval(int i, int j, int k, int l)
    {
        graphics.fillOval(target, offsetX + i, offsetY + j, k, l);
    }

    public final void drawOval(int i, int j, int k, int l)
    {
        graphics.drawOval(target, offsetX + i, offsetY + j, k, l);
    }

    public final void fillRoundRect(int i, int j, int k, int l, int k1, int l1)
    {
        graphics.fillRoundRect(target, offsetX + i, offsetY + j, k, l, k1, l1);
    }

    public final void drawRoundRect(int i, int j, int k, int l, int k1, int l1)
    {
        graphics.drawRoundRect(target, offsetX + i, offsetY + j, k, l, k1, l1);
    }

    /**
     * The start and sweep arguments are not used; this always fills a full 0-to-360 ellipse.
     */
    public final void fillArc(int i, int j, int k, int l, int k1, int l1)
    {
        graphics.fillArc(target, offsetX + i, offsetY + j, k, l, 0, 360);
    }

    public final void drawArc(int i, int j, int k, int l, int k1, int l1)
    {
        graphics.drawArc(target, offsetX + i, offsetY + j, k, l, 0, 360);
    }

    /**
     * On the native path the offset is added here. A GlyphFont gets the raw coordinates and this
     * canvas, so it must apply the offset itself.
     */
    public final void drawString(String s, int i, int j)
    {
        if(!(paint instanceof GlyphFont))
        {
            graphics.drawString(target, s, i + offsetX, j + offsetY);
        } else
        {
            char ac[] = s.toCharArray();
            paint.drawChars(this, ac, 0, ac.length, i, j);
        }
    }

    public final void paintWith(Image2 image2, int i, int j)
    {
        image2.draw(this, target, i, j);
    }

    public final void drawSprite(Object obj, int i, int j, int k)
    {
        if(k != 0)
            graphics.drawSprite(target, obj, i + offsetX, j + offsetY, k);
        else
            graphics.drawSprite(target, obj, i + offsetX, j + offsetY);
    }

    public final void fillTriangle(int i, int j, int k, int l, int k1, int l1)
    {
        graphics.fillTriangle(target, offsetX + i, offsetY + j, offsetX + k, offsetY + l, offsetX + k1, offsetY + l1);
    }

    /**
     * Pixels are always read from index 0, and the first int argument is not used.
     */
    final void drawRgb(int ai[], int i, int j, int k, int l, int i1, boolean flag)
    {
        graphics.drawRgb(target, ai, 0, j + offsetX, k + offsetY, l, i1, flag);
    }

    /**
     * Gradients: the first two arguments are the start and end colours, so only the position is
     * offset.
     */
    public final void fillRadialGradient(int i, int j, int k, int l, int i1, int j1)
    {
        graphics.fillRadialGradient(target, i, j, k +  offsetX, l + offsetY, i1, j1);
    }

    public final void fillRectRadialGradient(int i, int j, int k, int l, int i1, int j1, float f, float f1, float f2)
    {
        graphics.fillRectRadialGradient(target, i, j, k + offsetX, l + offsetY, i1, j1, f, f1, f2);
    }

    public final void fillLinearGradient(int i, int j, int k, int l, int i1, int j1, boolean flag)
    {
        graphics.fillLinearGradient(target, i, j, k + offsetX, l + offsetY, i1, j1, flag);
    }

    /**
     * An alpha byte of 0 draws nothing. Otherwise the byte is read unsigned (0-255), and the
     * previous alpha is restored after filling an ellipse.
     */
    public final void drawWithAlpha(int i, int j, int k, int l, byte byte0)
    {
        if(byte0 != 0)
        {
            int i1 = graphics.getAlpha();
            graphics.setAlpha(byte0 & 0xff);
            graphics.fillOval(target, i+offsetX, j+offsetY, k, l);
            graphics.setAlpha(i1);
        }
    }

    public final void setAlpha(int i)
    {
        graphics.setAlpha(i);
    }

    /**
     * Each channel is clamped at 255 on its own, e.g. 0xF01010 lightened by 0x20 gives 0xFF3030.
     */
    public final void lighten(int i)
    {
        setColor(Math.min(0xff, ((color >> 16) & 0xff) + i) << 16 & 0xff0000 | Math.min(0xff, ((color >> 8) & 0xff) + i) << 8 & 0xff00 | Math.min(0xff, (color & 0xff) + i) & 0xff);
    }

    /**
     * Each channel is clamped at 0, e.g. 0x103050 darkened by 0x20 gives 0x001030.
     */
    public final void darken(int i)
    {
        setColor(Math.max(0, ((color >> 16) & 0xff) - i) << 16 & 0xff0000 | Math.max(0, ((color >> 8) & 0xff) - i) << 8 & 0xff00 | Math.max(0, (color & 0xff) - i) & 0xff);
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
            // Seconds since the epoch; any section with no stored last-seen time uses the current
            // time.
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
            // The boundary is the current time in hex plus "--", so it changes on every call.
            String boundary = Long.toString(System.currentTimeMillis(), 16) + "--";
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

            // A null response, a result code of 0 or less, or any exception all end in null; the
            // caller must handle null.
            if(response == null)
                return null;

            ParamMap responseMap = response.getBody().toParamMap();
            ParamMap resultMap = responseMap != null ? responseMap.getMap("result") : null;

            Log.log(resultMap.toString(), 2);

            int code = Integer.parseInt(resultMap.getString("code"));

            ParamMap dataMap;
            KeyList keys;
            Hashtable countType = new Hashtable();

            if(code > 0)
            {
                dataMap = resultMap.getMap("data");
                keys = dataMap.keys();

                for(int i = 0; i < keys.size(); i++)
                {
                    String key = keys.get(i);
                    ParamMap type = dataMap.getMap(key);
                    // Counts are stored as strings keyed by section name.
                    countType.put(key, type.getString("count"));
                }

                return countType;
            } else
            {
                return null;
            }
        } catch(Exception e)
        {
            e.printStackTrace();
            ProgressCallback.logError(e);
        }
        return null;
    }

    public static ParamMap buildEntry(String s, String time2)
    {
        ParamMap paramMap = new ParamMap();

        try
        {
            paramMap.put("name", s);
            paramMap.put("time", time2);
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
    private ColorFactory paint;
    private GraphicsBackend graphics;
    private Object target;
}
