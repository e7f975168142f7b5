package com.bumptech.glide;

/** Stand-in for Glide's Priority (a plain image loader): the priority a fetcher is asked to load at. */
public enum Priority {
    NORMAL
}
