/*
 * Shows three swipeable welcome pages with a row of dots that marks the current page, then leaves
 * through done. Each page is inflated from one layout and filled with the drawables found at its
 * position in the five image arrays. The tag on the dots row holds the index of the dark dot, so
 * each page change can turn the old dot gray. When started with EXTRA_FROM_SETTING set to true, it
 * only closes; otherwise it moves on to sign-up.
 */
package com.gartaro.school.common.preceding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gartaro.school.R;
import com.gartaro.school.common.AutoOrientateActivity;
import com.gartaro.school.mobile.signup.SignUpPrecedingActivity;
import com.gartaro.school.tablet.signup.SignUpActivity;

public class WelcomeActivity extends AutoOrientateActivity {
    public static final String EXTRA_FROM_SETTING = "from.setting";
    @InjectView(R.id.welcome_pager)
    ViewPager viewPager;
    @InjectView(R.id.welcome_dots)
    ViewGroup dots;
    /**
     * Read once in onCreate from EXTRA_FROM_SETTING; it defaults to false.
     */
    boolean bFromSetting;

    /**
     * Each image array has one entry per page, so its length must match the 3 that getCount
     * returns.
     */
    private final int[] TEXT1 = new int[]{R.drawable.w_1_text1, R.drawable.w_2_text1, R.drawable.w_3_text1};
    private final int[] TEXT2 = new int[]{R.drawable.w_1_text2, R.drawable.w_2_text2, R.drawable.w_3_text2};
    private final int[] TEXT3 = new int[]{R.drawable.w_1_text3, R.drawable.w_2_text3, R.drawable.w_3_text3};
    private final int[] ICON1 = new int[]{R.drawable.w_1_icon1, R.drawable.w_2_icon1, R.drawable.w_3_icon1};
    private final int[] ICON2 = new int[]{R.drawable.w_1_icon2, R.drawable.w_2_icon2, R.drawable.w_3_icon2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        bFromSetting = getIntent().getBooleanExtra(EXTRA_FROM_SETTING, false);
        // Must come after setContentView, since the injected views are looked up in that layout.
        ButterKnife.inject(this);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated without attaching, so it is added to the container exactly once below
                // and can later be removed by destroyItem.
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_welcome, container, false);
                ViewHolder holder = new ViewHolder(view);
                holder.icon1.setImageResource(ICON1[position]);
                holder.icon2.setImageResource(ICON2[position]);
                holder.text1.setImageResource(TEXT1[position]);
                holder.text2.setImageResource(TEXT2[position]);
                holder.text3.setImageResource(TEXT3[position]);
                container.addView(view);
                // The view itself serves as the page key, which isViewFromObject checks by
                // identity.
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
            class ViewHolder {
                ImageView icon1, icon2, text1, text2, text3;

                public ViewHolder(View view) {
                    icon1 = (ImageView) view.findViewById(R.id.w_icon_1);
                    icon2 = (ImageView) view.findViewById(R.id.w_icon_2);
                    text1 = (ImageView) view.findViewById(R.id.w_text_1);
                    text2 = (ImageView) view.findViewById(R.id.w_text_2);
                    text3 = (ImageView) view.findViewById(R.id.w_text_3);
                }
            }
        });
        // Marks dot 0 as the current one, so the first page change turns dot 0 gray.
        dots.setTag(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Moving from page 0 to page 2 turns dot 0 gray and dot 2 dark, and the tag
                // becomes 2. The dots row needs one ImageView child per page.
                Object tag = dots.getTag();
                if (tag != null) {
                    int o = (Integer) tag;
                    ((ImageView) dots.getChildAt(o)).setImageResource(R.drawable.w_dot_gray);
                }
                ((ImageView) dots.getChildAt(i)).setImageResource(R.drawable.w_dot_dark);
                dots.setTag(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Has the signature of a layout onClick handler. When opened from settings it just closes and
     * returns to the caller; otherwise it opens the tablet or phone sign-up screen and then
     * closes.
     */
    public void done(View view) {
        if (!bFromSetting) {
            if (mIsTablet) {
                startActivity(new Intent(this, SignUpActivity.class));
            } else {
                startActivity(new Intent(this, SignUpPrecedingActivity.class));
            }
        }
        finish();
    }
}
