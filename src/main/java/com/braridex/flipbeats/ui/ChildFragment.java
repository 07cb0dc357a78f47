package com.braridex.flipbeats.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.ui.fragment.BaseFragment;

/**
 * The title is passed through the constructor, which keeps it in the arguments too, so the lint
 * rule for fragment constructors is suppressed.
 */
@SuppressLint("ValidFragment")
public class ChildFragment extends BaseFragment {
    public String mTitle;

    /**
     * Used by the system to re-create the fragment; the title comes back with the arguments.
     */
    public ChildFragment() {
    }

    public ChildFragment(String title) {
        mTitle = title;
        Bundle args = new Bundle();
        args.putString("title", title);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getArguments().getString("title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout, container, false);
        TextView mTextView = (TextView) v.findViewById(R.id.text);
        mTextView.setText("Child fragment : " + mTitle);
        return v;
    }
}
