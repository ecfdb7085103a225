package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * The device id sent with account requests, and the signature over a request's values: the
 * lowercase hex SHA-256 of the values joined by newlines, in the order they are sent, so the
 * server can tell that the values arrived as signed.
 */
public final class RequestSigner {

    private static final String PREFERENCES_NAME = "request_signer";
    private static final String KEY_DEVICE_ID = "device_id";

    private RequestSigner() {
    }

    /**
     * A random id made on first use and kept in the app's preferences, so it stays the same for
     * this installation.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String deviceId = preferences.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }

    public static String sign(int userId, String userKey, String deviceId) {
        return sign(String.valueOf(userId), userKey, deviceId);
    }

    public static String sign(String... values) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                joined.append('\n');
            }
            joined.append(values[i] == null ? "" : values[i]);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(joined.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
