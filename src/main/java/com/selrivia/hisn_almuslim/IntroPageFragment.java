/*
 * Shows one intro page: newInstance packs a title, body text and header image resource id into the
 * fragment's arguments, and onCreateView reads them back into the page's two text views and its
 * image view.
 */
package com.selrivia.hisn_almuslim;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class IntroPageFragment extends Fragment {
    private static final String KEY_HEADER_ID = "header_id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";

    /**
     * Arguments are kept by the framework when the fragment is re-created, so the values are read
     * from them in onCreateView rather than held in fields.
     */
    public static IntroPageFragment newInstance(String title, String content, int headerId) {
        IntroPageFragment f = new IntroPageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_CONTENT, content);
        args.putInt(KEY_HEADER_ID, headerId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_intro_page, container, false);
        TextView headerTv = rootView.findViewById(R.id.tv_header);
        TextView contentTv = rootView.findViewById(R.id.tv_content);
        ImageView headerIv = rootView.findViewById(R.id.iv_header);

        headerTv.setText(getArguments().getString(KEY_TITLE));
        contentTv.setText(getArguments().getString(KEY_CONTENT));
        // headerId is passed straight to setImageResource, so it must be a drawable resource id.
        headerIv.setImageResource(getArguments().getInt(KEY_HEADER_ID));

        return rootView;
    }
}
