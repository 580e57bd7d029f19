// Stand-in for the QB plugin's LandscapeActivityProxy, which cannot be had here. Its fragment is a
// plain video page: the title above a VideoView that plays videoPath from currentPosition.
package com.qb.llbx.activity;

import android.app.Activity;
import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.qb.host.proxy.IActivityProxy;

public class LandscapeActivityProxy implements IActivityProxy {
    private static final String TAG = "LandscapeActivityProxy";
    private Activity activity;

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
        Log.d(TAG, "bindActivity " + activity.getClass().getName());
    }

    @Override
    public Fragment newInstantFragment(Activity activity, int fragmentType) {
        return new VideoFragment();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume " + activity.getClass().getName());
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause " + activity.getClass().getName());
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy " + activity.getClass().getName());
        activity = null;
    }

    public static class VideoFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final Bundle arguments = getArguments();
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(getActivity());
            title.setText(arguments.getString("title"));
            layout.addView(title);
            VideoView video = new VideoView(getActivity());
            video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    float volume = arguments.getBoolean("videoSound") ? 1f : 0f;
                    player.setVolume(volume, volume);
                }
            });
            String videoPath = arguments.getString("videoPath");
            if (videoPath != null) {
                video.setVideoPath(videoPath);
            }
            video.seekTo((int) arguments.getLong("currentPosition"));
            video.start();
            layout.addView(video);
            return layout;
        }
    }
}
