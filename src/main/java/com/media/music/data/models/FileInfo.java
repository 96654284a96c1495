package com.media.music.data.models;

import java.io.Serializable;

/**
 * One row of the storage tree: a folder, or a file with its song; dateText is the date shown for
 * it. The position fields keep the scroll place of a folder left for a subfolder.
 */
public class FileInfo implements Serializable {

    /**
     * Path and name are set only through the constructors; the class has no setters for them.
     */
    private String path;
    private String name;
    private String dateText;
    public long modifyTime;
    public boolean isDirectory;
    public boolean isCheckBoxSelected;
    public Song song;
    public int currentPosition;
    public int offsetPosition;

    public FileInfo(String path, String name) {
        this.path = path;
        this.name = name;
    }

    /**
     * The two-argument constructor leaves dateText null.
     */
    public FileInfo(String path, String name, String dateText) {
        this(path, name);
        this.dateText = dateText;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
