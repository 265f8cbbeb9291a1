package com.ixdevex.icam.feat.advert_oblatix;

import androidx.core.content.FileProvider;

/**
 * @see androidx.core.content.FileProvider
 */
public final class OblatixFileProvider extends FileProvider {
}
