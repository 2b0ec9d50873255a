package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Implements the resource source for resources located in the app package.
 *
 */
public final class BundledAssetLoader implements ResourceSource {

  /**
   * Loads a given asset.
   * 
   * @param id id of asset resource to load
   */
  public Object getValue(int id) {
    // The path is the "/res/" folder plus the asset path for kind code 1, so every type handled
    // here shares that one path.
    String path = "/res/" + Animator.getAssetPath(id, 1);
    Log.log("JAR GET ASSET PATH: " + path);
    // The type comes from the id with its flags stripped; the branches below compare only that
    // type.
    int type = Animator.stripFlags(id);
    Object asset = null;

    InputStream is = null;
    
    // Types 6 (model) and 11 (audio) return an open stream, or null if the resource is missing,
    // and the caller must close it. Type 7 returns a decoded image. Any other type returns null.
    if (type == 6) {
      // Model
      is = getClass().getResourceAsStream(path);
      return is;
    } else if (type == 11) {
      // Audio
      is = getClass().getResourceAsStream(path);
      return is;
    } else if (type == 7) {
      is = getClass().getResourceAsStream(path);
      if (is != null) {
        try {
          // On success the decoded image is returned and the stream is not closed here.
          asset = Image2.load(is);
        } catch (IOException ex) {
          // An image that fails to decode gives null, and its stream is left open.
          return null;
        }
      }
    }
    // Null for every type except 7, and for type 7 when the resource is missing.
    return asset;
  }
  
  /**
   * Loads a given image.
   * 
   * @param id id of image resource to load
   */
  public Image2 getImage(int id) {
    // Paths are built with kind code 3, while getValue uses kind code 1.
    String path = "/res/" + Animator.getAssetPath(id, 3);
    InputStream is = null;
    Image2 image = null;
    try {
      is = getClass().getResourceAsStream(path);
      // A missing resource returns before any decoding.
      if (is == null) {
        return null;
      }
      image = Image2.load(is);
    } catch (IOException ex) {
      // A decode failure is logged at level 4 and gives a null image.
      Log.log(ex.getMessage(), 4);
    }
    // Null when the image failed to decode.
    return image;
  }
  
  /**
   * Loads all model data.
   * 
   * @return array of model data, possibly empty; null if the file is missing
   */
  private Vector loadModels() {
    InputStream is = null;
    Vector modelList = new Vector();
    String path = "/res/modelinfo.dat";
      
    try {
      is = getClass().getResourceAsStream(path);
      if (is == null) {
        // A missing file returns null rather than an empty list.
        return null;
      }
      // The whole file is read into memory before any parsing.
      byte[] contents = ThemeStore.getInstance().readBytes(is);

      // Decoded with the platform default charset.
      String jsonText = new String(contents);
      try {
        ParamMap envelope = new ParamMap(jsonText);
        // A reply without a "models" array counts as zero items, so the result is an empty list
        // rather than null.
        JsonArray items = envelope.getArray("models");
        int itemCount = (items != null) ? items.size() : 0;
        for (int ii = 0; ii < itemCount; ++ii) {
          // Each element is cast to ParamMap; an element that is not an object throws
          // ClassCastException, which no catch here handles.
          ParamMap jsonItem = (ParamMap)items.get(ii);
          NodeConfig info = new NodeConfig();
          // Entries that fail to parse are skipped without a message, so the list can be shorter
          // than the array.
          if (info.parseJson(jsonItem)) {
            modelList.addElement(info);
          }
        }
      } catch (ServiceException ex) {
        // A parse failure keeps the entries added before it, so the list can be partial.
        ProgressCallback.logError(ex);
      }
    } catch (IOException ex) {
      ProgressCallback.logError(ex);
    } finally {
      // Closes the stream on every path that opened it, including after a parse failure.
      try {
        if (is != null) {
          is.close();
        }
      } catch (IOException ex) {
        // A failed close is only logged; the list is still returned.
        ProgressCallback.logError(ex);
      }
    }

    return modelList;
  }
  
  /**
   * Loads all backgrounds data.
   * 
   * @return array of background data, possibly empty; null if the file is missing
   */
  private Vector loadBackgrounds() {
    InputStream is = null;
    Vector backList = new Vector();
    String path = "/res/assetinfo.dat";
      
    try {
      is = getClass().getResourceAsStream(path);
      if (is == null) {
        return null;
      }
      byte[] contents = ThemeStore.getInstance().readBytes(is);

      String jsonText = new String(contents);
      try {
        ParamMap envelope = new ParamMap(jsonText);
        // Same structure as loadModels, reading the "backgrounds" array; a missing array gives an
        // empty list.
        JsonArray items = envelope.getArray("backgrounds");
        int itemCount = (items != null) ? items.size() : 0;
        for (int ii = 0; ii < itemCount; ++ii) {
          ParamMap jsonItem = (ParamMap)items.get(ii);
          ItemConfig info = new ItemConfig();
          if (info.parseJson(jsonItem)) {
            backList.addElement(info);
          }
        }
      } catch (ServiceException ex) {
        ProgressCallback.logError(ex);
      }
    } catch (IOException ex) {
      ProgressCallback.logError(ex);
    } finally {
      try {
        if (is != null) {
          is.close();
        }
      } catch (IOException ex) {
        ProgressCallback.logError(ex);
      }
    }

    return backList;
  }

  /**
   * Loads all theme data.
   * 
   * @return array of theme data, possibly empty; null if the file is missing
   */
  private Vector loadThemes() {
    InputStream is = null;
    Vector themeList = new Vector();
    String path = "/res/themeinfo.dat";
      
    try {
      is = getClass().getResourceAsStream(path);
      if (is == null) {
        return null;
      }
      byte[] contents = ThemeStore.getInstance().readBytes(is);

      String jsonText = new String(contents);
      try {
        ParamMap envelope = new ParamMap(jsonText);
        // Same structure as loadModels, reading the "themes" array.
        JsonArray items = envelope.getArray("themes");
        int itemCount = (items != null) ? items.size() : 0;
        for (int ii = 0; ii < itemCount; ++ii) {
          ParamMap jsonItem = (ParamMap)items.get(ii);
          ResponseHolder info = new ResponseHolder();
          if (info.parseJson(jsonItem)) {
            themeList.addElement(info);
          }
        }
      } catch (ServiceException ex) {
        ProgressCallback.logError(ex);
      }
    } catch (IOException ex) {
      ProgressCallback.logError(ex);
    } finally {
      try {
        if (is != null) {
          is.close();
        }
      } catch (IOException ex) {
        ProgressCallback.logError(ex);
      }
    }

    return themeList;
  }

  /**
   * Loads all audio data.
   * 
   * @return array of audio data, possibly empty; null if the file is missing
   */
  private Vector loadAudios() {
    InputStream is = null;
    Vector audioList = new Vector();
    String path = "/res/audioinfo.dat";
      
    try {
      is = getClass().getResourceAsStream(path);
      if (is == null) {
        return null;
      }
      byte[] contents = ThemeStore.getInstance().readBytes(is);

      String jsonText = new String(contents);
      try {
        ParamMap envelope = new ParamMap(jsonText);
        // Same structure as loadModels, reading the "audios" array.
        JsonArray items = envelope.getArray("audios");
        int itemCount = (items != null) ? items.size() : 0;
        for (int ii = 0; ii < itemCount; ++ii) {
          ParamMap jsonItem = (ParamMap)items.get(ii);
          SaveHeader info = new SaveHeader();
          // Audio entries are read with loadFromElement, not parseJson; entries it rejects are
          // skipped.
          if (info.loadFromElement(jsonItem)) {
            audioList.addElement(info);
          }
        }
      } catch (ServiceException ex) {
        ProgressCallback.logError(ex);
      }
    } catch (IOException ex) {
      ProgressCallback.logError(ex);
    } finally {
      try {
        if (is != null) {
          is.close();
        }
      } catch (IOException ex) {
        ProgressCallback.logError(ex);
      }
    }

    return audioList;
  }

  /**
   * Gets the ids of all assets of a given type.
   * 
   * @param id asset type
   * @return id array; null if there are none
   */
  public int[] getAssetIds(int id) {
    // An unknown type, or an empty list, returns null rather than an empty array.
    int[] idList = null;
    // Types 6, 7, 9 and 11 are models, backgrounds, themes and audios; each call reloads and
    // parses the matching file.
    if (id == 6) {
      // Get models
      Vector itemList = loadModels();
      // loadModels returns null if modelinfo.dat is missing.
      int size = (itemList != null) ? itemList.size() : 0;
      // An empty list leaves idList null, so callers must handle null rather than a zero-length
      // array.
      if (size > 0) {
        idList = new int[size];
        for (int ii = 0; ii < size; ++ii) {
          NodeConfig info = (NodeConfig)itemList.elementAt(ii);
          // Ids keep file order, and duplicate ids are not removed.
          idList[ii] = info.id;
        }
      }
    } else if (id == 7) {
      // Get backgrounds
      Vector itemList = loadBackgrounds();
      int size = (itemList != null) ? itemList.size() : 0;
      if (size > 0) {
        idList = new int[size];
        for (int ii = 0; ii < size; ++ii) {
          ItemConfig info = (ItemConfig)itemList.elementAt(ii);
          idList[ii] = info.getId();
        }
      }
    } else if (id == 9) {
      // Get themes
      Vector itemList = loadThemes();
      int size = (itemList != null) ? itemList.size() : 0;
      if (size > 0) {
        idList = new int[size];
        for (int ii = 0; ii < size; ++ii) {
          ResponseHolder info = (ResponseHolder)itemList.elementAt(ii);
          idList[ii] = info.getId();
        }
      }
    } else if (id == 11) {
      // Get audios
      Vector itemList = loadAudios();
      int size = (itemList != null) ? itemList.size() : 0;
      if (size > 0) {
        idList = new int[size];
        for (int ii = 0; ii < size; ++ii) {
          SaveHeader info = (SaveHeader)itemList.elementAt(ii);
          idList[ii] = info.id;
        }
      }
    }
    return idList;
  }

  /**
   * Gets the model config for a given id.
   * 
   * @param id id of model
   * 
   * @return config for the model; null if not found
   */
  public NodeConfig getModel(int id) {
    // The file is reloaded and parsed on every lookup, and the first matching id wins.
    Vector itemList = loadModels();
    int size = (itemList != null) ? itemList.size() : 0;
    for (int ii = 0; ii < size; ++ii) {
      NodeConfig info = (NodeConfig)itemList.elementAt(ii);
      if (info.id == id) {
        return info;
      }
    }
    return null;
  }

  /**
   * Gets the background config for a given id.
   * 
   * @param id id of background
   * 
   * @return config for the background; null if not found
   */
  public ItemConfig getBackground(int id) {
    // The file is reloaded on every call, and the first matching id wins.
    Vector itemList = loadBackgrounds();
    int size = (itemList != null) ? itemList.size() : 0;
    for (int ii = 0; ii < size; ++ii) {
      ItemConfig info = (ItemConfig)itemList.elementAt(ii);
      if (info.getId() == id) {
        return info;
      }
    }
    return null;
  }

  /**
   * Gets the theme config for a given id.
   * 
   * @param id id of theme
   * 
   * @return config for the theme; null if not found
   */
  public ResponseHolder getTheme(int id) {
    // The file is reloaded on every call, and the first matching id wins.
    Vector itemList = loadThemes();
    int size = (itemList != null) ? itemList.size() : 0;
    for (int ii = 0; ii < size; ++ii) {
      ResponseHolder info = (ResponseHolder)itemList.elementAt(ii);
      if (info.getId() == id) {
        return info;
      }
    }
    return null;
  }
  
  /**
   * Gets the audio config for a given id.
   * 
   * @param id id of audio
   * 
   * @return config for the audio; null if not found
   */
  public SaveHeader getAudio(int id) {
    // The file is reloaded on every call, and the first matching id wins.
    Vector itemList = loadAudios();
    int size = (itemList != null) ? itemList.size() : 0;
    for (int ii = 0; ii < size; ++ii) {
      SaveHeader info = (SaveHeader)itemList.elementAt(ii);
      if (info.id == id) {
        return info;
      }
    }
    return null;
  }

  /**
   * Loads bytes for a given id.
   * 
   * @param id id of asset
   * @param relPath relative path to the file
   */
  public byte[] loadBytes(int id, String relPath) {
    byte[] bytes = null;
    try {
      // Built as the resource folder, then the kind-8 asset path, then relPath appended directly,
      // so relPath must supply its own separator.
      String path = "/res/" + Animator.getAssetPath(id, 8) + relPath;
      InputStream is = getClass().getResourceAsStream(path);
      if (is != null) {
        System.out.println(is.available());
        // The whole resource is read into memory.
        bytes = ThemeStore.getInstance().readBytes(is);
      }
    } catch (IOException ex) {
      ProgressCallback.logError(ex);
    }
    // Null when the resource is missing or reading it fails.
    return bytes;
  }
}
