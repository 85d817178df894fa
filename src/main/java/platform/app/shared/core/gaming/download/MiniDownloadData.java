package platform.app.shared.core.gaming.download;

/**
 * The in-game menu's download data: the apk URL with an optional patch URL, both listed in
 * fileInfo.
 */
public class MiniDownloadData extends app.mini.download.MiniDownloadData {
    public final String[] fileInfo;

    public MiniDownloadData(String url, String patchUrl, String md5) {
        super(null, url, md5);
        this.fileInfo = new String[] {url, patchUrl};
    }
}
