/*
 * Part of the stand-in for the app's own server (see CardzServer): the theme/asset store it holds, read
 * from a folder (one subfolder per asset, named by its hex id, with asset.json = the asset's config as
 * the app's ThemeAssetLoader reads it, and the part files <uidhex>[.ext]), and the archive writer for
 * content/archive and theme/download (format in /work/dev/contracts/server-api.md).
 */
package cardzserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AssetLibrary {

    static final int MODEL = 6, BACKGROUND = 7, THEME = 9, CUSTOM = 10, AUDIO = 11;

    /** One asset folder. */
    static final class Asset {
        int id;
        String hex;
        int type;
        File dir;
        Map<String, Object> config;
        long added;

        String attr(String key) {
            Object a = config.get("attributes");
            if (a instanceof List && !((List<?>) a).isEmpty()) {
                a = ((List<?>) a).get(0);
            }
            Object v = a instanceof Map ? ((Map<?, ?>) a).get(key) : null;
            return v == null ? null : v.toString();
        }

        boolean isPremium() {
            return "1".equals(attr("premium")) || "true".equals(attr("premium"));
        }

        /** The hex ids listed under items[key] (a theme's "6" models, "7" backgrounds, "b" audio). */
        List<String> items(String key) {
            List<String> out = new ArrayList<String>();
            Object items = config.get("items");
            Object l = items instanceof Map ? ((Map<?, ?>) items).get(key) : null;
            if (l instanceof List) {
                for (Object o : (List<?>) l) {
                    out.add(normalize(o.toString()));
                }
            }
            return out;
        }

        File[] partFiles() {
            File[] files = dir.listFiles();
            List<File> out = new ArrayList<File>();
            if (files != null) {
                Arrays.sort(files);
                for (File f : files) {
                    if (f.isFile() && !f.getName().equals("asset.json") && uidOf(f) != null) {
                        out.add(f);
                    }
                }
            }
            return out.toArray(new File[0]);
        }
    }

    private final File dir;

    AssetLibrary(File dir) {
        this.dir = dir;
    }

    /** Asset type as the app's Animator.stripFlags computes it. */
    static int typeOf(int id) {
        if (id == -1) {
            return -1;
        }
        if (id < 256 && id > 0) {
            return id & -129;
        }
        return id >>> 24 & -129;
    }

    /** Lower-case hex without leading zeros, as Integer.toHexString; null when not hex. */
    static String normalize(String hex) {
        try {
            return Integer.toHexString((int) Long.parseLong(hex.trim(), 16));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String uidOf(File f) {
        String n = f.getName();
        int dot = n.indexOf('.');
        return normalize(dot >= 0 ? n.substring(0, dot) : n);
    }

    /** The asset with that hex id, or null. Read afresh on each call, so the folder can change while running. */
    Asset get(String hex) {
        String h = hex == null ? null : normalize(hex);
        if (h == null || dir == null) {
            return null;
        }
        File d = new File(dir, h);
        File json = new File(d, "asset.json");
        if (!json.isFile()) {
            return null;
        }
        try {
            Asset a = new Asset();
            a.hex = h;
            a.id = (int) Long.parseLong(h, 16);
            a.type = typeOf(a.id);
            a.dir = d;
            a.config = Json.parseObject(new String(Files.readAllBytes(json.toPath()), "UTF-8"));
            a.added = d.lastModified() / 1000;
            return a;
        } catch (Exception e) {
            System.err.println("CardzServer: bad asset " + d + ": " + e);
            return null;
        }
    }

    /** All themes (type 9) in the folder, by id. */
    List<Asset> themes() {
        List<Asset> out = new ArrayList<Asset>();
        File[] subs = dir == null ? null : dir.listFiles();
        if (subs != null) {
            Arrays.sort(subs);
            for (File s : subs) {
                String h = normalize(s.getName());
                Asset a = h != null && s.isDirectory() ? get(h) : null;
                if (a != null && a.type == THEME) {
                    out.add(a);
                }
            }
        }
        return out;
    }

    /** The config sent in the index: a theme's own config with its components' configs nested in it. */
    Map<String, Object> indexConfig(Asset a) {
        Map<String, Object> cfg = new LinkedHashMap<String, Object>(a.config);
        if (a.type == THEME) {
            Object items = cfg.get("items");
            if (items instanceof Map && !((Map<?, ?>) items).containsKey("5")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> copy = new LinkedHashMap<String, Object>((Map<String, Object>) items);
                copy.put("5", new ArrayList<Object>());
                cfg.put("items", copy);
            }
            for (Asset c : components(a)) {
                cfg.put(c.hex, c.config);
            }
        }
        return cfg;
    }

    List<Asset> components(Asset theme) {
        List<Asset> out = new ArrayList<Asset>();
        for (String key : new String[] {"6", "7", "b"}) {
            for (String h : theme.items(key)) {
                Asset c = get(h);
                if (c != null) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    /** Writes the archive of the given assets (unknown ids are left out). */
    byte[] archive(List<Asset> assets) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        Map<String, Object> index = new LinkedHashMap<String, Object>();
        for (Asset a : assets) {
            index.put(a.hex, indexConfig(a));
        }
        record(out, 2, "", Json.write(index).getBytes("UTF-8"));
        for (Asset a : assets) {
            if (a.type == THEME) {
                parts(out, a, a.hex);
                for (Asset c : components(a)) {
                    parts(out, c, c.type == MODEL || c.type == BACKGROUND ? c.hex : a.hex);
                }
            } else {
                parts(out, a, a.type == MODEL || a.type == BACKGROUND ? a.hex : null);
            }
        }
        out.writeByte(0);
        out.flush();
        return bytes.toByteArray();
    }

    private static void parts(DataOutputStream out, Asset a, String bid) throws IOException {
        for (File f : a.partFiles()) {
            String header = (bid != null ? "bid=" + bid + "&" : "") + "uid=" + uidOf(f) + "&name=" + f.getName();
            record(out, 1, header, Files.readAllBytes(f.toPath()));
        }
    }

    private static void record(DataOutputStream out, int code, String header, byte[] data) throws IOException {
        out.writeByte(code);
        out.writeUTF(header);
        out.writeInt(data.length);
        out.write(data);
    }
}
