package com.bumptech.glide.manager;

/** Stand-in for Glide's RequestManagerTreeNode (a plain image loader): a type only. */
public interface RequestManagerTreeNode {
}
