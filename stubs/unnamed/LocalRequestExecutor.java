/*
 * STAND-IN for the OneDrive SDK and Microsoft account sign-in, which are not served. Only the
 * members the app calls; the "OneDrive" is the local folder set by SessionProvider.FOLDER_SETTING.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.onedrive.sdk.core.ClientException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The HTTP provider, answering OneDrive API requests from the local folder instead of the
 * network: GET .../drive/root/children, GET .../drive/items/ID/children and
 * POST .../drive/items/ID/action.createLink. Needs a signed-in session.
 */
final class LocalRequestExecutor implements RequestExecutor {
    private static final String ROOT_ID = "root";

    private final SessionProvider authenticator;
    private final ThirdModule executors;
    private final FourthModule serializer;

    LocalRequestExecutor(SessionProvider authenticator, ThirdModule executors, FourthModule serializer) {
        this.authenticator = authenticator;
        this.executors = executors;
        this.serializer = serializer;
    }

    @Override
    public <Result, BodyType> void enqueue(final FileListSource request, final ResultCallback<Result> callback,
                                           final Class<Result> resultType, final BodyType bodyType) {
        executors.performOnBackground(() -> {
            Result result;
            try {
                result = execute(request, resultType, bodyType);
            } catch (ClientException ex) {
                executors.performOnForeground(ex, callback);
                return;
            }
            executors.performOnForeground(result, callback);
        });
    }

    @Override
    public <Result, BodyType> Result execute(FileListSource request, Class<Result> resultType, BodyType bodyType) {
        AccountSession session = authenticator.getAccountInfo();
        if (session == null) {
            throw new ClientException("Not signed in", null);
        }
        File root = SessionProvider.getFolder();
        if (root == null) {
            throw new ClientException("No OneDrive folder set (" + SessionProvider.FOLDER_SETTING + ")", null);
        }
        String path = request.getUrl().getPath();
        int drive = path.indexOf("/drive/");
        String[] parts = (drive < 0 ? "" : path.substring(drive + 1)).split("/");
        // drive/root/children | drive/items/ID/children | drive/items/ID/action.createLink
        String id;
        String action;
        if (parts.length == 3 && parts[1].equals(ROOT_ID)) {
            id = ROOT_ID;
            action = parts[2];
        } else if (parts.length == 4 && parts[1].equals("items")) {
            id = parts[2];
            action = parts[3];
        } else {
            throw new ClientException("Unsupported request: " + request.getUrl(), null);
        }
        File item = byId(root, id);
        if (item == null || !item.exists()) {
            throw new ClientException("Item not found: " + id, null);
        }
        JsonObject json;
        if (action.equals("children")) {
            if (!item.isDirectory()) {
                throw new ClientException("Not a folder: " + id, null);
            }
            json = children(root, item);
        } else if (action.equals("action.createLink")) {
            RequestBody body = request.getBody();
            String type = body != null && body.getJson().has("type") ? body.getJson().get("type").getAsString() : "view";
            json = permission(item, type);
        } else {
            throw new ClientException("Unsupported request: " + request.getUrl(), null);
        }
        return serializer.deserializeObject(json.toString(), resultType);
    }

    private static JsonObject children(File root, File folder) {
        JsonArray value = new JsonArray();
        File[] files = folder.listFiles();
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File f : files) {
                value.add(item(root, f));
            }
        }
        JsonObject page = new JsonObject();
        page.add("value", value);
        return page;
    }

    private static JsonObject item(File root, File f) {
        JsonObject o = new JsonObject();
        o.addProperty("id", idOf(root, f));
        o.addProperty("name", f.getName());
        // The webUrl here, the @content.downloadUrl below and the shared link's webUrl in
        // permission are all file: URIs of the local file, where the OneDrive service gives https
        // URLs.
        o.addProperty("webUrl", f.toURI().toString());
        JsonObject parent = new JsonObject();
        File p = f.getParentFile();
        parent.addProperty("id", idOf(root, p));
        String rel = relative(root, p);
        parent.addProperty("path", "/drive/root:" + (rel.isEmpty() ? "" : "/" + rel));
        o.add("parentReference", parent);
        if (f.isDirectory()) {
            String[] children = f.list();
            JsonObject folder = new JsonObject();
            folder.addProperty("childCount", children == null ? 0 : children.length);
            o.add("folder", folder);
            o.addProperty("size", 0);
        } else {
            o.addProperty("size", f.length());
            o.addProperty("@content.downloadUrl", f.toURI().toString());
            o.add("file", new JsonObject());
        }
        return o;
    }

    private static JsonObject permission(File f, String type) {
        JsonObject link = new JsonObject();
        link.addProperty("type", type);
        link.addProperty("webUrl", f.toURI().toString());
        JsonObject o = new JsonObject();
        o.addProperty("id", type);
        JsonArray roles = new JsonArray();
        roles.add(type.equals("edit") ? "write" : "read");
        o.add("roles", roles);
        o.add("link", link);
        return o;
    }

    private static String relative(File root, File f) {
        String rel = root.toURI().relativize(f.toURI()).getPath();
        return rel.endsWith("/") ? rel.substring(0, rel.length() - 1) : rel;
    }

    private static String idOf(File root, File f) {
        String rel = relative(root, f);
        if (rel.isEmpty()) {
            return ROOT_ID;
        }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(rel.getBytes(StandardCharsets.UTF_8));
    }

    private static File byId(File root, String id) {
        if (id.equals(ROOT_ID)) {
            return root;
        }
        try {
            String rel = new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8);
            File f = new File(root, rel);
            // Ids only name files under the root.
            return f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) ? f : null;
        } catch (Exception e) {
            return null;
        }
    }
}
