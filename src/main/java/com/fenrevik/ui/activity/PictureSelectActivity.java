/*
 * Sets up an image-picking screen with a grid of images and buttons whose state follows the
 * selection. onCreate inflates the layout, initView binds the views, and initImageList builds the
 * grid and the ImageAdapter. The adapter's selection callback passes the running count to
 * setSelectImageCount, which enables or relabels the confirm and preview buttons. setFolder loads
 * a folder's images into the adapter, and the first folder in mFolders is shown at start when that
 * list holds any. The activity also receives request callbacks as an HttpListener, keyed by
 * request code.
 */
package com.fenrevik.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.donkingliang.imageselector.adapter.ImageAdapter;
import com.donkingliang.imageselector.entry.Folder;
import com.donkingliang.imageselector.entry.Image;
import com.google.gson.Gson;
import com.fenrevik.R;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;

public class PictureSelectActivity extends BaseActivity implements View.OnClickListener, HttpListener<String> {

    /**
     * Request code that onSucceed compares against to tell which request a response belongs to.
     */
    private static final int REQUEST_News = 19;
    private static final int CAMERA_REQUEST_CODE = 16;
    private static final int PERMISSION_WRITE_EXTERNAL_REQUEST_CODE = 17;
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 18;

    private RecyclerView rvImage;
    private RecyclerView rvFolder;
    private TextView tvConfirm;
    private TextView tvPreview;
    private FrameLayout btnConfirm;
    private FrameLayout btnPreview;
    private TextView tvFolderName;  // 文件夹名称
    private TextView tvTime; // 时间
    private View masking;

    private ImageAdapter mAdapter;  // 图片列表的适配器
    private Folder mFolder;         // 记录当前选中的文件夹
    private GridLayoutManager mLayoutManager;
    // 存储全部的图片
    private ArrayList<Folder> mFolders;
    private boolean applyLoadImage = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        initView();
        // initView must run first, because initImageList uses rvImage and setFolder uses
        // tvFolderName.
        initImageList();
    }

    private void initView() {
        rvImage = findViewById(R.id.rv_image);
        rvFolder = findViewById(R.id.rv_folder);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvPreview = findViewById(R.id.tv_preview);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnPreview = findViewById(R.id.btn_preview);
        tvFolderName = findViewById(R.id.tv_folder_name);
        tvTime = findViewById(R.id.tv_time);
        masking = findViewById(R.id.masking);
    }

    /**
     * Orientation is read once at creation, so portrait gets a 3-column grid and landscape a
     * 5-column grid.
     */
    private void initImageList() {
        // 竖屏每行3个，横屏每行5个
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLayoutManager = new GridLayoutManager(this, 3);
        } else {
            mLayoutManager = new GridLayoutManager(this, 5);
        }
        rvImage.setLayoutManager(mLayoutManager);
        mAdapter = new ImageAdapter(this, 1,
                true, false);

        rvImage.setAdapter(mAdapter);
        ((SimpleItemAnimator) rvImage.getItemAnimator()).setSupportsChangeAnimations(false);

        // Guards against a null or empty folder list, so get(0) is never called on an empty list.
        if (mFolders != null && !mFolders.isEmpty()) {
            Folder folder = mFolders.get(0);
            setFolder(folder);
        }

        // 设置图片的选择事件
        mAdapter.setOnImageSelectListener(new ImageAdapter.OnImageSelectListener() {
            @Override
            public void OnImageSelect(Image image, boolean isSelect, int selectCount) {
                setSelectImageCount(selectCount);
            }
        });

        // 设置图片点击事件(Camera除外)
        mAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {

            @Override
            public void OnItemClick(Image image, int position) {

            }

            @Override
            public void OnCameraClick() {
            }
        });
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A count of 0 disables both buttons and shows the bare labels. A count of 2 enables both and
     * turns the preview label into 预览(2). The confirm label is the same in both branches.
     */
    private void setSelectImageCount(int selectImageCount) {
        if (selectImageCount == 0) {
            btnConfirm.setEnabled(false);
            btnPreview.setEnabled(false);
            tvConfirm.setText("确定");
            tvPreview.setText("预览");
        } else {
            btnConfirm.setEnabled(true);
            btnPreview.setEnabled(true);
            tvPreview.setText("预览(" + selectImageCount + ")");
            tvConfirm.setText("确定");
        }
    }

    /**
     * Returns without change for a null folder, for an adapter not yet built, or for the folder
     * already shown (by equals). The grid scrolls to the top before the refresh, so a new folder
     * starts at its first image.
     */
    private void setFolder(Folder folder) {
        if (folder == null || mAdapter == null || folder.equals(mFolder)) {
            return;
        }
        mFolder = folder;
        tvFolderName.setText(folder.getName());
        rvImage.scrollToPosition(0);
        mAdapter.refresh(folder.getImages(), folder.isUseCamera());
    }

    @Override
    public void onStart(int what) {
        System.out.println("开始加载");
    }

    @Override
    public void onSucceed(int what, Response<String> response) {

        if (what == REQUEST_News) {
            Gson gson = new Gson();
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {

    }

}
