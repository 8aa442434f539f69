/*
 * Single-method contract for turning one Glide Resource into another using the given Options.
 */
package app.convert;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

public interface Transformer {
  Resource transform(Resource resource, Options options);
}
