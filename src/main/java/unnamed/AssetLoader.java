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
        switch (Animator.stripFlags(n)) {
            case 6:
            case 11: {
                try {
                    return ThemeStore.getInstance().openStream(assetPath);
                }
                catch (IOException ex2) {
                    Log.log(ex2.getMessage(), 4);
                    ex2.printStackTrace();
                    return null;
                }
            }
            case 7:
            case 10: {
                try {
                    final InputStream openStream = ThemeStore.getInstance().openStream(assetPath);
                    final Image2 load = Image2.load(openStream);
                    openStream.close();
                    return load;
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
            final InputStream openStream = ThemeStore.getInstance().openStream(assetPath);
            if (openStream == null) {
                return null;
            }
            final Image2 load = Image2.load(openStream);
            openStream.close();
            return load;
        }
        catch (Exception ex) {
            ProgressCallback.logError(ex);
            return null;
        }
    }

    @Override
    public final int[] getAssetIds(final int n) {
        final RecordStoreRepository recordStoreRepository = new RecordStoreRepository();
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

    @Override
    public final ItemConfig getBackground(final int n) {
        try {
            new RecordStoreRepository();
            return RecordStoreRepository.findBackground(n);
        }
        catch (Exception ex) {
            ProgressCallback.logError(ex);
            return null;
        }
    }

    @Override
    public final NodeConfig getModel(final int n) {
        new RecordStoreRepository();
        return RecordStoreRepository.findModel(n);
    }

    @Override
    public final ResponseHolder getTheme(final int n) {
        new RecordStoreRepository();
        return RecordStoreRepository.findGroup(n);
    }

    @Override
    public final SaveHeader getAudio(final int n) {
        new RecordStoreRepository();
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
        final ThemeStore instance = ThemeStore.getInstance();
        final String string = Animator.getAssetPath(n, 8) + s;
        Log.log("Texture Location: " + string);
        try {
            return instance.readBytes(instance.openStream(string));
        }
        catch (Exception ex) {
            ProgressCallback.logError(ex);
            return null;
        }
    }
}
