/*
 * Glide decoder that accepts every File source and returns it wrapped in a FileResource. It
 * ignores width, height and options, so a load yields the file itself.
 */
package filecache;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.Options;

import java.io.File;

public class FileResourceDecoder implements ResourceDecoder<File, File> {

  @Override
  public boolean handles(
      @NonNull File source, @NonNull Options options
  ) {
    return true;
  }

  @Override
  public Resource<File> decode(
      @NonNull File source, int width, int height, @NonNull Options options
  ) {
    return new FileResource(source);
  }
}
