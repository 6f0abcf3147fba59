// Stand-in for the NoHttp library (com.yolanda.nohttp): a file download to folder/fileName.
// No resume: the file is always written afresh.
package com.yolanda.nohttp.download;

public class DownloadRequest {

    final String mUrl;
    final String mFolder;
    final String mFileName;

    public DownloadRequest(String url, String folder, String fileName) {
        mUrl = url;
        mFolder = folder;
        mFileName = fileName;
    }
}
