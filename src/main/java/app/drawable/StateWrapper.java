/*
 * Holds the shared state a drawable is rebuilt from, tagged by kind. A CircleBitmapDrawable source
 * is re-created from its resources and bitmap. A BitmapState source instead produces a
 * graphics.ShaderDrawable, which is given this wrapper.
 */
package app.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import graphics.BitmapState;

public final class StateWrapper extends Drawable.ConstantState {

    // 0: state is a CircleBitmapDrawable, 1: state is a BitmapState
    public final int kind;
    public final Object state;

    public StateWrapper(final CircleBitmapDrawable state) {
        kind = 0;
        this.state = state;
    }

    public StateWrapper(final BitmapState state) {
        kind = 1;
        this.state = state;
    }

    @Override
    public int getChangingConfigurations() {
        switch (kind) {
            case 0:
                return 0;
            default:
                return 0;
        }
    }

    @Override
    public Drawable newDrawable() {
        switch (kind) {
            case 0:
                // The cast holds because kind 0 is set only by the constructor that takes a
                // CircleBitmapDrawable.
                return new CircleBitmapDrawable(
                        ((CircleBitmapDrawable) state).resources,
                        ((CircleBitmapDrawable) state).bitmap);
            default:
                return new graphics.ShaderDrawable(this);
        }
    }

    @Override
    public Drawable newDrawable(final Resources res) {
        switch (kind) {
            case 1:
                return new graphics.ShaderDrawable(this);
            default:
                // The default Drawable.ConstantState implementation of newDrawable(Resources)
                // calls newDrawable(), so for kind 0 res is ignored and the source's own resources
                // are used.
                return super.newDrawable(res);
        }
    }

}
