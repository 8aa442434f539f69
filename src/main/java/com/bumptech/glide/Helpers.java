package com.bumptech.glide;

import java.util.List;

import app.repo.Path;
import app.snapshot.Node;
import se.talvitec.humla.model.IChannel;

/**
 * Shared static helpers.
 */
public final class Helpers {
    // The priority node of a write: no priority is kept, so always the empty node.
    public static Node parsePriority(Path path, Object priority) {
        return new Node(null);
    }

    // Collects the channel and all channels below it, each parent before its subchannels.
    public static void collectChannels(IChannel channel, List<IChannel> out) {
        // Adding before recursing gives pre-order: a parent, then each of its subtrees in
        // getSubchannels order. Depth of recursion equals tree depth.
        out.add(channel);
        for (IChannel sub : channel.getSubchannels()) {
            collectChannels(sub, out);
        }
    }
}
