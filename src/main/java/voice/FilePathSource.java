package voice;

/**
 * Where a named sound file lies on this phone (the lamp module registers one with ModuleManager).
 */
public interface FilePathSource {
    String getFilePath(String fileName);
}
