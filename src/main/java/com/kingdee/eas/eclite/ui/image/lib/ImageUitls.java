/*
 * Maps a file extension to the drawable resource id of its icon. getFileTypeIcon checks the
 * encrypted and smart-document flags first and otherwise falls back to getFileIcon, so one
 * extension table serves both.
 */
package com.kingdee.eas.eclite.ui.image.lib;

import android.support.annotation.DrawableRes;

import com.zennoria.meeting.app.R;

import java.util.Locale;

/**
 * Icons of files by their extension.
 */
public final class ImageUitls {

    private ImageUitls() {
    }

    /**
     * @param ext      the file's extension, with or without the dot
     * @param isFolder true for a folder (the extension is then not looked at)
     */
    @DrawableRes
    public static int getFileIcon(String ext, boolean isFolder) {
        if (isFolder) {
            return R.drawable.v10_file_icon_folder;
        }
        // Locale.US keeps case folding independent of the device language, so "GIF" becomes "gif"
        // even in locales where dotted and dotless i differ; a null extension becomes empty and
        // ends at the unknown icon.
        String extension = ext == null ? "" : ext.toLowerCase(Locale.US);
        // Only one leading dot is stripped: ".pdf" gives "pdf", but "..pdf" leaves ".pdf" and
        // falls to the default.
        if (extension.startsWith(".")) {
            extension = extension.substring(1);
        }
        switch (extension) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return R.drawable.v10_file_icon_image;
            case "doc":
            case "docx":
                return R.drawable.eclite_file_icon_doc;
            case "pdf":
                return R.drawable.eclite_file_icon_pdf;
            case "xls":
            case "xlsx":
            case "csv":
                return R.drawable.eclite_file_icon_sheet;
            case "ppt":
            case "pptx":
                return R.drawable.eclite_file_icon_slide;
            case "txt":
                return R.drawable.eclite_file_icon_text;
            case "zip":
            case "rar":
            case "7z":
                return R.drawable.eclite_file_icon_zip;
            case "mp4":
            case "mov":
            case "avi":
                return R.drawable.eclite_file_icon_video;
            case "mp3":
            case "wav":
            case "amr":
            case "m4a":
                return R.drawable.eclite_file_icon_audio;
            // Any extension not listed, including the empty one, gets the unknown-file icon.
            default:
                return R.drawable.v10_file_icon_unknown;
        }
    }

    /**
     * As {@link #getFileIcon(String, boolean)}, with the icons of encrypted files and smart
     * documents taking precedence.
     */
    @DrawableRes
    public static int getFileTypeIcon(String ext, boolean isFolder, boolean encrypted, boolean smartDoc) {
        // Folders skip both flag checks, and encryption wins over smart document: encrypted=true
        // with smartDoc=true gives the encrypted icon.
        if (!isFolder && encrypted) {
            return R.drawable.eclite_file_icon_encrypted;
        }
        if (!isFolder && smartDoc) {
            return R.drawable.eclite_file_icon_smartdoc;
        }
        return getFileIcon(ext, isFolder);
    }
}
