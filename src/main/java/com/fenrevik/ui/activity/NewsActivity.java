/*
 * Shows one news article fetched by id, lets the user spend points to unlock the full text, and
 * reads the article aloud by playing text-to-speech URLs through MediaPlayer. onCreate requests
 * the article, and onSucceed fills in the title, time and author, then either the paid-preview
 * description or the full HTML content with an optional video, storing the readable text in
 * ReadContent. The headset button strips tags from ReadContent and plays it in chunks of at most
 * 200 characters, keeping only one MediaPlayer alive at a time. openStatus (0 idle, 1 playing) is
 * shared by the headset button, the floating-window controls and the playback callbacks. A
 * successful point deduction reloads the article and rebuilds the views, so the unlocked content
 * replaces the preview.
 */
package com.fenrevik.ui.activity;

import android.animation.ObjectAnimator;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrevik.R;
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.entity.NewsDetailInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.AlertDialogUtils;
import com.fenrevik.util.FloatWindow;
import com.fenrevik.util.HtmlFromUtils;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.ToastUtil;
import com.fenrevik.widget.LoadingView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 内容
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener, HttpListener<String> {

    private int type = 0;
    /**
     * Article id taken from the launching Intent; it is put into the detail, deduct and share
     * URLs.
     */
    private int id = 0;
    private int ztype=0;
    private ImageView mTitleBarIvBack, mHeadset, mTitleBarIvMore;
    private View contentView;
    private boolean isModality;
    private boolean isMoveAble;
    private TextView mTitleBarTvTitle, mTitle, mTime, mWriter, mDescription, mReadpoint, mPaypoint, mContent;
    private static final int REQUEST_News = 300;
    private static final int REQUEST_Add = 400;
    private WebView show;
    private JCVideoPlayer player;
    private LinearLayout mTopay;
    private LoadingView loading_view;
    private boolean isRequestSuccess = false;
    NewsDetailInfo detailInfo;
    private String ReadContent;

    /**
     * 0 means nothing is being read and 1 means reading is active; the headset and floating-window
     * icons are switched to match every time this changes.
     */
    private int openStatus = 0;
    private FloatWindow floatWindow;

    private MediaPlayer mediaPlayer;
    /**
     * startTime and duration time the floating-window play/pause state in milliseconds, and
     * charStep is the number of milliseconds counted per character when trimming already-read
     * text.
     */
    private long startTime = 0, duration = 0, charStep = 225, markStep = 300;
    private ObjectAnimator objectAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail);
        initData();
        initView();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
    }
    /**
     * Sends the article request; it also runs again from the retry button and after a successful
     * deduction.
     */
    private void initData() {

        // Expects an int extra "id"; Bundle.getInt returns 0 when the key is absent, and
        // getExtras() must not be null.
        id = getIntent().getExtras().getInt("id");

        Request<String> request1 = NoHttp.createStringRequest("https://www.news-app.example/wxapi/getnews?id=" + id, RequestMethod.GET);

        // The saved login token is sent as the authorization header so the server can report
        // whether this user has already paid (hasview).
        request1.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(NewsActivity.this, REQUEST_News, request1, this, true, false);
    }

    /**
     * Binds the views, shows the loading state until onSucceed or onFailed switches it, and wires
     * the back, pay and headset buttons; it runs again after a deduction.
     */
    private void initView() {


        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mHeadset = findViewById(R.id.common_titleBar_iv_headset);

        mTitle = findViewById(R.id.tv_title);
        mTime = findViewById(R.id.tv_time);
        mWriter = findViewById(R.id.tv_writer);
        mDescription = findViewById(R.id.tv_description);
        mReadpoint = findViewById(R.id.readpoint);
        mPaypoint = findViewById(R.id.paypoint);
        mContent = findViewById(R.id.content);


        mTopay = findViewById(R.id.topay);
        player = findViewById(R.id.player_list_video);

        loading_view = findViewById(R.id.loading_view);

        //加载数据--这里是加载数据
        loading_view.showLoading();

        //这是是处理重连--网络数据加载错误或没有网--可以重新
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        mTitleBarTvTitle.setText("内容详情");
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Builds the floating-window layout and restarts its rotation animator, cancelling any
        // animator left by a previous call.
        contentView = getContentView();

        // Tapping the points label asks for confirmation first; only the positive button sends the
        // deduct request, whose result is handled under REQUEST_Add.
        mPaypoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtils instance = AlertDialogUtils.getInstance();
                instance.showConfirmDialog(NewsActivity.this, "查看需要扣除积分，确定要查看么?");
                instance.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick(AlertDialog dialog) {
                        dialog.dismiss();

                        Request<String> request = NoHttp.createStringRequest("https://www.news-app.example/wxapi/deduct?id=" + id, RequestMethod.GET);

                        request.setHeader("authorization", SharePreferenceUtil.getString(NewsActivity.this, "token"));
                        CallServer.getInstance().add(NewsActivity.this, REQUEST_Add, request, NewsActivity.this, true, true);

                    }

                    @Override
                    public void onNegativeButtonClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });


        mHeadset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A press while idle starts reading; a press while reading stops and releases the
                // player and resets the icon.
                if (openStatus == 0) {
                    // ReadContent stays null until the article response arrives, so presses before
                    // then do nothing.
                    if (ReadContent == null) {
                        return;
                    }
                    startTime = System.currentTimeMillis();
                    // The stripped text is written back into ReadContent, so later presses work on
                    // plain text, and the character counts used below exclude markup.
                    ReadContent = delHTMLTag(ReadContent);
                    // Releases any earlier player so that only one stream plays.
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    mHeadset.setImageResource(R.mipmap.ico_headset1);
                    openStatus = 1;
                    // Text shorter than 200 characters fits in one request, so it plays directly,
                    // and completion resets the icon and state.
                    if (ReadContent.length() < 200) {
                        // The text is URL-encoded and sent as the tex query value; the URL itself
                        // is the data source, so MediaPlayer streams the audio from it.
                        final String tex = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&spd=3&pdt=301&vol=9&rate=32&per=3&tex=" + Uri.encode(ReadContent);
                        try {
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setDataSource(tex);
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            // Preparation is asynchronous, so playback starts only in onPrepared.
                            mediaPlayer.prepareAsync();
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mediaPlayer.start();
                                }
                            });
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    System.out.println("播放完毕");
                                    mHeadset.setImageResource(R.mipmap.ico_headset);
                                    openStatus = 0;
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mHeadset.setImageResource(R.mipmap.ico_headset1);
                        openStatus = 1;
                    } else {
                        // Integer division gives the number of whole 200-character chunks and the
                        // check below adds one for a partial tail, e.g. 450 characters gives 2,
                        // then 3 chunks covering 0-200, 200-400 and 400-450; exactly 400 gives 2
                        // chunks.
                        int avg = (int) Math.ceil(ReadContent.length() / 200);
                        if (avg * 200 < ReadContent.length()) {
                            avg = avg + 1;
                        }
                        String[] sub = new String[avg];
                        for (int i = 0; i < avg; i++) {
                            // The last chunk runs to the end of the text instead of a full 200
                            // characters, so substring never goes past the length.
                            if ((i + 1) * 200 > ReadContent.length()) {
                                System.out.println("第" + i + "段：" + ReadContent.substring(i * 200, ReadContent.length()));
                                sub[i] = ReadContent.substring(i * 200, ReadContent.length());
                            } else {
                                System.out.println("第" + i + "段：" + ReadContent.substring(i * 200, i * 200 + 200));
                                sub[i] = ReadContent.substring(i * 200, i * 200 + 200);
                            }
                        }
                        // Starts the chain at chunk 0; each chunk's completion starts the next
                        // one.
                        ReadContent(0, sub);
                    }

                } else {

                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    mHeadset.setImageResource(R.mipmap.ico_headset);
                    openStatus = 0;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void onStart(int what) {
        System.out.println("开始加载");
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        isRequestSuccess = true;

        switch (what) {


            case REQUEST_Add:
                Gson gson = new Gson();
                System.out.println("结果:" + response.get());
                // The deduct response carries a code and a message; code 0 means the points were
                // taken.
                MessgeInfo info = gson.fromJson(response.get(), MessgeInfo.class);
                int code1 = info.getCode();
                String msg = info.getMsg();
                if (code1 == 0) {

                    ToastUtil.show(this, msg);
                    // Refetches the article and rebuilds the views so that the now-paid content
                    // (hasview not 0) replaces the preview.
                    initData();
                    initView();

                } else {
                    ToastUtil.show(this, msg);

                }

                break;
            case REQUEST_News:
                Gson gson1 = new Gson();

                System.out.println("显示内容");
                detailInfo = gson1.fromJson(response.get(), NewsDetailInfo.class);

                mTitle.setText(detailInfo.getData().getTitle());
                mTime.setText(detailInfo.getData().getCreateTime());
                mWriter.setText(detailInfo.getData().getRealname());

                System.out.println("detailInfo:" + detailInfo.getData());


                // hasview 0 means the user has not paid: show only the description, the price in
                // points and the pay area, and read the description aloud instead of the content.
                if (detailInfo.getData().getHasview() == 0) {
                    mTopay.setVisibility(View.VISIBLE);
                    mDescription.setVisibility(View.VISIBLE);
                    mContent.setVisibility(View.GONE);
                    player.setVisibility(View.GONE);
                    mDescription.setText(detailInfo.getData().getDescription());
                    mReadpoint.setText("阅读全文需要支付" + detailInfo.getData().getReadpoint() + "个积分");
                    ReadContent = detailInfo.getData().getDescription();
                } else {
                    mTopay.setVisibility(View.GONE);
                    mDescription.setVisibility(View.GONE);
                    mContent.setVisibility(View.VISIBLE);
                    String content = detailInfo.getData().getContent();

                    // The content arrives as HTML and is rendered into the TextView; ReadContent
                    // keeps the raw HTML, and tags are stripped only when reading starts.
                    HtmlFromUtils.setTextFromHtml(this, mContent, content);
                    ReadContent = detailInfo.getData().getContent();

                    // The video player is shown only when an mp4 URL is present, with a fixed
                    // image used as its thumbnail.
                    if (!TextUtils.isEmpty(detailInfo.getData().getMp4url())) {
                        player.setVisibility(View.VISIBLE);
                        player.setUp(detailInfo.getData().getMp4url(), detailInfo.getData().getTitle());
                        player.ivThumb.setScaleType(ImageView.ScaleType.FIT_XY);
                        Glide.with(this)
                                .load("https://www.news-app.example/files/tu/tu1.jpg")
                                .into(player.ivThumb);


                    } else {
                        player.setVisibility(View.GONE);
                    }

                }

                // Only the article response leaves the loading state; a deduct result leaves the
                // loading view as it is.
                loading_view.showContent();

        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
       //这是错误，显示没有网络
        loading_view.showError();
    }

    /**
     * Shares the article title with its public page URL, and does nothing until a request has
     * succeeded.
     */
    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        if (isRequestSuccess) {
            oks.setTitle(detailInfo.getData().getTitle());
            oks.setTitleUrl("https://www.news-app.example/index/news/"+id+".html");
            oks.setText(detailInfo.getData().getTitle());
            oks.setUrl("https://www.news-app.example/index/news/"+id+".html");
            oks.setSite(getString(R.string.app_name));
            oks.setSiteUrl("https://www.news-app.example/index/news/"+id+".html");

            // 启动分享GUI
            oks.show(this);

        }
    }

    /**
     * 初始化悬浮窗布局
     */
    private void initFloatWindow(View view) {
        // Removes any existing floating window before creating another, so at most one is on
        // screen.
        if (floatWindow != null) {
            floatWindow.remove();
            floatWindow = null;
        }
        floatWindow = new FloatWindow
                .With(this, view)
                .setModality(isModality)
                .setMoveAble(isMoveAble)
                .create();
        floatWindow.show();
    }

    /**
     * 获取自定义悬浮窗布局
     */
    private View getContentView() {
        // Inflated without a parent, so the floating window supplies the layout.
        final View contentView = LayoutInflater.from(this).inflate(R.layout.fv_test, null);
        final View ll_menu = contentView.findViewById(R.id.ll_btn);
        final ImageView backgroundLight = contentView.findViewById(R.id.imageView);

        final ImageView fv_action = contentView.findViewById(R.id.fv_action);

        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        // Spins the image forever at one linear turn per 3000 ms; the pause and resume calls below
        // freeze and continue it.
        objectAnimator = ObjectAnimator.ofFloat(contentView.findViewById(R.id.imageView), "rotation", 0, 360);
        objectAnimator.setDuration(3000);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator.setInterpolator(new LinearInterpolator());//匀速
        objectAnimator.start();

        contentView.findViewById(R.id.fv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("openStatus:" + openStatus);
                // These controls only switch icons, openStatus and the animation; they start and
                // stop no MediaPlayer.
                if (openStatus == 0) {
                    startTime = System.currentTimeMillis();
                    fv_action.setImageResource(R.mipmap.pause);
                    openStatus = 1;
                    mHeadset.setImageResource(R.mipmap.ico_headset1);
                    objectAnimator.resume();
                } else {

                    // Elapsed milliseconds since play was pressed, used to drop the text assumed
                    // already read.
                    duration = System.currentTimeMillis() - startTime;

                    ReadContent = getResidenceByDuration(duration);

                    fv_action.setImageResource(R.mipmap.popen);
                    openStatus = 0;
                    objectAnimator.pause();
                    mHeadset.setImageResource(R.mipmap.ico_headset);
                }
            }
        });
        contentView.findViewById(R.id.fv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the window also resets the reading state and the title-bar headset icon.
                floatWindow.remove();
                openStatus = 0;
                mHeadset.setImageResource(R.mipmap.ico_headset);
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the window body toggles the button row: hiding it resumes the rotation,
                // and showing it plays the imagerota animation on the background image.
                if (ll_menu.getVisibility() == View.VISIBLE) {
                    objectAnimator.resume();
                    ll_menu.setVisibility(View.GONE);
                } else {
                    Animation shakeAnimation = AnimationUtils.loadAnimation(NewsActivity.this, R.anim.imagerota);
                    shakeAnimation.setInterpolator(new LinearInterpolator());//匀速

                    backgroundLight.startAnimation(shakeAnimation); // 开始动画
                    ll_menu.setVisibility(View.VISIBLE);

                }
            }
        });
        return contentView;

    }

    // 根据时间的长短取截取数据中的数据

    private String getResidenceByDuration(long duration) {

        System.out.println("duration" + duration);
        System.out.println("charStep" + charStep);
        int charCount = (int) (duration / charStep);
        // Once the elapsed time covers the whole text (more than 225 ms per character times its
        // length), nothing is left to read and "" is returned without changing ReadContent.
        if (duration > charStep * ReadContent.length()) {
            return "";
        } else {
            ReadContent = ReadContent.substring(Math.max(charCount - 1, 0));
        }
        return ReadContent;

    }


    /**
     * Plays chunk xuhao of s, then recurses with the next index from the completion callback;
     * passing the end resets the headset icon and openStatus.
     */
    private void ReadContent(final int xuhao, final String[] s) {
        // Releases the previous chunk's player before creating the next one, so only one player
        // exists at a time.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (xuhao < s.length) {
            // The chunk text is URL-encoded as the tex query value.
            final String tex = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&spd=3&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=" + Uri.encode(s[xuhao]);

            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(tex);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        System.out.println("播放下一段");
                        ReadContent(xuhao + 1, s);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // All chunks are done, so the reading state returns to idle.
            mHeadset.setImageResource(R.mipmap.ico_headset);
            openStatus = 0;
        }
    }

    /**
     * Removes script and style blocks with their contents before stripping all remaining tags, so
     * their code or CSS text is not kept as readable text.
     */
    public static String delHTMLTag(String htmlStr) {
        String regEx_htmlScript = "<script[^>]*?>[\\s\\S]*?<\\/script>";
        String regEx_htmlStyle = "<style[^>]*?>[\\s\\S]*?<\\/style>";
        // Matches any single tag from its opening angle bracket to the next closing one.
        String regEx_html = "<[^>]+>";

        Pattern p_script, p_style, p_html;
        Matcher m_script, m_style, m_html;

        p_script = Pattern.compile(regEx_htmlScript, Pattern.CASE_INSENSITIVE);
        m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll("");

        p_style = Pattern.compile(regEx_htmlStyle, Pattern.CASE_INSENSITIVE);
        m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll("");

        p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll("");

        // Trimming happens before &nbsp; is removed, so spaces next to a removed &nbsp; can remain
        // at the ends.
        htmlStr = htmlStr.trim();
        htmlStr = htmlStr.replace("&nbsp;", "");

        return htmlStr;
    }


}
