/*
 * A text view that draws one annotation and responds to taps according to the annotation's type.
 * setData must be called first: it stores the data, styles the view by type and installs the click
 * listener. Review shows its icon text on a coloured box. Shape and comment types show an icon
 * only when a comment exists, and any other type gets an icon on a black circle. On tap, Weblink
 * opens the url, Image shows the file in a dialog, Video starts a player activity, and shape types
 * show the comment in a toast.
 */
package com.quanenia.draberen.learning.subjectiveanswer;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

import com.quanenia.draberen.R;
import lorritra.lorritra.AppUtils;
import lorritra.videoview.VideoViewActivity;

public class AnnotationMarkupView extends AppCompatTextView implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    /**
     * setData compares these names ignoring case. The click switch maps the type onto these
     * names ignoring case before it matches them.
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
    private String mBookFolderPath;
    private AnnotationData mVo;
    private Context mContext;
    private static final String TAG = "a";

    public AnnotationMarkupView(Context context) {
        super(context);
        this.mContext = context;
    }

    public void setData(AnnotationData vo) {
        this.mVo = vo;
        // The checks ignore case and the first matching branch wins. For Review, getIcon and its
        // colour label must be non-null.
        if (vo.getType().equalsIgnoreCase(review)) {
            setText(vo.getIcon().getIcontext());
            setTextColor(Color.WHITE);
            setPadding(5, 0, 0, 0);
            // An empty colour falls back to red. A non-empty colour must be in a form
            // Color.parseColor accepts, such as #RRGGBB, or it throws IllegalArgumentException.
            if (!TextUtils.isEmpty(vo.getIcon().getIconcolor().getColor()))
                setBackgroundColor(Color.parseColor(vo.getIcon().getIconcolor().getColor()));
            else
                setBackgroundColor(Color.RED);
        } else if (vo.getType().equalsIgnoreCase(rectangle) ||
                vo.getType().equalsIgnoreCase(circle) ||
                vo.getType().equalsIgnoreCase(pencil) ||
                vo.getType().equalsIgnoreCase(line) ||
                vo.getType().equalsIgnoreCase(comment)) {
            // Without a comment nothing is styled here, so the view stays blank but still gets the
            // click listener below.
            if (!TextUtils.isEmpty(vo.getMComment())) {
                AppUtils.setIconText(mContext, this, "Š",
                        Color.YELLOW, 0, -1);
                setBackground(getResources().getDrawable(R.drawable.annotation_comment_background_circle));
                // The cast assumes the drawable resource inflates to a GradientDrawable. The
                // colour and alpha are then set on the view's own background.
                GradientDrawable drawable = (GradientDrawable) getBackground();
                drawable.setColor(Color.TRANSPARENT);
                // The stored fraction is scaled to 0..255, for example an alpha of 0.2 becomes 51.
                drawable.setAlpha((int) (vo.getAlpha() * 255));
                // getDimension already returns pixels, so the unit is PX and the size is not
                // scaled a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.markup_icon_size));
            }
        } else {
            // Every type not matched above, including Weblink, Image, Video, Audio and JumpToPage,
            // gets a white icon on a black circle with the data's alpha.
            AppUtils.setIconText(mContext, this, "Š",
                    Color.WHITE, 0, -1);
            setBackground(getResources().getDrawable(R.drawable.markup_background_circle));
            GradientDrawable drawable = (GradientDrawable) getBackground();
            drawable.setColor(Color.BLACK);
            drawable.setAlpha((int) (vo.getAlpha() * 255));
        }
        // The listener reads mVo when the tap happens, so it always acts on the data from the
        // latest setData call.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = canonicalType(mVo.getType());

                // canonicalType maps any letter case onto the constants. "Comment" is not listed,
                // but the default branch gives it the same toast.
                switch (type) {
                    case weblink:
                        openWeblink(mVo.getUrl());
                        break;
                    case image:
                        showImageDialog();
                        break;
                    case video:
                        playVideo();
                        break;
                    case audio:
                        break;
                    case jumpToPage:
                        jumpToPage();
                        break;
                    case rectangle:
                    case circle:
                    case pencil:
                    case review:
                    case line:
                        if (!TextUtils.isEmpty(mVo.getMComment()))
                            AppUtils.showToast(mContext, mVo.getMComment(),
                                    Toast.LENGTH_LONG, Gravity.CENTER);
                        break;
                    default:
                        if (!TextUtils.isEmpty(mVo.getMComment()))
                            AppUtils.showToast(mContext, mVo.getMComment(),
                                    Toast.LENGTH_LONG, Gravity.CENTER);

                }
            }
        });
    }

    /**
     * Returns the data from the last setData call, or null before the first call.
     */
    public AnnotationData getData() {
        return mVo;
    }

    public void setZoomable(boolean enabled) {

    }

    public void setZoomScale(float zoomScale) {
    }

    /**
     * Any app handling ACTION_VIEW may open the url; if none matches, nothing opens and the
     * failure is logged.
     */
    protected void openWeblink(String url) {
        Intent in = new Intent(Intent.ACTION_VIEW);
        in.setData(Uri.parse(url));
        try {
            mContext.startActivity(in);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No activity found to open web link", e);
        }
    }

    protected void showImageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        AlertDialog dialog = builder.create();
        ImageView v = new ImageView(mContext);
        // Window features must be requested before the dialog is shown, which is why this comes
        // before show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        File f = markupFile();
        Log.i(TAG, "Image file exist = " + f.exists());
        // A file found in neither place still opens the dialog, just with an empty image.
        if (f.exists()) {
            // decodeFile returns null for an image it cannot read, and that also leaves the view
            // empty.
            v.setImageBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));
        }
        v.setScaleType(ImageView.ScaleType.FIT_XY);
        // Zero spacing lets the image fill the dialog's content area. FIT_XY stretches it without
        // keeping the aspect ratio.
        dialog.setView(v, 0, 0, 0, 0);
        dialog.show();
    }

    private void playVideo() {


        // The resolved path goes to the player even when markupFile found no existing file.
        Intent playVideo = new Intent(mContext, VideoViewActivity.class);
        String filepath = markupFile().getPath();
        Log.d("SAn", "filepath-->" + filepath);
        playVideo.putExtra("path", filepath);
        // isSoln is passed as a string and isEncrypted as a boolean, so the player must read each
        // with the matching getter.
        playVideo.putExtra("isSoln", "false");
        playVideo.putExtra("isEncrypted", false);
        mContext.startActivity(playVideo);
    }

    /**
     * The markup's file: mBookFolderPath is never set, so the url is tried as given and then under
     * the open book's folder, when a book is open.
     */
    private File markupFile() {
        // For example, a url of "media/a.png" with no book folder is first tried as the relative
        // path media/a.png. If that is missing and a book is open at path P with name N, the
        // second try is P/N/media/a.png.
        File file = new File((mBookFolderPath != null ? mBookFolderPath : "") + mVo.getUrl());
        bookreader.model.BookLocation book = bookreader.config.AppConfig.getInstance().getCurrentBook();
        // The second path is returned whether or not it exists. showImageDialog checks exists
        // itself; playVideo does not.
        if (!file.exists() && book != null) {
            file = new File(book.getPath() + File.separator + book.getName() + File.separator + mVo.getUrl());
        }
        return file;
    }

    private void jumpToPage() {


    }

    /**
     * Returns the constant that equals type when case is ignored, so the click switch, which
     * compares exactly, matches any casing. For example, "WEBLINK" becomes "Weblink". An unlisted
     * type is returned unchanged.
     */
    private String canonicalType(String type) {
        for (String t : new String[]{weblink, image, video, audio, jumpToPage, rectangle, circle, review, pencil, line}) {
            if (t.equalsIgnoreCase(type))
                return t;
        }
        return type;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }
}
