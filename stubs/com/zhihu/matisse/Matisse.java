/*
 * Stand-in for Matisse (com.zhihu.android:matisse), which no registry serves: from() starts a pick
 * (see SelectionCreator); the obtain* methods read the result Intent that the pick delivers to the
 * activity's onActivityResult.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class Matisse {
    static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private Matisse() {
    }

    public static SelectionCreator from(Activity activity) {
        return new SelectionCreator(activity);
    }

    /** The picked items as content or file uris, in the order picked. */
    public static List<Uri> obtainResult(Intent data) {
        // Null data or a missing extra gives an empty list here, whereas Matisse reads the extra
        // directly, so it throws or returns null.
        ArrayList<Uri> uris = data == null ? null
                : data.<Uri>getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        return uris == null ? new ArrayList<Uri>() : uris;
    }

    /** The picked items as paths of local files, in the order picked. */
    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> paths = data == null ? null
                : data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        return paths == null ? new ArrayList<String>() : paths;
    }
}
