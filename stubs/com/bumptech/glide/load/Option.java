package com.bumptech.glide.load;

/** Stand-in for Glide's Option (a plain image loader): a type only. */
public abstract class Option<T> {
}
