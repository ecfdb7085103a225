/*
 * Runs as a WorkManager job that copies a remote file, from a plain URL or by Dropbox path, into a
 * uniquely named file in the app cache directory. doWork reads the job input, opens the source
 * stream, copies it in 1 KB reads while publishing progress, and on success returns the cache file
 * as JSON with the original name. Callers turn the "file" output back into a File with parseFile.
 */
package com.bradebex.vcesimulator.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bradebex.vcesimulator.fragment.preference.BaseCloudFragment;
import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import unnamed.FileTypeAdapter;

public class DownloadWorker extends Worker {

    String downloadUrl;
    String fileName;
    int fileSize;
    boolean fromDropbox;
    boolean fromGoogle;

    public DownloadWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public ListenableWorker.Result doWork() {
        fileName = getInputData().getString("file_name");
        downloadUrl = getInputData().getString("download_url");
        fileSize = getInputData().getInt("file_size", 0);
        fromDropbox = getInputData().getBoolean("from_dropbox", true);
        fromGoogle = getInputData().getBoolean("from_google", false);

        // Only the last path segment of file_name is kept; the millisecond prefix separates
        // repeated downloads of one name.
        String destName = fileName == null ? null : new File(fileName).getName();
        File dest = new File(getApplicationContext().getCacheDir(), System.currentTimeMillis() + "_temp_padding_postfix_" + destName);

        InputStream input = null;
        OutputStream output = null;
        try {
            // Dropbox is used only when from_dropbox is true and from_google is false, so a job
            // that sets neither flag goes through Dropbox and download_url is treated as a Dropbox
            // path.
            if (!fromDropbox || fromGoogle) {
                input = new URL(downloadUrl).openStream();
            } else {
                DbxClientV2 client = BaseCloudFragment.newDropboxClient("VCESimulator/2.6.5", BaseCloudFragment.getDropboxToken4h(getApplicationContext()));
                try {
                    DbxDownloader<FileMetadata> downloader = client.files().download(downloadUrl);
                    input = downloader.getInputStream();
                } catch (DbxException e) {
                    System.out.println("!!! pre doInBackground error 1 " + e.getMessage());
                    e.printStackTrace();
                }
            }
            // Dropbox download could not be started
            if (input == null) {
                return ListenableWorker.Result.failure();
            }
            output = new FileOutputStream(dest);

            byte[] data = new byte[1024];
            int count;
            int iterations = 0;
            int bytesRead = 0;
            while ((count = input.read(data)) != -1) {
                iterations++;
                output.write(data, 0, count);
                bytesRead += count;
                // Size unknown: report fixed progress steps
                if (fileSize == -1) {
                    if (iterations == 200) {
                        Bundle progressBundle = new Bundle();
                        progressBundle.putInt("total_byte_count", 200);
                        progressBundle.putInt("downloaded", 100);

                        setProgressAsync(new Data.Builder().putInt("total_byte_count", 200).putInt("downloaded", 100).build());
                    }
                    if (iterations == 800) {
                        Bundle progressBundle = new Bundle();
                        progressBundle.putInt("total_byte_count", 200);
                        progressBundle.putInt("downloaded", 150);

                        setProgressAsync(new Data.Builder().putInt("total_byte_count", 200).putInt("downloaded", 150).build());
                    }
                    continue;
                }
                // Reports on every 150th read and on each read once at most 1024 bytes remain:
                // with fileSize 5000 it reports at 4096 bytes (5000 <= 5120). With the default
                // file_size 0 every read reports.
                if (iterations % 150 == 0 || fileSize <= bytesRead + 1024) {
                    Bundle progressBundle = new Bundle();
                    progressBundle.putInt("total_byte_count", fileSize);
                    progressBundle.putInt("downloaded", bytesRead);

                    setProgressAsync(new Data.Builder().putInt("total_byte_count", fileSize).putInt("downloaded", bytesRead).build());
                }
            }
            output.flush();
        } catch (IOException e) {
            System.out.println("!!! pre doInBackground error 2 " + e.getMessage());
            // Removes the partial copy so a failed job leaves no truncated file in the cache.
            dest.delete();
            return ListenableWorker.Result.failure();
        } finally {
            // Both streams close on every exit, and close errors are ignored so they cannot change
            // the result.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }

        // "file_name_real" carries file_name unchanged, path included, unlike the trimmed name
        // inside dest.
        return ListenableWorker.Result.success(
                new Data.Builder()
                        .putString("file", toJson(dest))
                        .putString("file_name_real", fileName)
                        .build()
        );
    }

    /**
     * Inverse of toJson; each call builds a fresh Gson with FileTypeAdapter registered for File.
     */
    public static File parseFile(String json) {
        return new GsonBuilder()
                .registerTypeAdapter(File.class, new FileTypeAdapter())
                .create()
                .fromJson(json, File.class);
    }

    public static String toJson(File file) {
        return new GsonBuilder()
                .registerTypeAdapter(File.class, new FileTypeAdapter())
                .create()
                .toJson(file);
    }
}
