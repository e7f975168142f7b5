package com.bumptech.glide.load;

/** Stand-in for Glide's DataSource (a plain image loader): where a fetcher's data comes from. */
public enum DataSource {
    REMOTE
}
