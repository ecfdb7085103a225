/*
 * Loads typefaces from a font provider into a shared memory cache keyed by query id and style.
 * Asynchronous requests for the same key are merged: the first caller records a waiting list and
 * starts one background load, later callers join that list, and on completion every waiter gets
 * the same result. The synchronous path either loads on the calling thread or waits on the font
 * executor up to a timeout. Results carry status 0 with a typeface, or a nonzero status with none.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.core.util.Consumer;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

class TypefaceLoader {
    /**
     * Shared by all three request paths; fetchTypeface is the only place that fills it, and only
     * with successfully built typefaces.
     */
    static final MemoryCache<String, Typeface> typefaceCache = new MemoryCache<>(16);
    /**
     * Used whenever the caller supplies no executor.
     */
    private static final ExecutorService fontExecutor = BackgroundTasks.createExecutor("fonts-androidx", 10, 10000);
    static final Object pendingLock = new Object();
    /**
     * Guarded by pendingLock. A key is present exactly while an asynchronous load for it is in
     * flight.
     */
    static final CompactMap<String, ArrayList<Consumer<TypefaceResult>>> pendingCallbacks = new CompactMap<>();

    /**
     * Status 0 comes only with a typeface; every other code leaves typeface null.
     */
    static final class TypefaceResult {
        final Typeface typeface;
        final int statusCode;

        TypefaceResult(int statusCode) {
            typeface = null;
            this.statusCode = statusCode;
        }

        @SuppressLint("WrongConstant")
        TypefaceResult(Typeface typeface) {
            this.typeface = typeface;
            statusCode = 0;
        }

        @SuppressLint("WrongConstant")
        boolean isSuccess() {
            return statusCode == 0;
        }
    }

    private TypefaceLoader() {
    }

    private static String createCacheKey(FontQuery request, int id) {
        // For example, request id "abc" with id 400 gives "abc-400".
        return request.getId() + "-" + id;
    }

    @SuppressLint("WrongConstant")
    private static int getStatusCode(FontLookup.FamilyResult result) {
        int resultCode = result.getStatus();
        int defaultStatus = -3;

        if (resultCode != 0) {
            if (result.getStatus() != 1) return -3;
            return -2;
        }

        int status = 1;
        FontLookup.FontEntry[] entries = result.getFonts();

        if (entries != null && entries.length != 0) {
            status = 0;
            for (FontLookup.FontEntry entry : entries) {
                int entryCode = entry.getResultCode();
                if (entryCode == 0) continue;

                return entryCode >= 0 ? entryCode : defaultStatus;
            }
        }
        return status;
    }

    static TypefaceResult fetchTypeface(String cacheKey, Context context, FontQuery request, int style) {
        MemoryCache<String, Typeface> cache = typefaceCache;

        // Checked again here because the cache may have been filled since the caller looked.
        Typeface typeface = cache.get(cacheKey);

        if (typeface != null) {
            return new TypefaceResult(typeface);
        } else {
            FontLookup.FamilyResult result;
            try {
                result = FontProviderHelper.getFontFamilyResult(context, request, null);
            } catch (PackageManager.NameNotFoundException exception) {
                return new TypefaceResult(-1);
            }

            int statusCode = getStatusCode(result);
            if (statusCode != 0) {
                return new TypefaceResult(statusCode);
            } else {
                Typeface loaded = TypefaceBuilder.createFromFonts(context, null, result.getFonts(), style);
                // Caches only a non-null typeface; a failed build reports -3.
                if (loaded != null) {
                    cache.put(cacheKey, loaded);
                    return new TypefaceResult(loaded);
                } else {
                    return new TypefaceResult(-3);
                }
            }
        }
    }

    static Typeface requestTypeface(Context context, FontQuery request, int id, Executor executor, ResultDispatcher callback) {
        String key = createCacheKey(request, id);
        Typeface typeface = typefaceCache.get(key);
        // Only a cache hit returns a typeface directly; every other path returns null and delivers
        // through the callback later.
        if (typeface != null) {
            callback.onResult(new TypefaceResult(typeface));
            return typeface;
        }

        Consumer<TypefaceResult> callbackWrapper = new Consumer<TypefaceResult>() {
            @Override
            public void accept(TypefaceResult result) {
                // A null result is reported as -3, so the callback always gets an object.
                TypefaceResult typefaceResult = result == null ? new TypefaceResult(-3) : result;
                callback.onResult(typefaceResult);
            }
        };
        synchronized (pendingLock) {
            CompactMap<String, ArrayList<Consumer<TypefaceResult>>> pending = pendingCallbacks;
            ArrayList<Consumer<TypefaceResult>> existing = pending.get(key);
            // A load is already running for this key, so this caller just waits for that result.
            if (existing != null) {
                existing.add(callbackWrapper);
                return null;
            }

            ArrayList<Consumer<TypefaceResult>> created = new ArrayList<>();
            created.add(callbackWrapper);
            pending.put(key, created);
        }

        Callable<TypefaceResult> loadTask = new Callable<TypefaceResult>() {
            @Override
            public TypefaceResult call() {
                try {
                    return fetchTypeface(key, context, request, id);
                } catch (Throwable exception) {
                    return new TypefaceResult(-3);
                }
            }
        };

        Consumer<TypefaceResult> completionCallback = new Consumer<TypefaceResult>() {
            @Override
            public void accept(TypefaceResult result) {
                ArrayList<Consumer<TypefaceResult>> waiting;
                // The list is taken out under the lock, so a request arriving afterwards starts a
                // fresh load; the callbacks then run outside the lock.
                synchronized (pendingLock) {
                    CompactMap<String, ArrayList<Consumer<TypefaceResult>>> pending = pendingCallbacks;

                    waiting = pending.get(key);
                    if (waiting == null) return;

                    pending.remove(key);
                }

                for (int index = 0; index < waiting.size(); ++index) {
                    waiting.get(index).accept(result);
                }
            }
        };
        // The caller's executor runs the load when given, otherwise the shared font executor.
        BackgroundTasks.execute(executor == null ? fontExecutor : executor, loadTask, completionCallback);
        return null;
    }

    static Typeface requestTypefaceSync(Context context, FontQuery request, ResultDispatcher callback, int id, int timeout) {
        String key = createCacheKey(request, id);
        Typeface typeface = typefaceCache.get(key);
        if (typeface != null) {
            callback.onResult(new TypefaceResult(typeface));
            return typeface;
        } else {
            // A timeout of -1 means loading on this thread with no limit.
            if (timeout == -1) {
                TypefaceResult result = fetchTypeface(key, context, request, id);
                callback.onResult(result);
                return result.typeface;
            } else {
                Callable<TypefaceResult> task = new Callable<TypefaceResult>() {
                    @Override
                    public TypefaceResult call() {
                        return fetchTypeface(key, context, request, id);
                    }
                };
                try {
                    // Waits up to timeout for a load on the font executor. This path does not join
                    // pending asynchronous requests for the same key, and an interruption is
                    // reported as -3.
                    TypefaceResult result = BackgroundTasks.submitAndWait(fontExecutor, task, timeout);
                    callback.onResult(result);
                    return result.typeface;
                } catch (InterruptedException exception) {
                    callback.onResult(new TypefaceResult(-3));
                    return null;
                }
            }
        }
    }
}
