// Stand-in for Glide's package-private ByteBufferUtil.SafeArray: an array with offset and limit.
package app.slice;

public final class ArraySlice {
    public final Object data;
    public final int offset;
    public final int limit;

    public ArraySlice(byte[] data, int offset, int limit) {
        this.data = data;
        this.offset = offset;
        this.limit = limit;
    }
}
