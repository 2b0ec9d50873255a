package unnamed;

/**
 * One view of all card assets: those bundled in the application (BundledAssetLoader) and those
 * downloaded (AssetLoader: configs in RMS, files in the theme folder). An id listed as bundled
 * is served from the bundle, any other from the downloads.
 */
public final class CardIdList {

    private static final BundledAssetLoader bundled = new BundledAssetLoader();
    private static final AssetLoader downloaded = new AssetLoader();
    /** bundled ids per asset type, read once */
    private static final int[][] bundledIds = new int[12][];

    public CardIdList() {
    }

    private static synchronized int[] bundledIds(int type) {
        // Types outside 0 to 11 give an empty array, never null.
        if (type < 0 || type >= bundledIds.length) {
            return new int[0];
        }
        // Filled once per type, even with an empty result, so a broken file is not read again
        // while the class is loaded.
        if (bundledIds[type] == null) {
            int[] ids = null;
            try {
                // A RuntimeException here includes a ClassCastException from a non-object entry in
                // the file.
                ids = bundled.getAssetIds(type);
            } catch (RuntimeException e) {
                // a broken /res/*.dat file
                ProgressCallback.logError(e);
            }
            bundledIds[type] = ids != null ? ids : new int[0];
        }
        return bundledIds[type];
    }

    private static boolean contains(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return true;
            }
        }
        return false;
    }

    private static boolean isBundled(int id) {
        // The full id, flags included, is compared against the bundled ids.
        return contains(bundledIds(Animator.stripFlags(id)), id);
    }

    private static boolean isDownloaded(int id) {
        int type = Animator.stripFlags(id);
        // Only these four types are ever looked up among the downloads.
        return (type == 6 || type == 7 || type == 9 || type == 11)
                && contains(ResourceCache.getIds(type, downloaded), id);
    }

    private static boolean isKnown(int id, int type) {
        // -1 stands for no id and is never known.
        return id != -1 && Animator.stripFlags(id) == type && (isBundled(id) || isDownloaded(id));
    }

    /**
     * @return the ids of all themes, bundled first, or null when there are none
     */
    public final int[] getIds() {
        int[] own = bundledIds(9);
        int[] loaded = ResourceCache.getIds(9, downloaded);
        // Sized for the case of no overlap and trimmed below. Example: own {1, 2}, loaded {2, 3}
        // gives n = 3 and result {1, 2, 3}.
        int[] all = new int[own.length + loaded.length];
        int n = own.length;
        System.arraycopy(own, 0, all, 0, n);
        for (int i = 0; i < loaded.length; i++) {
            // Only ids already bundled are skipped; repeats within loaded stay.
            if (!contains(own, loaded[i])) {
                all[n++] = loaded[i];
            }
        }
        if (n == 0) {
            return null;
        }
        int[] result = new int[n];
        System.arraycopy(all, 0, result, 0, n);
        return result;
    }

    /**
     * @return the theme's config, or null
     */
    public final ResponseHolder getThemeInfo(int themeId) {
        if (isBundled(themeId)) {
            return bundled.getTheme(themeId);
        }
        // Null for an id that is neither bundled nor downloaded.
        return isDownloaded(themeId) ? downloaded.getTheme(themeId) : null;
    }

    public final NodeConfig getModelInfo(int modelId) {
        if (isBundled(modelId)) {
            return bundled.getModel(modelId);
        }
        return isDownloaded(modelId) ? downloaded.getModel(modelId) : null;
    }

    /**
     * @return the background's config, or null
     */
    public final ItemConfig getBackgroundInfo(int backgroundId) {
        if (isBundled(backgroundId)) {
            return bundled.getBackground(backgroundId);
        }
        return isDownloaded(backgroundId) ? downloaded.getBackground(backgroundId) : null;
    }

    /**
     * @return the audio's config, or null
     */
    public final SaveHeader getAudioInfo(int audioId) {
        if (isBundled(audioId)) {
            return bundled.getAudio(audioId);
        }
        return isDownloaded(audioId) ? downloaded.getAudio(audioId) : null;
    }

    /**
     * The asset itself: an InputStream for a model or audio (the caller closes it), an Image2 for
     * a background or custom image; null when missing.
     */
    public final Object getResource(int id) {
        int type = Animator.stripFlags(id);
        // Type 10 is accepted here although isDownloaded never lists it; any id that is not
        // bundled goes to the downloads unchecked.
        if (id == -1 || (type != 6 && type != 7 && type != 10 && type != 11)) {
            return null;
        }
        if (isBundled(id)) {
            return bundled.getValue(id);
        }
        return downloaded.getValue(id);
    }

    /**
     * The thumbnail of an asset; a theme shows its model's.
     */
    public final Image2 getImage(int id) {
        if (Animator.stripFlags(id) == 9) {
            ResponseHolder theme = getThemeInfo(id);
            if (theme == null) {
                return null;
            }
            // A theme shows its model's thumbnail; a theme with no model gives -1 and so null.
            id = theme.getModelId();
        }
        if (id == -1) {
            return null;
        }
        return isBundled(id) ? bundled.getImage(id) : downloaded.getImage(id);
    }

    public final boolean hasModel(int id) {
        return isKnown(id, 6);
    }

    public final boolean hasBackground(int id) {
        return isKnown(id, 7);
    }

    public final boolean hasAudio(int id) {
        return isKnown(id, 11);
    }

    /**
     * Forgets the downloaded ids; they are read again from RMS on next use.
     */
    public final void reset() {
        // Only the downloaded ids are forgotten; the bundled ids stay cached.
        ResourceCache.reset();
    }

    public final void loadModels() {
        ResourceCache.load(6, downloaded);
    }

    public final void loadBackgrounds() {
        ResourceCache.load(7, downloaded);
    }

    public final void loadThemes() {
        ResourceCache.load(9, downloaded);
    }
}
