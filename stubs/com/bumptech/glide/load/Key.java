package com.bumptech.glide.load;

import java.security.MessageDigest;

/** Stand-in for Glide's Key (a plain image loader): identifies loaded data. */
public interface Key {
    void updateDiskCacheKey(MessageDigest messageDigest);
}
