/*
 * Gives every page a fixed lifecycle. onCreateView inflates the layout, lets the subclass wire its
 * views and then subscribes to EventBus, and onDestroyView unsubscribes. Events arrive on the main
 * thread and are forwarded to eventBusCall, which subclasses override. The fragment also keeps
 * weak and soft references to the host activity and context, taken at attach time.
 */
package com.tellerex.countdownday.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tellerex.countdownday.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

/**
 * Base of every page: inflates setContentViewId() into rootView, then initAllViews(). The pager
 * resumes only the page on screen, so onVisible/onHide follow onResume/onPause.
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected boolean isVisible = false;
    private WeakReference<FragmentActivity> mActivityReference;
    private SoftReference<Context> mContextReference;

    protected abstract int setContentViewId();

    protected abstract void initAllViews();

    protected abstract void onVisible();

    protected abstract void onHide();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivityReference = new WeakReference<>(requireActivity());
        mContextReference = new SoftReference<>(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(setContentViewId(), container, false);
        // rootView is assigned first so initAllViews can look up views in it.
        initAllViews();
        // Paired with the unregister in onDestroyView, so a recreated view registers again without
        // a duplicate registration, which EventBus would reject.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the callback so onVisible already sees isVisible as true; onPause clears it
        // before onHide.
        isVisible = true;
        onVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
        onHide();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        eventBusCall(event);
    }

    public void eventBusCall(MessageEvent event) {
    }

    public FragmentActivity getReferenceActivity() {
        return mActivityReference == null ? null : mActivityReference.get();
    }

    public Context getSoftReferenceContext() {
        return mContextReference == null ? null : mContextReference.get();
    }

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
