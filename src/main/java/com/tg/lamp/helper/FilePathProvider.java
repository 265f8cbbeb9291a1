/*
 * Singleton that answers voice file path lookups by delegating to the lamp sound helper.
 */
package com.tg.lamp.helper;

public class FilePathProvider implements voice.FilePathSource {
    public static final FilePathProvider INSTANCE = new FilePathProvider();

    @Override
    public String getFilePath(String fileName) {
        return LampSoundHelper.getInstance().getFilePath(fileName);
    }
}
