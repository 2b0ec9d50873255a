package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * The folder for downloaded themes on the phone's file system (JSR-75). Relative paths are
 * resolved against the folder URL ("file:///root/lovecardz/"); write, delete and makeDirectory
 * take absolute file URLs.
 */
public final class ThemeStore {

    private static ThemeStore instance;

    /** file URL of the theme folder, ending in '/', or null */
    private String folderPath;

    private ThemeStore() {
    }

    public static synchronized ThemeStore getInstance() {
        if (instance == null) {
            instance = new ThemeStore();
        }
        return instance;
    }

    /**
     * Places the folder of that name under the first file system root where it exists or can be
     * made; the folder path stays null when none can be used.
     */
    public final void setFolderName(String name) {
        // Cleared first, so a failed lookup never leaves the folder from an earlier call.
        folderPath = null;
        try {
            Enumeration roots = FileSystemRegistry.listRoots();
            // Stops at the first root where the folder exists or could be made. A root that fails
            // is logged and skipped.
            while (roots.hasMoreElements() && folderPath == null) {
                // Root names from FileSystemRegistry end in '/', so the name follows the root
                // directly.
                String url = "file:///" + roots.nextElement() + name + "/";
                try {
                    makeDirectory(url);
                    folderPath = url;
                } catch (IOException e) {
                    Log.log("No theme folder at " + url + ": " + e.getMessage(), 2);
                } catch (SecurityException e) {
                    Log.log("No theme folder at " + url + ": " + e.getMessage(), 2);
                }
            }
        } catch (Exception e) {
            // Any other failure, such as listing the roots, is logged and leaves the path null.
            ProgressCallback.logError(e);
        }
    }

    public final String getFolderPath() {
        return folderPath;
    }

    public final void setFolderPath(String path) {
        folderPath = path;
    }

    /**
     * @return whether the relative folder ("" = the theme folder itself) exists
     */
    public final boolean hasFolder(String relative) {
        if (folderPath == null) {
            return false;
        }
        FileConnection file = null;
        try {
            // An empty relative path tests the theme folder itself. Any failure to open counts as
            // absent.
            file = (FileConnection) Connector.open(folderPath + relative, Connector.READ);
            return file.exists() && file.isDirectory();
        } catch (Exception e) {
            return false;
        } finally {
            close(file);
        }
    }

    /**
     * Makes the relative folder; failures are logged.
     */
    public final void createFolder(String relative) {
        try {
            makeDirectory(resolvePath(relative));
        } catch (IOException e) {
            ProgressCallback.logError(e);
        }
    }

    /**
     * Makes the folder at the absolute URL unless it exists.
     */
    public final void makeDirectory(String url) throws IOException {
        // A JSR-75 directory URL must end in '/', so one is added if missing.
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        FileConnection dir = null;
        try {
            dir = (FileConnection) Connector.open(url, Connector.READ_WRITE);
            // An existing folder is left alone, so the call can be repeated.
            if (!dir.exists()) {
                dir.mkdir();
            }
        } finally {
            close(dir);
        }
    }

    /**
     * @return the absolute URL of a path relative to the theme folder
     */
    public final String resolvePath(String relative) throws IOException {
        if (folderPath == null) {
            throw new IOException("No theme folder");
        }
        return folderPath + relative;
    }

    /**
     * Writes bytes to the absolute file URL; an existing file is replaced when overwrite is set,
     * else the bytes are appended.
     */
    public final void write(String url, byte[] data, int offset, int length, boolean overwrite) throws IOException {
        FileConnection file = null;
        OutputStream out = null;
        try {
            file = (FileConnection) Connector.open(url, Connector.READ_WRITE);
            // A missing file is created. An existing one is truncated only when overwrite is set.
            if (!file.exists()) {
                file.create();
            } else if (overwrite) {
                file.truncate(0);
            }
            // Appending starts at the current file size, and after truncation the stream starts at
            // 0.
            out = file.openOutputStream(overwrite ? 0 : file.fileSize());
            out.write(data, offset, length);
            out.flush();
        } finally {
            // The stream is closed before its connection, including when the write fails.
            if (out != null) {
                out.close();
            }
            close(file);
        }
    }

    /**
     * Opens a file relative to the theme folder.
     *
     * @return the stream (the caller closes it), or null when the file does not exist
     */
    public final InputStream openStream(String relative) throws IOException {
        // Throws IOException when there is no theme folder.
        FileConnection file = (FileConnection) Connector.open(resolvePath(relative), Connector.READ);
        if (!file.exists()) {
            file.close();
            return null;
        }
        // the stream stays usable after the connection is closed
        InputStream in = file.openInputStream();
        file.close();
        return in;
    }

    /**
     * Reads a stream to its end and closes it; null gives null.
     */
    public final byte[] readBytes(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when reading fails.
            in.close();
        }
    }

    /**
     * Deletes the file or empty folder at the absolute URL if it exists.
     */
    public final void delete(String url) throws IOException {
        FileConnection file = null;
        try {
            file = (FileConnection) Connector.open(url, Connector.READ_WRITE);
            if (file.exists()) {
                // A missing file is not an error. Under JSR-75, deleting a folder that still has
                // entries fails with IOException.
                file.delete();
            }
        } finally {
            close(file);
        }
    }

    private static void close(FileConnection file) {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
