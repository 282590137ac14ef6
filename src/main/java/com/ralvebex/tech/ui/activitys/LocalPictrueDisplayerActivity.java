/*
 * Shows a list of drawable resource ids as pages the user can swipe, with a row of dot indicators,
 * and saves all of the images to storage on request. onCreate reads the ids and the start index
 * from the launching intent first, because the empty view, the pager and the dots all read the
 * fields it sets. Page changes repaint the dots. The save button decodes and writes each image on
 * a background thread and reports progress in toasts on the main thread.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.ralvebex.tech.R;
import com.ralvebex.tech.ui.adapter.ImageResPagerAdapter;
import com.ralvebex.tech.utils.FileHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.List;

/**
 * 本地显示
 */
public class LocalPictrueDisplayerActivity extends BaseActivity {

    public static final String EXTRA_IMAGES = "key_images";
    public static final String EXTRA_SELECTED = "key_selected";

    /**
     * images is expected to be a List of Integer drawable ids; readIntent ignores any other
     * Serializable, and the screen then shows its empty layout.
     */
    public static void start(Context context,
                             Serializable images,
                             int selected) {
        Intent i = new Intent(context, LocalPictrueDisplayerActivity.class);
        i.putExtra(EXTRA_IMAGES, images);
        i.putExtra(EXTRA_SELECTED, selected);
        context.startActivity(i);
    }

    private ViewPager pager;
    private LinearLayout indicatorContainer;


    private List<Integer> images;
    private int selectedIndex;
    private ImageResPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localpictruedisplayer);
        readIntent();
        pager = findViewById(R.id.pager);
        indicatorContainer = findViewById(R.id.loPageTurningPoint);
        showEmptyView();
        setupPager();
        buildIndicators();
        setupSaveButton();
    }

    private void setupSaveButton() {
        findViewById(R.id.saveImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check runs on the main thread before any work starts, so an empty list
                // never reaches the background save.
                if (images == null || images.isEmpty()) {
                    showToast("没有图片需要保存");
                    return;
                }
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        // Saves every image in the list, in list order, not only the page on
                        // screen. Each saved id is emitted; the first failure emits one error and
                        // returns, so later images are skipped and onComplete is not sent.
                        for (Integer res : images) {
                            try {
                                FileHelper.saveBitmap(LocalPictrueDisplayerActivity.this, BitmapFactory.decodeResource(LocalPictrueDisplayerActivity.this.getResources(), res));
                                emitter.onNext(res);
                            } catch (Exception e) {
                                e.printStackTrace();
                                emitter.onError(new Throwable("图片保存失败,请稍后再试..."));
                                return;
                            }
                        }
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Integer>() {

                            // All four callbacks run on the main thread because of observeOn, so
                            // they can show toasts directly.
                            @Override
                            public void onSubscribe(Disposable d) {
                                LocalPictrueDisplayerActivity.this.showToast("开始保存图片...");

                            }

                            @Override
                            public void onNext(Integer integer) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // The toast text is the message given to the Throwable in
                                // subscribe.
                                LocalPictrueDisplayerActivity.this.showToast(e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                                LocalPictrueDisplayerActivity.this.showToast("图片保存成功,请到相册查找");
                            }
                        });


            }
        });
    }

    @Override
    protected void onRequestError(int requestCode, Response response) {

    }

    private void showEmptyView() {
        // Only shows the empty layout; onCreate still goes on to run setupPager and
        // buildIndicators afterwards.
        if (images == null || images.isEmpty()) {
            showEmptyLayout(R.mipmap.base_ic_empty, "亲！您选择的图片不存在哦！", getString(R.string.back), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void buildIndicators() {
        // Old dots are removed first so that a repeated call never doubles the row; no dots are
        // drawn for zero or one image.
        indicatorContainer.removeAllViews();
        if (images == null || images.isEmpty() || images.size() == 1) {
            return;
        }
        // One dot per image, in page order, so child index i matches pager position i. For
        // example, with 3 images and selectedIndex 1 the row reads plain, focused, plain.
        for (int i = 0; i < images.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setPadding(20, 0, 20, 0);
            if (selectedIndex == i) {
                imageView.setImageResource(R.mipmap.ic_page_indicator_focused);
            } else {
                imageView.setImageResource(R.mipmap.ic_page_indicator);
            }
            indicatorContainer.addView(imageView);
        }
    }

    private void setupPager() {
        adapter = new ImageResPagerAdapter(this);
        pager.setAdapter(adapter);
        // Keeps every page alive off screen: with 5 images the limit is 5, so no page is dropped
        // while swiping. A null list passes 0.
        pager.setOffscreenPageLimit(images != null ? images.size() : 0);
        adapter.setImageResources(images);
        // The listener is added after this call, so the start page does not pass through
        // highlightIndicator; buildIndicators marks it instead.
        pager.setCurrentItem(selectedIndex);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                highlightIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void highlightIndicator(int position) {
        // Loops only over the dots that exist, so with a single image (no dots) nothing happens,
        // and a position past the dot count leaves all dots plain.
        int count = indicatorContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView imageView = (ImageView) indicatorContainer.getChildAt(i);
            if (position == i)
                imageView.setImageResource(R.mipmap.ic_page_indicator_focused);
            else
                imageView.setImageResource(R.mipmap.ic_page_indicator);
        }
    }


    private void readIntent() {
        Intent intent = getIntent();
        Serializable list = intent.getSerializableExtra(EXTRA_IMAGES);
        // The list is kept only if the extra is a List; its elements are then treated as Integer
        // ids without a check. A missing extra leaves images null, and a missing index defaults to
        // the first page.
        if (list instanceof List) {
            images = (List<Integer>) list;
        }
        selectedIndex = intent.getIntExtra(EXTRA_SELECTED, 0);
    }


}
