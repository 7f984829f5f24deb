/*
 * Serializable holder for a download's target file name and source URL, passed as an intent extra.
 */
package com.cylalor.update.entities;

import java.io.Serializable;

public class FileInfo implements Serializable {
    public String fileName;
    public String url;

    public FileInfo(int id, String fileName, String url, int length, int finished) {
        this.fileName = fileName;
        this.url = url;
    }
}
