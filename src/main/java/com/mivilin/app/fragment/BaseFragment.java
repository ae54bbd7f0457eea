/*
 * Gives subclasses a fixed view setup: onCreateView inflates the layout whose id
 * setLayoutResourceId returns, then passes the new view to myOnCreateView before returning it.
 */
package com.mivilin.app.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 抽象化的Fragment
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(setLayoutResourceId(), container, false);
        // getView() is still null at this point, so subclasses must look up views from the view
        // passed in.
        myOnCreateView(view, savedInstanceState);
        return view;
    }

    protected abstract int setLayoutResourceId();
    protected abstract void myOnCreateView(View view, Bundle savedInstanceState);
}
