/*
 * Uploads a list of files one at a time to the address from the config, on a new background
 * thread, and collects the path the server sends back for each. compressAndUpload first swaps each
 * path for a compressed copy, and upload sends the paths as given. uploadNow stops at the first
 * file that fails and posts only that error; otherwise it posts onSuccess once with every returned
 * path. Both outcomes go through the main-thread handler. init must run before any upload, because
 * uploadNow reads config with no null check.
 */
package cn.com.uama.imageuploader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import uama.com.image.compress.ImageCompressFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the app's images and files to the address its {@link SimpleConfig} names (init sets that
 * config once at start), one file a request with the folder and the file name; the server answers
 * each with the file's path under the image host. The listener gets the paths as a JSON array, on the
 * main thread.
 */
public class LMImageUploader {
    /**
     * Listener calls are posted here so they run on the main thread, while the uploads themselves
     * run on worker threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * One client shared by all uploads; each call runs synchronously on the worker thread.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Null until init sets it.
     */
    private static SimpleConfig config;

    public static void init(SimpleConfig simpleConfig) {
        config = simpleConfig;
    }

    /**
     * Shrinks each picture to at most 1280 pixels a side (as JPEG) before uploading it.
     */
    public static void compressAndUpload(final Context context, final List<String> paths, final String folder,
                                         final UploadListener listener) {
        // Compression and upload share one new thread, because execute() blocks and network calls
        // may not run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> files = new ArrayList<>();
                for (String path : paths) {
                    // Compressed paths keep the order of the input, so the returned URLs line up
                    // with the caller's paths.
                    files.add(compress(context, path));
                }
                uploadNow(files, folder, listener);
            }
        }).start();
    }

    public static void upload(final List<String> paths, final String folder, final UploadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadNow(paths, folder, listener);
            }
        }).start();
    }

    /**
     * When the factory gives no file, the original path is uploaded uncompressed instead of the
     * file being dropped.
     */
    private static String compress(Context context, String path) {
        File out = ImageCompressFactory.getNewFile(context, path);
        return out == null ? path : out.getAbsolutePath();
    }

    private static void uploadNow(List<String> paths, String folder, final UploadListener listener) {
        final List<String> urls = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            // Example: folder "avatar" and path /sdcard/a.jpg give
            // uploadUrl?folder=avatar&name=a.jpg, with the raw bytes as the POST body.
            HttpUrl url = HttpUrl.get(config.uploadUrl()).newBuilder()
                    .addQueryParameter("folder", folder)
                    .addQueryParameter("name", file.getName())
                    .build();
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
            String status;
            String msg;
            // The try-with-resources closes the response. Any exception (I/O, a body that is not
            // JSON, a missing status) becomes status "-1" with the exception's message, and a null
            // message turns into the text "null".
            try (Response response = CLIENT.newCall(request).execute()) {
                JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
                status = answer.get("status").getAsString();
                msg = answer.has("msg") ? answer.get("msg").getAsString() : "";
                // Status "100" means success: the returned path is kept and continue skips the
                // error post for this file.
                if ("100".equals(status)) {
                    urls.add(answer.get("data").getAsString());
                    continue;
                }
            } catch (Exception e) {
                status = "-1";
                msg = String.valueOf(e.getMessage());
            }
            final String code = status;
            final String message = msg;
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(code, message);
                }
            });
            // The loop ends at the first failure, so later files are never sent and paths already
            // uploaded are not reported.
            return;
        }
        // URLs stay in input order; an empty path list gives "[]".
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new Gson().toJson(urls));
            }
        });
    }
}
