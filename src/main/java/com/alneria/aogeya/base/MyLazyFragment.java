package com.alneria.aogeya.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Calls onLazyLoad once per created view, when the fragment is first visible: at once when it is
 * added shown, later when it is shown (show() or a ViewPager's user-visible hint).
 */
public abstract class MyLazyFragment extends Fragment {

    private boolean prepared;
    private boolean loaded;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepared = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        prepared = false;
        loaded = false;
    }

    private void lazyLoad() {
        if (prepared && !loaded && getUserVisibleHint() && !isHidden()) {
            loaded = true;
            onLazyLoad();
        }
    }

    public abstract void onLazyLoad();
}
