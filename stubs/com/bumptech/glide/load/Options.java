package com.bumptech.glide.load;

/** Stand-in for Glide's Options (a plain image loader): the (empty) options a ModelLoader gets. */
public final class Options {
}
