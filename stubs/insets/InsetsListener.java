// Stand-in for a library internal used only by dead branches of merged classes (camera/compat/ChannelDispatcher.kt); nothing here runs.
package insets;

import android.view.View;

public interface InsetsListener {
    WindowInsetsState onApply(View view, WindowInsetsState insets);
}
