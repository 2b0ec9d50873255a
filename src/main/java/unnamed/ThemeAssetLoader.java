package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Receives theme data in two phases. Code 2 delivers a JSON index whose entries are parsed into
 * config objects and into assetNames. Code 1 delivers the raw bytes of one asset, stored under the
 * name recorded earlier. The index must therefore arrive first, or the name lookup yields null.
 * onStatus then either deletes every written file or saves the configs that were built.
 */
public final class ThemeAssetLoader implements DataCallback {

    private boolean compressed = false;
    /**
     * Set after the first type-6 store whether or not the directory was made, so creation is tried
     * only once per loader.
     */
    private boolean directoryCreated = false;
    /**
     * Every path written by storeAssetFile, in write order, so that onStatus(1) can delete them
     * all.
     */
    private Vector writtenFiles = new Vector();
    /**
     * Keys are asset ids as written in the index; onData looks them up with Integer.toHexString,
     * which is lowercase with no leading zeros, so ids written otherwise are not found.
     */
    private Hashtable assetNames = new Hashtable();
    private ResponseHolder buttonStyle;
    private NodeConfig imageAsset;
    private ItemConfig soundAsset;
    private SaveHeader fontAsset;


    public ThemeAssetLoader(boolean compressed) {
        this.compressed = compressed;
    }

    /**
     * Builds file names from attributes.name plus each node's format, and keeps the last name in
     * fileName from step to step. For name "a", image format "x" and model format "y": the image
     * maps to "a.x", NodeConfig gets "a.x", and the model maps to "a.x.y". Any exception is logged
     * and gives false; map entries already added stay.
     */
    private boolean loadBitmapAsset(String assetId, ParamMap assetConfig) {
        try {
            ParamMap attributeSection = assetConfig.getObject("attributes");

            String fileName = attributeSection.getString("name");

            ParamMap modelTypes = assetConfig.getObject("items");

            // Item lists here are keyed by decimal strings. Lists 1 and 3 are read
            // unconditionally; only list 8 is checked with has().
            JsonArray data = modelTypes.getArray(Integer.toString(1));
            JsonArray contextElements = modelTypes.getArray(Integer.toString(3));
            JsonArray linksData = null;
            if (modelTypes.has(Integer.toString(8)))
                linksData = modelTypes.getArray(Integer.toString(8));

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

            // A link node without a format is mapped to whatever fileName holds from the previous
            // step.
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

                String uniqueId = String.valueOf(System.currentTimeMillis());
                String parentNodeUid = moImageNode_attrSect.getString("texture_node");
                String orientation = moImageNode_attrSect.getString("initial_orientation");
                // initial_orientation must hold at least four comma-separated floats; fewer ends
                // in the catch before imageAsset is set.
                String[] orientationParts = StringUtil.split(orientation, ",");
                float[] orientationArray = {
                        Float.parseFloat(orientationParts[0]),
                        Float.parseFloat(orientationParts[1]),
                        Float.parseFloat(orientationParts[2]),
                        Float.parseFloat(orientationParts[3])
                };
                moImageNode_attrSect.getString("initial_translation");

                // Texture bounds are expected as strings; any other stored type fails the cast and
                // ends in the catch.
                float textureXMin = Float.parseFloat((String) moImageNode_attrSect.get("texture_x_min"));
                float textureYMin = Float.parseFloat((String) moImageNode_attrSect.get("texture_y_min"));

                float textureXMax = Float.parseFloat((String) moImageNode_attrSect.get("texture_x_max"));
                float textureYMax = Float.parseFloat((String) moImageNode_attrSect.get("texture_y_max"));

                int fontColor = moImageNode_attrSect.getInt("fontcolor");
                int baseColor = moImageNode_attrSect.getInt("basecolor");

                moImageNode_attrSect.getString("name");

                String moModelNode_format = moImageNode_attrSect.getString("format");

                // NodeConfig is built before the model format is appended, so the config keeps the
                // name without it while the map entry below gets it.
                this.imageAsset = new NodeConfig(5, Ints.parse(assetId, 16),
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
     * "s" with formats "a" then "b" maps the list-2 node to "s.a.b". soundAsset is set only when
     * the list-2 node exists.
     */
    private boolean loadSoundAsset(String assetId, ParamMap assetConfig) {
        try {
            ParamMap attributeSection = assetConfig.getObject("attributes");

            String fileName = attributeSection.getString("name");

            String uniqueId = String.valueOf(System.currentTimeMillis());

            ParamMap suModelNode_ModelNode = null;
            ParamMap suModelNode_ModelNode_1 = null;

            ParamMap suModelNode_ModelTypes = null;

            suModelNode_ModelTypes = assetConfig.getObject("items");

            JsonArray soundData = suModelNode_ModelTypes.getArray(Integer.toString(2));
            JsonArray soundContextElements = suModelNode_ModelTypes.getArray(Integer.toString(3));

            String moModelNode_soundlatency = soundContextElements.getString(0);

            if (moModelNode_soundlatency != null) {
                suModelNode_ModelNode = assetConfig.getObject(moModelNode_soundlatency);
            }

            if (suModelNode_ModelNode != null) {
                ParamMap suModelNode_attrSect = suModelNode_ModelNode.getArray("attributes").getObject(0);

                suModelNode_attrSect.getString("name");
                String suModelNode_format = suModelNode_attrSect.getString("format");

                if (suModelNode_format != null)
                    fileName = fileName + "." + suModelNode_format;

                assetNames.put(moModelNode_soundlatency, fileName);
            }

            String soundNodeUid = soundData.getString(0);

            if (soundNodeUid != null) {
                suModelNode_ModelNode_1 = assetConfig.getObject(soundNodeUid);
            }
            if (suModelNode_ModelNode_1 != null) {
                ParamMap suModelNode_attrSect_1 = suModelNode_ModelNode_1.getArray("attributes").getObject(0);

                suModelNode_attrSect_1.getString("name");
                String suModelNode_format_1 = suModelNode_attrSect_1.getString("format");

                if (suModelNode_format_1 != null)
                    fileName = fileName + "." + suModelNode_format_1;

                this.soundAsset = new ItemConfig(5, Ints.parse(assetId, 16),
                        compressed);

                assetNames.put(soundNodeUid, fileName);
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
     * The file name comes from the alias id, not from attributes.name: id "1a" with format "x"
     * maps to "1a.x". No config object is built.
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
            String uniqueId = String.valueOf(System.currentTimeMillis());

            return true;
        } catch (ServiceException e) {
            ProgressCallback.logError(e);
        } catch (Exception e) {
            ProgressCallback.logError(e);
        }
        return false;
    }

    /**
     * Named from the asset id like an alias, but also replaces fontAsset, so when several are
     * loaded the last one is saved.
     */
    private boolean loadFontAsset(String assetId, ParamMap assetConfig) {
        try {
            ParamMap attributes = assetConfig.getArray("attributes").getObject(0);

            attributes.getString("name");
            String fileFormat = attributes.getString("format");
            String fullFileName;

            if (fileFormat != null) {
                fullFileName = assetId + "." + fileFormat;
            } else {
                fullFileName = assetId;
            }

            this.fontAsset = new SaveHeader(5,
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
     * buttonStyle is created before anything else is read, so a failure later still leaves a
     * partly filled style that onStatus will save.
     */
    private boolean loadSpriteAsset(String spriteId, ParamMap assetConfig) {
        try {
            buttonStyle = new ResponseHolder(5,
                    Ints.parse(spriteId, 16), compressed);

            ParamMap attrs = assetConfig.getObject("attributes");

            attrs.getString("name");
            attrs.getString("description");

            String uniqueId = String.valueOf(System.currentTimeMillis());

            ParamMap itemMap = assetConfig.getObject("items");

            // Unlike the other loaders, keys here are hexadecimal strings, so list 11 is looked up
            // as "b".
            JsonArray leftTouchElements = itemMap.getArray(Integer.toHexString(5));
            JsonArray touchOnElements = itemMap.getArray(Integer.toHexString(6));
            JsonArray touchOffElements = itemMap.getArray(Integer.toHexString(7));

            JsonArray rightTouchElements = null;
            String key = Integer.toHexString(11);
            if (itemMap.has(key)) {
                rightTouchElements = itemMap.getArray(key);
            }

            // Lists 6 and 7 are required, and their first entries are the theme's model and
            // background ids (hex); its audio id is set only when list "b" exists and is non-empty.
            String fontColorUid = touchOnElements.getString(0);

            String baseColorUid = touchOffElements.getString(0);

            buttonStyle.setModelId(Ints.parse(fontColorUid, 16));
            buttonStyle.setBackgroundId(Ints.parse(baseColorUid, 16));

            if (rightTouchElements != null && rightTouchElements.size() > 0) {
                String touchColorUid = rightTouchElements.getString(0);

                buttonStyle.setAudioId(Ints.parse(touchColorUid, 16));
            }

            int count = 0;

            if (leftTouchElements != null)
                count = leftTouchElements.size();

            for (int i = 0; i < count; i++) {
                String leftItemUid = leftTouchElements.getString(i);

                ParamMap leftItem;
                leftItem = assetConfig.getObject(leftItemUid);
            }

            count = 0;

            if (touchOnElements != null)
                count = touchOnElements.size();

            // Nested assets are taken from this sprite's own config, not from the top-level index.
            // Each nested loader catches its own failures, so the loop continues. Each one
            // overwrites the shared field, so the last entry wins.
            for (int i = 0; i < count; i++) {
                String touchOnUid = touchOnElements.getString(i);

                ParamMap moImageNode;
                moImageNode = assetConfig.getObject(touchOnUid);
                loadBitmapAsset(touchOnUid, moImageNode);
            }

            count = 0;

            if (touchOffElements != null)
                count = touchOffElements.size();

            for (int i = 0; i < count; i++) {
                String touchOffUid = touchOffElements.getString(i);

                ParamMap suModelNode;
                suModelNode = assetConfig.getObject(touchOffUid);
                loadSoundAsset(touchOffUid, suModelNode);
            }

            count = 0;
            if (rightTouchElements != null)
                count = rightTouchElements.size();
            for (int i = 0; i < count; i++) {
                String rightItemUid = rightTouchElements.getString(i);
                ParamMap rightITemMap = assetConfig.getObject(rightItemUid);
                loadFontAsset(rightItemUid, rightITemMap);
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
     * a sprite has already set buttonStyle.
     */
    private boolean loadMessages(String messagesResponse) {
        try {
            ParamMap messageMap = null;
            messageMap = new ParamMap(messagesResponse);
            JsonArray array = messageMap.getArray("messages");

            int count = array.size();
            if (count <= 0) {
                return false;
            }
            String[] messageList = new String[count];

            for (int i = 0; i < count; i++) {
                String itemUid = array.getString(i);

                messageList[i] = itemUid;
            }
            if (buttonStyle != null) {
                buttonStyle.setMessages(messageList);
            }
            return true;
        } catch (ServiceException e) {
            e.printStackTrace();
            ProgressCallback.logError(e);
        }
        return false;
    }

    /**
     * bid and uid arrive as hex strings; -1 marks an absent key. The uid type, not the bid type,
     * picks the storage branch in storeAssetFile.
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
                int bidType = Animator.stripFlags(bid);
                int uidType = Animator.stripFlags(uid);
                if (bidType != -1) {
                    switch (bidType) {
                        case 6:
                            // For theme asset types 6 and 7 the file is stored under the theme id,
                            // which names the directory and path, not under the uid.
                            storeAssetFile(bid, uidType, ((String) assetNames.get(Integer.toHexString(uid))), data);
                            break;
                        case 7:
                            storeAssetFile(bid, uidType, ((String) assetNames.get(Integer.toHexString(uid))), data);
                            break;
                        case 9:
                            if (uidType == 5) {
                                // Decoded with the platform default charset.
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
            // The index is a top-level array of hex ids, and each id also keys its own config.
            // Each loader catches its own errors, so one bad asset does not stop the rest; a parse
            // failure here skips the whole index. Unlisted types are ignored.
            case 2:
                String assetData = new String(data);
                try {
                    ParamMap messagesData = new ParamMap(assetData);

                    JsonArray ids = messagesData.getArray();

                    int count = 0;

                    if (ids != null)
                        count = ids.size();
                    for (int i = 0; i < count; i++) {
                        String aid = ids.getString(i);
                        int resourcetypeUid = Ints.parse(aid, 16);

                        int resourcetype = Animator.stripFlags(resourcetypeUid);

                        ParamMap assetConfig = messagesData.getObject(aid);

                        switch (resourcetype) {
                            case 9:
                                loadSpriteAsset(aid, assetConfig);
                                break;
                            case 6:
                                loadBitmapAsset(aid, assetConfig);
                                break;
                            case 7:
                                loadSoundAsset(aid, assetConfig);
                                break;
                            case 11:
                                loadFontAsset(aid, assetConfig);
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
     * Status 1 rolls back by deleting each recorded file and then clearing the list, so a repeated
     * rollback deletes nothing. Any other status resets and reloads the id lists, then saves only
     * the configs that were built.
     */
    public final void onStatus(int status) {
        if (status == 1) {
            for (int index = 0; index < writtenFiles.size(); index++) {
                ThemeStore store = ThemeStore.getInstance();
                try {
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
            idSet.loadGroups();

            new RecordStoreRepository();
            if (buttonStyle != null)
                RecordStoreRepository.saveGroup(buttonStyle);
            if (soundAsset != null)
                RecordStoreRepository.saveBackground(soundAsset);
            if (imageAsset != null)
                RecordStoreRepository.saveModel(imageAsset);
            if (fontAsset != null)
                RecordStoreRepository.saveAudio(fontAsset);
        }
    }

    /**
     * Rejects a leading slash or backslash and any ".." segment, splitting on either separator.
     * "a/../b" and "/x" fail, while "a/..b" passes. null passes.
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
        // The loop runs to i == len so that the last segment is checked too, as in "a/..".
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
     * Picks the target path from assetType; only type 8 uses path. A file is recorded for rollback
     * only after its write succeeds, and unknown types write nothing.
     */
    private void storeAssetFile(int resourceId, int assetType, String path, byte[] data) {
        if (!ThemeFolderManager.isInitialized())
            ThemeFolderManager.initialize();

        int strippedId = Animator.stripFlags(resourceId);

        ThemeStore store = ThemeStore.getInstance();

        if (strippedId == 6 && !directoryCreated) {
            try {
                String directory = null;
                ThemeStore directoryStore = ThemeStore.getInstance();
                directory = directoryStore.resolvePath(Animator
                        .getRelativePath(6));

                // The directory is named by the hex of the full resourceId, flags included.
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

                // Checked before writing, so a rejected name leaves no file and no rollback entry.
                if (!isWithinFolder(path)) {
                    Log.log("Invalid asset file name : " + path, 2);
                    return;
                }

                // Joined as is, with no separator added.
                localFile = localFile + path;

                store.write(localFile, data, 0, data.length, true);
                writtenFiles.addElement(localFile);
            } catch (IOException ioe) {
                ProgressCallback.logError(ioe);
            }
        } else if (assetType == 1) {
            try {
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
