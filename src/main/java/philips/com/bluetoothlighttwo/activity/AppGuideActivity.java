/*
 * Shows a swipeable, non-auto-playing carousel of twelve guide images and closes when either of
 * its buttons is tapped. The banner is given drawable resource ids, and the image loader sets each
 * one on its ImageView. A page listener toggles the get-start button according to the page
 * position.
 */
package philips.com.bluetoothlighttwo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import philips.com.bluetoothlighttwo.R;

public class AppGuideActivity extends Activity{

    private Banner banner;
    private List<Integer> imagesList;

    public Button guideBtn;
    public Button skipBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_guide);

        //Initialization
        guideBtn = (Button)findViewById(R.id.guide_btn);
        skipBtn = (Button)findViewById(R.id.guide_skip);
        banner = (Banner)findViewById(R.id.guide_banner);
        banner.setBannerStyle(1);//Indicator style
        banner.setIndicatorGravity(6);//Indicator position
        banner.isAutoPlay(false);//No automatic cycling
        // The order of insertion is the order of the pages.
        imagesList = new ArrayList<>();//Image list
        imagesList.add(R.mipmap.guide1);
        imagesList.add(R.mipmap.guide2);
        imagesList.add(R.mipmap.guide3);
        imagesList.add(R.mipmap.guide41);
        imagesList.add(R.mipmap.guide42);
        imagesList.add(R.mipmap.guide5);
        imagesList.add(R.mipmap.guide6);
        imagesList.add(R.mipmap.guide7);
        imagesList.add(R.mipmap.guide8);
        imagesList.add(R.mipmap.guide9);
        imagesList.add(R.mipmap.guide10);
        imagesList.add(R.mipmap.guide11);
        banner.setImages(imagesList);
        banner.setImageLoader(new ImageLoader() {//Image loader
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Each path is an element of imagesList, so the Integer cast holds; any other type
                // would throw ClassCastException.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);//Picture size and location
                imageView.setImageResource((Integer)path);
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                //Last page to display Get Start button
                if(position == imagesList.size()) {
                    guideBtn.setVisibility(View.VISIBLE);
                } else {
                    guideBtn.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The get-start and skip buttons both only finish the screen.
        findViewById(R.id.guide_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppGuideActivity.this.finish();
            }
        });
        findViewById(R.id.guide_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppGuideActivity.this.finish();
            }
        });
        // Called after the images, loader and listener are set, so the banner starts with its full
        // setup.
        banner.start();
    }
}
