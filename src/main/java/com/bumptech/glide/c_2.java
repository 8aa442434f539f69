package com.bumptech.glide;

import app.repo.Path;
import app.snapshot.Node;

/**
 * Shared static helpers.
 */
public final class c_2 {
    // The priority node of a write: no priority is kept, so always the empty node.
    public static Node j(Path path, Object priority) {
        return new Node(null);
    }
}
