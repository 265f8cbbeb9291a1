package com.tg.app.bean;

import android.graphics.Bitmap;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

/**
 * The last picture saved for a device (by uuid) and when (epoch seconds); the bitmap itself is
 * kept in memory only.
 */
@Entity
public class LocalThumbnail {
    @Id
    public long id;
    public String uuid;
    public long updatedAt;
    @Transient
    public Bitmap bitmap;
}
