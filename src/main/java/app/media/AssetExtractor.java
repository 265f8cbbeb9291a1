package app.media;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetExtractor
{
    /**
     * Copies each entry listed directly under path into directory and overwrites any file already
     * there.
     */
    private static void copyAssets(Context context, String path, File directory) throws IOException
    {
        for (final String asset : context.getAssets().list(path))
        {
            try (final InputStream inputStream = context.getAssets().open(path + "/" + asset, AssetManager.ACCESS_BUFFER);
                 final FileOutputStream outputStream = new FileOutputStream(directory + "/" + asset, false))
            {
                ByteStreams.copy(inputStream, outputStream);
            }
        }
    }

    /**
     * Extracts an assets subfolder to a user accessible folder in the app cache, if it hasn't already.
     * @param context Android context
     * @param assetDirectory Folders/file structure from assets
     * @return Path to extracted folder. Files will be in the same structure with same name.
     */
    public static String extractAssetDir(Context context, String assetDirectory) throws IOException
    {
        try
        {
            final String[] list = context.getAssets().list(assetDirectory);
            // Only a FileNotFoundException from this probe leads to copying. An empty listing
            // makes list[0] throw instead, and that exception propagates.
            if (!new File(new File(context.getCacheDir(), assetDirectory), list[0]).isFile())
            {
                throw new FileNotFoundException(assetDirectory + "/" + list[0]);
            }
            return new File(context.getCacheDir(), assetDirectory).toString(); // if this works, we have already extracted the assets
        } catch (FileNotFoundException e)
        {
            final File directory = new File(context.getCacheDir(), assetDirectory);
            // The mkdirs result is ignored. If the folder is missing, opening the output file
            // fails with an IOException.
            directory.mkdirs();
            copyAssets(context, assetDirectory, directory);
            return directory.toString();
        }
    }

    private AssetExtractor()
    {
    }
}
