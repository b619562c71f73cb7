/*
 * Builds the thumbnail path of a stored file and hands it to UrlUtils.buildUrl.
 */
package com.galvonex.utils.helper;

import android.net.Uri;

import com.melvenix.android.util.UrlUtils;

/**
 * Builds URLs of files kept on the server.
 */
public final class YzjRemoteUrlAssembler {

    private static final String PATH_THUMBNAIL = "/docrest/file/thumbnail/";

    private YzjRemoteUrlAssembler() {
    }

    /**
     * @param sizeSpec width spec such as "w260"
     */
    public static String getThumbnailUrl(String fileId, String sizeSpec) {
        // Uri.encode escapes both parts, so an id like "a/b" becomes "a%2Fb" and stays one path
        // segment, while "w260" passes unchanged.
        return UrlUtils.buildUrl(PATH_THUMBNAIL + Uri.encode(fileId) + "?size=" + Uri.encode(sizeSpec));
    }
}
