/*
 * Stand-in for EasyPhotos 2.4.x (not served). There is no album screen here: start() chooses the
 * newest pictures (up to the count) of the device's Pictures folder, as a user picking the latest
 * shots would, and hands them to the callback; with no pictures there it ends as a cancel (no call).
 */
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.os.Environment;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class AlbumBuilder {
    private int count = 1;

    public AlbumBuilder(Activity activity) {
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        return this;
    }

    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public AlbumBuilder setPuzzleMenu(boolean show) {
        return this;
    }

    public AlbumBuilder setCleanMenu(boolean show) {
        return this;
    }

    public void start(SelectCallback callback) {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles(File::isFile);
        if (files == null || files.length == 0 || count <= 0) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        ArrayList<Photo> photos = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < Math.min(count, files.length); i++) {
            File file = files[i];
            photos.add(new Photo(file.getName(), file.getAbsolutePath(), file.lastModified(), 0, 0, file.length(), 0, "image/jpeg"));
            paths.add(file.getAbsolutePath());
        }
        callback.onResult(photos, paths, false);
    }
}
