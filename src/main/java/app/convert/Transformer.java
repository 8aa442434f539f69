package app.convert;

import app.load.Options;

import app.resource.ChannelListAdapter;

/**
 * Converts one adapted resource into another under the given load options.
 */
public interface Transformer {
  ChannelListAdapter transform(ChannelListAdapter resource, Options options);
}
