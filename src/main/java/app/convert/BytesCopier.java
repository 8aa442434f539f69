/*
 * Turns a Glide resource into a byte resource according to a mode chosen at construction. Mode 0,
 * which INSTANCE uses, returns the input resource unchanged. Every other mode reads the ByteBuffer
 * found under the drawable's state chain and wraps its bytes in a BytesResource.
 */
package app.convert;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import graphics.BitmapState;
import graphics.ShaderDrawable;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import app.slice.ArraySlice;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class BytesCopier implements Transformer {
  public static final BytesCopier INSTANCE = new BytesCopier(0);
  public final int mode;

  public BytesCopier(int mode) {
    this.mode = mode;
  }

  @Override
  public final Resource transform(Resource toTransform, Options options) {
    // Any mode other than 0 takes the extraction path below, so values such as 1 and 7 behave the
    // same.
    switch (mode) {
      case 0:
        return toTransform;
      default:
        {
          // The casts require the resource to hold a ShaderDrawable whose inner state is a
          // BitmapState, otherwise a ClassCastException is thrown.
          ByteBuffer gifData =
              ((BitmapState) ((ShaderDrawable) toTransform.get()).state.state).source.data.asReadOnlyBuffer();
          // Reuse the backing array only when it covers exactly the whole buffer; otherwise copy.
          ArraySlice slice;
          if (!gifData.isReadOnly() && gifData.hasArray()) {
            slice = new ArraySlice(gifData.array(), gifData.arrayOffset(), gifData.limit());
          } else {
            slice = null;
          }
          byte[] bytes;
          if (slice != null && slice.offset == 0 && slice.limit == ((byte[]) slice.data).length) {
            bytes = gifData.array();
          } else {
            // The copy runs from a separate read-only view reset to position 0, so it always
            // starts at index 0 and leaves gifData's position untouched.
            ByteBuffer readOnly = gifData.asReadOnlyBuffer();
            // The array is sized to the buffer's limit, so a limit of 100 copies exactly 100 bytes
            // and a limit of 0 gives an empty array.
            bytes = new byte[readOnly.limit()];
            ((Buffer) readOnly).position(0);
            readOnly.get(bytes);
          }
          return new BytesResource(bytes);
        }
    }
  }
}
