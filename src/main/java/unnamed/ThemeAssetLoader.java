/*
 * Handles a theme download through two callbacks. Code 2 delivers an index whose top-level keys
 * are asset ids; each id's type, from Animator.stripFlags, sends its entry to the theme, model,
 * background, audio or alias loader. Code 1 delivers file payloads, which are written to the theme
 * store. The loaders fill assetNames with the local file name of each referenced node and build
 * one config per kind. Code 1 needs those names, so the index must arrive before the files that
 * use it. Each written path is kept, so onStatus with status 1 can delete them all, while any
 * other status saves whichever configs were built.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One instance serves one download: its fields collect state across onData calls and are read by
 * onStatus. Nothing resets them except writtenFiles, which is emptied on rollback.
 */
public final class ThemeAssetLoader implements DataCallback {

    /**
     * Passed unchanged into every config built here.
     */
    private boolean compressed = false;
    /**
     * Guards the one-time model directory creation in storeAssetFile.
     */
    private boolean directoryCreated = false;
    /**
     * Local paths of every successful write, in order; status 1 in onStatus deletes them.
     */
    private Vector writtenFiles = new Vector();
    /**
     * Maps a node id string from the index to its file name. onData looks it up with
     * Integer.toHexString of the uid, so a key only matches when written in that lowercase,
     * no-leading-zero form.
     */
    private Hashtable assetNames = new Hashtable();
    /**
     * Each of the four config fields holds only the last config of its kind that was built;
     * onStatus saves those that are non-null.
     */
    private ResponseHolder themeConfig;
    private NodeConfig modelConfig;
    private ItemConfig backgroundConfig;
    private SaveHeader audioConfig;


    public ThemeAssetLoader(boolean compressed) {
        this.compressed = compressed;
    }

    /**
     * Reads a model entry. List "3" gives the image node, optional list "8" gives linked nodes,
     * and list "1" gives the model node, whose attributes build modelConfig. fileName starts as
     * the entry's name and carries through each step. With name "m", an image node of format "png"
     * and no links, the image node maps to "m.png", modelConfig receives "m.png", and the model
     * node maps to "m.png.obj" if its format is "obj".
     */
    private boolean loadModelAsset(String assetId, ParamMap assetConfig) {
        try {
            ParamMap attributeSection = assetConfig.getObject("attributes");

            String fileName = attributeSection.getString("name");

            ParamMap modelTypes = assetConfig.getObject("items");

            // Keys here come from Integer.toString, so they are the decimal strings "1", "3" and
            // "8".
            JsonArray data = modelTypes.getArray(Integer.toString(1));
            JsonArray contextElements = modelTypes.getArray(Integer.toString(3));
            JsonArray linksData = null;
            // List "8" is optional; without it links_count stays 0 and the link loop does not run.
            if (modelTypes.has(Integer.toString(8)))
                linksData = modelTypes.getArray(Integer.toString(8));

            // The first entry of list "3" is a node id whose node entry sits in the same asset
            // config.
            String moImageNode_image = contextElements.getString(0);

            ParamMap moImageNode_imageSection = null;

            if (moImageNode_image != null)
                moImageNode_imageSection = assetConfig.getObject(moImageNode_image);
            if (moImageNode_imageSection != null) {
                ParamMap moImageNode_attrSect = moImageNode_imageSection.getArray("attributes")
                        .getObject(0);

                moImageNode_attrSect.getString("name");
                String moImageNode_format = moImageNode_attrSect.getString("format");

                // the asset name is built from the bitmap's own name plus the node format
                if (moImageNode_format != null)
                    fileName = fileName + "." + moImageNode_format;

                assetNames.put(moImageNode_image, fileName);
            }

            int links_count = 0;

            if (linksData != null)
                links_count = linksData.size();

            // A linked node with a format replaces fileName with its own name plus that format. A
            // linked node without a format is mapped to whatever fileName holds. The model node
            // therefore builds on the name left by the last linked node that had a format.
            for (int i = 0; i < links_count; i++) {
                String model_node = linksData.getString(i);

                ParamMap modelnode = null;

                if (model_node != null)
                    modelnode = assetConfig.getObject(model_node);
                if (modelnode != null) {
                    ParamMap moImageNode_attrSect = modelnode.getArray("attributes").getObject(0);

                    String moImageNode_name = moImageNode_attrSect.getString("name");
                    String moImageNode_format = moImageNode_attrSect.getString("format");

                    if (moImageNode_format != null)
                        fileName = moImageNode_name + "." + moImageNode_format;

                    assetNames.put(model_node, fileName);
                }
            }

            String moModelNode_image = data.getString(0);

            ParamMap moModelNode_imageSection = null;


            if (moModelNode_image != null)
                moModelNode_imageSection = assetConfig.getObject(moModelNode_image);

            if (moModelNode_imageSection != null) {
                ParamMap moImageNode_attrSect = moModelNode_imageSection.getArray("attributes").getObject(0);

                // texture_node holds the parent node uid and is parsed without the radix 16 used
                // for assetId.
                String parentNodeUid = moImageNode_attrSect.getString("texture_node");
                String orientation = moImageNode_attrSect.getString("initial_orientation");
                // initial_orientation must hold at least four comma-separated floats; fewer ends
                // in the catch before modelConfig is set.
                String[] orientationParts = StringUtil.split(orientation, ",");
                float[] orientationArray = {
                        Float.parseFloat(orientationParts[0]),
                        Float.parseFloat(orientationParts[1]),
                        Float.parseFloat(orientationParts[2]),
                        Float.parseFloat(orientationParts[3])
                };
                moImageNode_attrSect.getString("initial_translation");

                // The texture bounds are read with get and cast to String, so each must be stored
                // as a string. A missing, non-string or non-numeric value throws and ends in the
                // catch before modelConfig is set.
                float textureXMin = Float.parseFloat((String) moImageNode_attrSect.get("texture_x_min"));
                float textureYMin = Float.parseFloat((String) moImageNode_attrSect.get("texture_y_min"));

                float textureXMax = Float.parseFloat((String) moImageNode_attrSect.get("texture_x_max"));
                float textureYMax = Float.parseFloat((String) moImageNode_attrSect.get("texture_y_max"));

                int fontColor = moImageNode_attrSect.getInt("fontcolor");
                int baseColor = moImageNode_attrSect.getInt("basecolor");

                moImageNode_attrSect.getString("name");

                String moModelNode_format = moImageNode_attrSect.getString("format");

                // modelConfig takes fileName before the model node's own format is appended, so
                // the stored config and the mapped file name differ by that suffix.
                this.modelConfig = new NodeConfig(5, Ints.parse(assetId, 16),
                        fileName, "", Ints.parse(parentNodeUid), baseColor,
                        fontColor, textureXMin, textureYMin, textureXMax, textureYMax,
                        orientationArray, compressed);

                if (moModelNode_format != null)
                    fileName = fileName + "." + moModelNode_format;

                assetNames.put(moModelNode_image, fileName);
            }


            return true;
        } catch (ServiceException e) {
            e.printStackTrace();
            ProgressCallback.logError(e);
        } catch (Exception e) {
            e.printStackTrace();
            ProgressCallback.logError(e);
        }
        return false;
    }

    /**
     * The node from list 3 extends the name first, and the node from list 2 extends it again. Name
     * "s" with formats "a" then "b" maps the list-2 node to "s.a.b". backgroundConfig is set only when
     * the list-2 node exists.
     */
    private boolean loadBackgroundAsset(String assetId, ParamMap assetConfig) {
        try {
            ParamMap attributeSection = assetConfig.getObject("attributes");

            String fileName = attributeSection.getString("name");

            ParamMap imageNode = null;
            ParamMap backgroundImageNode = null;

            ParamMap modelTypes = null;

            modelTypes = assetConfig.getObject("items");

            // List "2" holds the background node and list "3" the image node; only the first entry
            // of each is read.
            JsonArray backgroundData = modelTypes.getArray(Integer.toString(2));
            JsonArray contextElements = modelTypes.getArray(Integer.toString(3));

            String imageNodeUid = contextElements.getString(0);

            if (imageNodeUid != null) {
                imageNode = assetConfig.getObject(imageNodeUid);
            }

            if (imageNode != null) {
                ParamMap imageAttributes = imageNode.getArray("attributes").getObject(0);

                imageAttributes.getString("name");
                String imageFormat = imageAttributes.getString("format");

                if (imageFormat != null)
                    fileName = fileName + "." + imageFormat;

                assetNames.put(imageNodeUid, fileName);
            }

            String backgroundNodeUid = backgroundData.getString(0);

            if (backgroundNodeUid != null) {
                backgroundImageNode = assetConfig.getObject(backgroundNodeUid);
            }
            if (backgroundImageNode != null) {
                ParamMap backgroundAttributes = backgroundImageNode.getArray("attributes").getObject(0);

                backgroundAttributes.getString("name");
                String backgroundFormat = backgroundAttributes.getString("format");

                if (backgroundFormat != null)
                    fileName = fileName + "." + backgroundFormat;

                // backgroundConfig is built from the asset id alone; the file name is kept only in
                // assetNames.
                this.backgroundConfig = new ItemConfig(5, Ints.parse(assetId, 16),
                        compressed);

                assetNames.put(backgroundNodeUid, fileName);
            }


            return true;
        } catch (ServiceException e) {
            e.printStackTrace();
            ProgressCallback.logError(e);
        } catch (Exception e) {
            e.printStackTrace();
            ProgressCallback.logError(e);
        }
        return false;
    }

    /**
     * The file name comes from the alias id, not from a name attribute: id "1a" with format "png"
     * maps to "1a.png", and without a format it maps to "1a". Failures are logged and return
     * false.
     */
    private boolean loadAliasAsset(String aliasId, ParamMap aliasConfig) {
        try {
            ParamMap attrMap = aliasConfig.getArray("attributes").getObject(0);

            attrMap.getString("name");
            String aliasFormat = attrMap.getString("format");
            String mappedFileName;

            if (aliasFormat != null) {
                mappedFileName = aliasId + "." + aliasFormat;
            } else {
                mappedFileName = aliasId;
            }

            assetNames.put(aliasId, mappedFileName);
            return true;
        } catch (ServiceException e) {
            ProgressCallback.logError(e);
        } catch (Exception e) {
            ProgressCallback.logError(e);
        }
        return false;
    }

    /**
     * Named from the asset id like an alias, but also replaces audioConfig, so when several are
     * loaded the last one is saved.
     */
    private boolean loadAudioAsset(String assetId, ParamMap assetConfig) {
        try {
            // Unlike the theme, model and background entries, attributes here is an array whose
            // first object holds the format.
            ParamMap attributes = assetConfig.getArray("attributes").getObject(0);

            attributes.getString("name");
            String fileFormat = attributes.getString("format");
            String fullFileName;

            if (fileFormat != null) {
                fullFileName = assetId + "." + fileFormat;
            } else {
                fullFileName = assetId;
            }

            // audioConfig is replaced before the name is put, so each audio entry that gets this
            // far overwrites the previous one.
            this.audioConfig = new SaveHeader(5,
                    Ints.parse(assetId, 16), compressed);

            assetNames.put(assetId, fullFileName);
            return true;
        } catch (ServiceException e) {
            // ignored
        } catch (Exception e) {
            e.printStackTrace();
            ProgressCallback.logError(e);
        }
        return false;
    }

    /**
     * themeConfig is created before anything else is read, so a failure later still leaves a
     * partly filled style that onStatus will save.
     */
    private boolean loadThemeAsset(String themeId, ParamMap assetConfig) {
        try {
            themeConfig = new ResponseHolder(5,
                    Ints.parse(themeId, 16), compressed);

            ParamMap attrs = assetConfig.getObject("attributes");

            attrs.getString("name");
            attrs.getString("description");

            ParamMap itemMap = assetConfig.getObject("items");

            // These keys are built with Integer.toHexString; for 5, 6 and 7 they are the same
            // single digits as in decimal.
            JsonArray messageIds = itemMap.getArray(Integer.toHexString(5));
            JsonArray modelIds = itemMap.getArray(Integer.toHexString(6));
            JsonArray backgroundIds = itemMap.getArray(Integer.toHexString(7));

            JsonArray audioIds = null;
            String key = Integer.toHexString(11);
            if (itemMap.has(key)) {
                audioIds = itemMap.getArray(key);
            }

            // Lists 6 and 7 are required, and their first entries are the theme's model and
            // background ids (hex); its audio id is set only when list "b" exists and is non-empty.
            String firstModelUid = modelIds.getString(0);

            String firstBackgroundUid = backgroundIds.getString(0);

            themeConfig.setModelId(Ints.parse(firstModelUid, 16));
            themeConfig.setBackgroundId(Ints.parse(firstBackgroundUid, 16));

            if (audioIds != null && audioIds.size() > 0) {
                String firstAudioUid = audioIds.getString(0);

                themeConfig.setAudioId(Ints.parse(firstAudioUid, 16));
            }

            // count is reset before each list, so a missing list gives 0 iterations.
            int count = 0;

            if (messageIds != null)
                count = messageIds.size();

            for (int i = 0; i < count; i++) {
                String messageUid = messageIds.getString(i);

                ParamMap messageNode;
                messageNode = assetConfig.getObject(messageUid);
            }

            count = 0;

            if (modelIds != null)
                count = modelIds.size();

            // Nested assets are taken from this theme's own config, not from the top-level index.
            // Each nested loader catches its own failures, so the loop continues. Each one
            // overwrites the shared field, so the last entry wins.
            for (int i = 0; i < count; i++) {
                String modelUid = modelIds.getString(i);

                ParamMap modelNode;
                modelNode = assetConfig.getObject(modelUid);
                loadModelAsset(modelUid, modelNode);
            }

            count = 0;

            if (backgroundIds != null)
                count = backgroundIds.size();

            for (int i = 0; i < count; i++) {
                String backgroundUid = backgroundIds.getString(i);

                ParamMap backgroundNode;
                backgroundNode = assetConfig.getObject(backgroundUid);
                loadBackgroundAsset(backgroundUid, backgroundNode);
            }

            count = 0;
            if (audioIds != null)
                count = audioIds.size();
            // Audio ids come from the optional list "b"; when it is absent, count stays 0 and no
            // audio entry is loaded.
            for (int i = 0; i < count; i++) {
                String audioUid = audioIds.getString(i);
                ParamMap audioNode = assetConfig.getObject(audioUid);
                loadAudioAsset(audioUid, audioNode);
            }
            return true;
        } catch (ServiceException e) {
            e.printStackTrace();
            ProgressCallback.logError(e);
        } catch (Exception e) {
            e.printStackTrace();
            ProgressCallback.logError(e);
        }
        return false;
    }

    /**
     * An empty list returns false and leaves the messages unchanged. Messages are attached only if
     * a theme has already set themeConfig.
     */
    private boolean loadMessages(String messagesResponse) {
        // Only ServiceException is caught here, so any other exception raised while reading the
        // messages leaves this method and reaches onData's caller.
        try {
            ParamMap messageMap = null;
            messageMap = new ParamMap(messagesResponse);
            JsonArray array = messageMap.getArray("messages");

            int count = array.size();
            if (count <= 0) {
                return false;
            }
            String[] messageList = new String[count];

            // The message uids are copied in the order the array lists them.
            for (int i = 0; i < count; i++) {
                String itemUid = array.getString(i);

                messageList[i] = itemUid;
            }
            if (themeConfig != null) {
                themeConfig.setMessages(messageList);
            }
            return true;
        } catch (ServiceException e) {
            e.printStackTrace();
            ProgressCallback.logError(e);
        }
        return false;
    }

    /**
     * Code 2 carries the index, and code 1 carries a file for a uid, optionally under a parent
     * bid; other codes are ignored. bid and uid default to -1 when their key is absent.
     */
    public final void onData(int code, Hashtable params, byte[] data) {
        int bid = -1;

        if (params.containsKey("bid"))
            bid = Ints.parse((String) params.get("bid"), 16);

        int uid = -1;

        if (params.containsKey("uid"))
            uid = Ints.parse((String) params.get("uid"), 16);

        params.get("name");

        switch (code) {
            case 1:
                // The parent's type picks the branch. For model (6) and background (7) parents,
                // the file is stored under the parent id bid, and the child's type selects the
                // file kind. Audio under a theme is stored under its own uid.
                int bidType = Animator.stripFlags(bid);
                int uidType = Animator.stripFlags(uid);
                if (bidType != -1) {
                    switch (bidType) {
                        case 6:
                            storeAssetFile(bid, uidType, ((String) assetNames.get(Integer.toHexString(uid))), data);
                            break;
                        case 7:
                            storeAssetFile(bid, uidType, ((String) assetNames.get(Integer.toHexString(uid))), data);
                            break;
                        case 9:
                            // A theme's type-5 child carries the messages JSON, which is parsed
                            // into themeConfig rather than written to disk.
                            if (uidType == 5) {
                                String response = new String(data);
                                loadMessages(response);
                            } else if (uidType == 11) {
                                storeAssetFile(uid, uidType, ((String) assetNames.get(Integer.toHexString(uid))), data);
                            } else {
                                Log.log("Unknown asset type : " + uid + " found in theme : " + bid, 2);
                            }
                            break;
                        default:
                            break;
                    }
                } else if (uidType == 11 ||
                        uidType == 10) {
                    storeAssetFile(uid, uidType, ((String) assetNames.get(Integer.toHexString(uid))), data);
                } else {
                    Log.log("Unknown asset type : " + uid + " found in theme : " + bid, 2);
                }
                break;
            case 2:
                // The index is decoded with the platform default charset. Each top-level key is an
                // asset id whose type selects its loader, and types without a case are skipped.
                String indexText = new String(data);
                try {
                    ParamMap index = new ParamMap(indexText);

                    JsonArray ids = index.names();

                    int count = 0;

                    if (ids != null)
                        count = ids.size();
                    for (int i = 0; i < count; i++) {
                        String aid = ids.getString(i);
                        int assetUid = Ints.parse(aid, 16);

                        int resourcetype = Animator.stripFlags(assetUid);

                        ParamMap assetConfig = index.getObject(aid);

                        // Each loader catches its own failures, so one bad entry does not stop the
                        // rest. An exception from parsing the index or an id ends the whole loop
                        // in the catch below.
                        switch (resourcetype) {
                            case 9:
                                loadThemeAsset(aid, assetConfig);
                                break;
                            case 6:
                                loadModelAsset(aid, assetConfig);
                                break;
                            case 7:
                                loadBackgroundAsset(aid, assetConfig);
                                break;
                            case 11:
                                loadAudioAsset(aid, assetConfig);
                                break;
                            case 10:
                                loadAliasAsset(aid, assetConfig);
                                break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ProgressCallback.logError(e);
                }
                break;
        }

    }


    /**
     * Status 1 deletes every recorded path and empties the list. Any other status resets and
     * reloads the id lists and then saves each config that a loader set.
     */
    public final void onStatus(int status) {
        if (status == 1) {
            for (int index = 0; index < writtenFiles.size(); index++) {
                ThemeStore store = ThemeStore.getInstance();
                try {
                    // A failed delete is logged, and the loop goes on to the next path.
                    store.delete((String) writtenFiles.elementAt(index));

                } catch (IOException ioe) {
                    Log.log("Rollback : Could not delete file "
                            + (String) writtenFiles.elementAt(index));
                }
                Log.log("Rollback : Deleted File: "
                        + (String) writtenFiles.elementAt(index));
            }
            writtenFiles.removeAllElements();
        } else {
            CardIdList idSet = new CardIdList();
            idSet.reset();

            idSet.loadModels();
            idSet.loadBackgrounds();
            idSet.loadThemes();

            // Each save is skipped when its loader never ran or failed before building the config.
            if (themeConfig != null)
                RecordStoreRepository.saveGroup(themeConfig);
            if (backgroundConfig != null)
                RecordStoreRepository.saveBackground(backgroundConfig);
            if (modelConfig != null)
                RecordStoreRepository.saveModel(modelConfig);
            if (audioConfig != null)
                RecordStoreRepository.saveAudio(audioConfig);
        }
    }

    /**
     * Accepts a relative name that has no segment exactly equal to "..", splitting on both slash
     * kinds. For example, "a/b.png" and "a/..b" pass, while "/a", "\a" and "a/../b" fail; a null
     * name passes. The loop runs to i == len so that the last segment, after the final separator,
     * is checked too.
     */
    private static boolean isWithinFolder(String name) {
        if (name == null) {
            return true;
        }
        if (name.startsWith("/") || name.startsWith("\\")) {
            return false;
        }
        int start = 0;
        int len = name.length();
        for (int i = 0; i <= len; i++) {
            if (i == len || name.charAt(i) == '/' || name.charAt(i) == '\\') {
                if (name.substring(start, i).equals("..")) {
                    return false;
                }
                start = i + 1;
            }
        }
        return true;
    }

    /**
     * Writes one payload to a path from Animator.getAssetPath for the resource id, with the kind
     * chosen by assetType. Types 3, 8, 1, 2, 11 and 10 are written, and any other type writes
     * nothing and logs nothing. Each success is recorded in writtenFiles for rollback, and an
     * IOException is logged without being rethrown.
     */
    private void storeAssetFile(int resourceId, int assetType, String path, byte[] data) {
        if (!ThemeFolderManager.isInitialized())
            ThemeFolderManager.initialize();

        int strippedId = Animator.stripFlags(resourceId);

        ThemeStore store = ThemeStore.getInstance();

        // The model directory is named from the resolved type-6 relative path plus the hex
        // resource id. Only the first model-type resource tries to create it, and directoryCreated
        // is set even if creation fails, so it is not retried.
        if (strippedId == 6 && !directoryCreated) {
            try {
                String directory = null;
                ThemeStore directoryStore = ThemeStore.getInstance();
                directory = directoryStore.resolvePath(Animator
                        .getRelativePath(6));

                directoryStore.makeDirectory(directory + Integer.toHexString(resourceId));
            } catch (IOException ioe) {
                Log.log("Could not create model directory");
                ProgressCallback.logError(ioe);
            }
            directoryCreated = true;
        }

        if (assetType == 3) {
            try {
                String localFile = store
                        .resolvePath(Animator.getAssetPath(resourceId, 3));

                store.write(localFile, data, 0, data.length, true);
                writtenFiles.addElement(localFile);
            } catch (IOException ioe) {
                ProgressCallback.logError(ioe);
            }
        } else if (assetType == 8) {
            try {
                String localFile = store
                        .resolvePath(Animator.getAssetPath(resourceId, 8));

                // Only type 8 appends the name from assetNames to the resolved folder, so absolute
                // names and ".." segments are rejected first; a rejected name is logged, and
                // nothing is written or recorded.
                if (!isWithinFolder(path)) {
                    Log.log("Invalid asset file name : " + path, 2);
                    return;
                }

                localFile = localFile + path;

                store.write(localFile, data, 0, data.length, true);
                writtenFiles.addElement(localFile);
            } catch (IOException ioe) {
                ProgressCallback.logError(ioe);
            }
        } else if (assetType == 1) {
            try {
                // Type 1 payloads are written to the asset path for kind 6 rather than kind 1.
                String outputPath = store.resolvePath(Animator
                        .getAssetPath(resourceId, 6));

                store.write(outputPath, data, 0, data.length, true);
                writtenFiles.addElement(outputPath);
            } catch (IOException ioe) {
                ProgressCallback.logError(ioe);
            }
        } else if (assetType == 2) {
            try {
                String localFile = store.resolvePath(Animator
                        .getAssetPath(resourceId, 2));

                store.write(localFile, data, 0, data.length, true);
                writtenFiles.addElement(localFile);
            } catch (IOException ioe) {
                ProgressCallback.logError(ioe);
            }
        } else if (assetType == 11) {
            try {
                String localFile = store
                        .resolvePath(Animator.getAssetPath(resourceId, 11));

                store.write(localFile, data, 0, data.length, true);
                writtenFiles.addElement(localFile);
            } catch (IOException ioe) {
                ProgressCallback.logError(ioe);
            }
        } else if (assetType == 10) {
            try {
                String localFile = store
                        .resolvePath(Animator.getAssetPath(resourceId, 10));

                store.write(localFile, data, 0, data.length, true);
                writtenFiles.addElement(localFile);
            } catch (IOException ioe) {
                ProgressCallback.logError(ioe);
            }
        }
    }
}
