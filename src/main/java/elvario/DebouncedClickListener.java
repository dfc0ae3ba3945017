/*
 * Subclasses write onDebouncedClick. doClick is final, so overriding it cannot bypass the parent's
 * debouncing.
 */
package elvario;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * ButterKnife's debouncing click listener: one click per frame reaches onDebouncedClick.
 */
public abstract class DebouncedClickListener extends DebouncingOnClickListener {
    public abstract void onDebouncedClick(View v);

    @Override
    public final void doClick(View v) {
        onDebouncedClick(v);
    }
}
