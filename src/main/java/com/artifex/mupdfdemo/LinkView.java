/*
 * Draws one markup as a tappable view and runs its action when tapped. setData must be called
 * first: it stores the markup, picks text, a font icon or a background from its type, lets a
 * resizable icon replace that with a tinted box, and installs the click listener. A tap dispatches
 * on the exact type string to open a browser, an image popup, an audio popup, the video activity,
 * another page or the glossary, or to show the comment as a toast. It then pauses every registered
 * video player. Actions that use a file look first under the BookConfig folder path and fall back
 * to the current book's folder.
 */
package com.artifex.mupdfdemo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import bookreader.MTEBookReader;
import bookreader.config.AppConfig;
import bookreader.constants.IconRes;
import bookreader.model.ContentType;

import com.artifex.Zoomable;
import com.artifex.model.BookConfig;
import com.artifex.model.MarkupAnnotation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quanenia.mtbookshelf.R;

import java.io.File;
import java.util.ArrayList;

import media.audio.player.MediaController;
import lorritra.FontDrawable;
import lorritra.lorritra.AppUtils;
import lorritra.videoview.RoboExoPlayerView;
import lorritra.videoview.VideoViewActivity;

/**
 * The Zoomable methods and the MediaPlayer callbacks do nothing here, and zooming is always
 * reported as off.
 */
public class LinkView extends AppCompatTextView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, Zoomable {

    /**
     * Type names used as case labels in onClick. They must stay final with literal values so Java
     * treats them as constants; without that the switch does not compile. setData compares the
     * same names ignoring case.
     */
    private final String weblink = "Weblink";
    private final String image = "Image";
    private final String video = "Video";
    private final String audio = "Audio";
    private final String jumpToPage = "JumpToPage";
    private final String rectangle = "Rectangle";
    private final String circle = "Circle";
    private final String review = "Review";
    private final String pencil = "Pencil";
    private final String line = "Line";
    private final String comment = "Comment";
    private static final String TAG = LinkView.class.getSimpleName();
    private final String glossary = "Glossary";
    /**
     * Markup shown by this view; it is null until setData runs, and every click handler reads it.
     */
    private MarkupAnnotation mVo;
    /**
     * Context given at construction, used to start activities, build dialogs and show toasts;
     * AlertDialog needs an Activity context to show a window.
     */
    private Context mContext;

    public LinkView(Context context) {
        super(context);
        mContext = context;
    }

    // Sets the markup data and chooses the text, font icon or drawable shown for it
    @Override
    public void setData(MarkupAnnotation vo) {
        // Get Markup data
        mVo = vo;

        // Contentype
        String type = mVo.getType();

        // Check for types
        if (mVo.getType().equalsIgnoreCase(review)) {
            // Markup Type is Review
            setText(mVo.getIcon().getIconText());
            // White text on a colored strip. The icon style's color string is used when present
            // and red when it is empty.
            setTextColor(Color.WHITE);
            setPadding(5, 0, 0, 0);
            // Color.parseColor throws IllegalArgumentException for a string it cannot read; only
            // an empty or null string takes the red fallback.
            if (!TextUtils.isEmpty(mVo.getIcon().getIconColor().getColor())) {
                setBackgroundColor(Color.parseColor(mVo.getIcon().getIconColor().getColor()));
            } else {
                setBackgroundColor((Color.RED));
            }
        } else if (mVo.getType().equalsIgnoreCase(rectangle) || mVo.getType().equalsIgnoreCase(circle) || mVo.getType().equalsIgnoreCase(pencil) || mVo.getType().equalsIgnoreCase(line) || mVo.getType().equalsIgnoreCase(comment)) {
            // Shape markups get an icon only when they carry a comment; without one, this branch
            // leaves text and background unchanged.
            if (!TextUtils.isEmpty(mVo.getComment())) {
                AppUtils.setIconText(mContext, LinkView.this, "Š", Color.YELLOW, 0, -1);
                setBackground(getResources().getDrawable(R.drawable.annotation_comment_background_circle));
                // The cast relies on the drawable resource being a shape. Its fill is cleared and
                // the markup alpha applied, e.g. alpha 0.4 gives (int)(0.4 * 255) = 102.
                GradientDrawable drawable = (GradientDrawable) getBackground();
                drawable.setColor(Color.TRANSPARENT);
                drawable.setAlpha((int) (mVo.getAlpha() * 255));
                // The size is given in pixels from the dimension resource, so the user's font
                // scale does not change it.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.markup_icon_size));
            }
        } else if (type.toString().equalsIgnoreCase(ContentType.Type.AUDIO.toString())) {// Markup Type is Audio)
            // Each of the remaining types draws its font icon as the background, matched against
            // the ContentType names ignoring case.
            setBackground(new FontDrawable(mContext, IconRes.AUDIO_ICON, getResources().getString(R.string.robomate_ttf_file_name)));
        } else if (type.toString().equalsIgnoreCase(ContentType.Type.VIDEO.toString())) {// Markup Type is Video
            setBackground(new FontDrawable(mContext, IconRes.VIDEO_ICON, getResources().getString(R.string.robomate_ttf_file_name)));
        } else if (type.toString().equalsIgnoreCase(ContentType.Type.WEB_ADDRESSES.toString())) {// Markup Type is Web
            setBackground(new FontDrawable(mContext, IconRes.WEB_ICON, getResources().getString(R.string.robomate_ttf_file_name)));
        } else if (type.toString().equalsIgnoreCase(ContentType.Type.HTML_WRAP.toString())) { // Markup Type is HTML
            setBackground(new FontDrawable(mContext, IconRes.HTML_ICON, getResources().getString(R.string.robomate_ttf_file_name)));
        } else if (type.toString().equalsIgnoreCase(ContentType.Type.IMAGE.toString())) {// Markup Type is Image
            setBackground(new FontDrawable(mContext, IconRes.IMAGE_ICON, getResources().getString(R.string.robomate_ttf_file_name)));
        } else if (type.toString().equalsIgnoreCase(ContentType.Type.JUMP_TO_BOOK.toString())) {// Markup Type is Jump
            setBackground(new FontDrawable(mContext, IconRes.JUMP_ICON, getResources().getString(R.string.robomate_ttf_file_name)));
        } else if (type.toString().equalsIgnoreCase(ContentType.Type.GLOSSARY.toString())) { // Markup Type is Glossary
            setBackground(new FontDrawable(mContext, IconRes.GLOSSARY_ICON, getResources().getString(R.string.robomate_ttf_file_name)));
        } else {
            // Markup Type is Unknown
            AppUtils.setIconText(mContext, this, "Š", Color.WHITE, 0, -1);
            // Unknown types get a black circle with the fixed icon text, faded by the markup alpha
            // in the same way as above.
            setBackground(getResources()
                    .getDrawable(R.drawable.markup_background_circle));
            GradientDrawable drawable = (GradientDrawable) getBackground();
            drawable.setColor(Color.BLACK);
            drawable.setAlpha((int) (mVo.getAlpha() * 255));
        }

        // If condition is creating instruction where to apply the Drawable or color
        if (mVo.getIcon().isResizable()) { // Apply drawable & Color to resizable layout (i.e. Anchor tag)
            // A resizable icon replaces whatever the type branch chose: the text is cleared and
            // the resizable background is filled with the icon color. getIcon() must be non-null
            // here, because it is read before any null check.
            setText("");
            setBackground(null);
            setBackground(getResources().getDrawable(R.drawable.markup_background_resizable)); // Apply Drawable
            GradientDrawable drawable = (GradientDrawable) getBackground();

            // Check that the Color code is supplied or not
            if (mVo != null && mVo.getIcon() != null && mVo.getIcon().getIconColor() != null && mVo.getIcon().getIconColor().getColor() != null && !TextUtils.isEmpty(mVo.getIcon().getIconColor().getColor())) {
                // Parsing runs only when a non-empty color string exists, so a missing color gives
                // a transparent fill instead of an exception.
                drawable.setColor(Color.parseColor(mVo.getIcon().getIconColor().getColor()));
            } else {
                drawable.setColor(Color.TRANSPARENT);
            }
            // An alpha above 1 is treated as 0.5, e.g. alpha 3 becomes (int)(0.5 * 255) = 127. An
            // alpha of 0.8 is kept and gives 204.
            drawable.setAlpha((int) ((mVo.getAlpha() > 1 ? 0.5 : mVo.getAlpha()) * 255));
        }

        // Perform action on Click .
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A String switch compares exactly and is case-sensitive, unlike the matching in
                // setData, so a type such as "weblink" in lower case lands in default. Comment has
                // no case of its own and also reaches default, which shows the same toast.
                switch (mVo.getType()) {
                    case weblink:
                        openWebLink(mVo.getUrl());
                        break;
                    case image:
                        openImagePopup();
                        break;
                    case audio:
                        openAudioFile();
                        break;
                    case video:
                        openVideo();
                        break;
                    case jumpToPage:
                        openJumpPage();
                        break;
                    case glossary:
                        // String.valueOf turns a null url into the text "null" instead of passing
                        // null on.
                        MTEBookReader.openGlossary(String.valueOf(mVo.getUrl()));
                        break;
                    case review:
                    case rectangle:
                    case circle:
                    case pencil:
                    case line:
                        // The toast appears only for a non-empty comment. With an empty or null
                        // comment, the tap does nothing except pause the video players below.
                        if (!TextUtils.isEmpty(mVo.getComment())) {
                            AppUtils.showToast(mContext, mVo.getComment(), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                        break;
                    default:
                        if (!TextUtils.isEmpty(mVo.getComment())) {
                            AppUtils.showToast(mContext, mVo.getComment(), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                        break;
                }

                // Pause any video players that are currently on screen
                if (AppConfig.getInstance().getVideoViews().size() > 0) {
                    for (RoboExoPlayerView view : AppConfig.getInstance().getVideoViews()) {
                        if (view != null && view.getPlayer() != null) {
                            view.getPlayer().setPlayWhenReady(false);
                            view.showPlayIcon();
                        }
                    }
                }

            }
        });

    }


    @Override
    public void setZoomable(boolean state) {

    }

    @Override
    public boolean isZoomable() {
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void setZoomScale(float scale, boolean fitToScreen) {
    }

    @Override
    public MarkupAnnotation getData() {
        return mVo;
    }

    protected void openWebLink(String url) {

        // ACTION_VIEW lets the system choose an app by the url's scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URL is used as stored; if no app handles it, nothing opens and the failure is logged.
        intent.setData(Uri.parse(url));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No activity found to open web link", e);
        }

    }

    /**
     * Method to open image pop up
     */

    protected void openImagePopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The dialog is created at once so its window feature and content view can be set on it
        // directly before showing.
        AlertDialog dialog = builder.create();

        ImageView imageView = new ImageView(mContext);
        // requestWindowFeature must run before the dialog is shown; Android rejects it once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Folder path and url are joined without a separator, so one of them must supply it, e.g.
        // folder /books/a/ and url img/p.png give /books/a/img/p.png. A null folder path becomes
        // the text "null" at the start.
        String filepath = BookConfig.getInstance().getBookFolderPath() + mVo.getUrl();

        File mFile = new File(filepath);

        Log.i(TAG, "Image file exist = " + mFile.exists());

        if (mFile.exists()) {
            // The file is decoded at full size, and FIT_XY stretches it to fill the view without
            // keeping its aspect ratio.
            imageView.setImageBitmap(BitmapFactory.decodeFile(mFile.getAbsolutePath()));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            dialog.setView(imageView, 0, 0, 0, 0);
        } else {
            // The fallback view is fixed at 500 by 350 pixels, and Glide resizes the image to the
            // same size.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(500, 350));

            // The current book must be set. Example: path /data/books, name bio and url img/p.png
            // give /data/books/bio/img/p.png.
            String filePath = AppConfig.getInstance().getCurrentBook().getPath() + File.separator + AppConfig.getInstance().getCurrentBook().getName() + File.separator + mVo.getUrl();
            Log.d("San", "filepath-->" + filePath);
            dialog.setView(imageView, 0, 0, 0, 0);
            // Glide loads asynchronously, so the dialog may show before the image appears in it.
            Glide.with(mContext)
                    .load(filePath)
                    .apply(RequestOptions.overrideOf(500, 350)) // resizing
                    .into(imageView);
        }


        // The dialog is shown only after either branch has set its content view.
        dialog.show();
    }


    /**
     * Method to open audio file
     */
    protected void openAudioFile() {

        // Same lookup as the image popup: the BookConfig folder first, then the current book's
        // folder when that file is missing there.
        String filePath = BookConfig.getInstance().getBookFolderPath() + mVo.getUrl();

        File mFile = new File(filePath);
        if (!mFile.exists()) {
            filePath = AppConfig.getInstance().getCurrentBook().getPath() + File.separator + AppConfig.getInstance().getCurrentBook().getName() + File.separator + mVo.getUrl();
            Log.d("San", "filepath-->" + filePath);
        }

        Log.i(TAG, "audio file path = " + filePath);
        // The URI is parsed from the plain path string, with no file scheme added.
        Uri url = Uri.parse(new File(filePath).toString());

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        AlertDialog dialog = builder.create();
        // The layout root must be a LinearLayout containing play, pause, the seek bar and the two
        // time views, because each is looked up by id and cast.
        LinearLayout ll = (LinearLayout) dialog.getLayoutInflater()
                .inflate(R.layout.audio_player, null);

        View play = ll.findViewById(R.id.play);
        View pause = ll.findViewById(R.id.pause);
        SeekBar seek = (SeekBar) ll.findViewById(R.id.media_seekbar);
        TextView runningTime = (TextView) ll.findViewById(R.id.run_time);
        TextView totalTime = (TextView) ll.findViewById(R.id.total_time);

        // getInstance returns a shared controller, which this call loads with the file and wires
        // to this popup's views through chained setters.
        MediaController controller = MediaController.getInstance();
        controller.load(mContext, url).setPlayButton(play).setPauseButton(pause).setSeekBar(seek).setRunTimeView(runningTime).setTotalTimeView(totalTime);

        // Closing the popup in any way releases the shared controller, so the next audio popup
        // loads it again from scratch.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                MediaController.getInstance().release();
            }
        });

        dialog.setView(ll);
        dialog.show();
        // The shown dialog is stored in the BookConfig singleton and replaces any dialog stored
        // there before.
        BookConfig.getInstance().setDialog(dialog);
    }


    /**
     * Title: Jump To Page
     * Logic: Pass the jump page number in this action, the app should take the user to this page number.
     * <p>
     * Purpose: this is used to jump the user from one page to another of the same book.
     */

    private void openJumpPage() {
        // For this type the url field holds the page target, not a web address; both flags are
        // always passed with the same fixed values.
        AppConfig.getInstance().openPage(mVo.getUrl(), true, false);
    }

    /**
     * Method to open video
     */
    private void openVideo() {
        Intent mIntent = new Intent(mContext, VideoViewActivity.class);
        // Uses the same two-step path lookup as the audio and image actions.
        String filePath = BookConfig.getInstance().getBookFolderPath() + mVo.getUrl();

        File mFile = new File(filePath);
        if (!mFile.exists()) {
            filePath = AppConfig.getInstance().getCurrentBook().getPath() + File.separator + AppConfig.getInstance().getCurrentBook().getName() + File.separator + mVo.getUrl();
            Log.d("San", "filepath-->" + filePath);
        }

        // Only the path comes from the markup. Every other extra is a fixed value, and vnotedata
        // gets an empty list rather than none.
        mIntent.putExtra("path", filePath);
        mIntent.putExtra("shouldAutoStart", true);
        mIntent.putExtra("resumeWindow", 0);
        mIntent.putExtra("resumePosition", 0);
        mIntent.putExtra("backEnabled", false);
        mIntent.putExtra("isOnline", true);
        mIntent.putExtra("isrevisionvisible", false);
        mIntent.putExtra("authtoken", "");
        mIntent.putExtra("isEncrypted", false);
        mIntent.putExtra("productContentCode", "");
        mIntent.putExtra("videospeed", "1");
        mIntent.putParcelableArrayListExtra("vnotedata", new ArrayList<Parcelable>());
        mIntent.putExtra("isfullscreen", true);
        mIntent.putExtra("isvideoresize", false);
        mIntent.putExtra("isvnotevisible", false);
        mIntent.putExtra("isLocked", true);
        mContext.startActivity(mIntent);
    }


}
