/*
 * Turns a picker's result intent into file paths. A string list under EXTRA_RESULT_SELECTION_PATH
 * is returned as it stands. Otherwise, each content URI in the clip data, or the single data URI,
 * is resolved through ContentUtil with the app context. With none of these, an empty list is
 * returned.
 */
package uama.hangzhou.image.album;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.belvabex.common.utils.AppUtils;
import com.belvabex.common.utils.ContentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the pictures a picker returned: the paths it names, or the files behind its content addresses.
 */
public class Matisse {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> paths = data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        if (paths != null) {
            return paths;
        }
        paths = new ArrayList<>();
        ClipData clip = data.getClipData();
        // Several selections arrive as clip data, and a single one may come only through getData,
        // so the clip data is checked first.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                paths.add(ContentUtil.getPath(AppUtils.context, clip.getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            Uri uri = data.getData();
            paths.add(ContentUtil.getPath(AppUtils.context, uri));
        }
        return paths;
    }
}
