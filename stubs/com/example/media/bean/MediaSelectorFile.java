/*
 * Stand-in for the in-house media selector module (com.example.media), which no registry serves:
 * one picked file, by its path and the folder that holds it.
 */
package com.example.media.bean;

import java.io.Serializable;

public class MediaSelectorFile implements Serializable {
    public String filePath;
    public String folderPath;

    public MediaSelectorFile(String filePath, String folderPath) {
        this.filePath = filePath;
        this.folderPath = folderPath;
    }
}
