package com.amazonaws.services.s3.multipleupload.model;

import java.io.File;
import java.io.Serializable;

/**
 * 
 * Store the file size and modify time
 *
 */
public class FileStat implements Serializable {

    private static final long  serialVersionUID = -1223810339796425415L;
    /**
     * file size in bytes
     */
    public  long               size;
    /**
     * file modify time
     */
    public  long               lastModified;
    
    public  String             digest;

    /**
     * Creates a statistic object from file
     * 
     * @param filePath
     *            the file path
     * @return FileStat
     */
    public static FileStat getFileStat(String filePath) {
        // A missing file yields size 0 and lastModified 0, as java.io.File reports them. digest is
        // never set here and stays null.
        FileStat fileStat = new FileStat();
        File file = new File(filePath);
        fileStat.size = file.length();
        fileStat.lastModified = file.lastModified();
        return fileStat;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null digest counts as 0. Each long is folded into an int by xoring its high and low
        // halves.
        result = prime * result + ((digest == null) ? 0 : digest.hashCode());
        result = prime * result + (int) (lastModified ^ (lastModified >>> 32));
        result = prime * result + (int) (size ^ (size >>> 32));
        return result;
    }

}
