// Stand-in for androidx viewbinding's ViewBinding (not served).
package unnamed;

import android.view.View;

public interface LayoutBinding {
    View getRoot();
}
