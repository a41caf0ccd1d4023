// Stand-in for the Zia chat SDK: downloads a file of the bot server (a user's photo) into the chat's cache folder.
package utils;

import android.content.Context;
import app.network.tasks.Listeners;
import app.network.tasks.Loader;
import app.resources.ZiaManager;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import util.YAxis;

public final class DownloadTask extends Loader {
    private final String url;
    private final String fileName;
    private final boolean replace;
    private final boolean signed;

    /** replace: download again even when the file is there; signed: send the host's credentials. */
    public DownloadTask(String url, String fileName, boolean replace, boolean signed) {
        this.url = url;
        this.fileName = fileName;
        this.replace = replace;
        this.signed = signed;
    }

    static File directory(Context context) {
        File dir = new File(context.getCacheDir(), "zia");
        dir.mkdirs();
        return dir;
    }

    @Override
    protected Listeners load() {
        Listeners result = new Listeners();
        File file = new File(directory(ZiaManager.getContext()), fileName);
        if (!replace && file.exists()) {
            result.setFile(file);
            result.setStatus(Listeners.Listener.OK);
            return result;
        }
        try {
            URL target = new URL(url);
            HttpURLConnection conn = signed ? openConnection(target) : (HttpURLConnection) target.openConnection();
            int code = conn.getResponseCode();
            result.setResponseCode(code);
            if (code == 200) {
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                result.setFile(file);
                result.setStatus(Listeners.Listener.OK);
            } else {
                result.setStatus(Listeners.Listener.NETWORK_ERROR);
            }
        } catch (Exception e) {
            YAxis.log("DownloadTask", e.getMessage());
            result.setStatus(Listeners.Listener.UNKNOWN_ERROR);
        }
        return result;
    }
}
