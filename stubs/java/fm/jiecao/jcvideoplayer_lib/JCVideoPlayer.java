// Stand-in for JCVideoPlayer (a video player view): shows a thumbnail (ivThumb) under the title;
// a tap hands the URL given to setUp to the system's video player.
package fm.jiecao.jcvideoplayer_lib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Plays nothing inside the view, unlike the real JCVideoPlayer with its own playback controls: a
 * tap sends the URL to an outside video app, and does nothing when none exists.
 */
public class JCVideoPlayer extends FrameLayout {
    public ImageView ivThumb;
    public String url;
    public String title;
    private final TextView titleView;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        ivThumb = new ImageView(context);
        addView(ivThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setShadowLayer(2, 1, 1, Color.BLACK);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setOnClickListener(v -> {
            if (url == null) return;
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"));
            } catch (ActivityNotFoundException ignored) {
            }
        });
    }

    public void setUp(String url, String title) {
        this.url = url;
        this.title = title;
        titleView.setText(title);
    }
}
