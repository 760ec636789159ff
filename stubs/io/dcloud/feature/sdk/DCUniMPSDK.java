/*
 * Stand-in for the DCloud uni-app mini-program SDK (io.dcloud.feature.sdk), which no registry
 * serves. There is no mini-program runtime: a downloaded .wgt package (a zip) is unpacked next to
 * itself, under apps/<appId>; opening a mini-program does nothing.
 */
package io.dcloud.feature.sdk;

import android.content.Context;

import io.dcloud.common.DHInterface.ICallBack;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DCUniMPSDK {
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Unpacks the package at wgtPath; the callback gets 1 on success and -1 when the file is
     * missing or is no zip.
     */
    public void releaseWgtToRunPathFromePath(String appId, String wgtPath, ICallBack callBack) {
        File wgt = new File(wgtPath);
        int code = 1;
        try {
            if (!wgt.isFile()) throw new IOException("no package at " + wgtPath);
            File runDir = new File(wgt.getParentFile(), "apps" + File.separator + appId);
            int entries = 0;
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(wgt))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    entries++;
                    File out = new File(runDir, entry.getName());
                    if (!out.getCanonicalPath().startsWith(runDir.getCanonicalPath())) continue;
                    if (entry.isDirectory()) {
                        out.mkdirs();
                    } else {
                        out.getParentFile().mkdirs();
                        copy(zip, out);
                    }
                }
            }
            if (entries == 0) throw new IOException("not a package: " + wgtPath);
        } catch (IOException e) {
            code = -1;
        }
        if (callBack != null) callBack.onCallBack(code, null);
    }

    public void openUniMP(Context context, String appId, JSONObject arguments) {
    }

    private static void copy(InputStream in, File out) throws IOException {
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
        }
    }
}
