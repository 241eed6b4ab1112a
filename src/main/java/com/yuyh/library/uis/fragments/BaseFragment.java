package com.yuyh.library.uis.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * Base fragment: inflates getContentViewId(), binds the ButterKnife views and calls init each time
 * the view is created.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewId(), container, false);
        ButterKnife.bind(this, view);
        init(savedInstanceState);
        return view;
    }

    public abstract int getContentViewId();

    protected abstract void init(Bundle savedInstanceState);

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    /**
     * Opens cls with the extras in bundle; finishActivity also closes the hosting activity.
     */
    public void startActivity(Class<?> cls, Bundle bundle, boolean finishActivity) {
        startActivity(new Intent(getActivity(), cls).putExtras(bundle));
        if (finishActivity) {
            getActivity().finish();
        }
    }

    public void startActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        startActivityForResult(new Intent(getActivity(), cls).putExtras(bundle), requestCode);
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
