// Stands in for com.gdswww.library.widget.swipebacklayout.SwipeBackActivityHelper (the maker's own
// library, not served by any registry). The app only declares a field of this type.
package com.gdswww.library.widget.swipebacklayout;

public class SwipeBackActivityHelper {
}
