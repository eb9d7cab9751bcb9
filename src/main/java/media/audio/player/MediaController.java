package media.audio.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.mtbookshelf.R;

import java.util.Locale;

/**
 * Plays one audio file at a time and drives the play/pause buttons, seek bar and time labels
 * given to it.
 */
public class MediaController {

    private static MediaController sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private View mPlayButton;
    private View mPauseButton;
    private SeekBar mSeekBar;
    private TextView mRunTimeView;
    private TextView mTotalTimeView;

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (mPlayer == null) {
                return;
            }
            int position = mPlayer.getCurrentPosition();
            if (mSeekBar != null) {
                mSeekBar.setProgress(position);
            }
            if (mRunTimeView != null) {
                mRunTimeView.setText(format(position));
            }
            if (mPlayer.isPlaying()) {
                mHandler.postDelayed(this, 500);
            }
        }
    };

    public static synchronized MediaController getInstance() {
        if (sInstance == null) {
            sInstance = new MediaController();
        }
        return sInstance;
    }

    /**
     * Stops what was playing and prepares the file at uri. A file that cannot be opened is
     * reported in a toast and leaves no player, so the play button does nothing.
     */
    public MediaController load(Context context, Uri uri) {
        release();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mSeekBar != null) {
                    mSeekBar.setMax(mp.getDuration());
                }
                if (mTotalTimeView != null) {
                    mTotalTimeView.setText(format(mp.getDuration()));
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showPlaying(false);
            }
        });
        try {
            mPlayer.setDataSource(context, uri);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            mPlayer.release();
            mPlayer = null;
            Toast.makeText(context, R.string.local_file_path_not_found, Toast.LENGTH_SHORT).show();
        }
        return this;
    }

    public MediaController setPlayButton(View view) {
        mPlayButton = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.start();
                    showPlaying(true);
                    mHandler.post(mProgress);
                }
            }
        });
        return this;
    }

    public MediaController setPauseButton(View view) {
        mPauseButton = view;
        view.setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.pause();
                    showPlaying(false);
                }
            }
        });
        return this;
    }

    public MediaController setSeekBar(SeekBar seekBar) {
        mSeekBar = seekBar;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mPlayer != null) {
                    mPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return this;
    }

    public MediaController setRunTimeView(TextView view) {
        mRunTimeView = view;
        return this;
    }

    public MediaController setTotalTimeView(TextView view) {
        mTotalTimeView = view;
        return this;
    }

    /**
     * Stops playback and lets go of the player and the views.
     */
    public void release() {
        mHandler.removeCallbacks(mProgress);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPlayButton = null;
        mPauseButton = null;
        mSeekBar = null;
        mRunTimeView = null;
        mTotalTimeView = null;
    }

    private void showPlaying(boolean playing) {
        if (mPlayButton != null) {
            mPlayButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
        if (mPauseButton != null) {
            mPauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }

    private static String format(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
