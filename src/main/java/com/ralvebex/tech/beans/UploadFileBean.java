/*
 * Returns the kept file's url and id as strings; UploadFileData is Serializable, so it can be put
 * whole into an Intent or Bundle and be handed between screens.
 */
package com.ralvebex.tech.beans;

import com.cclong.cc.common.bean.Response;

import java.io.Serializable;

/**
 * A file the backend kept (qdiandian/file/upload): its url and id.
 */
public class UploadFileBean extends Response {

    private UploadFileData datas;

    public UploadFileData getDatas() {
        return datas;
    }

    public static class UploadFileData implements Serializable {
        private String url;
        private String id;

        public String getUrl() {
            return url;
        }

        public String getId() {
            return id;
        }
    }
}
