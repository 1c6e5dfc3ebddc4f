/*
 * Splits one video, whose path comes in the "videoPath" intent extra, into parts with FFmpegKit
 * and then opens VideoPreviewActivity on the output folder. onCreate binds views in init and wires
 * playback and mode buttons in setClick, and the player's prepared callback then sizes every seek
 * bar from the clip length and selects the custom mode. Mode buttons only record split_mode and
 * adjust the layout. The done button starts SplitTask, which fills that mode's part length, part
 * count, remainder and start-time fields before calling its cut method. Each cut method encodes
 * one part and calls itself for the next until its counter reaches the part count, then starts the
 * preview and finishes.
 */
package com.synorel.videosplitter.statusandstory;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;
import com.bumptech.glide.Glide;
import com.shawnlin.numberpicker.NumberPicker;
import com.synorel.videosplitter.statusandstory.view.VideoSliceSeekBar;

import java.io.File;
import java.util.concurrent.TimeUnit;

import jp.shts.android.storiesprogressview.StoriesProgressView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as its own StoriesListener for the story bar of the fixed-length modes, and as the listener
 * of seekVideo, the millisecond playback bar. The three SeekBar callbacks further down serve
 * seekVideo only, because every other bar gets an anonymous listener.
 */
public class VideoCutActivity extends AppCompatActivity implements
        StoriesProgressView.StoriesListener,SeekBar.OnSeekBarChangeListener{

    ImageView back,play_pause,play_btn_img;
    LinearLayout done;
    TextView title,txt,txt_c;
    /**
     * Start times per mode, one formatted offset per full-length part, where index i holds
     * Help.getDuration(i times the part length). The unsuffixed array serves the custom mode, and
     * the suffixes w, i, f, s, v and n serve the whats, insta, fbs, snaps, videos and num modes in
     * SplitTask.
     */
    String[] mytimess, mytimesf, mytimesi, mytimesn, mytimesw, mytimesv, mytimes;
    TextView v_duration,start_duration,end_duration,approx_parts_whts,rightTime,leftTime;
    /**
     * Per-mode millisecond values filled by SplitTask: pro is the part length, carry is what is
     * left of the clip after the full parts, and current is the running start offset, which after
     * the setup loop equals the start of the leftover part.
     */
    long seconds,current,pro,carry,pros,currents,carrys,proi,currenti,carryi,prof,currentf,
            carryf,pron,carryn,currentn,prow,currentw,carryw,
            prov,currentv,carryv;
    /**
     * For each mode, counter is the index of the next part its cut method encodes and times is the
     * total part count including any leftover part; a chain ends when the two meet.
     */
    int counters,counterw,counteri,counterf,counterv,countern,counter,times,timesi,timesf,timess,timesv,timesn,timesw;
    private StoriesProgressView storiesProgressView;
    String split_mode;
    RelativeLayout txt_ssplit,txt_csplit,txt_wsplit,txt_insplit,txt_fbplit,txt_snplit, t_talk_split,center_lay,
            number_of_split,number_split_lay;
    /**
     * w_seek, i_seek, f_seek and s_seek hold the fixed part lengths in seconds, c_seek the custom
     * length, and seekVideo the playback position in milliseconds.
     */
    SeekBar w_seek,i_seek,f_seek,s_seek,c_seek,seekVideo;
    /**
     * Two-thumb slice bar in whole seconds: its range picks the single trim, its max is the clip
     * length that every mode divides, and its playing marker is moved by seekUpdation.
     */
    VideoSliceSeekBar seek_bar;
    RelativeLayout rvcontrol,rvcontrols,rel;
    Activity mContext;
    Dialog mDialog;
    VideoView videoView;
    ImageView videoThumb;
    /**
     * Raised by SplitTask's background work when the custom length is zero, and cleared by
     * onPostExecute after its toast.
     */
    boolean no_split_time = false;
    /**
     * Drives seekUpdation through seekHandler; seekUpdation posts this same runnable again every
     * 10 ms while playback is inside the slice bar's range.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };
    /**
     * One flag per mode, true when SplitTask added an extra part for a leftover of at least a
     * second; the cut method then takes its last part from current and carry instead of the
     * start-time array.
     */
    boolean whats_boolean,insta_boolean,facebook_boolean,snap_boolean,
            videos_boolean,number_boolean,custom_boolean;
    Animation objAnimation;
    /**
     * Length in whole seconds of the part being cut, set by each cut method: the leftover for the
     * last part, otherwise the full part length.
     */
    int totalDurw,totalDuri,totalDurf,totalDurs,totalDurv,totalDurn,totalDur;
    /**
     * Output folders: file for the single trim and the whole-file copy, file1 for custom, and the
     * suffixed ones for the other modes; each is a new timestamped folder under
     * Help.getFolderPath.
     */
    File file,filew,filei,filef,files,filen,filev,file1;
    /**
     * Kept apart from handler, so stopplay's removeCallbacksAndMessages(null) clears only the
     * slice-bar polling and leaves seekrunnable's schedule alone.
     */
    Handler seekHandler = new Handler();
    /**
     * num is the story index kept by onNext and onPrev, current_approx_part is the part count
     * shown for the fixed-length modes, and duration1 is the clip length in milliseconds from
     * VideoView.
     */
    int num = 0, current_approx_part = 1,duration1;
    String path;
    boolean below_30, below_20, below_15, below_10;
    public ImageView play_video,pause_story_video;
    /**
     * A float, so that seconds / numberof_parts keeps its fraction until it is truncated into
     * sec_of_parts; the number picker sets it.
     */
    float numberof_parts = 2;
    int sec_of_parts = 2;
    public String sec = "10";
    ProgressDialog progdialog;
    boolean complete;
    long timeInMillisec;
    /**
     * isPlay follows play_btn_img's toggle; is_video_ok gates every button and is false only when
     * the path extra is empty.
     */
    boolean isPlay = false,is_video_ok = false;
    /**
     * Pauses the story progress while reverse or skip is held down and resumes it on release;
     * returning false leaves the event to the view, so the click listeners still fire.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    storiesProgressView.pause();
                    return false;
                case MotionEvent.ACTION_UP:
                    storiesProgressView.resume();
                    return false;
            }
            return false;
        }
    };
    /**
     * Built by act_referesh, which setClick calls before any play button can post it.
     */
    Runnable seekrunnable;
    Handler handler = new Handler();
    /**
     * Builds seekrunnable, which moves seekVideo and start_duration along with playback every 500
     * ms through handler. It stops itself when the position equals duration1 exactly, or when the
     * video is not playing, in which case the bar jumps to its maximum; the pause paths and the
     * completion listener also remove it.
     */
    public void act_referesh() {
        seekrunnable = new Runnable() {
            @Override
            public void run() {
                if (videoView.isPlaying()) {
                    int currentPosition = videoView.getCurrentPosition();
                    seekVideo.setProgress(currentPosition);

                    // Display current position time
                    try {
                        start_duration.setText(formatTimeUnit(currentPosition));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Check if the progress bar reaches its maximum value
                    if (currentPosition == duration1) {
                        // Stop the handler and reset the progress bar
                        seekVideo.setProgress(0);
                        start_duration.setText("00:00");
                        handler.removeCallbacks(seekrunnable); // Stop the Runnable
                    } else {
                        // Repeat the handler every half second
                        handler.postDelayed(seekrunnable, 500);
                    }
                } else {
                    // Media player is paused, set progress bar to maximum value
                    seekVideo.setProgress(duration1);

                    // Display maximum duration time
                    try {
                        start_duration.setText(formatTimeUnit(duration1));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    handler.removeCallbacks(seekrunnable); // Stop the Runnable
                }
            }
        };}



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cut);

        objAnimation = AnimationUtils.loadAnimation(VideoCutActivity.this, R.anim.viewpush);
        mContext = VideoCutActivity.this;
        // The display size goes into Help's static width and height here, before init's
        // showProgress and setLay make their Help.setSize calls.
        Help.setFullScreen(mContext);
        Help.width = getResources().getDisplayMetrics().widthPixels;
        Help.height = getResources().getDisplayMetrics().heightPixels;
        back = findViewById(R.id.Back_btn);
        done = findViewById(R.id.done);
        title = findViewById(R.id.title);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);

                // Calling onPause here pauses playback and shows the thumbnail again before
                // SplitTask starts, so the cut runs with the player halted.
                if (is_video_ok) {
                    onPause();
                    new SplitTask().execute();

                } else {
                    no_video_found_dialog();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                onBackPressed();
            }
        });
        // An empty path shows the not-supported dialog and returns early, leaving only the done
        // and back listeners wired; done then shows the dialog again because is_video_ok is false.
        path = getIntent().getExtras().getString("videoPath");
        // Single is only the starting value: the prepared callback clicks the custom button about
        // a second after loading, which switches split_mode to "cust".
        split_mode = "single";
        below_30 = false;
        below_20 = false;
        below_15 = false;
        below_10 = false;
        if (path.equals("")) {
            no_video_found_dialog();
            is_video_ok = false;
            return;
        } else {
            is_video_ok = true;

            init();

            if (path.equals("")) {
                is_video_ok = false;
                no_video_found_dialog();
            } else {
                is_video_ok = true;
                setClick();
            }
        }

        setLay();
        storiesProgressView = findViewById(R.id.stories);
        NumberPicker numberPicker = findViewById(R.id.number_picker);
        final String data[] = {"2", "3", "4", "5", "6", "7", "8", "9", "10"};

        numberPicker.setMaxValue(9);
        numberPicker.setDisplayedValues(data);

        // The displayed values start at "2", so value 3 shows data[2] and a fresh screen splits
        // into 4 parts until the picker moves.
        numberPicker.setValue(3);
        numberof_parts = Float.parseFloat(data[numberPicker.getValue() - 1]);

        numberPicker.setFadingEdgeEnabled(true);
        numberPicker.setScrollerEnabled(true);
        numberPicker.setWrapSelectorWheel(true);
        numberPicker.setAccessibilityDescriptionEnabled(true);

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The picker value v maps to data[v - 1], which is v + 1 parts.
                numberof_parts = Float.parseFloat(data[newVal - 1]);
                Log.e("numberof_parts", "" + numberof_parts);
            }
        });
    }
    /**
     * Binds the views that every later method uses and shows the loading dialog, which the
     * prepared callback dismisses about a second after the player is ready. setClick must run
     * after this, because it calls methods on these views right away.
     */
    public void init() {
        rvcontrol = findViewById(R.id.rvcontrol);
        rvcontrols = findViewById(R.id.rvcontrols);
        rvcontrols.setVisibility(View.VISIBLE);
        rvcontrol.setVisibility(View.GONE);
        number_split_lay = findViewById(R.id.number_split_lay);
        videoView = findViewById(R.id.videoView);
        videoThumb = findViewById(R.id.videoThumb);
        leftTime = findViewById(R.id.leftTime);
        rightTime = findViewById(R.id.rightTime);
        seek_bar = findViewById(R.id.seek_bar);
        play_pause =findViewById(R.id.play_pause);
        showProgress("Loading...");
        // Glide shows a frame of the video as the thumbnail; onPause shows it again and moving the
        // slice bar hides it.
        Glide.with(mContext).load(path).into(videoThumb);

        txt_ssplit = findViewById(R.id.txt_ssplit);
        txt_wsplit = findViewById(R.id.txt_wsplit);
        txt_csplit = findViewById(R.id.txt_csplit);
        txt_insplit = findViewById(R.id.txt_insplit);
        txt_fbplit = findViewById(R.id.txt_fbplit);
        txt_snplit = findViewById(R.id.txt_snplit);
        t_talk_split = findViewById(R.id.t_talk_split);
        number_of_split = findViewById(R.id.number_of_split);

        txt = findViewById(R.id.txt);
        txt_c = findViewById(R.id.txt_c);
        w_seek = findViewById(R.id.w_seek);
        i_seek = findViewById(R.id.i_seek);
        f_seek = findViewById(R.id.f_seek);
        s_seek = findViewById(R.id.s_seek);
        c_seek = findViewById(R.id.c_seek);
        // The fixed-length bars start hidden, because only their preset progress matters, as the
        // part length SplitTask reads.
        w_seek.setVisibility(View.GONE);
        i_seek.setVisibility(View.GONE);
        f_seek.setVisibility(View.GONE);
        s_seek.setVisibility(View.GONE);
        v_duration = findViewById(R.id.v_duration);
        center_lay = findViewById(R.id.center_lay);
        approx_parts_whts = findViewById(R.id.approx_parts_whts);
        play_video = findViewById(R.id.play_video);
        pause_story_video = findViewById(R.id.pause_story_video);
        play_video.setVisibility(View.VISIBLE);
        pause_story_video.setVisibility(View.GONE);
        rel = findViewById(R.id.rel);
    }
    /**
     * Wires the player and every control. VideoView prepares asynchronously after setVideoPath, so
     * seekVideo, start_duration and end_duration, which are found further down in this method, are
     * bound by the time onPrepared uses them.
     */
    public void setClick() {

        videoView.setVideoPath(path);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Whole seconds, truncated: a 95,600 ms clip gives 95. seconds, every seek bar
                // below and therefore all part counts work from that figure.
                int duration = mp.getDuration() / 1000;

                //view duration time
                long timeInMillisec = duration * 1000;
                seconds = timeInMillisec / 1000;

                // duration1 keeps the full milliseconds for seekVideo, unlike the truncated
                // seconds used everywhere else.
                duration1=videoView.getDuration();
                seekVideo.setMax(duration1);
                start_duration.setText("00:00");
                try {
                    end_duration.setText(formatTimeUnit(duration1));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                rightTime.setText(Help.getDuration(timeInMillisec));
                v_duration.setText(Help.getDuration(timeInMillisec));
                seek_bar.setMaxValue(duration);
                // Each fixed-length bar gets a preset that later serves as its mode's part length
                // in seconds: 30 for w_seek, 20 for f_seek, 15 for i_seek and 60 for s_seek.
                // SeekBar clamps progress to the max set just before, so a 12 s clip leaves w_seek
                // at 12, which gives one part.
                w_seek.setMax(duration);
                w_seek.setProgress(30);
                f_seek.setMax(duration);
                f_seek.setProgress(20);
                i_seek.setMax(duration);
                i_seek.setProgress(15);
                s_seek.setMax(duration);
                s_seek.setProgress(60);
                c_seek.setMax(duration);
                // Custom starts at zero, so pressing done before moving c_seek leads to the
                // no_split_time toast.
                c_seek.setProgress(0);
                seek_bar.setLeftProgress(0);
                seek_bar.setRightProgress(duration);
                // The thumbs start at both ends, so an untouched single trim covers the whole clip
                // and is copied rather than re-encoded.
                seek_bar.setProgressMinDiff(0);

                // A zero-second length is taken as unplayable: the toast is shown and the screen
                // closes.
                if (duration == 0) {
                    Help.Toast(mContext, "Video Not Supported");
                    onBackPressed();
                }
                final int finalDuration = duration;
                // After a one-second delay the right thumb and its label are set again, the custom
                // mode is selected by a click queued on its button, and the loading dialog from
                // init is closed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rightTime.setText(Help.getDuration(finalDuration * 1000));
                        seek_bar.setRightProgress(finalDuration);
                        txt_csplit.post(new Runnable() {
                            @Override
                            public void run() {
                                txt_csplit.performClick();
                            }
                        });
                        mDialog.dismiss();
                    }
                }, 1000);
            }
        });


        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false lets VideoView fall back to its own error handling.
                return false;
            }
        });
        // VideoView keeps only one completion listener, so this one also sets complete.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the button icon, the video position, seekVideo and its label all
                // return to the start, and seekrunnable is removed.
                play_btn_img.setBackgroundResource(R.drawable.ic_play);
                videoView.seekTo(0);
                seekVideo.setProgress(0);
                start_duration.setText("00:00");
                handler.removeCallbacks(seekrunnable);
                isPlay = false;
                complete = true;
            }
        });
        complete = false;
        // Clears any slice-bar polling left on seekHandler before the new listeners are attached.
        seekHandler.removeCallbacksAndMessages(null);
        // Thumb values are whole seconds, hence the ×1000 for seekTo and for the labels. Moving
        // either thumb hides the thumbnail so the video frame shows, and playback jumps to the
        // left thumb.
        seek_bar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {

                videoThumb.setVisibility(View.GONE);
                videoView.seekTo(leftThumb * 1000);
                rightTime.setText(Help.getDuration(rightThumb * 1000));
                leftTime.setText(Help.getDuration(leftThumb * 1000));

            }

        });

        // seekVideo works in milliseconds, since its max is duration1, so onStopTrackingTouch
        // passes its progress straight to seekTo.
        seekVideo = findViewById(R.id.sbVideo);
        seekVideo.setOnSeekBarChangeListener(this);

        start_duration = findViewById(R.id.start_duration);
        end_duration = findViewById(R.id.end_duration);
        play_btn_img =findViewById(R.id.play_btn_img);
        play_btn_img.setVisibility(View.GONE);
        // Toggles between play and pause. Resuming first seeks to seekVideo's position, so a drag
        // made while paused takes effect, and restarts seekrunnable, whose first tick comes 500 ms
        // later.
        play_btn_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_video_ok) {
                    if (isPlay) {
                        videoView.pause();
                        handler.removeCallbacks(seekrunnable);
                        play_btn_img.setBackgroundResource(R.drawable.ic_play);
                        play_video.setBackgroundResource(R.drawable.ic_play);
                    } else {
                        videoView.seekTo(seekVideo.getProgress());
                        videoView.start();
                        handler.postDelayed(seekrunnable,500);
                        videoView.setVisibility(View.VISIBLE);
                        play_btn_img.setBackgroundResource(R.drawable.ic_pause);
                        play_video.setBackgroundResource(R.drawable.ic_pause);

                    }
                    isPlay = !isPlay;
                } else {
                    no_video_found_dialog();
                }
            }
        });

        // Resets the play state for a fresh video. act_referesh must run before either play button
        // is used, so that seekrunnable exists before it is posted.
        isPlay = false;
        play_btn_img.bringToFront();
        videoView.seekTo(0);
        seekVideo.setProgress(0);
        start_duration.setText("00:00");
        act_referesh();
        // play_video swaps its own listener. This first click starts playback and installs a pause
        // listener; that listener calls cancelplayVideo, which installs a start listener again, so
        // each click alternates between start and pause.
        play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_video_ok) {
                    play_video.setImageResource(R.drawable.ic_pause);

                    videoView.seekTo(seekVideo.getProgress());
                    videoView.start();
                    handler.postDelayed(seekrunnable,500);
                    videoView.setVisibility(View.VISIBLE);
                    play_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (is_video_ok) {
                                play_video.setImageResource(R.drawable.ic_play);
                                videoView.pause();
                                handler.removeCallbacks(seekrunnable);
                                cancelplayVideo();

                            } else {
                                no_video_found_dialog();
                            }
                        }
                    });
                } else {
                    no_video_found_dialog();
                }
            }
        });

        // Single mode shows the two-thumb bar and both time labels; leftTime shows the left thumb
        // converted from seconds.
        txt_ssplit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (is_video_ok) {
                    split_mode = "single";
                    unselectAll();

                    txt_ssplit.setBackgroundResource(R.drawable.item_selection);
                    txt_ssplit.setAlpha(1.0f);
                    Help.visible(seek_bar);
                    txt_c.setText(R.string.txt_t);
                    rvcontrols.setVisibility(View.VISIBLE);
                    rvcontrol.setVisibility(View.GONE);
                    number_split_lay.setVisibility(View.GONE);
                    txt_c.setVisibility(View.VISIBLE);
                    Help.visible(leftTime);
                    Help.visible(rightTime);
                    leftTime.setText(Help.getDuration(seek_bar.getLeftProgress() * 1000));
                } else {
                    no_video_found_dialog();
                }

            }
        });


        // The fixed-length modes show the story bar in place of the trim controls. The part count
        // is seconds over the part length, rounded up: 95 s gives 95 / 30 = 3 with 5 s left, so 4
        // parts, while 90 s gives exactly 3.
        txt_wsplit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_video_ok) {
                    split_mode = "whats";
                    unselectAll();

                    txt_wsplit.setBackgroundResource(R.drawable.item_selection);
                    txt_wsplit.setAlpha(1.0f);
                    Help.invisible(w_seek);
                    w_seek.setVisibility(View.GONE);
                    Help.visible(rvcontrol);
                    Help.invisible(rvcontrols);
                    Help.invisible(number_split_lay);

                    long wparts;
                    if (seconds % 30 != 0) {
                        wparts = (seconds / 30);
                        wparts++;
                        approx_parts_whts.setText("" + wparts);
                    } else {
                        wparts = seconds / 30;
                        approx_parts_whts.setText("" + wparts);
                    }
                    current_approx_part = (int) wparts;
                    // One story segment per part, each 30 s, so the segments line up with the
                    // parts that SplitTask cuts from w_seek's preset.
                    set_video_story_bar(timeInMillisec, wparts, 30);
                    txt.setText(R.string.txt_w);
                } else {
                    no_video_found_dialog();
                }
            }
        });

        // Custom mode shows c_seek for the part length; leftTime shows its value, or 00:00 while
        // it is still zero.
        txt_csplit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_video_ok) {
                    split_mode = "cust";
                    unselectAll();

                    txt_csplit.setBackgroundResource(R.drawable.item_selection);
                    txt_csplit.setAlpha(1.0f);
                    Help.visible(txt_c);
                    txt_c.setText(R.string.txt_c);
                    rvcontrols.setVisibility(View.VISIBLE);
                    rvcontrol.setVisibility(View.GONE);
                    number_split_lay.setVisibility(View.GONE);
                    txt_c.setVisibility(View.VISIBLE);
                    Help.visible(leftTime);
                    Help.visible(c_seek);
                    Help.visible(rightTime);

                    if (c_seek.getProgress() == 0) {
                        leftTime.setText("00:00");
                    } else {
                        leftTime.setText("" + Help.getDuration(c_seek.getProgress() * 1000));
                    }
                } else {
                    no_video_found_dialog();
                }
            }
        });

        // The same rounded-up count with 15 s parts: 40 s gives 2 full parts plus 10 s, so 3.
        txt_insplit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_video_ok) {
                    split_mode = "insta";
                    unselectAll();

                    long iparts;
                    if (seconds % 15 != 0) {
                        iparts = (seconds / 15);
                        iparts++;
                        approx_parts_whts.setText("" + iparts);
                    } else {
                        iparts = seconds / 15;
                        approx_parts_whts.setText("" + iparts);
                    }

                    current_approx_part = (int) iparts;
                    set_video_story_bar(timeInMillisec, iparts, 15);
                    txt_insplit.setBackgroundResource(R.drawable.item_selection);
                    txt_insplit.setAlpha(1.0f);
                    txt.setText(R.string.txt_i);
                    Help.visible(rvcontrol);
                    Help.invisible(rvcontrols);
                    Help.invisible(number_split_lay);
                    Help.invisible(i_seek);
                } else {
                    no_video_found_dialog();
                }
            }
        });

        // 20 s parts: 60 s divides evenly into exactly 3. leftTime shows f_seek's preset.
        txt_fbplit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_video_ok) {
                    split_mode = "fbs";
                    unselectAll();

                    long fparts;
                    if (seconds % 20 != 0) {
                        fparts = (seconds / 20);
                        fparts++;
                        approx_parts_whts.setText("" + fparts);
                    } else {
                        fparts = seconds / 20;
                        approx_parts_whts.setText("" + fparts);
                    }
                    current_approx_part = (int) fparts;
                    set_video_story_bar(timeInMillisec, fparts, 20);
                    txt_fbplit.setBackgroundResource(R.drawable.item_selection);
                    txt_fbplit.setAlpha(1.0f);
                    txt.setText(R.string.txt_f);
                    Help.invisible(f_seek);
                    Help.visible(rvcontrol);
                    Help.invisible(rvcontrols);
                    Help.invisible(number_split_lay);
                    leftTime.setText("" + Help.getDuration(f_seek.getProgress() * 1000));
                } else {
                    no_video_found_dialog();
                }
            }
        });

        // 60 s parts: 150 s gives 2 full parts with 30 s left, so 3.
        txt_snplit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_video_ok) {
                    split_mode = "snaps";
                    unselectAll();

                    long sparts;
                    if (seconds % 60 != 0) {
                        sparts = (seconds / 60);
                        sparts++;
                        approx_parts_whts.setText("" + sparts);
                    } else {
                        sparts = seconds / 60;
                        approx_parts_whts.setText("" + sparts);
                    }
                    current_approx_part = (int) sparts;
                    set_video_story_bar(timeInMillisec, sparts, 60);
                    txt_snplit.setBackgroundResource(R.drawable.item_selection);
                    txt_snplit.setAlpha(1.0f);
                    txt.setText(R.string.txt_s);
                    Help.visible(rvcontrol);
                    Help.invisible(rvcontrols);
                    Help.invisible(number_split_lay);
                    Help.invisible(s_seek);
                } else {
                    no_video_found_dialog();
                }
            }
        });
        // Selects the "videos" mode with the same 60 s count as the snap button; SplitTask also
        // reads s_seek for this mode, so both modes share one part length.
        t_talk_split.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_video_ok) {
                    split_mode = "videos";
                    unselectAll();

                    long sparts;
                    if (seconds % 60 != 0) {
                        sparts = (seconds / 60);
                        sparts++;
                        approx_parts_whts.setText("" + sparts);
                    } else {
                        sparts = seconds / 60;
                        approx_parts_whts.setText("" + sparts);
                    }
                    current_approx_part = (int) sparts;
                    set_video_story_bar(timeInMillisec, sparts, 60);
                    t_talk_split.setBackgroundResource(R.drawable.item_selection);
                    t_talk_split.setAlpha(1.0f);
                    txt.setText(R.string.txt_v);
                    Help.visible(rvcontrol);
                    Help.invisible(rvcontrols);
                    Help.invisible(number_split_lay);
                } else {
                    no_video_found_dialog();
                }
            }
        });
        // Shows the number picker and hides leftTime and the custom hint; the part count comes
        // from numberof_parts when SplitTask runs, not from a seek bar.
        number_of_split.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_video_ok) {
                    split_mode = "num";
                    unselectAll();

                    number_of_split.setBackgroundResource(R.drawable.item_selection);
                    number_of_split.setAlpha(1.0f);
                    rvcontrol.setVisibility(View.GONE);
                    rvcontrols.setVisibility(View.VISIBLE);
                    number_split_lay.setVisibility(View.VISIBLE);
                    Help.invisible(leftTime);
                    txt_c.setVisibility(View.GONE);
                } else {
                    no_video_found_dialog();
                }
            }
        });
        // Echoes i_seek's seconds into leftTime; i * 1000L multiplies as a long.
        i_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                leftTime.setText("" + Help.getDuration(i * 1000L));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Returning true consumes every touch, so the user cannot drag this bar off its preset;
        // the same holds for f_seek and s_seek below.
        i_seek.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        f_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                leftTime.setText("" + Help.getDuration(i * 1000L));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        f_seek.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        s_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                leftTime.setText("" + Help.getDuration(i * 1000L));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        s_seek.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // c_seek is the one part-length bar the user can drag; its progress in seconds becomes the
        // custom part length.
        c_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                leftTime.setText("" + Help.getDuration(progress * 1000L));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    /**
     * Advances the story index, and once it has reached current_approx_part it wraps to 0. The
     * reverse and skip buttons read num to pick the seek position.
     */
    @Override
    public void onNext() {
        if(num<current_approx_part) {
            num++;
        } else{
            num=0;
        }
    }


    @Override
    public void onPrev() {
        // Steps the index back and never lets it go below 0.
        if (num > 0) {
            num--;
        } else {
            num=0;
        }
    }

    /**
     * When the last story segment ends, the screen restarts itself with the same intent and no
     * transition, so it reloads with the same videoPath extra.
     */
    @Override
    public void onComplete() {
        storiesProgressView.destroy();
        finish();
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * Sets up the story bar with one segment per part, each time seconds long, and rebinds reverse
     * and skip. Those buttons move the story bar and then seek the video to time × num seconds;
     * with 30 s parts and num at 2, the video jumps to 60,000 ms.
     */
    public void set_video_story_bar(long timeInMillisec, long parts, final int time) {
        storiesProgressView.setStoriesCount((int) parts);
        storiesProgressView.setStoryDuration(timeInMillisec);

        long[] durations = new long[(int) parts];
        for (int i = 0; i < parts; i++) {
            durations[i] = time*1000L;
        }

        storiesProgressView.setStoriesCountWithDurations(durations);
        storiesProgressView.setStoriesListener(this);
        View reverse = findViewById(R.id.reverse);
        // setOnClickListener replaces the previous listener, so after another mode calls this,
        // only the latest part length is used in the seek formula.
        reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_video_ok) {
                    storiesProgressView.reverse();
                    videoView.seekTo(time * num* 1000);
                } else {
                    no_video_found_dialog();
                }
            }
        });
        reverse.setOnTouchListener(onTouchListener);

        View skip = findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_video_ok) {
                    storiesProgressView.skip();
                    videoView.seekTo(time * num * 1000);
                } else {
                    no_video_found_dialog();
                }
            }
        });
        skip.setOnTouchListener(onTouchListener);
    }

    /**
     * Formats minutes and seconds with no cap on minutes: 3,725,000 ms is 62 whole minutes and
     * 3725 − 3720 = 5 s, so "62:05", while 59,999 ms gives "00:59".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * seekVideo moves the video only on release, in onStopTrackingTouch; nothing happens while
     * dragging.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The progress is in milliseconds, the unit of both seekTo and formatTimeUnit.
        int progress = seekBar.getProgress();
        videoView.seekTo(progress);

        try {
            start_duration.setText(formatTimeUnit(progress));
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads fonts from assets for the duration labels and sizes the play_pause button; it needs
     * the views that init binds.
     */
    private void setLay() {
        v_duration.setTypeface(Typeface.createFromAsset(getAssets(), "SitkaB.ttc"));
        leftTime.setTypeface(Typeface.createFromAsset(getAssets(), "Sitka.ttc"));
        rightTime.setTypeface(Typeface.createFromAsset(getAssets(), "Sitka.ttc"));
        Help.setSize(play_pause, 89, 89, false);
    }

    /**
     * videoThumb is null only when init never ran, which happens with an empty path, so the check
     * keeps stopplay away from unbound views. The thumbnail is shown again over the paused video.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoThumb != null) {
            videoThumb.setVisibility(View.VISIBLE);
            stopplay();
        }
    }

    @Override
    public void onBackPressed() {
        // videoView is null when init was skipped; otherwise playback is stopped before the screen
        // is left.
        if (videoView != null)
            videoView.stopPlayback();
        super.onBackPressed();
    }

    /**
     * Polls the player every 10 ms and moves the slice bar's playing marker in whole seconds until
     * the position reaches the right thumb; with the right thumb at 30 the limit is 30,000 ms,
     * after which stopplay ends the loop.
     */
    public void seekUpdation() {
        final int curPos = videoView.getCurrentPosition();
        if (curPos < seek_bar.getRightProgress() * 1000) {
            seek_bar.videoPlayingProgress(curPos / 1000);
            seekHandler.postDelayed(run, 10);
        } else {
            stopplay();
        }
    }

    /**
     * Clearing every pending seekHandler message ends seekUpdation's loop; then the video pauses
     * and the play_pause icon and the slice bar's playing marker are reset.
     */
    public void stopplay() {
        seekHandler.removeCallbacksAndMessages(null);
        videoView.pause();
        play_pause.setImageResource(R.drawable.play_button);
        seek_bar.removeVideoStatusThumb();
    }
    /**
     * Pauses and stops seekrunnable, then gives play_video a start listener. That listener resumes
     * from the current position without seeking, and installs a pause listener that calls back
     * here, so the two listeners keep trading places.
     */
    public void cancelplayVideo(){
        videoView.pause();
        handler.removeCallbacks(seekrunnable);
        play_video.setImageResource(R.drawable.ic_play);
        play_btn_img.setBackgroundResource(R.drawable.ic_play);
        play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_video_ok) {
                    play_video.setImageResource(R.drawable.ic_pause);
                    play_btn_img.setBackgroundResource(R.drawable.ic_pause);

                    seekVideo.setMax(duration1);
                    handler.postDelayed(seekrunnable,500);
                    videoView.start();
                    play_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (is_video_ok) {
                                cancelplayVideo();
                            }else {
                                no_video_found_dialog();
                            }
                        }
                    });
                } else {
                    no_video_found_dialog();
                }
            }
        });
    }
    /**
     * Cuts one range: START is the offset and END the length given to -t, both strings from
     * Help.getDuration. It acts only when split_mode is single and writes into a new Trim_Video_
     * folder. A failed or canceled run is only logged, and Next still runs.
     */
    public void SingleCutVideo(String START, String END) {
        if(split_mode.equals("single")) {
        // Both the folder and the file name carry System.currentTimeMillis(), so each run gets its
        // own folder and file.
        file = new File(Help.getFolderPath(mContext) + "/" + Help.getString(mContext, R.string.folder2) + "/Trim_Video_" + System.currentTimeMillis());
        file.mkdirs();
        String internalFilesDirectory = file.getAbsolutePath();
        String mFileName = internalFilesDirectory + "/cut_" + System.currentTimeMillis() + ".mp4";

        File tempFile = new File(mFileName);
        if (tempFile.exists()) {
            tempFile.delete();
        }


        // The output path is kept in Help's static mTempPath as well as being passed to Next.
        Help.mTempPath = mFileName;

        // -ss before -i seeks the input to START, -t limits the output to END's length, and -y
        // overwrites. Video is re-encoded with the mpeg4 encoder at the given bitrate, and audio
        // to two channels at 22050 Hz. executeWithArguments blocks until ffmpeg ends, which is why
        // this runs on SplitTask's worker thread.
        FFmpegSession session = FFmpegKit.executeWithArguments(new String[]{"-ss", START, "-y", "-i", path, "-t", END, "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", "-preset", "ultrafast", mFileName});

        if (ReturnCode.isSuccess(session.getReturnCode())) {
            System.out.println("Command executed successfully!");
        } else if (ReturnCode.isCancel(session.getReturnCode())) {
            System.out.println("Command execution was canceled.");
        } else {
            System.err.println("Command failed with error: " + session.getFailStackTrace());
        }
            videoView.stopPlayback();
        Next(Help.mTempPath);

    }
}

    /**
     * Cuts one custom part and then recurses for the next. count only names the output
     * cut_<count>.mp4; counter, times, mytimes, pro, current and carry from SplitTask decide what
     * comes next, and the recursion is as deep as the part count.
     */
    public void CustomCutVideo(final int count, String stime, String endt) {
        // mkdirs runs for every part and does nothing once the folder exists.
        file1.mkdirs();
        String mPath = file1.getAbsolutePath() + "/" + "cut_" + count + ".mp4";

        File tempFile = new File(mPath);
        if (tempFile.exists()) {
            tempFile.delete();
        }

        // On the last index totalDur is the leftover length, or the full length when no leftover
        // part was added and carry is 0.
        if (counter == times - 1) {
            totalDur = (int) (carry / 1000);
            if (totalDur == 0)
                totalDur = (int) (pro / 1000);
        } else {
            totalDur = (int) (pro / 1000);
        }

        FFmpegSession session = FFmpegKit.executeWithArguments(new String[]{"-ss", stime, "-y", "-i", path, "-t", endt, "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", "-preset", "ultrafast", mPath});

        if (ReturnCode.isSuccess(session.getReturnCode())) {
            // SUCCESS
            System.out.println("Command executed successfully!");
        } else if (ReturnCode.isCancel(session.getReturnCode())) {
            // CANCEL
            System.out.println("Command execution was canceled.");
        } else {
            // FAILURE
            System.err.println("Command failed with error: " + session.getFailStackTrace());
        }

        MediaScannerConnection.scanFile(mContext, new String[]{mPath}, new String[]{"video/*"}, null);

        int counts = counter + 1;
        counter = counts;
        // Example: 50 s in 25 s parts gives times 2 and carry 0, so custom_boolean is false and
        // the second part also comes from mytimes[1]; counter then reaches 2 and the preview
        // opens.
        if (counts == times) {
            videoView.stopPlayback();
            Intent i = new Intent(mContext, VideoPreviewActivity.class);
            // The preview receives the folder path that holds every part, not a single file.
            i.putExtra("path", file1.getAbsolutePath());
            startActivity(i);
            finish();
        } else if (counts == times - 1 && custom_boolean) {
            // current still holds the offset the setup loop ended on, which is the start of the
            // leftover part, and carry is its length.
            CustomCutVideo(counts, Help.getDuration(current), Help.getDuration(carry));
        } else {
            // Every other part starts at mytimes[counts] and runs pro long; this branch also
            // serves the last part when no leftover was added.
            CustomCutVideo(counts, mytimes[counts], Help.getDuration(pro));

        }
    }
    /**
     * The same chain for the whats mode, using the w fields and filew. With 95 s and 30 s parts it
     * cuts from 0, 30 and 60 s for 30 s each, then from currentw, 90 s, for carryw, 5 s.
     */
    public void WhatsCutVideo(final int count, String stime, String endt) {
        filew.mkdirs();
        String mPath = filew.getAbsolutePath() + "/" + "cut_" + count + ".mp4";

        File tempFile = new File(mPath);
        if (tempFile.exists()) {
            tempFile.delete();
        }

        if (counterw == timesw - 1) {
            totalDurw = (int) (carryw / 1000);
            if (totalDurw == 0)
                totalDurw = (int) (prow / 1000);
        } else {
            totalDurw = (int) (prow / 1000);
        }

        FFmpegSession session = FFmpegKit.executeWithArguments(new String[]{"-ss", stime, "-y", "-i", path, "-t", endt, "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", "-preset", "ultrafast", mPath});

        if (ReturnCode.isSuccess(session.getReturnCode())) {
            // SUCCESS
            System.out.println("Command executed successfully!");
        } else if (ReturnCode.isCancel(session.getReturnCode())) {
            // CANCEL
            System.out.println("Command execution was canceled.");
        } else {
            // FAILURE
            System.err.println("Command failed with error: " + session.getFailStackTrace());
        }

        MediaScannerConnection.scanFile(mContext, new String[]{mPath}, new String[]{"video/*"}, null);

        int counts = counterw + 1;
        counterw = counts;
        if (counts == timesw) {
            videoView.stopPlayback();
            Intent i = new Intent(mContext, VideoPreviewActivity.class);
            i.putExtra("path", filew.getAbsolutePath());
            startActivity(i);
            finish();
        } else if (counts == timesw - 1 && whats_boolean) {
            WhatsCutVideo(counts, Help.getDuration(currentw), Help.getDuration(carryw));
        } else {
            WhatsCutVideo(counts, mytimesw[counts], Help.getDuration(prow));

        }

    }

    /**
     * The same chain with the i fields and filei: a 40 s clip gives 0–15 s and 15–30 s, then the
     * 10 s leftover from 30 s.
     */
    public void InstaCutVideo(final int count, String stime, String endt) {
        filei.mkdirs();
        String mPath = filei.getAbsolutePath() + "/" + "cut_" + count + ".mp4";

        File tempFile = new File(mPath);
        if (tempFile.exists()) {
            tempFile.delete();
        }

        if (counteri == timesi - 1) {
            totalDuri = (int) (carryi / 1000);
            if (totalDuri == 0)
                totalDuri = (int) (proi / 1000);
        } else {
            totalDuri = (int) (proi / 1000);
        }

        FFmpegSession session = FFmpegKit.executeWithArguments(new String[]{"-ss", stime, "-y", "-i", path, "-t", endt, "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", "-preset", "ultrafast", mPath});

        if (ReturnCode.isSuccess(session.getReturnCode())) {
            // SUCCESS
            System.out.println("Command executed successfully!");
        } else if (ReturnCode.isCancel(session.getReturnCode())) {
            // CANCEL
            System.out.println("Command execution was canceled.");
        } else {
            // FAILURE
            System.err.println("Command failed with error: " + session.getFailStackTrace());
        }

        MediaScannerConnection.scanFile(mContext, new String[]{mPath}, new String[]{"video/*"}, null);

        int counts = counteri + 1;
        counteri = counts;
        if (counts == timesi) {
            videoView.stopPlayback();
            Intent i = new Intent(mContext, VideoPreviewActivity.class);
            i.putExtra("path", filei.getAbsolutePath());
            startActivity(i);
            finish();
        } else if (counts == timesi - 1 && insta_boolean) {
            InstaCutVideo(counts, Help.getDuration(currenti), Help.getDuration(carryi));
        } else {
            InstaCutVideo(counts, mytimesi[counts], Help.getDuration(proi));

        }

    }
    /**
     * The same chain with the f fields and filef. When the clip divides evenly, facebook_boolean
     * stays false and even the last part comes from mytimesf, so 60 s is cut at 0, 20 and 40 s.
     */
    public void FBCutVideo(final int count, String stime, String endt) {
        filef.mkdirs();
        String mPath = filef.getAbsolutePath() + "/" + "cut_" + count + ".mp4";

        File tempFile = new File(mPath);
        if (tempFile.exists()) {
            tempFile.delete();
        }

        if (counterf == timesf - 1) {
            totalDurf = (int) (carryf / 1000);
            if (totalDurf == 0)
                totalDurf = (int) (prof / 1000);
        } else {
            totalDurf = (int) (prof / 1000);
        }

        FFmpegSession session = FFmpegKit.executeWithArguments(new String[]{"-ss", stime, "-y", "-i", path, "-t", endt, "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", "-preset", "ultrafast", mPath});

        if (ReturnCode.isSuccess(session.getReturnCode())) {
            // SUCCESS
            System.out.println("Command executed successfully!");
        } else if (ReturnCode.isCancel(session.getReturnCode())) {
            // CANCEL
            System.out.println("Command execution was canceled.");
        } else {
            // FAILURE
            System.err.println("Command failed with error: " + session.getFailStackTrace());
        }

        MediaScannerConnection.scanFile(mContext, new String[]{mPath}, new String[]{"video/*"}, null);

        int counts = counterf + 1;
        counterf = counts;
        if (counts == timesf) {
            videoView.stopPlayback();
            Intent i = new Intent(mContext, VideoPreviewActivity.class);
            i.putExtra("path", filef.getAbsolutePath());
            startActivity(i);
            finish();
        } else if (counts == timesf - 1 && facebook_boolean) {
            FBCutVideo(counts, Help.getDuration(currentf), Help.getDuration(carryf));
        } else {
            FBCutVideo(counts, mytimesf[counts], Help.getDuration(prof));

        }

    }
    /**
     * The same chain with the s fields and files: 150 s in 60 s parts is cut at 0 and 60 s, then
     * 30 s from 120 s.
     */
    public void SnapCutVideo(final int count, String stime, String endt) {
        files.mkdirs();
        String mPath = files.getAbsolutePath() + "/" + "cut_" + count + ".mp4";

        File tempFile = new File(mPath);
        if (tempFile.exists()) {
            tempFile.delete();
        }

        if (counters == timess - 1) {
            totalDurs = (int) (carrys / 1000);
            if (totalDurs == 0)
                totalDurs = (int) (pros / 1000);
        } else {
            totalDurs = (int) (pros / 1000);
        }

        FFmpegSession session = FFmpegKit.executeWithArguments(new String[]{"-ss", stime, "-y", "-i", path, "-t", endt, "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", "-preset", "ultrafast", mPath});

        if (ReturnCode.isSuccess(session.getReturnCode())) {
            // SUCCESS
            System.out.println("Command executed successfully!");
        } else if (ReturnCode.isCancel(session.getReturnCode())) {
            // CANCEL
            System.out.println("Command execution was canceled.");
        } else {
            // FAILURE
            System.err.println("Command failed with error: " + session.getFailStackTrace());
        }

        MediaScannerConnection.scanFile(mContext, new String[]{mPath}, new String[]{"video/*"}, null);

        int counts = counters + 1;
        counters = counts;
        if (counts == timess) {
            videoView.stopPlayback();
            Intent i = new Intent(mContext, VideoPreviewActivity.class);
            i.putExtra("path", files.getAbsolutePath());
            startActivity(i);
            finish();
        } else if (counts == timess - 1 && snap_boolean) {
            SnapCutVideo(counts, Help.getDuration(currents), Help.getDuration(carrys));
        } else {
            SnapCutVideo(counts, mytimess[counts], Help.getDuration(pros));

        }
    }
    /**
     * Same chain as CustomCutVideo, using the "v" fields. Its last-part flag is videos_boolean.
     */
    public void VideosCutVideo(final int count, String stime, String endt) {
        filev.mkdirs();
        String mPath = filev.getAbsolutePath() + "/" + "cut_" + count + ".mp4";

        File tempFile = new File(mPath);
        if (tempFile.exists()) {
            tempFile.delete();
        }

        if (counterv == timesv - 1) {
            totalDurv = (int) (carryv / 1000);
            if (totalDurv == 0)
                totalDurv = (int) (prov / 1000);
        } else {
            totalDurv = (int) (prov / 1000);
        }

        FFmpegSession session = FFmpegKit.executeWithArguments(new String[]{"-ss", stime, "-y", "-i", path, "-t", endt, "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", "-preset", "ultrafast", mPath});

        if (ReturnCode.isSuccess(session.getReturnCode())) {
            // SUCCESS
            System.out.println("Command executed successfully!");
        } else if (ReturnCode.isCancel(session.getReturnCode())) {
            // CANCEL
            System.out.println("Command execution was canceled.");
        } else {
            // FAILURE
            System.err.println("Command failed with error: " + session.getFailStackTrace());
        }

        MediaScannerConnection.scanFile(mContext, new String[]{mPath}, new String[]{"video/*"}, null);

        int counts = counterv + 1;
        counterv = counts;
        // With the 60 s part from s_seek, a 61 s clip makes two files: 0–60 s, then 1 s from 60 s,
        // since carryv of 1,000 ms adds the second part.
        if (counts == timesv) {
            videoView.stopPlayback();
            Intent i = new Intent(mContext, VideoPreviewActivity.class);
            i.putExtra("path", filev.getAbsolutePath());
            startActivity(i);
            finish();
        } else if (counts == timesv - 1 && videos_boolean) {
            VideosCutVideo(counts, Help.getDuration(currentv), Help.getDuration(carryv));
        } else {
            VideosCutVideo(counts, mytimesv[counts], Help.getDuration(prov));

        }

    }
    /**
     * The same chain for the number mode, with the n fields and filen; its last part takes carryn,
     * which here holds whatever the equal parts leave, and that can exceed one part length.
     */
    public void NumberSplit(final int count, String stime, String endt) {
        filen.mkdirs();
        String mPath = filen.getAbsolutePath() + "/" + "cut_" + count + ".mp4";

        File tempFile = new File(mPath);
        if (tempFile.exists()) {
            tempFile.delete();
        }

        if (countern == timesn - 1) {
            totalDurn = (int) (carryn / 1000);
            if (totalDurn == 0)
                totalDurn = (int) (pron / 1000);
        } else {
            totalDurn = (int) (pron / 1000);
        }

        FFmpegSession session = FFmpegKit.executeWithArguments(new String[]{"-ss", stime, "-y", "-i", path, "-t", endt, "-vcodec", "mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar", "22050", "-preset", "ultrafast", mPath});

        if (ReturnCode.isSuccess(session.getReturnCode())) {
            // SUCCESS
            System.out.println("Command executed successfully!");
        } else if (ReturnCode.isCancel(session.getReturnCode())) {
            // CANCEL
            System.out.println("Command execution was canceled.");
        } else {
            // FAILURE
            System.err.println("Command failed with error: " + session.getFailStackTrace());
        }

        MediaScannerConnection.scanFile(mContext, new String[]{mPath}, new String[]{"video/*"}, null);

        int counts = countern + 1;
        countern = counts;
        if (counts == timesn) {
            videoView.stopPlayback();
            Intent i = new Intent(mContext, VideoPreviewActivity.class);
            i.putExtra("path", filen.getAbsolutePath());
            startActivity(i);
            finish();
        } else if (counts == timesn - 1 && number_boolean) {
            NumberSplit(counts, Help.getDuration(currentn), Help.getDuration(carryn));
        } else {
            NumberSplit(counts, mytimesn[counts], Help.getDuration(pron));

        }
    }
    /**
     * Scans the given file, keeps it as path, and opens the preview on the folder held in the file
     * field, so file must already point to the output folder; SingleCutVideo and CopyFiles both
     * set it before calling this. The activity then finishes.
     */
    public void Next(String path) {

        MediaScannerConnection.scanFile(mContext, new String[]{path}, new String[]{"video/*"}, null);
        this.path = path;
        Intent i = new Intent(mContext, VideoPreviewActivity.class);
        i.putExtra("path", file.getAbsolutePath());
        startActivity(i);
        finish();
    }

    /**
     * Hides every mode-specific control and dims all eight mode buttons to 0.3 alpha on a
     * transparent box; each mode handler calls this first and then restores only its own button
     * and controls.
     */
    public void unselectAll() {
        Help.gone(seek_bar);
        Help.gone(rightTime);
        Help.gone(w_seek);
        Help.gone(c_seek);
        Help.gone(i_seek);
        Help.gone(f_seek);
        Help.gone(s_seek);
        Help.gone(rvcontrol);
        Help.gone(rvcontrols);
        Help.gone(number_split_lay);
        txt_ssplit.setBackgroundResource(R.drawable.transparent_box);
        txt_csplit.setBackgroundResource(R.drawable.transparent_box);
        txt_wsplit.setBackgroundResource(R.drawable.transparent_box);
        txt_insplit.setBackgroundResource(R.drawable.transparent_box);
        txt_fbplit.setBackgroundResource(R.drawable.transparent_box);
        txt_snplit.setBackgroundResource(R.drawable.transparent_box);
        t_talk_split.setBackgroundResource(R.drawable.transparent_box);
        number_of_split.setBackgroundResource(R.drawable.transparent_box);
        txt_ssplit.setAlpha(0.3f);
        txt_csplit.setAlpha(0.3f);
        txt_wsplit.setAlpha(0.3f);
        txt_insplit.setAlpha(0.3f);
        txt_fbplit.setAlpha(0.3f);
        txt_snplit.setAlpha(0.3f);
        t_talk_split.setAlpha(0.3f);
        number_of_split.setAlpha(0.3f);

    }
    /**
     * Builds a new dialog into mDialog, with a transparent window, a GIF and no way for the user
     * to cancel it; it stays up until the prepared callback or CopyFiles closes it.
     */
    public void showProgress(String message) {
        mDialog = new Dialog(this);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.progress_dialog);
        mDialog.setCancelable(false);
        LinearLayout mainLay = mDialog.findViewById(R.id.mainLay);
        Help.setSize(mainLay, 888, 688, false);
        TextView title = mDialog.findViewById(R.id.title);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "SitkaB.ttc"));
        title.setText(message);
        GifImageView play_gif = mDialog.findViewById(R.id.play_gif);
        Help.setSize(play_gif, 500, 500, false);
        mDialog.show();
    }

    /**
     * Runs every split mode's cutting on the AsyncTask worker thread, chosen by split_mode. The
     * ffmpeg calls block, so the progress dialog stays up until the task returns.
     */
    class SplitTask extends AsyncTask<Void,Void,Void>{
        @Override
        public void onPreExecute(){
            super.onPreExecute();
            progdialog=new ProgressDialog(VideoCutActivity.this);
            progdialog.setCancelable(false);
            progdialog.setMessage("Making Video...");
            progdialog.show();
        }
        @Override
        public Void doInBackground(Void... params) {
            // Thumb values are seconds, START is the left thumb and END the range length: left 10
            // and right 40 give an offset of 10,000 ms and a length of 30,000 ms. A range that
            // spans the whole max is copied unchanged by CopyFiles rather than cut.
            if(split_mode.equals("single")){
                String START=Help.getDuration(seek_bar.getLeftProgress() * 1000);
                String END=Help.getDuration((seek_bar.getRightProgress()-seek_bar.getLeftProgress()) * 1000);
                int duration=seek_bar.getRightProgress()-seek_bar.getLeftProgress();
                if(duration==seek_bar.getMaxValue()){
                    // CopyFiles runs as its own task, and this method returns without waiting for
                    // it.
                    new VideoCutActivity.CopyFiles(path).execute();
                }else{
                    SingleCutVideo(START,END);
                }

            }
            else if(split_mode.equals("cust")){
                // A custom split length of 0 would divide by zero below. Instead no_split_time is
                // raised so that onPostExecute shows the "select split time" toast.
                if(c_seek.getProgress()==0){
                    no_split_time=true;
                }else{
                    no_split_time=false;
                    counter = 0;
                    // Example: a 95 s clip with c_seek at 20 gives pro 20,000 ms, times 4 and
                    // carry 15,000 ms; the loop fills mytimes with 0, 20, 40 and 60 s and leaves
                    // current at 80,000 ms, where the leftover part starts.
                    pro = c_seek.getProgress() * 1000;
                    times = (int) (seek_bar.getMaxValue() * 1000 / pro);
                    carry = (seek_bar.getMaxValue() * 1000) % pro;
                    mytimes = new String[times];
                    current = 0;
                    for (int i = 0; i < times; i++) {
                        mytimes[i] = Help.getDuration(current);
                        current = current + pro;

                    }
                    Help.showLog("Done"+times+":"+carry);
                    custom_boolean = false;
                    // pro and the max are both whole seconds times 1000, so carry is a multiple of
                    // 1000, and any nonzero leftover passes this test and becomes one more part.
                    if (carry >= 1000) {
                        times++;
                        custom_boolean = true;
                    }
                    // A new timestamped Custom_Video_ folder for each run keeps the parts of
                    // different runs apart.
                    file1 = new File(Help.getFolderPath(mContext) + "/" + Help.getString(mContext, R.string.folder2) + "/Custom_Video_" + System.currentTimeMillis());
                    CustomCutVideo(0, mytimes[0], Help.getDuration(pro));
                }
            }else if(split_mode.equals("whats")){

                counterw = 0;
                // The part length is w_seek's preset of 30 s, or the clip length if that is
                // shorter, since the bar was clamped to it.
                prow = w_seek.getProgress() * 1000;
                timesw = (int) (seek_bar.getMaxValue() * 1000 / prow);
                carryw = (seek_bar.getMaxValue() * 1000) % prow;
                mytimesw = new String[timesw];
                currentw = 0;
                for (int i = 0; i < timesw; i++) {
                    mytimesw[i] = Help.getDuration(currentw);
                    currentw = currentw + prow;

                }
                Help.showLog("Done"+timesw+":"+carryw);
                whats_boolean = false;
                if (carryw >= 1000) {
                    timesw++;
                    whats_boolean = true;
                }
                filew = new File(Help.getFolderPath(mContext) + "/" + Help.getString(mContext, R.string.folder2) + "/Whats_Video_" + System.currentTimeMillis());
                // The first argument only names the output file, so the first part becomes
                // cut_0.mp4. Later parts are numbered from counterw, which counts 1, 2 and so on.
                WhatsCutVideo(0, mytimesw[0], Help.getDuration(prow));
            }else if(split_mode.equals("insta")){
                counteri = 0;
                // The insta part length is i_seek's 15 s preset, clamped the same way.
                proi = i_seek.getProgress() * 1000;
                timesi = (int) (seek_bar.getMaxValue() * 1000 / proi);
                carryi = (seek_bar.getMaxValue() * 1000) % proi;
                mytimesi = new String[timesi];
                currenti = 0;
                for (int i = 0; i < timesi; i++) {
                    mytimesi[i] = Help.getDuration(currenti);
                    currenti = currenti + proi;

                }
                Help.showLog("Done"+timesi+":"+carryi);
                insta_boolean = false;
                if (carryi >= 1000) {
                    timesi++;
                    insta_boolean = true;
                }
                filei = new File(Help.getFolderPath(mContext) + "/" + Help.getString(mContext, R.string.folder2) + "/Insta_Video_" + System.currentTimeMillis());
                // As with the other presets, the first file is cut_0.mp4.
                InstaCutVideo(0, mytimesi[0], Help.getDuration(proi));
            }else if(split_mode.equals("fbs")){
                counterf = 0;
                // The fbs part length is f_seek's 20 s preset.
                prof = f_seek.getProgress() * 1000;
                timesf = (int) (seek_bar.getMaxValue() * 1000 / prof);
                carryf = (seek_bar.getMaxValue() * 1000) % prof;
                mytimesf = new String[timesf];
                currentf = 0;
                for (int i = 0; i < timesf; i++) {
                    mytimesf[i] = Help.getDuration(currentf);
                    currentf = currentf + prof;

                }
                Help.showLog("Done"+timesf+":"+carryf);
                facebook_boolean = false;
                if (carryf >= 1000) {
                    timesf++;
                    facebook_boolean = true;
                }
                filef = new File(Help.getFolderPath(mContext) + "/" + Help.getString(mContext, R.string.folder2) + "/FB_Video_" + System.currentTimeMillis());
                FBCutVideo(0, mytimesf[0], Help.getDuration(prof));
            }else if(split_mode.equals("snaps")){
                counters = 0;
                // The snaps part length is s_seek's 60 s preset.
                pros = s_seek.getProgress() * 1000;
                timess = (int) (seek_bar.getMaxValue() * 1000 / pros);
                carrys = (seek_bar.getMaxValue() * 1000) % pros;
                mytimess = new String[timess];
                currents = 0;
                for (int i = 0; i < timess; i++) {
                    mytimess[i] = Help.getDuration(currents);
                    currents = currents + pros;

                }
                Help.showLog("Done"+timess+":"+carrys);
                snap_boolean = false;
                if (carrys >= 1000) {
                    timess++;
                    snap_boolean = true;
                }
                files = new File(Help.getFolderPath(mContext) + "/" + Help.getString(mContext, R.string.folder2) + "/Snap_Video_" + System.currentTimeMillis());
                SnapCutVideo(0, mytimess[0], Help.getDuration(pros));
            }else if(split_mode.equals("videos")){
                counterv= 0;
                // The videos mode also takes its part length from s_seek, which matches the 60 s
                // count its button shows.
                prov = s_seek.getProgress() * 1000;
                timesv = (int) (seek_bar.getMaxValue() * 1000 / prov);
                carryv = (seek_bar.getMaxValue() * 1000) % prov;
                mytimesv = new String[timesv];
                currentv = 0;
                for (int i = 0; i < timesv; i++) {
                    mytimesv[i] = Help.getDuration(currentv);
                    currentv = currentv + prov;

                }
                Help.showLog("Done"+timesv+":"+carryv);
                videos_boolean = false;
                if (carryv >= 1000) {
                    timesv++;
                    videos_boolean = true;
                }
                filev = new File(Help.getFolderPath(mContext) + "/" + Help.getString(mContext, R.string.folder2) + "/Videos_" + System.currentTimeMillis());
                VideosCutVideo(0, mytimesv[0], Help.getDuration(prov));
            }
            else{
                // For clips over 10 s, the part length is the duration divided by the picked
                // count, truncated to whole seconds, and the last part also takes the remainder,
                // so the count is the one picked. For example, 95 s over 4 parts gives 23.75, so
                // three parts of 23 s and a last one of 26 s. Clips of 10 s or less get one part
                // the length of the whole clip.
                if (seconds > 10) {
                    float ans = seconds / numberof_parts;
                    sec_of_parts = (int) ans;
                    sec = "" + sec_of_parts;
                }else {
                    sec_of_parts = (int) seconds;
                }
                countern = 0;
                pron = sec_of_parts * 1000;
                // Above 10 s the number of full parts is one less than the number picked, and the
                // last part takes the rest: 60 s over 3 gives 20 s parts, timesn 2 and carryn
                // 20,000 ms, so the third part runs from 40 s for 20 s.
                timesn = seconds > 10 ? (int) numberof_parts - 1 : (int) (seek_bar.getMaxValue() * 1000 / pron);
                // carryn comes from subtraction rather than %, because it has to take everything
                // after the full parts, even when that is more than one part length.
                carryn = seek_bar.getMaxValue() * 1000 - timesn * pron;
                mytimesn = new String[timesn];
                currentn = 0;
                for (int i = 0; i < timesn; i++) {
                    mytimesn[i] = Help.getDuration(currentn);
                    currentn = currentn + pron;

                }
                Help.showLog("Done"+timesn+":"+carryn);
                number_boolean = false;
                // Above 10 s, with the slice bar's max equal to seconds as onPrepared sets it,
                // carryn is at least one part length, so this branch adds the last part.
                if (carryn >= 1000) {
                    timesn++;
                    number_boolean = true;
                }
                filen = new File(Help.getFolderPath(mContext) + "/" + Help.getString(mContext, R.string.folder2) + "/Videos_" + System.currentTimeMillis());
                // As in the custom split, the first file is cut_0.mp4 and later ones follow
                // countern, so no later part can take the first part's name.
                NumberSplit(0, mytimesn[0], Help.getDuration(pron));
            }
            return null;
        }
        @Override
        public void onPostExecute(Void result){
            super.onPostExecute(result);
            if(progdialog!=null){
                progdialog.dismiss();
            }
            if(no_split_time){
                Toast.makeText(mContext, "Please select Split Time First!  Use seekbar!", Toast.LENGTH_SHORT).show();
                no_split_time=false;
            }
        }
    }public String secToTime(int sec) {

        // Splits seconds into days, hours, minutes and seconds: 125 gives "00:02:05", 3,725 gives
        // "01:02:05", and 90,061 gives "1 days 01:01:01".
        int seconds = sec % 60;
        sec /= 60;
        int minutes = sec;
        if (minutes >= 60) {
            int hours = minutes / 60;
            minutes = minutes % 60;
            if (hours >= 24) {
                int days = hours / 24;
                return String.format("%d days %02d:%02d:%02d", days, hours % 24, minutes, seconds);
            }
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("00:%02d:%02d", minutes, seconds);
    }

    /**
     * Shows the not-supported dialog; its back control leaves through onBackPressed, which first
     * stops playback when the player exists.
     */
    public void no_video_found_dialog() {
        final Dialog dialog = new Dialog(VideoCutActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.video_not_supported_dialog);
        RelativeLayout back_img = dialog.findViewById(R.id.back_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
/**
 * Copies the source video unchanged into a new Trim_Video_ folder when a single trim covers the
 * whole clip. Its String field file shadows the activity's File field, hence the qualified
 * assignment in doInBackground. If the copy fails, the exception is logged and file keeps the
 * source path, so onPostExecute passes the source to Next.
 */
class CopyFiles extends AsyncTask<String, String, String> {
    String file;

    public CopyFiles(String file) {
        this.file = file;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public String doInBackground(String... strings) {
        final File folder = new File(Help.getFolderPath(mContext) + "/" + Help.getString(mContext, R.string.folder2) + "/Trim_Video_" + System.currentTimeMillis());
        folder.mkdirs();
        // Next() hands this folder to the preview screen
        VideoCutActivity.this.file = folder;

        File from = new File(file);
        // File resolves a child name that begins with "/" against the folder, so the copy lands
        // inside it.
        File to = new File(folder, "/" + "cut_" + System.currentTimeMillis() + ".mp4");

        try {
            Help.copyFile(from, to);
            file = to.getAbsolutePath();
        } catch (Exception e) {
            Help.showLog(e.toString());
        }
        return null;
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
        // Closes the loading dialog held in mDialog before moving on to the preview.
        mDialog.cancel();
        // file is null only if the task was built with a null path; otherwise Next gets the copy,
        // or the source path after a failed copy.
        if (file != null) {
            Next(file);
        } else {
            Log.e("Error", "File object is null");
        }
    }}}
