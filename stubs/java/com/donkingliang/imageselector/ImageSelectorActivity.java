// Stand-in for the ImageSelector library's picker screen: lists the image files under the
// device's Pictures and DCIM folders in a grid; confirm returns the chosen paths as
// "select_result". Leaving without a choice returns no data.
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.donkingliang.imageselector.adapter.ImageAdapter;
import com.donkingliang.imageselector.entry.Image;
import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.util.ArrayList;

public class ImageSelectorActivity extends Activity {
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        adapter = new ImageAdapter(this, intent.getIntExtra(ImageSelector.MAX_SELECT_COUNT, 0),
                intent.getBooleanExtra(ImageSelector.IS_SINGLE, false), false);
        ArrayList<Image> images = new ArrayList<>();
        // The folders are read directly and no storage permission is requested, unlike the
        // library, which checks for the permission and queries MediaStore; without the permission,
        // listFiles gives null and the grid stays empty.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), images);
        images.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        adapter.refresh(images, false);

        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(adapter);
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> confirm());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(confirm);
        setContentView(root);
    }

    private void confirm() {
        ArrayList<String> paths = new ArrayList<>();
        for (Image image : adapter.getSelectImages()) paths.add(image.getPath());
        if (!paths.isEmpty()) {
            setResult(RESULT_OK, new Intent()
                    .putStringArrayListExtra(ImageSelector.SELECT_RESULT, paths)
                    .putExtra(ImageSelector.IS_CAMERA_IMAGE, false));
        }
        finish();
    }

    private static void collect(File dir, ArrayList<Image> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                collect(f, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || name.endsWith(".gif") || name.endsWith(".bmp")) {
                out.add(new Image(f.getAbsolutePath(), f.lastModified(), f.getName()));
            }
        }
    }
}
