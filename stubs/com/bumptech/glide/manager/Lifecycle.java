package com.bumptech.glide.manager;

/** Stand-in for Glide's Lifecycle (a plain image loader): a type only. */
public interface Lifecycle {
}
