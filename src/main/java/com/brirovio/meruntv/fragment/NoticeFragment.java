/*
 * Shows the fixed fragment_notice layout, inflated into the given container without attaching it.
 * The fragment keeps no state and has no logic of its own.
 */
package com.brirovio.meruntv.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirovio.meruntv.R;

/**
 * Short usage notice: choose a server, then a menu.
 */
public class NoticeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notice, container, false);
    }
}
