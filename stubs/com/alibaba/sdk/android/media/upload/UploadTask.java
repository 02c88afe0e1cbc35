// Stand-in for Alibaba media upload's task: the uploaded file and its result URL.
package com.alibaba.sdk.android.media.upload;

import java.io.File;

public class UploadTask {
    private final File file;
    private final Result result = new Result();

    public UploadTask(File file, String url) {
        this.file = file;
        result.url = url;
    }

    public File getFile() {
        return file;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        public String url;
    }
}
