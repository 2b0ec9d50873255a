/*
 * Serves theme assets to the rest of the program. File content comes from ThemeStore at paths
 * built by Animator.getAssetPath, and id lists and metadata come from RecordStoreRepository. Each
 * file-reading method first initializes ThemeFolderManager when needed and returns null if that
 * fails. Most failures are logged and reported as null rather than thrown, so callers must check
 * for null.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class AssetLoader implements ResourceSource {
    @Override
    public final Object getValue(final int n) {
        if (!ThemeFolderManager.isInitialized()) {
            try {
                ThemeFolderManager.initialize();
            }
            catch (Exception ex) {
                Log.log("Unable to init the file system", 4);
                return null;
            }
        }
        final String assetPath = Animator.getAssetPath(n, 1);
        // The switch uses the id with its flags stripped, while the path is built from the full
        // id. Types 6 and 11 return the open stream, which the caller then owns and must close.
        // Types 7 and 10 decode an Image2 and close the stream, and any other type gives null.
        switch (Animator.stripFlags(n)) {
            case 6:
            case 11: {
                try {
                    return ThemeStore.getInstance().openStream(assetPath);
                }
                catch (IOException ex) {
                    Log.log(ex.getMessage(), 4);
                    ex.printStackTrace();
                    return null;
                }
            }
            case 7:
            case 10: {
                try {
                    final InputStream in = ThemeStore.getInstance().openStream(assetPath);
                    final Image2 image = Image2.load(in);
                    in.close();
                    return image;
                }
                catch (Exception ex) {
                    ProgressCallback.logError(ex);
                    return null;
                }
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public final Image2 getImage(final int n) {
        if (!ThemeFolderManager.isInitialized()) {
            try {
                ThemeFolderManager.initialize();
            }
            catch (Exception ex) {
                Log.log("Unable to init the file system", 4);
                return null;
            }
        }
        final String assetPath = Animator.getAssetPath(n, 3);
        try {
            final InputStream in = ThemeStore.getInstance().openStream(assetPath);
            // A missing file gives a null stream, and therefore a null image.
            if (in == null) {
                return null;
            }
            final Image2 image = Image2.load(in);
            in.close();
            return image;
        }
        catch (Exception ex) {
            ProgressCallback.logError(ex);
            return null;
        }
    }

    @Override
    public final int[] getAssetIds(final int n) {
        // Maps a type code to its stored id list; unknown codes are logged and return null.
        switch (n) {
            case 6: {
                return RecordStoreRepository.loadModelIds();
            }
            case 7: {
                return RecordStoreRepository.loadBackgroundIds();
            }
            case 9: {
                return RecordStoreRepository.loadGroupIds();
            }
            case 11: {
                return RecordStoreRepository.loadAudioIds();
            }
            default: {
                Log.log("Unsupported asset type in listAssetsOfType", 4);
                return null;
            }
        }
    }

    /**
     * This is the only metadata lookup wrapped in a try; the model, theme and audio lookups return
     * RecordStoreRepository's result directly.
     */
    @Override
    public final ItemConfig getBackground(final int n) {
        try {
            return RecordStoreRepository.findBackground(n);
        }
        catch (Exception ex) {
            ProgressCallback.logError(ex);
            return null;
        }
    }

    @Override
    public final NodeConfig getModel(final int n) {
        return RecordStoreRepository.findModel(n);
    }

    @Override
    public final ResponseHolder getTheme(final int n) {
        return RecordStoreRepository.findGroup(n);
    }

    @Override
    public final SaveHeader getAudio(final int n) {
        return RecordStoreRepository.findAudio(n);
    }

    @Override
    public final byte[] loadBytes(final int n, final String s) {
        if (!ThemeFolderManager.isInitialized()) {
            try {
                ThemeFolderManager.initialize();
            }
            catch (Exception ex) {
                Log.log("Unable to init the file system", 4);
                return null;
            }
        }
        final ThemeStore store = ThemeStore.getInstance();
        // The file path is the type's asset path followed by the name suffix s; the bytes are read
        // in full, and null is returned on any failure.
        final String path = Animator.getAssetPath(n, 8) + s;
        Log.log("Texture Location: " + path);
        try {
            return store.readBytes(store.openStream(path));
        }
        catch (Exception ex) {
            ProgressCallback.logError(ex);
            return null;
        }
    }
}
