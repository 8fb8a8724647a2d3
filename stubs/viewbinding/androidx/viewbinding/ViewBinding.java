// Stand-in for androidx.databinding:viewbinding's ViewBinding, which no registry here serves:
// only the member that the project's databinding classes call.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A class that holds the views of one inflated layout.
 */
public interface ViewBinding {
    /**
     * @return the outermost view of the layout
     */
    @NonNull
    View getRoot();
}
