/*
 * Wraps a File as a Glide resource so a decoder can return it.
 */
package filecache;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

public class FileResource extends SimpleResource<File> {

  public FileResource(File file) {
    super(file);
  }
}
