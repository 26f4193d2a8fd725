/*
 * Stand-in for ImagesSelectorActivity of multiple-images-selector (com.zfdang.multiple_images_selector),
 * which no registry serves. Written from the app's callers (PhotoAddBtn, MMImagesSelectorActivity):
 * a grid of the device's images (MediaStore, newest first, at least "selector_min_image_size" bytes),
 * led by a camera cell when "selector_show_camera" is set. Tapping an image picks or unpicks it, up
 * to "selector_max_image_number"; "selector_initial_selected_list" is picked at the start. The done
 * button returns RESULT_OK with the picked paths in "selector_results". The camera cell calls
 * launchCamera(), which the app's subclass supplies. Views are built in code.
 */
package com.zfdang.multiple_images_selector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zfdang.multiple_images_selector.models.ImageListContent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImagesSelectorActivity extends Activity {

    private static final int PERMISSION_REQUEST_CODE = 693;

    private final List<String> mImages = new ArrayList<>();
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final LruCache<String, Bitmap> mThumbs = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private int mMaxImageNumber;
    private int mMinImageSize;
    private boolean mShowCamera;
    private int mCellSize;
    private Button mDoneButton;
    private ImageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mMaxImageNumber = intent.getIntExtra("selector_max_image_number", 9);
        mMinImageSize = intent.getIntExtra("selector_min_image_size", 0);
        mShowCamera = intent.getBooleanExtra("selector_show_camera", true);
        ImageListContent.clear();
        ArrayList<String> initial = intent.getStringArrayListExtra("selector_initial_selected_list");
        if (initial != null) {
            ImageListContent.SELECTED_IMAGES.addAll(initial);
        }

        float density = getResources().getDisplayMetrics().density;
        mCellSize = getResources().getDisplayMetrics().widthPixels / 3;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (8 * density);
        bar.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mDoneButton = new Button(this);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putStringArrayListExtra("selector_results", new ArrayList<>(ImageListContent.SELECTED_IMAGES));
                setResult(RESULT_OK, result);
                finish();
            }
        });
        bar.addView(mDoneButton);
        root.addView(bar);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        mAdapter = new ImageAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(position);
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateDoneButton();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    /** Called when the camera cell is tapped. The app's subclass takes the photo. */
    public void launchCamera() {
    }

    /**
     * All images go into one list here; the library's selector also groups them into folders the
     * user can switch between.
     */
    private void loadImages() {
        mImages.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.SIZE + " >= ?", new String[]{String.valueOf(mMinImageSize)},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null) {
                        mImages.add(path);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void onCellClick(int position) {
        if (mShowCamera && position == 0) {
            launchCamera();
            return;
        }
        String path = mImages.get(position - (mShowCamera ? 1 : 0));
        if (ImageListContent.SELECTED_IMAGES.contains(path)) {
            ImageListContent.SELECTED_IMAGES.remove(path);
        } else if (ImageListContent.SELECTED_IMAGES.size() >= mMaxImageNumber) {
            Toast.makeText(this, "最多只能选择" + mMaxImageNumber + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            ImageListContent.SELECTED_IMAGES.add(path);
        }
        updateDoneButton();
        mAdapter.notifyDataSetChanged();
    }

    private void updateDoneButton() {
        mDoneButton.setText("完成(" + ImageListContent.SELECTED_IMAGES.size() + "/" + mMaxImageNumber + ")");
    }

    @Override
    protected void onDestroy() {
        mExecutor.shutdownNow();
        super.onDestroy();
    }

    private void showThumb(final ImageView view, final String path) {
        view.setTag(path);
        Bitmap cached = mThumbs.get(path);
        view.setImageBitmap(cached);
        if (cached != null) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = 1;
                while (options.outWidth / (options.inSampleSize * 2) >= mCellSize
                        && options.outHeight / (options.inSampleSize * 2) >= mCellSize) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap == null) {
                    return;
                }
                mThumbs.put(path, bitmap);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mImages.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(ImagesSelectorActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
                ImageView image = new ImageView(ImagesSelectorActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                TextView mark = new TextView(ImagesSelectorActivity.this);
                mark.setGravity(Gravity.CENTER);
                cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView mark = (TextView) cell.getChildAt(1);
            if (mShowCamera && position == 0) {
                image.setTag(null);
                image.setImageBitmap(null);
                cell.setBackgroundColor(Color.DKGRAY);
                mark.setText("拍照");
                mark.setTextSize(16);
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(Color.TRANSPARENT);
                return cell;
            }
            String path = mImages.get(position - (mShowCamera ? 1 : 0));
            cell.setBackgroundColor(Color.LTGRAY);
            showThumb(image, path);
            boolean picked = ImageListContent.SELECTED_IMAGES.contains(path);
            mark.setText(picked ? "✓" : "");
            mark.setTextColor(Color.WHITE);
            mark.setTextSize(28);
            mark.setBackgroundColor(picked ? 0x88000000 : Color.TRANSPARENT);
            return cell;
        }
    }
}
